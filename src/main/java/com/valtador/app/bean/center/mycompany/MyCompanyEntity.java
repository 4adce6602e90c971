/*
 * Holds one followed company as a serializable bean with no logic beyond field access. It is built
 * either through the no-argument constructor followed by setters or through the all-fields
 * constructor, then read back through getters. Two separate Long keys are kept because, per their
 * field comments, ubrid is used to remove the follow while id is used to open the company's
 * details. The selection flag starts false and, not being transient, is serialized with the rest
 * of the state.
 */
package com.valtador.app.bean.center.mycompany;

import java.io.Serializable;

/**
 * 关注的公司
 */

public class MyCompanyEntity implements Serializable{
    /**
     * Fixed at 1L so deserialization does not depend on a computed class hash; changing it makes
     * instances serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;

    /** 是否被选中（编辑中） */
    private boolean extra_isSelect = false;

    /**ubrId (用于删除该公司)**/
    private Long ubrid;

    /**id (用于查看该公司信息)**/
    private Long id;

    /**公司名称*/
    private String name;

    /**公司简称*/
    private String briefname;

    /**公司logo*/
    private String logoUrl;

    /**公司城市*/
    private String city;

    /** 公司地址*/
    private String address;

    /**公司行业*/
    private String industry;

    /**公司行业(String)*/
    private String industryStr;

    /** 关注日期*/
    private String concernDate;

    /** 认证状态 0 待认证 1 待审核  2 审核通过，3 审核不通过 */
    private int certifiState;//  状态

    /**招聘数量*/
    private int jobcount;

    /** 是否关闭， 0正常 1关闭 2 已注销*/
    private int deleteFlag;

    public String getAddress() {
        return address;
    }

    public String getBriefname() {
        return briefname;
    }

    /**
     * Reads 0 when never set, since the field is a primitive int, and 0 is also the first coded
     * state in the field comment, so an unset value cannot be told apart from it.
     */
    public int getCertifiState() {
        return certifiState;
    }

    public String getCity() {
        return city;
    }

    public String getConcernDate() {
        return concernDate;
    }

    /**
     * Likewise reads 0, the normal code, when never set.
     */
    public int getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * Returns the boxed key, which stays null after the no-argument constructor until setId is
     * called; unboxing it to long then throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIndustryStr() {
        return industryStr;
    }

    public int getJobcount() {
        return jobcount;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * The key used for removing the follow; like id, it is null until set and must be checked
     * before unboxing.
     */
    public Long getUbrid() {
        return ubrid;
    }

    /**
     * False on every new instance unless the all-fields constructor or the setter says otherwise.
     */
    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBriefname(String briefname) {
        this.briefname = briefname;
    }

    public void setCertifiState(int certifiState) {
        this.certifiState = certifiState;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConcernDate(String concernDate) {
        this.concernDate = concernDate;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIndustryStr(String industryStr) {
        this.industryStr = industryStr;
    }

    public void setJobcount(int jobcount) {
        this.jobcount = jobcount;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUbrid(Long ubrid) {
        this.ubrid = ubrid;
    }

    /**
     * After concernDate the three int arguments come as deleteFlag, jobcount, certifiState, which
     * is not the field declaration order; since all three are int, a call with them swapped still
     * compiles and stores the values in the wrong fields.
     */
    public MyCompanyEntity(boolean extra_isSelect, Long ubrid,
                           Long id, String name, String briefname,
                           String logoUrl, String city, String address,
                           String industry, String industryStr,
                           String concernDate, int deleteFlag,
                           int jobcount, int certifiState) {
        this.extra_isSelect = extra_isSelect;
        this.ubrid = ubrid;
        this.id = id;
        this.name = name;
        this.briefname = briefname;
        this.logoUrl = logoUrl;
        this.city = city;
        this.address = address;
        this.industry = industry;
        this.industryStr = industryStr;
        this.concernDate = concernDate;
        this.deleteFlag = deleteFlag;
        this.jobcount = jobcount;
        this.certifiState = certifiState;
    }

    /**
     * Leaves reference fields null, int fields 0 and extra_isSelect false, for code that fills the
     * object through setters.
     */
    public MyCompanyEntity() {
    }

    /**
     * Static accessor that always returns 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
