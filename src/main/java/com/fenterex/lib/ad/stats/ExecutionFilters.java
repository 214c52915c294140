package com.fenterex.lib.ad.stats;

import android.app.Application;
import android.content.Context;

/**
 * Filters that decide whether an ad report may run.
 */
class ExecutionFilters {

    /**
     * A filter set up once with the application ({@code c}) and asked before a report ({@code p}, {@code o}).
     */
    abstract static class DailyExecutionFilter {

        public void c(Application application) {
        }

        public abstract boolean p(Context context, int times);

        public abstract boolean o(Context context, int times);
    }
}
