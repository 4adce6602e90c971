/*
 * A mutable project-experience record of title, begin and end dates, description and
 * responsibility, each with a getter and setter; dates stay as unvalidated strings.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

/**
 * 项目经历
 */
public class ProjExpVo implements Serializable {
    /**
     * An int, so a new record has id 0 until setId is called.
     */
    private int id;
    private String title;
    private String beginDate;
    private String endDate;
    private String description;
    private String responsibility;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResponsibility() {
        return responsibility;
    }

    public void setResponsibility(String responsibility) {
        this.responsibility = responsibility;
    }
}
