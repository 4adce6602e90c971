/*
 * Describes one entry in the jobSendList of TotalEntity: the ids linking a user, a job, a resume
 * and a company, a set of int status flags, display strings and a few numbers, plus a nested
 * ViewInfoEntity. Instances come either from the 28-argument constructor or from setters after the
 * empty constructor. Four fields, isClicked, dealNewTime, redDotSign and viewInfoEntity, can be
 * reached only through setters, so code that builds an entry through the long constructor must set
 * them afterwards if it needs them.
 */
package com.valtador.app.bean.center.mydeliver;

import java.io.Serializable;

public class MyDeliverEntity implements Serializable {
    /**
     * Fixes the serialization version at 1L, so serialized instances stay compatible only while
     * this value is unchanged; changing field types without changing it can make older serialized
     * data fail to read.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts false. Its getter is isCheck() and its setter is setCheck(), so JavaBeans tools see a
     * property named check, while field-based mappers see isCheck.
     */
    private boolean isCheck = false;
    /**
     * This is an int rather than a boolean; it starts at 0 and is not a constructor argument, so
     * it keeps 0 until setIsClicked runs.
     */
    private int isClicked = 0;
    /**
     * These ids are primitive ints, so they can never be null; an unset id reads as 0.
     */
    private int id;
    private int userId;
    private int jobId;
    private int resumeId;
    /**
     * These status flags are kept as ints rather than booleans; the class puts no limit on their
     * values, so any int may be stored.
     */
    private int isview;
    private int isload;
    private int iscall;
    private int isfit;
    private int isfav;
    private int delflag;
    private int companyId;
    /**
     * Dates and other text are kept as strings exactly as given; nothing here parses or formats
     * them.
     */
    private String createDate;
    private String jobName;
    private String cpName;
    private String companyName;
    /**
     * This is the only boxed numeric field, so unlike the int fields it can be null, and unboxing
     * it while it is null throws NullPointerException.
     */
    private Long postCount;
    private String salaryStr;
    private String companylogo;
    private String scaleStr;
    private String industryStr;
    /**
     * Like the ids, these numeric fields default to 0 when not set, and accessScore defaults to
     * 0.0f.
     */
    private int concernCount;
    private int status;
    private float accessScore;
    private int certifiState;
    private int isassess;
    private int companyDelStatus;
    private int jobType;

    /**
     * This field and the two below are outside the long constructor and must be set through their
     * setters.
     */
    private String dealNewTime;
    private int redDotSign;
    /**
     * Holds one nested ViewInfoEntity by reference; it is null until setViewInfoEntity runs.
     */
    private ViewInfoEntity viewInfoEntity;


    /**
     * Leaves every field at its default: false, 0, 0.0f or null.
     */
    public MyDeliverEntity() {

    }

    public float getAccessScore() {
        return accessScore;
    }

    public int getCertifiState() {
        return certifiState;
    }

    public int getCompanyDelStatus() {
        return companyDelStatus;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanylogo() {
        return companylogo;
    }

    public int getConcernCount() {
        return concernCount;
    }

    public String getCpName() {
        return cpName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDealNewTime() {
        return dealNewTime;
    }

    public int getDelflag() {
        return delflag;
    }

    public int getId() {
        return id;
    }

    public String getIndustryStr() {
        return industryStr;
    }

    public int getIsClicked() {
        return isClicked;
    }

    public int getIsassess() {
        return isassess;
    }

    public int getIscall() {
        return iscall;
    }

    public int getIsfav() {
        return isfav;
    }

    public int getIsfit() {
        return isfit;
    }

    public int getIsload() {
        return isload;
    }

    public int getIsview() {
        return isview;
    }

    public int getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public int getJobType() {
        return jobType;
    }

    /**
     * May return null, so callers that need a long must check before unboxing.
     */
    public Long getPostCount() {
        return postCount;
    }

    public int getRedDotSign() {
        return redDotSign;
    }

    public int getResumeId() {
        return resumeId;
    }

    public String getSalaryStr() {
        return salaryStr;
    }

    public String getScaleStr() {
        return scaleStr;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public ViewInfoEntity getViewInfoEntity() {
        return viewInfoEntity;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAccessScore(float accessScore) {
        this.accessScore = accessScore;
    }

    public void setCertifiState(int certifiState) {
        this.certifiState = certifiState;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCompanyDelStatus(int companyDelStatus) {
        this.companyDelStatus = companyDelStatus;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanylogo(String companylogo) {
        this.companylogo = companylogo;
    }

    public void setConcernCount(int concernCount) {
        this.concernCount = concernCount;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDealNewTime(String dealNewTime) {
        this.dealNewTime = dealNewTime;
    }

    public void setDelflag(int delflag) {
        this.delflag = delflag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndustryStr(String industryStr) {
        this.industryStr = industryStr;
    }

    public void setIsClicked(int isClicked) {
        this.isClicked = isClicked;
    }

    public void setIsassess(int isassess) {
        this.isassess = isassess;
    }

    public void setIscall(int iscall) {
        this.iscall = iscall;
    }

    public void setIsfav(int isfav) {
        this.isfav = isfav;
    }

    public void setIsfit(int isfit) {
        this.isfit = isfit;
    }

    public void setIsload(int isload) {
        this.isload = isload;
    }

    public void setIsview(int isview) {
        this.isview = isview;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setPostCount(Long postCount) {
        this.postCount = postCount;
    }

    public void setRedDotSign(int redDotSign) {
        this.redDotSign = redDotSign;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public void setSalaryStr(String salaryStr) {
        this.salaryStr = salaryStr;
    }

    public void setScaleStr(String scaleStr) {
        this.scaleStr = scaleStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setViewInfoEntity(ViewInfoEntity viewInfoEntity) {
        this.viewInfoEntity = viewInfoEntity;
    }

    /**
     * Takes 28 values in field declaration order, skipping isClicked. Many adjacent parameters
     * share the int type, so swapped arguments compile without error and silently land in the
     * wrong fields.
     */
    public MyDeliverEntity(boolean isCheck, int id, int userId, int jobId, int resumeId, int isview, int isload, int iscall, int isfit, int isfav, int delflag, int companyId, String createDate, String jobName, String cpName, String companyName, Long postCount, String salaryStr, String companylogo, String scaleStr, String industryStr, int concernCount, int status, float accessScore, int certifiState, int isassess, int companyDelStatus, int jobType) {
        this.isCheck = isCheck;
        this.id = id;
        this.userId = userId;
        this.jobId = jobId;
        this.resumeId = resumeId;
        this.isview = isview;
        this.isload = isload;
        this.iscall = iscall;
        this.isfit = isfit;
        this.isfav = isfav;
        this.delflag = delflag;
        this.companyId = companyId;
        this.createDate = createDate;
        this.jobName = jobName;
        this.cpName = cpName;
        this.companyName = companyName;
        this.postCount = postCount;
        this.salaryStr = salaryStr;
        this.companylogo = companylogo;
        this.scaleStr = scaleStr;
        this.industryStr = industryStr;
        this.concernCount = concernCount;
        this.status = status;
        this.accessScore = accessScore;
        this.certifiState = certifiState;
        this.isassess = isassess;
        this.companyDelStatus = companyDelStatus;
        this.jobType = jobType;
    }

    /**
     * Exposes the static version value and reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
