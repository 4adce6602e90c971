/*
 * Holds one serializable profile record: a data entry's id, name, type, value and date, linked to
 * a user by the numeric userid and the unionid string, plus an avatar. Every field is an object
 * reference, so each getter returns null until its setter has run. The date stays a plain string
 * with no parsing or format check.
 */
package com.valtador.app.bean;

import java.io.Serializable;

public class UserProfile implements Serializable{
    /**
     * Fixed at 1 so the serialized form stays readable across builds while the field set stays
     * compatible; changing fields carelessly breaks reading copies stored earlier.
     */
    private static final long serialVersionUID = 1L;
    /**头像*/
    private String avatar;
    /**数据ID*/
    private Long id;
    /**数据名称*/
    private String name;
    /**日期*/
    private String profiledate;
    /**数据类型*/
    private String profiletype;
    /**微信ID*/
    private String unionid;
    /**用户ID*/
    private Long userid;
    /**数据值*/
    private String value;

    public String getAvatar() {
        return avatar;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfiledate() {
        return profiledate;
    }

    public String getProfiletype() {
        return profiletype;
    }

    public String getUnionid() {
        return unionid;
    }

    public Long getUserid() {
        return userid;
    }

    public String getValue() {
        return value;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfiledate(String profiledate) {
        this.profiledate = profiledate;
    }

    public void setProfiletype(String profiletype) {
        this.profiletype = profiletype;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


}
