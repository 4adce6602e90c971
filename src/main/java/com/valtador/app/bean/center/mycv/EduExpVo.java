/*
 * One education entry: school, major, degree, course, several date strings, three int identifiers
 * and an isGood flag, each exposed through bean-style accessors. No accessor transforms or checks
 * its value, and dates stay strings, so parsing and validation happen outside this class.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

public class EduExpVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String beginDate;
    private String course;
    private String createDate;
    private String degree;
    private String endDate;
    /**
     * id, resumeId and userId are primitives, so an unset id reads as 0 rather than null. A caller
     * cannot tell "never set" from a real 0.
     */
    private int id;
    private String major;

    public String getBeginDate() {
        return beginDate;
    }

    public String getCourse() {
        return this.course;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public String getDegree() {
        return this.degree;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public int getId() {
        return this.id;
    }

    public String getMajor() {
        return this.major;
    }

    public int getResumeId() {
        return this.resumeId;
    }

    public String getSchool() {
        return this.school;
    }

    public String getUpdateDate() {
        return this.updateDate;
    }

    public int getUserId() {
        return this.userId;
    }

    /**
     * The accessor pair isGood/setGood describes a bean property called good, while the field is
     * named isGood. Tools that read fields and tools that read accessors therefore see different
     * names for the same value.
     */
    public boolean isGood() {
        return this.isGood;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGood(boolean isGood) {
        this.isGood = isGood;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private int resumeId;
    private String school;
    private String updateDate;
    private int userId;
    /**
     * Explicitly false, which matches the primitive default. Fields declared here at the end
     * behave exactly like those declared at the top.
     */
    private boolean isGood = false;

}
