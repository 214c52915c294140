/*
 * Describes a role event identified by an eid, usually one of the 400–405 constants. It is filled
 * either through chained setters or from a JSONObject. It is then exported through toJSONObject,
 * where unset fields are left out, or passed as an LSEventData built from its getters.
 */
package com.fenterex.lib.bean;

import com.fenterex.lib.model.LSEventData;
import com.decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleEvent extends LSLogActionData {
    /**
     * These ids reach the superclass through the int constructor or setEid. The JSON constructor
     * reads the eid from the object instead.
     */
    public static final int LOG_EID_CREATE = 400;
    public static final int LOG_EID_ENTER = 401;
    public static final int LOG_EID_BATTLE = 402;
    public static final int LOG_EID_PARTY = 403;
    public static final int LOG_EID_FRIEND = 404;
    public static final int LOG_EID_ROLE = 405;

    private String dsId;
    private String dsName;
    private String drId;
    private String drName;
    private String drLevel;
    private String drMoney;
    private String drVip;
    private String job;
    private String party;
    private String dBattle;
    private String drRate;
    private  String dpTxt;
    private String drFriend;
    /**
     * Both setDrce overloads write this field. A value of 0 counts as unset when building JSON.
     */
    private long drce;
    /**
     * As with drce, 0 means unset, so toJSONObject leaves out dst and type while they are 0.
     */
    private int dst;
    private int type;
    /**
     * Read with opt, so it can be any JSON value or null. It goes only into toLSEventData, never
     * into toJSONObject.
     */
    private Object ext;

    public RoleEvent(int eid) {
        super(eid);
    }

    public RoleEvent(JSONObject json) {
        // The delegating call has to come first, so the eid is read before any other field. A null
        // json throws NullPointerException here. A missing eid key yields 0.
        this(json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // optString gives a string even for a missing key, so every string field is set to a
        // non-null value.
        setDsid(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDsname(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDrid(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDrname(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDrlevel(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDrmoney(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDrvip(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDjob(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDparty(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // optLong returns a long, so the long overload is chosen and the parsing String overload
        // is skipped. A missing key gives 0, which toJSONObject then omits.
        setDrce(json.optLong(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setType(json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDbattle(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDrate(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDst(json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDptxt(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setDrfriend(json.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // setDext returns void, unlike the other setters, so it cannot be chained.
        setDext(json.opt(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    public String getDbattle() {
        return dBattle;
    }

    public Object getDext() {
        return ext;
    }

    public String getDjob() {
        return job;
    }

    public String getDparty() {
        return party;
    }

    public  String getDptxt(){
        return  dpTxt;
    }

    public String getDrate(){
        return drRate;
    }

    public long getDrce() {
        return drce;
    }

    public String getDrfriend() {
        return drFriend;
    }

    public String getDrid() {
        return drId;
    }

    public String getDrlevel() {
        return drLevel;
    }

    public String getDrmoney() {
        return drMoney;
    }

    public String getDrname() {
        return drName;
    }

    public String getDrvip() {
        return drVip;
    }

    public String getDsid() {
        return dsId;
    }

    public String getDsname() {
        return dsName;
    }

    public int getDst() {
        return dst;
    }

    public int getType() {
        return type;
    }

    /**
     * Like the other setters, it returns this so calls can be chained.
     */
    public RoleEvent setDbattle(String battle) {
        this.dBattle = battle;
        return this;
    }

    public void setDext(Object ext) {
        this.ext = ext;
    }

    public RoleEvent setDjob(String job) {
        this.job = job;
        return this;
    }

    public RoleEvent setDparty(String party) {
        this.party = party;
        return this;
    }

    public RoleEvent setDptxt(String dpTxt){
        this.dpTxt = dpTxt;
        return this;
    }

    public RoleEvent setDrate(String rate){
        this.drRate = rate;
        return this;
    }

    public RoleEvent setDrce(long power) {
        this.drce = power;
        return this;
    }

    @Deprecated
    public RoleEvent setDrce(String power) {
        // Long.parseLong throws NumberFormatException for null or non-integer text. For example,
        // "1500" stores 1500, while "1.5" throws and leaves the previous value in place.
        this.drce = Long.parseLong(power);
        return this;
    }

    public RoleEvent setDrfriend(String fName) {
        this.drFriend = fName;
        return this;
    }

    public RoleEvent setDrid(String id) {
        this.drId = id;
        return this;
    }

    public RoleEvent setDrlevel(String level) {
        this.drLevel = level;
        return this;
    }

    public RoleEvent setDrmoney(String money) {
        this.drMoney = money;
        return this;
    }

    public RoleEvent setDrname(String name) {
        this.drName = name;
        return this;
    }

    public RoleEvent setDrvip(String vip) {
        this.drVip = vip;
        return this;
    }

    public RoleEvent setDsid(String id) {
        this.dsId = id;
        return this;
    }

    public RoleEvent setDsname(String name) {
        this.dsName = name;
        return this;
    }

    public RoleEvent setDst(int st) {
        this.dst = st;
        return this;
    }

    /**
     * The return type is narrowed to RoleEvent so setEid can be chained with the other setters.
     */
    @Override
    public RoleEvent setEid(int eid) {
        super.setEid(eid);
        return this;
    }

    public RoleEvent setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips any key whose value is null, so a field for which nullIfEmpty returns
            // null is left out of the JSON. Each call returns the same object, which lets the
            // chain continue.
            json.putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dsId))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dsName))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drId))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drName))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drLevel))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drMoney))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drVip))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(job))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(party))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dBattle))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drRate))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dpTxt))
                .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drFriend));
            // A numeric field is written only when it is non-zero. For example, drce 1500 is
            // written, drce 0 is omitted and -5 is written. So a real value of 0 cannot be sent.
            if (drce != 0) {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), drce);
            }
            if (dst != 0) {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dst);
            }
            if (type != 0) {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            }
        } catch (JSONException e) {
            // If a put throws, the exception is logged and the partly filled object is still
            // returned instead of being propagated.
            e.printStackTrace();
        }
        return json;
    }

    public LSEventData toLSEventData() {
        // The arguments follow the LSEventData constructor's positional order: eid, server, role
        // id, name, level, money, vip, job, party, drce and ext. dst, type, battle, rate, ptxt and
        // friend are not passed.
        return new LSEventData(getEid(), getDsid(), getDsname(), getDrid(), getDrname(), getDrlevel(), getDrmoney(),
                getDrvip(), getDjob(), getDparty(), getDrce(), getDext());
    }
}
