/*
 * Groups five text details attached to a MyDeliverEntity through its viewInfoEntity field:
 * viewTime, viewPlace, contacts, phone and rule, all kept as strings with no parsing or checks.
 */
package com.valtador.app.bean.center.mydeliver;

import java.io.Serializable;

public class ViewInfoEntity implements Serializable {

    private String viewTime;
    private String viewPlace;
    private String contacts;
    private String phone;
    private String rule;

    /**
     * Sets all five fields at once; because every parameter is a string, passing them out of order
     * compiles and stores values in the wrong fields.
     */
    public ViewInfoEntity(String viewTime, String viewPlace, String contacts, String phone, String rule) {
        this.viewTime = viewTime;
        this.viewPlace = viewPlace;
        this.contacts = contacts;
        this.phone = phone;
        this.rule = rule;
    }

    public String getContacts() {
        return contacts;
    }

    public String getPhone() {
        return phone;
    }

    public String getRule() {
        return rule;
    }

    public String getViewPlace() {
        return viewPlace;
    }

    public String getViewTime() {
        return viewTime;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setViewPlace(String viewPlace) {
        this.viewPlace = viewPlace;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }

    /**
     * Leaves all five strings null until their setters run.
     */
    public ViewInfoEntity() {
    }


}
