/*
 * A mutable training-experience record of organization, begin and end dates, content and detail,
 * each with a getter and setter; no field is validated, and dates are kept as text.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

/**
 * 培训经历
 */
public class TrainExpVo implements Serializable {
    /**
     * An int that reads 0 on a new record until setId assigns it.
     */
    private int id;
    private String organization;
    private String beginDate;
    private String endDate;
    private String content;
    private String detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
