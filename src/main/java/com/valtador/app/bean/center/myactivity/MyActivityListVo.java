/*
 * Flat holder for one activity row: strings, ints and a float price, each read and written through
 * its own accessor with no validation or derived values.
 */
package com.valtador.app.bean.center.myactivity;

import java.io.Serializable;

/**
 * 我的活动列表
 */
public class MyActivityListVo implements Serializable{
    private String actCode = null;
    private String actFormCode = null;
    /**
     * The int fields here and below default to 0 when never set, so reading 0 does not show
     * whether a value was supplied or was really 0.
     */
    private int actFormId;
    private int actId;
    private String actName = null;
    private int actType;
    private String applyCode = null;
    /**
     * applyDate and applyDateStr are independent strings; setting one does not update the other,
     * so code that shows a date must read the field that was actually filled.
     */
    private String applyDate = null;
    private String applyDateStr = null;
    private int id;
    private int payState;
    /**
     * Stored as a float, so a value such as 19.9 is held as the nearest binary float and shows
     * extra digits when formatted to many decimal places; an unset price reads 0.0.
     */
    private float price;
    private String requestId = null;
    private int selectState;

    private String shareUrl = null;
    private int status;
    private String subtitle = null;
    private String visitUrl = null;


    /**
     * The no-argument constructor leaves every String null and every number 0, so each value must
     * be set through its setter before it is read.
     */
    public MyActivityListVo() {
    }

    public String getActCode() {
        return actCode;
    }

    public String getActFormCode() {
        return actFormCode;
    }

    public int getActFormId() {
        return actFormId;
    }

    public int getActId() {
        return actId;
    }

    public String getActName() {
        return actName;
    }

    public int getActType() {
        return actType;
    }

    public String getApplyCode() {
        return applyCode;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getApplyDateStr() {
        return applyDateStr;
    }

    public int getId() {
        return id;
    }

    public int getPayState() {
        return payState;
    }

    public float getPrice() {
        return price;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getSelectState() {
        return selectState;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    public void setActFormCode(String actFormCode) {
        this.actFormCode = actFormCode;
    }

    public void setActFormId(int actFormId) {
        this.actFormId = actFormId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public void setApplyCode(String applyCode) {
        this.applyCode = applyCode;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public void setApplyDateStr(String applyDateStr) {
        this.applyDateStr = applyDateStr;
    }

    /**
     * id is separate from actId and actFormId; none of the setters keep them in step with each
     * other.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    /**
     * Accepts any float unchanged, including negative values and NaN.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }
}
