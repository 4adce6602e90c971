/*
 * A mutable work-experience record of company, position, department, begin and end dates and
 * description, each with a getter and setter so an edit screen can fill or change it. Nothing here
 * checks that fields are set or that the end date follows the begin date.
 */
package com.valtador.app.bean.center.mycv;

import java.io.Serializable;

/**
 * 工作经历
 */
public class JobExpVo implements Serializable {
    /**
     * An int, so a freshly built record has id 0 until setId is called.
     */
    private int id;
    private String company;
    private String position;
    private String department;
    /**
     * Dates are plain strings, so their format and order are whatever the caller supplies.
     */
    private String beginDate;
    private String endDate;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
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
}
