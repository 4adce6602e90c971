/*
 * Bundles three lists for a resume's attachments: assessment reports, skill entries and work
 * links. Each list starts as null and changes only through its setter, so readers must handle null
 * as well as an empty list.
 */
package com.valtador.app.bean.center.mycv;

import com.valtador.app.bean.center.mycv.http.AssessReVo;

import java.io.Serializable;
import java.util.List;

public class AttachInfoVo implements Serializable {
    /**
     * Serializing this object also writes each list and every element in it, so the element types
     * must themselves be serializable at that moment.
     */
    private List<AssessReVo> assessReport = null;
    private List<ITSkillVo> itSkillLVData = null;
    private List<LinksVo> worksLinkLVData = null;

    /**
     * 测评报告列表
     */
    public List<AssessReVo> getAssessReport() {
        return this.assessReport;
    }

    /**
     * 技能掌握列表
     */
    public List<ITSkillVo> getItSkillLVData() {
        return this.itSkillLVData;
    }

    /**
     * 作品链接列表
     */
    public List<LinksVo> getWorksLinkLVData() {
        return this.worksLinkLVData;
    }

    /**
     * The setter keeps the caller's list reference, and the getter returns that same reference, so
     * changes made to the list by either side show up here.
     */
    public void setAssessReport(List<AssessReVo> assessReport) {
        this.assessReport = assessReport;
    }

    public void setItSkillLVData(List<ITSkillVo> itSkillLVData) {
        this.itSkillLVData = itSkillLVData;
    }

    public void setWorksLinkLVData(List<LinksVo> worksLinkLVData) {
        this.worksLinkLVData = worksLinkLVData;
    }
}
