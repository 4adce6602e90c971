/*
 * A job-intent record tied to a resume and a user by int ids. It carries the wanted position, work
 * place, duty, industry, job type and salary, plus a free-text self appraisal. Duty, industry, job
 * type and salary each have a numeric value and a display string in separate fields. No setter
 * derives one from the other, so callers must set both halves together.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

public class JobIntentVo implements Serializable {

    /**
     * A fixed serialVersionUID lets data written before a compatible change, such as adding a
     * field, still load. Changing this number makes older serialized instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -8863781213202412200L;

    private String createDate;
    private String dutyStr;
    /**
     * dutyValue pairs with dutyStr. After setDutyValue(3) alone, getDutyStr still returns whatever
     * was set before.
     */
    private int dutyValue;
    /**
     * id, resumeId and userId are primitives, so an unset one reads as 0 and cannot be told apart
     * from a real 0.
     */
    private int id;
    private String industryStr;
    private int industryValue;
    private int jobType;
    private String jobTypeStr;
    private String position;
    private int resumeId;
    private String salaryStr;
    private int salaryValue;
    private String selfAppraisal;
    private String updateDate;
    /**
     * userId is an int here, while GernalInfoVo holds userId as a Long. Moving a value between
     * them needs unboxing, which throws on null, and narrowing to int.
     */
    private int userId;
    /**
     * workAids and workName are two independent strings. The class neither splits workAids nor
     * checks that it matches workName.
     */
    private String workAids;
    private String workName;

    public String getCreateDate() {
        return this.createDate;
    }

    public String getDutyStr() {
        return this.dutyStr;
    }

    public int getDutyValue() {
        return this.dutyValue;
    }

    public int getId() {
        return this.id;
    }

    public String getIndustryStr() {
        return this.industryStr;
    }

    public int getIndustryValue() {
        return this.industryValue;
    }

    public int getJobType() {
        return this.jobType;
    }

    public String getJobTypeStr() {
        return this.jobTypeStr;
    }

    public String getPosition() {
        return this.position;
    }

    public int getResumeId() {
        return this.resumeId;
    }

    public String getSalaryStr() {
        return this.salaryStr;
    }

    public int getSalaryValue() {
        return this.salaryValue;
    }

    public String getSelfAppraisal() {
        return this.selfAppraisal;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getWorkAids() {
        return this.workAids;
    }

    public String getWorkName() {
        return this.workName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDutyStr(String dutyStr) {
        this.dutyStr = dutyStr;
    }

    public void setDutyValue(int dutyValue) {
        this.dutyValue = dutyValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndustryStr(String industryStr) {
        this.industryStr = industryStr;
    }

    public void setIndustryValue(int industryValue) {
        this.industryValue = industryValue;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public void setJobTypeStr(String jobTypeStr) {
        this.jobTypeStr = jobTypeStr;
    }


    public void setPosition(String position) {
        this.position = position;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public void setSalaryStr(String salaryStr) {
        this.salaryStr = salaryStr;
    }

    public void setSalaryValue(int salaryValue) {
        this.salaryValue = salaryValue;
    }

    public void setSelfAppraisal(String selfAppraisal) {
        this.selfAppraisal = selfAppraisal;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkAids(String workAids) {
        this.workAids = workAids;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }
}
