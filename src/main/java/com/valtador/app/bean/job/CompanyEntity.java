/*
 * Describes one company as a list entry: identity, logo, idxImg, industry, size, follower and job
 * counts, certification state, an isConcern flag, accessScore and its positions as
 * PositionDetailEntity objects. Like the other beans in this package, it only stores values and
 * returns them through getters and setters.
 */
package com.valtador.app.bean.job;

import java.io.Serializable;
import java.util.List;

public class CompanyEntity implements Serializable {
    private int id;
    private String name;
    private String logoUrl;
    private int concernCount; //关注数
    private String idxImg;
    private String industrys; //企业行业
    private String sizeStr; //企业规模
    /**
     * Held apart from jobs and never recomputed from it, so jobCount can differ from jobs.size()
     * when only one of them is updated.
     */
    private int jobCount; //企业的职位数
    private int certifiState; //认证状态
    /**
     * Stored and returned by reference: the setter keeps the caller's list and the getter hands
     * out that same list, so edits on either side show in both. Serializing the whole object also
     * needs the list implementation to be serializable.
     */
    private List<PositionDetailEntity> jobs; //该公司下的职位
    private int isConcern;
    private double accessScore;

    /**
     * Every field starts at its default: null for jobs and the Strings, and 0 or 0.0 for the
     * numbers.
     */
    public CompanyEntity() {
    }

    public double getAccessScore() {
        return accessScore;
    }

    public int getCertifiState() {
        return certifiState;
    }

    public int getConcernCount() {
        return concernCount;
    }

    public int getId() {
        return id;
    }

    public String getIdxImg() {
        return idxImg;
    }

    public String getIndustrys() {
        return industrys;
    }

    public int getIsConcern() {
        return isConcern;
    }

    public int getJobCount() {
        return jobCount;
    }

    public List<PositionDetailEntity> getJobs() {
        return jobs;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setAccessScore(double accessScore) {
        this.accessScore = accessScore;
    }

    public void setCertifiState(int certifiState) {
        this.certifiState = certifiState;
    }

    public void setConcernCount(int concernCount) {
        this.concernCount = concernCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdxImg(String idxImg) {
        this.idxImg = idxImg;
    }

    public void setIndustrys(String industrys) {
        this.industrys = industrys;
    }

    public void setIsConcern(int isConcern) {
        this.isConcern = isConcern;
    }

    public void setJobCount(int jobCount) {
        this.jobCount = jobCount;
    }

    public void setJobs(List<PositionDetailEntity> jobs) {
        this.jobs = jobs;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    /**
     * Sets ten of the twelve fields. isConcern and accessScore are not parameters, so they stay 0
     * and 0.0 until their setters run.
     */
    public CompanyEntity(int id, String name, String logoUrl, int concernCount, String idxImg, String industrys, String sizeStr, int jobCount, int certifiState, List<PositionDetailEntity> jobs) {
        this.id = id;
        this.name = name;
        this.logoUrl = logoUrl;
        this.concernCount = concernCount;
        this.idxImg = idxImg;
        this.industrys = industrys;
        this.sizeStr = sizeStr;
        this.jobCount = jobCount;
        this.certifiState = certifiState;
        this.jobs = jobs;
    }
}
