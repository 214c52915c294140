/*
 * Holds an order's fields as a serializable bean on top of BaseOrder, mostly through plain getters
 * and setters. The deprecated methods convert between older argument types and the current fields.
 * setDmoney truncates a float into the int money field, and setDrLevel stores an int in drlevel as
 * its decimal text. getDrLevel pulls the digits back out of that text. getDoid, setDoid and
 * getDosn are aliases for dsn and osn.
 */
package com.fenterex.lib.model.order;

import com.fenterex.BaseOrder;

import java.io.Serializable;

public class LSOrder extends BaseOrder implements Serializable {

    private String dsn;
    private String osn;
    /**
     * Money is kept as an int; the deprecated float accessors convert to and from this field.
     */
    private int money;
    @Deprecated
    private String dunit;
    private String dsid;
    private String dpid;
    private String dext;
    private String dpdesc;
    private String dpname;
    private String dsname;
    private String drid;
    private String drlevel;
    private String drname;
    private String drvip;
    private String drmoney;
    private int dradio;
    private long drce;

    public LSOrder() {
    }

    public String getDext() {
        return dext;
    }

    /**
     * 请使用{@link LSOrder#setMoney(int)}
     */
    @Deprecated
    public void setDmoney(float money) {
        // The cast truncates toward zero, so 9.99f is stored as 9 and -1.5f as -1; getDmoney then
        // returns 9.0, and the fraction is gone.
        setMoney((int) money);
    }


    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOsn() {
        return osn;
    }

    public String getDpdesc() {
        return dpdesc;
    }

    public String getDpid() {
        return dpid;
    }

    public String getDpname() {
        return dpname;
    }

    public String getDsname() {
        return dsname;
    }

    /**
     * 请使用{@link LSOrder#setDrlevel(String)}
     */
    @Deprecated
    public void setDrLevel(int dradio) {
        // Despite its parameter name, this writes drlevel and leaves the dradio field alone;
        // passing 3 stores the string "3".
        setDrlevel(String.valueOf(dradio));
    }

    public int getDradio() {
        return dradio;
    }

    public String getDrid() {
        return drid;
    }

    public String getDrlevel() {
        return drlevel;
    }

    public String getDrmoney() {
        return drmoney;
    }

    public String getDrname() {
        return drname;
    }

    public String getDrvip() {
        return drvip;
    }

    public void setDrce(long drce) {
        this.drce = drce;
    }

    /**
     * 请使用{@link LSOrder#setDrce(long)}
     */
    @Deprecated
    public void setDrce(String drce) {
        // Long.parseLong throws NumberFormatException for null, empty or non-numeric text such as
        // "12a", and drce then keeps its previous value.
        this.drce = Long.parseLong(drce);
    }


    public long getDrce() {
        return drce;
    }

    public String getDsid() {
        return dsid;
    }

    public String getDsn() {
        return dsn;
    }

    /**
     * 请使用{@link LSOrder#getDsn()}
     */
    @Deprecated
    public String getDoid() {
        return getDsn();
    }

    /**
     * 请使用{@link LSOrder#getOsn()}
     */
    @Deprecated
    public String getDosn() {
        return getOsn();
    }

    @Deprecated
    public float getDmoney() {
        // The int is widened to float, so values above 2^24 may not be represented exactly.
        return getMoney();
    }

    @Deprecated
    public String getDunit() {
        return dunit;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    public void setDpdesc(String dpdesc) {
        this.dpdesc = dpdesc;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public void setDpname(String dpname) {
        this.dpname = dpname;
    }

    public void setDradio(int dradio) {
        this.dradio = dradio;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public void setDrlevel(String drlevel) {
        this.drlevel = drlevel;
    }

    public void setDrmoney(String drmoney) {
        this.drmoney = drmoney;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public void setDrvip(String drvip) {
        this.drvip = drvip;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    /**
     * 请使用{@link LSOrder#setDsn(String)}
     */
    @Deprecated
    public void setDoid(String serialNumber) {
        setDsn(serialNumber);
    }

    @Deprecated
    public void setDunit(String dunit) {
        this.dunit = dunit;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }

    /**
     * Concatenates every ASCII digit in order and drops all other characters, so "Lv 1-2" yields
     * "12", which is 12. Null, blank or digit-free input gives 0. Integer.parseInt throws when the
     * collected digits exceed the int range, for example eleven digits.
     */
    private int getNum(String src) {
        if (src == null || src.trim().isEmpty()) return 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            if (src.charAt(i) >= '0' && src.charAt(i) <= '9') {
                sb.append(src.charAt(i));
            }
        }
        return sb.length() == 0 ? 0 : Integer.parseInt(sb.toString());
    }

    /**
     * 请使用{@link LSOrder#getDrlevel()}
     */
    @Deprecated
    public int getDrLevel() {
        // Reads back a level stored by either setter; "3" from setDrLevel(3) returns 3, and text
        // without digits returns 0.
        return getNum(getDrlevel());
    }
}
