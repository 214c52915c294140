/*
 * Event record for logging that is kept directly as a JSONObject: each field is stored under a key
 * produced by StringDecoder and read back with the opt accessors. Records come from the
 * constructors or from Build, which collects fields, calls the main twelve-argument constructor,
 * and then adds the battle, rate, faction, friend, trigger and type fields. The int constants give
 * the eid value for each event kind.
 */
package com.fenterex.lib.model;

import android.support.annotation.Nullable;

import com.obfuscation.StringDecoder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the class extends JSONObject, any holder of an LSEventData can serialize or modify it
 * like any JSONObject, and the getters see those changes.
 */
public class LSEventData extends JSONObject {
    // 退出游戏
    public static final int EVENT_EXIT = 41;
    // 创建角色
    public static final int EVENT_CREATE_ROLEINFO = 31;
    // 升级事件
    public static final int EVENT_UPDATE_ROLEINFO = 35;
    // 进入游戏
    public static final int EVENT_ENTER_ROLEINFO = 32;
    // 支付事件
    public static final int EVENT_PAY_DMP = 27;
    public static final int LOG_EID_BATTLE = 402;//参战上报
    public static final int LOG_EID_PARTY = 403;//加入公会
    public static final int LOG_EID_FRIEND = 404;//加入好友
    public static final int LOG_EID_ROLE = 405;//角色日志

    /**
     * Delegates to the main constructor with drce set to 0, so records made this way carry a zero
     * power value rather than no value.
     */
    @Deprecated public LSEventData(int eid, String dsid, String dsname, String drid, String drname, String drlevel,
                                   String drbalance, String drvip, String dcountry, String dparty, Object dext) {
        this(eid, dsid, dsname, drid, drname, drlevel, drbalance,
                drvip, dcountry, dparty, 0L, dext);
    }

    /**
     * Writes rolectime and rolelevelstime as strings in place of the numeric drce argument that
     * the other constructors take.
     */
    @Deprecated public LSEventData(int eid, String dsid, String dsname, String drid, String drname, String drlevel,
                                   String drbalance, String drvip, String country, String party,
                                   String rolectime, String rolelevelstime, Object dext
    ) {
        // The put calls are chained, so the first JSONException skips the rest and leaves a partly
        // filled record; org.json's put also removes the key when the value is null, so unset
        // strings leave no entry.
        try {
            put(StringDecoder.decode(new byte[]{}, new byte[]{}), eid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drlevel)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drbalance)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drvip)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), country)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), party)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), rolectime)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), rolelevelstime)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Main constructor: both Build.build() and the JSONObject constructor end here, so a change to
     * the stored key set made here reaches both of them.
     */
    public LSEventData(int eid, String dsid, String dsname, String drid, String drname, String drlevel,
                       String drbalance, String drvip, String dcountry, String dparty,
                       long drce, Object dext) {
        try {
            put(StringDecoder.decode(new byte[]{}, new byte[]{}), eid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drlevel)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drbalance)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drvip)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dcountry)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dparty)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drce)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getInt throws JSONException when the eid entry is missing or not numeric, while the other
     * fields fall back to a default; for example, a missing drce becomes 0 and a missing dext
     * becomes null.
     */
    public LSEventData(JSONObject obj) throws JSONException {
        this(
                obj.getInt(StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.optLong(StringDecoder.decode(new byte[]{}, new byte[]{})),
                obj.opt(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Source-only marker; it declares no allowed values, so nothing limits which int is passed
     * where it is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface eid {
    }

    /**
     * The getters read with opt methods, so a missing key never throws; they return the library
     * default or the given fallback instead.
     */
    public String getDcountry() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Null when no dext entry exists, for instance when Build.setDext was never called.
     */
    @Nullable public Object getDext() {
        return opt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDparty() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrbalance() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated public String getDrce() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * optLong gives 0 when the entry is missing or can't be read as a number.
     */
    public long getDrceLong() {
        return optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrid() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrlevel() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrname() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrvip() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsid() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsname() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns 0 when eid is missing, a value that matches none of the EVENT_ or LOG_EID_
     * constants.
     */
    public int getEid() {
        return optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated public String getRolectime() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated public String getRolelevelmtime() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns this same object, not a copy, so changes to the result also change the record.
     */
    public JSONObject toJSONObject() {
        return this;
    }

    /**
     * 日志构造类 {@link Build}
     * <pre>
     * dsid、dsname 服务器ID 服务器名称
     * drid、drname 角色ID 角色名称
     * drbalance 角色金币/钻石
     * drlevel 角色等级
     * drvip 角色 vip 等级
     * dparty 公会 (组队)
     * dbattle 参团
     * dptxt 派系
     * drate 评分 (战报排名)
     * drfriend 好友
     * drce 角色战力
     * dcountry 国家
     * type 角色日志 type
     * dst 触发类型
     * </pre>
     */
    public static class Build {
        /**
         * Fields stay null or 0 until a setter runs, and build() passes them on as they are, so a
         * Build with no setters still yields a record holding eid 0, drce 0, dst 0 and type 0.
         */
        @eid private int eid;
        private String dsid, dsname, drid, drname, drlevel, drbalance, drvip, dcountry, dparty;
        private String dbattle, drate, dptxt, drfriend;
        private int dst, type;
        private long drce;
        private Object dext;
        @Deprecated private String rolectime;
        @Deprecated private String rolelevelmtime;

        /**
         * Creates the record with the main constructor and then adds the fields it has no
         * parameter for; for example, setEid(EVENT_ENTER_ROLEINFO) alone gives eid 32 with dst and
         * type 0, while unset strings such as dbattle add no entry.
         */
        public LSEventData build() {
            LSEventData data = new LSEventData(eid, dsid, dsname, drid, drname, drlevel, drbalance,
                    drvip, dcountry, dparty, drce, dext);
            // Each put here is a separate call but all share one try, so a JSONException skips the
            // later puts and the record is still returned.
            try {
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dbattle);
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), drate);
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dst);
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dptxt);
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), drfriend);
                data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        public Build setDbattle(String battle) {
            this.dbattle = battle;
            return this;
        }

        public Build setDcountry(String country) {
            this.dcountry = country;
            return this;
        }

        public Build setDext(Object dext) {
            this.dext = dext;
            return this;
        }

        public Build setDparty(String party) {
            this.dparty = party;
            return this;
        }

        public Build setDptxt(String dptxt) {
            this.dptxt = dptxt;
            return this;
        }

        public Build setDrate(String drate) {
            this.drate = drate;
            return this;
        }

        public Build setDrbalance(String drbalance) {
            this.drbalance = drbalance;
            return this;
        }

        /**
         * 设置角色战力 (可选，不设置默认为 0)
         * @param drce 角色战斗力
         */
        public Build setDrce(long drce) {
            this.drce = drce;
            return this;
        }

        /**
         * 设置角色战力 (可选，不设置默认为 0)
         * @param drceText 角色战斗力
         * @deprecated 请使用 {@link Build#setDrce(long)}
         */
        @Deprecated public Build setDrce(String drceText) {
            // The text is parsed only when it matches the pattern from StringDecoder; null or
            // non-matching text leaves drce as it was, so setDrce(500L).setDrce(null) keeps 500.
            // Long.parseLong still throws NumberFormatException if matching text is beyond the
            // long range or is not a plain integer.
            if (drceText != null && drceText.matches(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                drce = Long.parseLong(drceText);
            }
            return this;
        }

        public Build setDrfriend(String drfriend) {
            this.drfriend = drfriend;
            return this;
        }

        public Build setDrid(String drid) {
            this.drid = drid;
            return this;
        }

        public Build setDrlevel(String drlevel) {
            this.drlevel = drlevel;
            return this;
        }

        public Build setDrname(String drname) {
            this.drname = drname;
            return this;
        }

        public Build setDrvip(String drvip) {
            this.drvip = drvip;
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

        /**
         * 触发类型
         */
        public Build setDst(int dst) {
            // dst is always written by build(), as 0 when this setter is never called.
            this.dst = dst;
            return this;
        }

        public Build setEid(@eid int eid) {
            // The @eid tag only documents intent; an eid outside the constants is stored
            // unchanged.
            this.eid = eid;
            return this;
        }

        @Deprecated public Build setRolectime(String rolectime) {
            this.rolectime = rolectime;
            return this;
        }

        @Deprecated public Build setRolelevelmtime(String rolelevelmtime) {
            this.rolelevelmtime = rolelevelmtime;
            return this;
        }

        public Build setType(int type) {
            // type is always written by build(), as 0 when this setter is never called.
            this.type = type;
            return this;
        }
    }
}
