/*
 * Carries the details of one activity and its form as a serializable bean: titles and content,
 * form code and name, schedule, share and visit links, price, and several counters and flags.
 * Every getter returns its field as stored and every setter overwrites it, with no validation or
 * derived values. The object therefore reflects exactly what was last assigned.
 */
package com.valtador.app.bean.activity;

import java.io.Serializable;

public class ActInfo implements Serializable{
    /**
     * actId and id are separate int fields, and nothing here keeps them related.
     */
    private int actId;
    private String actFormCode;
    private String actFormName;
    private int actType;
    private int channelId;
    /**
     * Dates and times (closeDate, createTime, startDate, updateTime) stay strings, so no format is
     * enforced. Comparing them as text orders them correctly only when every value uses the same
     * fixed-width layout.
     */
    private String closeDate;
    private String content;
    private String createTime;
    /**
     * Flags are ints with no range check; any int may be stored, and an unset flag reads 0.
     */
    private int deleteFlag;
    private int id;
    /**
     * Counters default to 0. Nothing enforces joinUserCount at or below maxJoinUserCount, and a
     * maxJoinUserCount of 0 is just a stored value with no meaning given here.
     */
    private int joinNum;
    private int joinUserCount;
    private int maxJoinUserCount;
    /**
     * Held as a binary float, so a price such as 0.1 is stored only approximately, and adding many
     * prices can drift in the last digits.
     */
    private float price;
    private int publicFlag;
    /**
     * shareImg, shareUrl and visitUrl are kept as plain strings without URL parsing.
     */
    private String shareImg;
    private String shareUrl;
    private String startDate;
    private String subtitle;
    private String title;
    private String updateTime;
    private int viewCount;
    private String visitUrl;

    public String getActFormCode() {
        return actFormCode;
    }

    public String getActFormName() {
        return actFormName;
    }

    public int getActId() {
        return actId;
    }

    public int getActType() {
        return actType;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public int getId() {
        return id;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getJoinUserCount() {
        return joinUserCount;
    }

    public int getMaxJoinUserCount() {
        return maxJoinUserCount;
    }

    public float getPrice() {
        return price;
    }

    public int getPublicFlag() {
        return publicFlag;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public void setActFormCode(String actFormCode) {
        this.actFormCode = actFormCode;
    }

    public void setActFormName(String actFormName) {
        this.actFormName = actFormName;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public void setJoinUserCount(int joinUserCount) {
        this.joinUserCount = joinUserCount;
    }

    public void setMaxJoinUserCount(int maxJoinUserCount) {
        this.maxJoinUserCount = maxJoinUserCount;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setPublicFlag(int publicFlag) {
        this.publicFlag = publicFlag;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setVisitUrl(String visitUrl) {
        this.visitUrl = visitUrl;
    }
}
