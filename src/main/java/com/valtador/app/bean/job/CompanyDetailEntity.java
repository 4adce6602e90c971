/*
 * Carries the full profile of one company as plain data: identity, logo, kind, industry, size,
 * score, follower and review counts, address, tags, description, environment and two int flags. It
 * only stores and returns values, and no method validates, converts or derives anything. Any rule
 * about the data therefore rests with whoever fills the object. Java object serialization works on
 * it because every field is a primitive or a String.
 */
package com.valtador.app.bean.job;

import java.io.Serializable;

public class CompanyDetailEntity implements Serializable {
    private int id;
    private String name;
    private String logoUrl;
    private String propertyStr; //企业类型
    private String industrys; //企业行业
    private String sizeStr; //企业规模
    /**
     * Kept as a double, so a fractional score such as 4.5 survives; nothing here limits its range.
     */
    private double accessScore; //评分
    private int concernCount; //关注数量
    private String address; //企业地址
    private String tags; //企业特点
    private String content; //企业描述
    /**
     * An int rather than a boolean, so values other than 0 and 1 pass through unchanged; the class
     * never checks them.
     */
    private int isConcern; //是否已关注
    /**
     * Stored as a raw int code; this class has no mapping from code to label.
     */
    private int certifiState; //认证状态
    /**
     * No format is enforced. Like every String field, it stays null until a setter or the full
     * constructor supplies it.
     */
    private String environment;
    private int assessCount; //评论数量

    /**
     * Leaves every field at its Java default: 0 for the ints, 0.0 for the score and null for each
     * String. Code reading a bare instance must handle those nulls.
     */
    public CompanyDetailEntity() {
    }

    public double getAccessScore() {
        return accessScore;
    }

    public String getAddress() {
        return address;
    }

    public int getAssessCount() {
        return assessCount;
    }

    public int getCertifiState() {
        return certifiState;
    }

    public int getConcernCount() {
        return concernCount;
    }

    public String getContent() {
        return content;
    }

    public String getEnvironment() {
        return environment;
    }

    public int getId() {
        return id;
    }

    public String getIndustrys() {
        return industrys;
    }

    public int getIsConcern() {
        return isConcern;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getPropertyStr() {
        return propertyStr;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public String getTags() {
        return tags;
    }

    public void setAccessScore(double accessScore) {
        this.accessScore = accessScore;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssessCount(int assessCount) {
        this.assessCount = assessCount;
    }

    public void setCertifiState(int certifiState) {
        this.certifiState = certifiState;
    }

    public void setConcernCount(int concernCount) {
        this.concernCount = concernCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndustrys(String industrys) {
        this.industrys = industrys;
    }

    public void setIsConcern(int isConcern) {
        this.isConcern = isConcern;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPropertyStr(String propertyStr) {
        this.propertyStr = propertyStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Assigns all fifteen fields in declaration order. Many arguments share a type, so swapping
     * two Strings or two ints still compiles and silently stores values in the wrong fields.
     */
    public CompanyDetailEntity(int id, String name, String logoUrl, String propertyStr, String industrys, String sizeStr, double accessScore, int concernCount, String address, String tags, String content, int isConcern, int certifiState, String environment, int assessCount) {
        this.id = id;
        this.name = name;
        this.logoUrl = logoUrl;
        this.propertyStr = propertyStr;
        this.industrys = industrys;
        this.sizeStr = sizeStr;
        this.accessScore = accessScore;
        this.concernCount = concernCount;
        this.address = address;
        this.tags = tags;
        this.content = content;
        this.isConcern = isConcern;
        this.certifiState = certifiState;
        this.environment = environment;
        this.assessCount = assessCount;
    }
}
