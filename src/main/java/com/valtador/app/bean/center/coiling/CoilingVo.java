/*
 * Holds one record of amounts, ids, codes, int status values, names, contact strings, image
 * strings and time strings, plus two extra_ booleans. Each field is reached by a plain getter and
 * setter. No accessor converts, validates or links values, so fields that look related change only
 * when their own setter runs.
 */
package com.valtador.app.bean.center.coiling;

import java.io.Serializable;

/**
 * 卷实体
 */

public class CoilingVo implements Serializable {

    /**
     * Keep this at 1L across compatible edits so that serialized instances written earlier still
     * read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both amounts are float, which stores a value such as 0.1f as the nearest binary fraction,
     * not exactly one tenth. Summing or comparing amounts can therefore show small rounding
     * errors. Nothing here checks how amount and limitAmount relate.
     */
    private float amount;
    private float limitAmount;
    /**
     * couponId and id are separate ints, both 0 when never set, so 0 cannot mark a missing id
     * apart from a real one.
     */
    private int couponId;
    /**
     * type, status, useScene, useType and useObject are plain ints with no range check. Any value
     * is stored, and each reads 0 when never set.
     */
    private int type;
    private int id;
    private String couponCode;
    private int status;
    private String title;
    private int useScene;
    private int score;
    private String email;
    private String nickname;
    private String optuserName;
    private String pcImg;
    private String mobileImg;
    private int useType;
    private String requestId;
    private int useObject;
    /**
     * remindStatus is held as a String, unlike the int status values, so it reads null rather than
     * 0 when never set.
     */
    private String remindStatus;
    private String mobile;
    /**
     * Every time value here is a String with no parsing. startTime and startTimeStr, like endTime
     * and endTimeStr, are stored separately and can disagree, because setting one never updates
     * its pair.
     */
    private String createTime;
    private int sort;
    /**
     * fromUserId is a String while userId is an int, so comparing the two needs an explicit
     * conversion.
     */
    private String fromUserId;
    private int subjectId;
    private String startTime;
    private String useTime;
    private String startTimeStr;
    private String endTimeStr;
    private String payTime;
    private String endTime;
    private int trxorderId;
    private int userId;


    /**
     * These two flags start false, the same as the default. Only their own setters change them,
     * and nothing else in the class reads them.
     */
    private boolean extra_isSelect = false;
    private boolean extra_mode_share = false;

    public float getAmount() {
        return amount;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public int getId() {
        return id;
    }

    public float getLimitAmount() {
        return limitAmount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileImg() {
        return mobileImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOptuserName() {
        return optuserName;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPcImg() {
        return pcImg;
    }

    public String getRemindStatus() {
        return remindStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getScore() {
        return score;
    }

    public int getSort() {
        return sort;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public int getStatus() {
        return status;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getTitle() {
        return title;
    }

    public int getTrxorderId() {
        return trxorderId;
    }

    public int getType() {
        return type;
    }

    public int getUseObject() {
        return useObject;
    }

    public int getUseScene() {
        return useScene;
    }

    public String getUseTime() {
        return useTime;
    }

    public int getUseType() {
        return useType;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The accessors keep the underscore names, so JavaBeans introspection reports the properties
     * extra_isSelect and extra_mode_share exactly as the fields are named.
     */
    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    public boolean isExtra_mode_share() {
        return extra_mode_share;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public void setExtra_mode_share(boolean extra_mode_share) {
        this.extra_mode_share = extra_mode_share;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLimitAmount(float limitAmount) {
        this.limitAmount = limitAmount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileImg(String mobileImg) {
        this.mobileImg = mobileImg;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOptuserName(String optuserName) {
        this.optuserName = optuserName;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPcImg(String pcImg) {
        this.pcImg = pcImg;
    }

    public void setRemindStatus(String remindStatus) {
        this.remindStatus = remindStatus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrxorderId(int trxorderId) {
        this.trxorderId = trxorderId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseObject(int useObject) {
        this.useObject = useObject;
    }

    public void setUseScene(int useScene) {
        this.useScene = useScene;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
