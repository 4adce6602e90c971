/*
 * Gathers into one object each kind of payload this package defines: paging info, a job list, a
 * single job, filter conditions, a company detail, company and industry lists, a job fair list and
 * detail, plus imgs, a type code and an apply count. It contains no logic, and this class does not
 * decide which slots get filled. Slots left unset hold null or 0.
 */
package com.valtador.app.bean.job;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class TotalEntity implements Serializable {
    private PageEntity page; //分页信息
    /**
     * Uses PositionDetailEntity even for list entries, so list and detail data share one type.
     */
    private List<PositionDetailEntity> jobs; //岗位列表
    private ConditionEntity conditions; //查询条件根据不同条件查询
    private PositionDetailEntity jobVo; //岗位详情
    private CompanyDetailEntity cpdesc; //详细企业描述
    private List<CompanyEntity> companys; //企业列表
    private List<TypeEntity> industrys; //行业列表
    private List<JobfairEntity> jobFairs; //招聘会列表
    private JobfairEntity jobFairDesc; //招聘会简介
    private String imgs;
    /**
     * A plain int with no constants or checks in this class, so its meaning rests on the code that
     * sets and reads it.
     */
    private int type;
    private int applyCount;

    /**
     * This is the only constructor, so Java supplies no no-argument one. Every creation must pass
     * all twelve values, giving null or 0 for slots not in use.
     */
    public TotalEntity(PageEntity page, List<PositionDetailEntity> jobs, ConditionEntity conditions, PositionDetailEntity jobVo, CompanyDetailEntity cpdesc, List<CompanyEntity> companys, List<TypeEntity> industrys, List<JobfairEntity> jobFairs, JobfairEntity jobFairDesc, String imgs, int type, int applyCount) {
        this.page = page;
        this.jobs = jobs;
        this.conditions = conditions;
        this.jobVo = jobVo;
        this.cpdesc = cpdesc;
        this.companys = companys;
        this.industrys = industrys;
        this.jobFairs = jobFairs;
        this.jobFairDesc = jobFairDesc;
        this.imgs = imgs;
        this.type = type;
        this.applyCount = applyCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public List<CompanyEntity> getCompanys() {
        return companys;
    }

    public ConditionEntity getConditions() {
        return conditions;
    }

    public CompanyDetailEntity getCpdesc() {
        return cpdesc;
    }

    public String getImgs() {
        return imgs;
    }

    public List<TypeEntity> getIndustrys() {
        return industrys;
    }

    public JobfairEntity getJobFairDesc() {
        return jobFairDesc;
    }

    public List<JobfairEntity> getJobFairs() {
        return jobFairs;
    }

    public PositionDetailEntity getJobVo() {
        return jobVo;
    }

    public List<PositionDetailEntity> getJobs() {
        return jobs;
    }

    public PageEntity getPage() {
        return page;
    }

    public int getType() {
        return type;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public void setCompanys(List<CompanyEntity> companys) {
        this.companys = companys;
    }

    public void setConditions(ConditionEntity conditions) {
        this.conditions = conditions;
    }

    public void setCpdesc(CompanyDetailEntity cpdesc) {
        this.cpdesc = cpdesc;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setIndustrys(List<TypeEntity> industrys) {
        this.industrys = industrys;
    }

    public void setJobFairDesc(JobfairEntity jobFairDesc) {
        this.jobFairDesc = jobFairDesc;
    }

    public void setJobFairs(List<JobfairEntity> jobFairs) {
        this.jobFairs = jobFairs;
    }

    public void setJobVo(PositionDetailEntity jobVo) {
        this.jobVo = jobVo;
    }

    /**
     * Setters keep the given reference, so a list assigned here is the caller's own list, shared
     * rather than copied.
     */
    public void setJobs(List<PositionDetailEntity> jobs) {
        this.jobs = jobs;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }
}
