/*
 * Holds the base type for the filter that ActionLogImp asks before each purchase report.
 * ActionLogImp's concrete filter is DailyStateChecker, which supplies the checks.
 */
package com.fenterex.lib.ad.stats;

import android.app.Application;
import android.content.Context;

/**
 * Filters that decide whether an ad report may run.
 */
class ExecutionFilters {

    /**
     * A filter set up once with the application ({@code init}) and asked before a report ({@code canRun}, {@code o}).
     */
    abstract static class DailyExecutionFilter {

        /**
         * The default does nothing, so a subclass overrides it only if it needs the Application.
         * ActionLogImp.onCreate calls it before any canRun.
         */
        public void init(Application application) {
        }

        public abstract boolean canRun(Context context, int times);

        public abstract boolean o(Context context, int times);
    }
}
