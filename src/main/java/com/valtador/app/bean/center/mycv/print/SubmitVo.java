/*
 * Holds the details returned inside ResSubmit after a submit: validityTime, verifiCode, address
 * and phone, all kept as plain strings with no parsing or checks.
 */
package com.valtador.app.bean.center.mycv.print;

import java.io.Serializable;

public class SubmitVo implements Serializable {
    private String validityTime;
    private String verifiCode;
    private String address;
    private String phone;

    /**
     * Takes three of the four fields; phone is left null here and can only be filled through
     * setPhone.
     */
    public SubmitVo(String validityTime, String verifiCode, String address) {

        this.validityTime = validityTime;
        this.verifiCode = verifiCode;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public String getVerifiCode() {
        return verifiCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public void setVerifiCode(String verifiCode) {
        this.verifiCode = verifiCode;
    }

    /**
     * Leaves all four strings null.
     */
    public SubmitVo() {
        super();
    }
}
