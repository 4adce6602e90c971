/*
 * Holds a user's profile fields; only city and isPartner have setters, so those two can be changed
 * locally while the rest stay as filled in reflectively or by deserialization.
 */
package com.valtador.app.bean;

import java.io.Serializable;

/**
 * 用户扩展信息
 */
public class UserExpandDto implements Serializable {
    private String nickname;
    private String avatar;
    private String mobile;
    private String createdate;
    private String registerFrom;
    private String city;
    /**
     * A plain int flag with no meaning fixed here; an absent value reads as 0.
     */
    private int isPartner;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getRegisterFrom() {
        return registerFrom;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsPartner() {
        return isPartner;
    }

    public void setIsPartner(int isPartner) {
        this.isPartner = isPartner;
    }
}
