/*
 * Holds one role's details as a JSON object by extending JSONObject, so the instance itself is the
 * payload callers pass on. The field constructor writes thirteen values under keys from
 * StringDecoder. The JSONObject constructor reads thirteen values out of another object and chains
 * into the field constructor. Build collects values through setters before calling the field
 * constructor. Getters read straight from the JSON map rather than from Java fields, so anything
 * put into the object later is what they return.
 */
package com.fenterex.lib.model;

import android.support.annotation.Nullable;

import com.strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 该数据模型给调接口提供参数使用
 */
@Deprecated
public class LSGameData extends JSONObject {

    /**
     * Public event codes; the constructors store eid exactly as given and never compare it with
     * these.
     */
    public static final int EVENT_CREATE_ROLEINFO = 0x1f;
    public static final int EVENT_ENTER_ROLEINFO  = 0x20;
    public static final int EVENT_UPDATE_ROLEINFO = 0x23;


    /**
     * Chains puts under decoded keys, storing eid through the int overload and the rest as
     * objects. In Android's org.json, putting a null value removes the key instead of storing it.
     * Fields left null, for example Build setters that were never called, are therefore absent,
     * and the getters return their defaults for them.
     */
    public LSGameData(int eid, String dsid, String dsname, String drid, String drname, String drlevel, String drbalance, String drvip, String dcountry, String dparty, String rolectime, String rolelevelmtime, Object dext) {
        try {
            this.put(StringDecoder.decode(new byte[]{}, new byte[]{}),              eid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),           dsid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),        dsname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),           drid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),        drname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),      drlevel)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),  drbalance)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),          drvip)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),     dcountry)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),        dparty)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),   rolectime)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), rolelevelmtime)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}),             dext);
        } catch (JSONException e) {
            // The trace is printed and construction still completes. Because the puts are chained,
            // the object keeps only the values put before the one that failed.
            e.printStackTrace();
        }
    }


    /**
     * Only eid is required: getInt throws JSONException when that key is missing or not numeric,
     * and the exception reaches the caller. optString returns the given fallback when a key is
     * absent, or "" in the one-argument form. dext comes from opt and is null when absent, which
     * the field constructor then drops.
     */
    public LSGameData(JSONObject jsonData) throws JSONException {
        this(jsonData.getInt(StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{}),       StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{}),       StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{}),  StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{}),      StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                jsonData.opt(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }


    /**
     * Every field starts at its Java default (eid 0, the others null) until its setter runs. Each
     * call to build() makes a new LSGameData from the current values.
     */
    public static class Build {
        private int    eid;
        private String dsid;
        private String dsname;
        private String drid;
        private String drname;
        private String drlevel;
        private String drbalance;
        private String drvip;
        private String dcountry;
        private String dparty;
        private String rolectime;
        private String rolelevelmtime;
        private Object dext;

        public Build setEid(int eid) {
            this.eid = eid;
            return this;
        }

        public Build setDsid(String dsid) {
            this.dsid = dsid;
            return this;
        }

        public Build setDsname(String dsname) {
            this.dsname = dsname;
            return this;
        }

        public Build setDrid(String drid) {
            this.drid = drid;
            return this;
        }

        public Build setDrname(String drname) {
            this.drname = drname;
            return this;
        }

        public Build setDrlevel(String drlevel) {
            this.drlevel = drlevel;
            return this;
        }

        public Build setDrbalance(String drbalance) {
            this.drbalance = drbalance;
            return this;
        }

        public Build setDrvip(String drvip) {
            this.drvip = drvip;
            return this;
        }

        public Build setDcountry(String dcountry) {
            this.dcountry = dcountry;
            return this;
        }

        public Build setDparty(String dparty) {
            this.dparty = dparty;
            return this;
        }

        public Build setRolectime(String rolectime) {
            this.rolectime = rolectime;
            return this;
        }

        public Build setRolelevelmtime(String rolelevelmtime) {
            this.rolelevelmtime = rolelevelmtime;
            return this;
        }

        public Build setDext(Object dext) {
            this.dext = dext;
            return this;
        }

        /**
         * Arguments follow the constructor's positional order. All but eid and dext are Strings,
         * so swapping two of them still compiles; this order and both constructors must change
         * together.
         */
        public LSGameData build() {
            return new LSGameData(eid, dsid, dsname, drid, drname, drlevel, drbalance, drvip, dcountry, dparty, rolectime, rolelevelmtime, dext);
        }
    }


    /**
     * Returns this object, not a copy, so changes made through the result show up in the getters.
     */
    public JSONObject toJSONObject() {
        return this;
    }

    /**
     * optInt gives 0 when the key is missing or unreadable as a number, so an absent eid reads as
     * 0.
     */
    public int getEid() {
        return optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Two-argument getters fall back to a decoded default when the key is absent; one-argument
     * ones return "" instead.
     */
    public String getDsid() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsname() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrid() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrlevel() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}),    StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrbalance() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDcountry() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDparty() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrvip() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}),        StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrname() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getRolectime() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}),   StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getRolelevelmtime() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * opt returns null when the key is absent, which includes a null dext given at construction.
     */
    @Nullable
    public Object getDext() {
        return opt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
