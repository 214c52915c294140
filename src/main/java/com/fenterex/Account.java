/*
 * Plain holder of one account's credentials, identity and session fields, with no checks or
 * defaults of its own.
 */
package com.fenterex;

/**
 * A logged-in or remembered account: the current user in CoreData and the entries that AccountStore keeps
 * (serialised field by field through JsonSerializer).
 */
public class Account {
    private String account;
    private String password;
    private String uid;
    private String token;
    private String nick;
    private String idcard;
    private String phone;
    private String appname;
    /**
     * Until set, every String field is null and loginTime is 0; setters store values unchanged, so
     * null or empty input is kept as is.
     */
    private long loginTime;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAppname() {
        return appname;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
