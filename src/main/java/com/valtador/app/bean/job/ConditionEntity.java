/*
 * Holds the choice lists for a job search filter, one List of TypeEntity per filter dimension. The
 * dimensions are arrival time, pay schedule, duration, salary band, degree, company kind and size,
 * post time, hot companies, industry, majors, conversion, interview mode, housing and job type. It
 * has no logic: each list is set and read as a whole, and no method links one list to another.
 */
package com.valtador.app.bean.job;

import java.io.Serializable;
import java.util.List;

public class ConditionEntity implements Serializable {
    /**
     * Every list here is stored by reference and starts null, because the only constructor assigns
     * nothing. A reader must null-check a list before iterating it, since an unset list and an
     * empty one are different states.
     */
    private List<TypeEntity> dayforweeks; //到岗时间选择
    private List<TypeEntity> salarydays; //薪酬发放时间选择
    private List<TypeEntity> months; //实习时长
    private List<TypeEntity> salaryMonths; //薪资 月收入选择
    private List<TypeEntity> degrees; //学历要求
    private List<TypeEntity> compropertys; //企业性质
    private List<TypeEntity> postTimes; //发布时间
    private List<TypeEntity> hotCps; //热点企业
    private List<TypeEntity> jobIndustries; //职位行业
    private List<TypeEntity> compSizes; //企业规模
    /**
     * A list of TypeEntity here, while PositionDetailEntity keeps majors as a single String; no
     * code here converts one into the other.
     */
    private List<TypeEntity> majors; //历史就业专业
    private List<TypeEntity> positives; //转正机会
    private List<TypeEntity> onlineInterviews; //面试方式
    private List<TypeEntity> provideDormitorys; //是否提供食宿
    private List<TypeEntity> jobTypes; //职位类型

    /**
     * The only constructor assigns no fields, so all fifteen lists remain null until their setters
     * are called.
     */
    public ConditionEntity() {
    }

    public List<TypeEntity> getCompSizes() {
        return compSizes;
    }

    public List<TypeEntity> getCompropertys() {
        return compropertys;
    }

    public List<TypeEntity> getDayforweeks() {
        return dayforweeks;
    }

    public List<TypeEntity> getDegrees() {
        return degrees;
    }

    public List<TypeEntity> getHotCps() {
        return hotCps;
    }

    public List<TypeEntity> getJobIndustries() {
        return jobIndustries;
    }

    public List<TypeEntity> getJobTypes() {
        return jobTypes;
    }

    public List<TypeEntity> getMajors() {
        return majors;
    }

    public List<TypeEntity> getMonths() {
        return months;
    }

    public List<TypeEntity> getOnlineInterviews() {
        return onlineInterviews;
    }

    public List<TypeEntity> getPositives() {
        return positives;
    }

    public List<TypeEntity> getPostTimes() {
        return postTimes;
    }

    public List<TypeEntity> getProvideDormitorys() {
        return provideDormitorys;
    }

    public List<TypeEntity> getSalaryMonths() {
        return salaryMonths;
    }

    public List<TypeEntity> getSalarydays() {
        return salarydays;
    }

    /**
     * Each setter replaces the whole list reference; none copies, merges or sorts the list it
     * receives.
     */
    public void setCompSizes(List<TypeEntity> compSizes) {
        this.compSizes = compSizes;
    }

    public void setCompropertys(List<TypeEntity> compropertys) {
        this.compropertys = compropertys;
    }

    public void setDayforweeks(List<TypeEntity> dayforweeks) {
        this.dayforweeks = dayforweeks;
    }

    public void setDegrees(List<TypeEntity> degrees) {
        this.degrees = degrees;
    }

    public void setHotCps(List<TypeEntity> hotCps) {
        this.hotCps = hotCps;
    }

    public void setJobIndustries(List<TypeEntity> jobIndustries) {
        this.jobIndustries = jobIndustries;
    }

    public void setJobTypes(List<TypeEntity> jobTypes) {
        this.jobTypes = jobTypes;
    }

    public void setMajors(List<TypeEntity> majors) {
        this.majors = majors;
    }

    public void setMonths(List<TypeEntity> months) {
        this.months = months;
    }

    public void setOnlineInterviews(List<TypeEntity> onlineInterviews) {
        this.onlineInterviews = onlineInterviews;
    }

    public void setPositives(List<TypeEntity> positives) {
        this.positives = positives;
    }

    public void setPostTimes(List<TypeEntity> postTimes) {
        this.postTimes = postTimes;
    }

    public void setProvideDormitorys(List<TypeEntity> provideDormitorys) {
        this.provideDormitorys = provideDormitorys;
    }

    public void setSalaryMonths(List<TypeEntity> salaryMonths) {
        this.salaryMonths = salaryMonths;
    }

    public void setSalarydays(List<TypeEntity> salarydays) {
        this.salarydays = salarydays;
    }
}
