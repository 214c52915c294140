package com.fenterex;

import android.os.Bundle;

public interface Tracker {
    void logEvent(String eventCategory, String eventAction, long eventValue);

    void logEvent(Bundle bundle);

    void flush();
}
