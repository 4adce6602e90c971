/*
 * Holds one entry of the user's study history as a serializable bean: which course and lesson it
 * refers to, how many lessons were studied and how often it was watched, the images to show, and
 * whether it can still be opened. It is filled through setters after the no-argument constructor
 * or through the long constructor, and read through getters. Availability and expiry are int codes
 * rather than booleans, with their meanings given in the field comments.
 */
package com.valtador.app.bean.center.mycourse;

import java.io.Serializable;

/**
 * 我学习的课程
 */

public class MyCourseWatchEntity implements Serializable {

    /**
     * Fixed at 1L; changing it makes instances serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;
    /** 是否被选中（编辑中） */
    private boolean extra_isSelect = false;

    private String loseAbsTime; // 过期原因
    private String loseTime; // 过期时间
    private Long yxnum; //学习的课节数
    private Long tnum; // 观看次数
    private String mbLogo; // 移动端logo
    private Long courseId; // 课程Id
    private Long kpointId; // 课节Id
    private String courseName; //课程名称
    private String updateTime; // 更新时间
    private String logo; // 电脑端logo
    private int isavaliable; // 是否可查看 0不可以 1可以
    private int isOutOfDate; // 是否过期 0未过期 1过期

    /**
     * Leaves reference fields null, int fields 0 and extra_isSelect false, for code that fills the
     * object through setters.
     */
    public MyCourseWatchEntity() {
    }

    public Long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    /**
     * Reads 0, the not-expired code, when never set, including after the long constructor, which
     * takes no value for it.
     */
    public int getIsOutOfDate() {
        return isOutOfDate;
    }

    public int getIsavaliable() {
        return isavaliable;
    }

    /**
     * Boxed, so null until set; it goes with courseId to identify the lesson within the course.
     */
    public Long getKpointId() {
        return kpointId;
    }

    public String getLogo() {
        return logo;
    }

    public String getLoseAbsTime() {
        return loseAbsTime;
    }

    public String getLoseTime() {
        return loseTime;
    }

    public String getMbLogo() {
        return mbLogo;
    }

    /**
     * Boxed Long, so it is null rather than 0 when never set; arithmetic or display code must
     * check for null before unboxing.
     */
    public Long getTnum() {
        return tnum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Same null rule as tnum: an unset count is null, not 0.
     */
    public Long getYxnum() {
        return yxnum;
    }

    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public void setIsOutOfDate(int isOutOfDate) {
        this.isOutOfDate = isOutOfDate;
    }

    public void setIsavaliable(int isavaliable) {
        this.isavaliable = isavaliable;
    }

    public void setKpointId(Long kpointId) {
        this.kpointId = kpointId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLoseAbsTime(String loseAbsTime) {
        this.loseAbsTime = loseAbsTime;
    }

    public void setLoseTime(String loseTime) {
        this.loseTime = loseTime;
    }

    public void setMbLogo(String mbLogo) {
        this.mbLogo = mbLogo;
    }

    public void setTnum(Long tnum) {
        this.tnum = tnum;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setYxnum(Long yxnum) {
        this.yxnum = yxnum;
    }

    /**
     * Takes every field except isOutOfDate, which keeps its default 0 until setIsOutOfDate is
     * called; isavaliable is the only int argument.
     */
    public MyCourseWatchEntity(boolean extra_isSelect, String loseAbsTime,
                               String loseTime, Long yxnum, Long tnum,
                               String mbLogo, Long courseId,
                               Long kpointId, String courseName,
                               String updateTime, String logo,
                               int isavaliable) {
        this.extra_isSelect = extra_isSelect;
        this.loseAbsTime = loseAbsTime;
        this.loseTime = loseTime;
        this.yxnum = yxnum;
        this.tnum = tnum;
        this.mbLogo = mbLogo;
        this.courseId = courseId;
        this.kpointId = kpointId;
        this.courseName = courseName;
        this.updateTime = updateTime;
        this.logo = logo;
        this.isavaliable = isavaliable;
    }

    /**
     * Static accessor that always returns 1L.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
