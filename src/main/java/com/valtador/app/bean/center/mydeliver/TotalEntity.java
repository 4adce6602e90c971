/*
 * Serves as a shared payload with fields for several kinds of result: a page and a list of
 * MyDeliverEntity entries with five int status counts, assessment strings, an unread count,
 * IdEntity ids, course and open-class lists, and spread, integral and learning-history data. Only
 * the eight-argument constructor sets the page, the job list, assess and the five ints; every
 * other field is filled only through its setter. Any field that a given response does not supply
 * stays null, 0 or 0.0f, so readers must check it before use.
 */
package com.valtador.app.bean.center.mydeliver;

import com.valtador.app.bean.activity.school.ClassListEntity;
import com.valtador.app.bean.activity.school.TrainListEntity;
import com.valtador.app.bean.common.IdEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.course.LearningListEntity;
import com.valtador.app.bean.jifen.UserIntegralRecord;
import com.valtador.app.bean.spread.SpreadOrder;
import com.valtador.app.bean.spread.SpreadUser;

import java.io.Serializable;
import java.util.List;

public class TotalEntity implements Serializable {
    /**
     * Holds a PageEntity; it is null unless the constructor or setPage supplies it.
     */
    private PageEntity page;
    /**
     * Each element is a MyDeliverEntity; the list is stored by reference and may be null.
     */
    private List<MyDeliverEntity> jobSendList;
    /**
     * 评价
     */
    private List<String> assess;
    /**
     * The long constructor fills these five int values together; as primitives they read 0, never
     * null, when unset.
     */
    private int allStatus;
    private int isviewStatus;
    private int isloadStatus;
    private int iscallStatus;
    private int isfitStatus;

    /**
     * Leaves every list null and every number at 0.
     */
    public TotalEntity() {

    }

    public int getAllStatus() {
        return allStatus;
    }

    public int getIscallStatus() {
        return iscallStatus;
    }

    public int getIsfitStatus() {
        return isfitStatus;
    }

    public int getIsloadStatus() {
        return isloadStatus;
    }

    public int getIsviewStatus() {
        return isviewStatus;
    }

    public List<MyDeliverEntity> getJobSendList() {
        return jobSendList;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setAllStatus(int allStatus) {
        this.allStatus = allStatus;
    }

    public void setIscallStatus(int iscallStatus) {
        this.iscallStatus = iscallStatus;
    }

    public void setIsfitStatus(int isfitStatus) {
        this.isfitStatus = isfitStatus;
    }

    public void setIsloadStatus(int isloadStatus) {
        this.isloadStatus = isloadStatus;
    }

    public void setIsviewStatus(int isviewStatus) {
        this.isviewStatus = isviewStatus;
    }

    public void setJobSendList(List<MyDeliverEntity> jobSendList) {
        this.jobSendList = jobSendList;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    /**
     * Sets eight fields in the order page, jobSendList, assess, then the five ints. unReadCount,
     * ctList, the course lists and the spread, integral and history fields keep their defaults.
     */
    public TotalEntity(PageEntity page, List<MyDeliverEntity> jobSendList, List<String> assess, int allStatus, int isviewStatus, int isloadStatus, int iscallStatus, int isfitStatus) {
        this.page = page;
        this.jobSendList = jobSendList;
        this.assess = assess;
        this.allStatus = allStatus;
        this.isviewStatus = isviewStatus;
        this.isloadStatus = isloadStatus;
        this.iscallStatus = iscallStatus;
        this.isfitStatus = isfitStatus;
    }

    public List<String> getAssess() {
        return assess;
    }

    public void setAssess(List<String> assess) {
        this.assess = assess;
    }

    /**
     * 徽章
     */
    private int unReadCount=0;

    /**
     * Returns 0 from the field's initializer when no value has been set.
     */
    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * 返回的IDs
     */
    private List<IdEntity> ctList;
    /**
     * Both course lists hold types from the school package and stay null until their setters run.
     */
    private List<TrainListEntity> lineCourses;
    private List<ClassListEntity> lineOpenClasses;

    /**
     * Returns the id list, which is null unless setCtList has supplied it; no constructor touches
     * it.
     */
    public List<IdEntity> getCtList() {
        return ctList;
    }

    public void setCtList(List<IdEntity> ctList) {
        this.ctList = ctList;
    }


    public List<TrainListEntity> getLineCourses() {
        return lineCourses;
    }

    public void setLineCourses(List<TrainListEntity> lineCourses) {
        this.lineCourses = lineCourses;
    }

    public List<ClassListEntity> getLineOpenClasses() {
        return lineOpenClasses;
    }

    public void setLineOpenClasses(List<ClassListEntity> lineOpenClasses) {
        this.lineOpenClasses = lineOpenClasses;
    }

    /**
     * 注册
     */
    private int registerCount;
    /**
     * These amounts are floats; allaward, award and dsaward each have their own setter and start
     * at 0.0f.
     */
    private float allaward;
    private int consumeUserCount;
    private float award;
    private float dsaward;
    /**
     * Kept as a plain string with no format check.
     */
    private String phone;
    /**
     * Each of these four lists starts null and is filled only through its own setter.
     */
    private List<SpreadUser> registerUserList;
    private List<UserIntegralRecord> userIntegralRecordList;
    private List<SpreadOrder> trxOrderDTOList;
    private List<LearningListEntity> historyList;

    public List<LearningListEntity> getHistoryList() {
        return historyList;
    }

    public void setHistoryList(List<LearningListEntity> historyList) {
        this.historyList = historyList;
    }


    public int getRegisterCount() {
        return registerCount;
    }

    public void setRegisterCount(int registerCount) {
        this.registerCount = registerCount;
    }

    public List<UserIntegralRecord> getUserIntegralRecordList() {
        return userIntegralRecordList;
    }

    public void setUserIntegralRecordList(List<UserIntegralRecord> userIntegralRecordList) {
        this.userIntegralRecordList = userIntegralRecordList;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<SpreadUser> getRegisterUserList() {
        return registerUserList;
    }

    public void setRegisterUserList(List<SpreadUser> registerUserList) {
        this.registerUserList = registerUserList;
    }

    public List<SpreadOrder> getTrxOrderDTOList() {
        return trxOrderDTOList;
    }

    public void setTrxOrderDTOList(List<SpreadOrder> trxOrderDTOList) {
        this.trxOrderDTOList = trxOrderDTOList;
    }

    /**
     * This is an int count, unlike the float award fields beside it.
     */
    public int getConsumeUserCount() {
        return consumeUserCount;
    }

    public void setConsumeUserCount(int consumeUserCount) {
        this.consumeUserCount = consumeUserCount;
    }

    public float getAward() {
        return award;
    }

    public void setAward(float award) {
        this.award = award;
    }

    public float getAllaward() {
        return allaward;
    }

    public float getDsaward() {
        return dsaward;
    }

    public void setDsaward(float dsaward) {
        this.dsaward = dsaward;
    }

    /**
     * Declared after the dsaward accessors but, like the other setters, writes only its own field,
     * allaward.
     */
    public void setAllaward(float allaward) {
        this.allaward = allaward;
    }



}
