/*
 * Holds two parallel pairs, each a PageEntity with a list of AppQuizBeanVo, one pair named funny
 * and one named job, set through the four-argument constructor or one at a time through setters.
 */
package com.valtador.app.bean.assessment;

import com.valtador.app.bean.common.PageEntity;

import java.io.Serializable;
import java.util.List;

public class AssessListEntity implements Serializable {

    private PageEntity funnyPage;
    private PageEntity jobPage;
    private List<AppQuizBeanVo> funnyQuizList;
    private List<AppQuizBeanVo> jobQuizList;

    /**
     * The two PageEntity arguments come first and the two lists last, each group in funny-then-job
     * order; neighbours share a type, so swapped arguments still compile.
     */
    public AssessListEntity(PageEntity funnyPage, PageEntity jobPage, List<AppQuizBeanVo> funnyQuizList, List<AppQuizBeanVo> jobQuizList) {
        this.funnyPage = funnyPage;
        this.jobPage = jobPage;
        this.funnyQuizList = funnyQuizList;
        this.jobQuizList = jobQuizList;
    }

    public PageEntity getFunnyPage() {
        return funnyPage;
    }

    public List<AppQuizBeanVo> getFunnyQuizList() {
        return funnyQuizList;
    }

    public PageEntity getJobPage() {
        return jobPage;
    }

    public List<AppQuizBeanVo> getJobQuizList() {
        return jobQuizList;
    }

    public void setFunnyPage(PageEntity funnyPage) {
        this.funnyPage = funnyPage;
    }

    public void setFunnyQuizList(List<AppQuizBeanVo> funnyQuizList) {
        this.funnyQuizList = funnyQuizList;
    }

    public void setJobPage(PageEntity jobPage) {
        this.jobPage = jobPage;
    }

    public void setJobQuizList(List<AppQuizBeanVo> jobQuizList) {
        this.jobQuizList = jobQuizList;
    }

    /**
     * Leaves all four fields null for setter-based filling.
     */
    public AssessListEntity() {
    }

}
