/*
 * Describes one entry of a learning record list as a mutable bean: course details, price, teacher
 * name, logos, and study and expiry status. A nine-argument constructor fills only the fields
 * listed in the class sample. The rest, such as courseId, kpointId and the time strings, come in
 * through setters. One field, extra_isSelect, has an initializer and no counterpart in the sample.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

/**
 * 描述：学习计录实体类
 */
public class LearningListEntity implements Serializable {

    /**
     * yxnum : 0
     * tnum : 0
     * level : 1
     * currentPrice : 10.00
     * courseViewcount : 0
     * courseName : 销售法则升级训练第二部：九招以退为进掌握征服对手
     * name : 老师姓名
     * logo : 1555646388296282.png
     * isStudyEnd : 0
     */

    private int yxnum;
    private int tnum;
    private String level;
    /**
     * Price is kept as text, like the sample 10.00, so parse it before doing arithmetic.
     */
    private String currentPrice;
    private int courseViewcount;
    private String courseName;
    private String name;
    private String logo;
    private int isStudyEnd;
    /**
     * updateTime, addTime, loseTime and loseAbsTime are plain Strings; no format is parsed or
     * checked here, so sorting or comparing them by time needs parsing first.
     */
    private String updateTime;
    private String addTime;
    /**
     * mobileLogo and mbLogo are separate fields with separate accessors, and setting one does not
     * set the other.
     */
    private String mobileLogo;
    private String mbLogo;
    private int courseId;
    private int isPay;
    private int kpointId;
    private int losetype;
    /**
     * isOutOfDate, isdelete and isavaliable are int codes, not booleans, and they read 0 when
     * never set.
     */
    private int isOutOfDate;
    private String loseTime;
    private String loseAbsTime;
    private int isdelete;
    private int isavaliable;
    /**
     * The only field with an initializer, so it starts false under both constructors; it is absent
     * from the sample keys.
     */
    private boolean extra_isSelect = false;


    /**
     * Sets only the nine sample fields. courseId, isPay, kpointId, losetype and the other int
     * fields stay 0, and String fields such as addTime stay null.
     */
    public LearningListEntity(int yxnum, int tnum, String level, String currentPrice, int courseViewcount, String courseName, String name, String logo, int isStudyEnd) {
        this.yxnum = yxnum;
        this.tnum = tnum;
        this.level = level;
        this.currentPrice = currentPrice;
        this.courseViewcount = courseViewcount;
        this.courseName = courseName;
        this.name = name;
        this.logo = logo;
        this.isStudyEnd = isStudyEnd;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseViewcount() {
        return courseViewcount;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public int getIsOutOfDate() {
        return isOutOfDate;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getIsStudyEnd() {
        return isStudyEnd;
    }

    public int getIsavaliable() {
        return isavaliable;
    }

    public int getIsdelete() {
        return isdelete;
    }

    public int getKpointId() {
        return kpointId;
    }

    public String getLevel() {
        return level;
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

    public int getLosetype() {
        return losetype;
    }

    public String getMbLogo() {
        return mbLogo;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public String getName() {
        return name;
    }

    public int getTnum() {
        return tnum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getYxnum() {
        return yxnum;
    }

    /**
     * Under JavaBeans rules, the is prefix on a boolean getter exposes a property named
     * extra_isSelect, underscore included.
     */
    public boolean isExtra_isSelect() {
        return extra_isSelect;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseViewcount(int courseViewcount) {
        this.courseViewcount = courseViewcount;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setExtra_isSelect(boolean extra_isSelect) {
        this.extra_isSelect = extra_isSelect;
    }

    public void setIsOutOfDate(int isOutOfDate) {
        this.isOutOfDate = isOutOfDate;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setIsStudyEnd(int isStudyEnd) {
        this.isStudyEnd = isStudyEnd;
    }

    public void setIsavaliable(int isavaliable) {
        this.isavaliable = isavaliable;
    }

    public void setIsdelete(int isdelete) {
        this.isdelete = isdelete;
    }

    public void setKpointId(int kpointId) {
        this.kpointId = kpointId;
    }

    public void setLevel(String level) {
        this.level = level;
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

    public void setLosetype(int losetype) {
        this.losetype = losetype;
    }

    public void setMbLogo(String mbLogo) {
        this.mbLogo = mbLogo;
    }

    public void setMobileLogo(String mobileLogo) {
        this.mobileLogo = mobileLogo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTnum(int tnum) {
        this.tnum = tnum;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setYxnum(int yxnum) {
        this.yxnum = yxnum;
    }

    /**
     * Every field starts at its default here, with extra_isSelect false from its initializer.
     */
    public LearningListEntity() {
    }

}
