/*
 * Holds one course row for a list view as a mutable bean. A no-argument constructor plus setters
 * fill it field by field, or a fifteen-argument constructor fills most fields at once. Getters
 * return each stored value unchanged.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

/**
 * 描述：课程列表条目对象
 */
public class CourseListEntity implements Serializable {

    /**
     * courseCurrentprice : 49.00  //发布价格
     * courseId : 1     //课程ID
     * courseIsPay : 0    //是否收费
     * courseKnum : 0      //知识点数
     * courseLogo : 1555122297711681.png
     * courseMobileLogo : 1555122297718266.png //图标
     * courseMonthlyPay : 0  //是否为月付
     * courseName : 测试课程     //课程名称
     * courseViewcount : 0   //查看次数
     * courseVommentcount : 0
     * courseWatchpersoncount : 2
     * gdu : 0   //评论评分
     * isListen : 0 是否有听课权限
     * isPay : 0
     * lessionnum : 1   //课时数、
     * level : 2    //学位
     * losetype : 1   //付费方式 1临时 2月付
     * tnum : 9    //评判数量
     */

    private Long courseId;
    private String courseName;
    private int courseIsPay;
    /**
     * Price is kept as text, as in the sample value 49.00, so its two decimals survive exactly;
     * parse it before any arithmetic or comparison.
     */
    private String courseCurrentprice;
    private String courseLogo;
    private String courseMobileLogo;
    /**
     * The counters from here to courseWatchpersoncount are boxed Long, so they stay null until
     * set. Unboxing a null one into a primitive long throws NullPointerException, unlike the int
     * fields, which start at 0.
     */
    private Long courseKnum;
    private Long courseViewcount;
    private Long courseVommentcount;
    private Long courseWatchpersoncount;
    /**
     * Stored as a String although the sample shows 0, while the neighbouring flags are int;
     * compare it as text, because the number 0 never equals the string "0".
     */
    private String courseMonthlyPay;
    private int isPay;
    private int losetype;
    private int isListen;
    /**
     * Boxed Double, so it is null when no rating was set; the sample value is 0.
     */
    private Double gdu;
    /**
     * lessionnum and level are text even though the sample holds digits, and together with tnum
     * they are the three fields the full constructor does not take.
     */
    private String lessionnum;
    private String level;
    private int tnum;

    public String getCourseCurrentprice() {
        return courseCurrentprice;
    }

    public Long getCourseId() {
        return courseId;
    }

    public int getCourseIsPay() {
        return courseIsPay;
    }

    public Long getCourseKnum() {
        return courseKnum;
    }

    public String getCourseLogo() {
        return courseLogo;
    }

    public String getCourseMobileLogo() {
        return courseMobileLogo;
    }

    public String getCourseMonthlyPay() {
        return courseMonthlyPay;
    }

    public String getCourseName() {
        return courseName;
    }

    public Long getCourseViewcount() {
        return courseViewcount;
    }

    public Long getCourseVommentcount() {
        return courseVommentcount;
    }

    public Long getCourseWatchpersoncount() {
        return courseWatchpersoncount;
    }

    /**
     * Returns null rather than 0 when gdu was never set, so guard before unboxing it into a
     * double.
     */
    public Double getGdu() {
        return gdu;
    }

    public int getIsListen() {
        return isListen;
    }

    public int getIsPay() {
        return isPay;
    }

    public String getLessionnum() {
        return lessionnum;
    }

    public String getLevel() {
        return level;
    }

    public int getLosetype() {
        return losetype;
    }

    public int getTnum() {
        return tnum;
    }

    public void setCourseCurrentprice(String courseCurrentprice) {
        this.courseCurrentprice = courseCurrentprice;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public void setCourseIsPay(int courseIsPay) {
        this.courseIsPay = courseIsPay;
    }

    public void setCourseKnum(Long courseKnum) {
        this.courseKnum = courseKnum;
    }

    public void setCourseLogo(String courseLogo) {
        this.courseLogo = courseLogo;
    }

    public void setCourseMobileLogo(String courseMobileLogo) {
        this.courseMobileLogo = courseMobileLogo;
    }

    public void setCourseMonthlyPay(String courseMonthlyPay) {
        this.courseMonthlyPay = courseMonthlyPay;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseViewcount(Long courseViewcount) {
        this.courseViewcount = courseViewcount;
    }

    public void setCourseVommentcount(Long courseVommentcount) {
        this.courseVommentcount = courseVommentcount;
    }

    public void setCourseWatchpersoncount(Long courseWatchpersoncount) {
        this.courseWatchpersoncount = courseWatchpersoncount;
    }

    public void setGdu(Double gdu) {
        this.gdu = gdu;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setLessionnum(String lessionnum) {
        this.lessionnum = lessionnum;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLosetype(int losetype) {
        this.losetype = losetype;
    }

    public void setTnum(int tnum) {
        this.tnum = tnum;
    }

    /**
     * Leaves every reference field null and every int field 0 until the setters run.
     */
    public CourseListEntity() {
    }

    /**
     * Sets every field except lessionnum, level and tnum, which keep null, null and 0 until their
     * setters run. The arguments follow field order, so swapping two of the Long counters still
     * compiles.
     */
    public CourseListEntity(Long courseId, String courseName, int courseIsPay, String courseCurrentprice, String courseLogo, String courseMobileLogo, Long courseKnum, Long courseViewcount, Long courseVommentcount, Long courseWatchpersoncount, String courseMonthlyPay, int isPay, int losetype, int isListen, Double gdu) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.courseIsPay = courseIsPay;
        this.courseCurrentprice = courseCurrentprice;
        this.courseLogo = courseLogo;
        this.courseMobileLogo = courseMobileLogo;
        this.courseKnum = courseKnum;
        this.courseViewcount = courseViewcount;
        this.courseVommentcount = courseVommentcount;
        this.courseWatchpersoncount = courseWatchpersoncount;
        this.courseMonthlyPay = courseMonthlyPay;
        this.isPay = isPay;
        this.losetype = losetype;
        this.isListen = isListen;
        this.gdu = gdu;
    }

}
