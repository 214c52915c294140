/*
 * Base type for action log entries. Each subclass builds its own JSON body, and nullIfEmpty lets
 * it turn null or empty strings into null.
 */
package com.fenterex.lib.bean;

import org.json.JSONObject;

/**
 * An action log entry: its event id and the fields it reports.
 */
public abstract class LSLogActionData {
    private int eid;

    public LSLogActionData(int eid) {
        this.eid = eid;
    }

    public int getEid() {
        return eid;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public LSLogActionData setEid(int eid) {
        this.eid = eid;
        return this;
    }

    public abstract JSONObject toJSONObject();

    protected static Object nullIfEmpty(String value) {
        // Both null and "" become null; a string of spaces is kept as it is.
        return value == null || value.isEmpty() ? null : value;
    }
}
