/*
 * Extends the position summary in PositionEntity with the detail view of one job. It adds
 * duration, degree and majors, duties and requirements, several int flags, a pcUrl link and
 * company facts under cp-prefixed names. It adds no behaviour: inherited getters and setters cover
 * the summary fields and this class adds its own for the rest. As a subclass it can go wherever a
 * PositionEntity is expected, and CompanyEntity.jobs and TotalEntity.jobs both hold this type.
 */
package com.valtador.app.bean.job;

import java.io.Serializable;

/**
 * Serializable is already inherited from PositionEntity, so naming it again has no effect. The
 * parent's fields are serialized along with these because the parent is itself Serializable.
 */
public class PositionDetailEntity extends PositionEntity implements Serializable {

    private int months; //岗位持续时间 月
    /**
     * An int flag like isFavorite, postType, provideDormitory and onlineInterview below; none of
     * them is range-checked, so any int value passes through.
     */
    private int isPositive;
    /**
     * Separate from the inherited degreeValueStr; the two are set independently and nothing keeps
     * them equal.
     */
    private String degree;
    /**
     * A String, not a number, so it cannot be summed or compared numerically without parsing
     * first.
     */
    private String tcount;
    private String cpProperty; //企业性质
    private String cpAddress;
    private String majors;
    private String responsibility; //职责
    private String requirement; //要求
    /**
     * The cp-prefixed fields are separate from any CompanyDetailEntity instance, so updating a
     * company object leaves these values unchanged.
     */
    private double cpAccessScore;
    private int cpConcernCount;
    private String cpIndustrys;
    private String cpSize;
    private String cpTags;
    private int isFavorite;
    private int postType;
    private int provideDormitory;
    private int onlineInterview;
    private String pcUrl;

    /**
     * The implicit super() call runs PositionEntity's empty constructor first, so both inherited
     * and added fields stay at their defaults.
     */
    public PositionDetailEntity() {
    }

    public double getCpAccessScore() {
        return cpAccessScore;
    }

    public String getCpAddress() {
        return cpAddress;
    }

    public int getCpConcernCount() {
        return cpConcernCount;
    }

    public String getCpIndustrys() {
        return cpIndustrys;
    }

    public String getCpProperty() {
        return cpProperty;
    }

    public String getCpSize() {
        return cpSize;
    }

    public String getCpTags() {
        return cpTags;
    }

    public String getDegree() {
        return degree;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public int getIsPositive() {
        return isPositive;
    }

    public String getMajors() {
        return majors;
    }

    public int getMonths() {
        return months;
    }

    public int getOnlineInterview() {
        return onlineInterview;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public int getPostType() {
        return postType;
    }

    public int getProvideDormitory() {
        return provideDormitory;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public String getTcount() {
        return tcount;
    }

    public void setCpAccessScore(double cpAccessScore) {
        this.cpAccessScore = cpAccessScore;
    }

    public void setCpAddress(String cpAddress) {
        this.cpAddress = cpAddress;
    }

    public void setCpConcernCount(int cpConcernCount) {
        this.cpConcernCount = cpConcernCount;
    }

    public void setCpIndustrys(String cpIndustrys) {
        this.cpIndustrys = cpIndustrys;
    }

    public void setCpProperty(String cpProperty) {
        this.cpProperty = cpProperty;
    }

    public void setCpSize(String cpSize) {
        this.cpSize = cpSize;
    }

    public void setCpTags(String cpTags) {
        this.cpTags = cpTags;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setIsPositive(int isPositive) {
        this.isPositive = isPositive;
    }

    public void setMajors(String majors) {
        this.majors = majors;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public void setOnlineInterview(int onlineInterview) {
        this.onlineInterview = onlineInterview;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setProvideDormitory(int provideDormitory) {
        this.provideDormitory = provideDormitory;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }

    public void setTcount(String tcount) {
        this.tcount = tcount;
    }

    /**
     * Takes thirty-two arguments: the first thirteen go to PositionEntity's constructor in the
     * same order, and the rest fill the nineteen fields declared here. regionName and workYear are
     * not among them, so they stay null until set.
     */
    public PositionDetailEntity(int id, String name, int cpId, String cpName, String cpImage, String postTime, String cityName, String workTime, String price, String tags, int certifiState, int jobType, String degreeValueStr, int months, int isPositive, String degree, String tcount, String cpProperty, String cpAddress, String majors, String responsibility, String requirement, double cpAccessScore, int cpConcernCount, String cpIndustrys, String cpSize, String cpTags, int isFavorite, int postType, int provideDormitory, int onlineInterview, String pcUrl) {
        // super must be the first statement, so inherited fields are assigned before any field of
        // this class.
        super(id, name, cpId, cpName, cpImage, postTime, cityName, workTime, price, tags, certifiState, jobType, degreeValueStr);
        this.months = months;
        this.isPositive = isPositive;
        this.degree = degree;
        this.tcount = tcount;
        this.cpProperty = cpProperty;
        this.cpAddress = cpAddress;
        this.majors = majors;
        this.responsibility = responsibility;
        this.requirement = requirement;
        this.cpAccessScore = cpAccessScore;
        this.cpConcernCount = cpConcernCount;
        this.cpIndustrys = cpIndustrys;
        this.cpSize = cpSize;
        this.cpTags = cpTags;
        this.isFavorite = isFavorite;
        this.postType = postType;
        this.provideDormitory = provideDormitory;
        this.onlineInterview = onlineInterview;
        this.pcUrl = pcUrl;
    }
}
