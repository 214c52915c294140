/*
 * Carries the outcome of a partner login: an optional token kept in its own field, and a
 * string-keyed map of values that starts with two integer entries and is written out as JSON.
 * Every constructor chains down to the three-argument one.
 */
package com.fenterex.lib.bean;

import android.support.annotation.Nullable;

import com.decoder.StringDecoder;

import java.util.HashMap;

import org.json.JSONObject;

public class PartnerLoginBean {
    /**
     * Holds everything get, put and toJson see. The token is never stored here, so it never
     * appears in the JSON.
     */
    private final HashMap<String, Object> pdata = new HashMap<>();
    @Nullable
    private final String ptoken;

    public PartnerLoginBean() {
        // The only one-argument reference-type constructor takes a String, so null goes there. The
        // result has no token, PPI_UNKNOWN and an isCert of 0.
        this(null);
    }

    public PartnerLoginBean(int realNameState) {
        this(realNameState, 0);
    }

    public PartnerLoginBean(int realNameInfo, int isCert) {
        this(null, realNameInfo, isCert);
    }

    public PartnerLoginBean(@Nullable String ptoken) {
        this(ptoken, PPI_UNKNOWN);
    }

    public PartnerLoginBean(@Nullable String ptoken, int realNameInfo) {
        this(ptoken, realNameInfo, 0);
    }

    public PartnerLoginBean(@Nullable String ptoken, int realNameInfo, int isCert) {
        // The two ints go into the map under decoded keys. A later put with either key replaces
        // the value.
        pdata.put(StringDecoder.decode(new byte[]{}, new byte[]{}), realNameInfo);
        pdata.put(StringDecoder.decode(new byte[]{}, new byte[]{}), isCert);
        this.ptoken = ptoken;
    }

    public Object get(String key) {
        return pdata.get(key);
    }

    @Nullable
    public String getPtoken() {
        return ptoken;
    }

    /**
     * Returns this so calls can be chained. A repeated key overwrites the earlier value.
     */
    public PartnerLoginBean put(String key, Object value) {
        pdata.put(key, value);
        return this;
    }

    public String toJson() {
        JSONObject json = new JSONObject(pdata);
        return json.toString();
    }

    public final static int PPI_HAVE_REAL_NAME = 1;
    public final static int PPI_NO_REAL_NAME = 2;
    public final static int PPI_UNKNOWN = 3;
}
