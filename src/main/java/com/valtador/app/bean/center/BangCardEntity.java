/*
 * Holds one record of flat profile values and a list of CardEntity items. Each field has a plain
 * getter and setter that only read or write that field. Nothing is validated or derived, and no
 * field depends on another, so set calls can run in any order and give the same state. No
 * serialVersionUID is declared, so Java serialization derives one from the class shape, and adding
 * or removing a field stops bytes written earlier from reading back.
 */
package com.valtador.app.bean.center;

import java.io.Serializable;
import java.util.List;

/**
 * 输卡
 */
public class BangCardEntity implements Serializable {

    /**
     * Every field starts at the Java default: null for the strings and the list, 0 for the ints. A
     * reader therefore cannot tell an int set to 0 from one that was never set.
     */
    private String cardcode;
    private int notice;
    private int firstUpdate;
    private int gender;
    private String realname;
    private int degree;
    private String school;
    private String grade;
    private String major;
    private int mark;
    private int msgNum;
    private int sysMsgNum;
    private String userInfo;
    /**
     * A fresh instance holds null here, not an empty list, so callers must check it before
     * iterating.
     */
    private List<CardEntity> cardList;

    public List<CardEntity> getCardList() {
        return cardList;
    }

    public String getCardcode() {
        return cardcode;
    }

    public int getDegree() {
        return degree;
    }

    public int getFirstUpdate() {
        return firstUpdate;
    }

    public int getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    public String getMajor() {
        return major;
    }

    public int getMark() {
        return mark;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public int getNotice() {
        return notice;
    }

    public String getRealname() {
        return realname;
    }

    public String getSchool() {
        return school;
    }

    public int getSysMsgNum() {
        return sysMsgNum;
    }

    public String getUserInfo() {
        return userInfo;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getCardList, and the reverse.
     */
    public void setCardList(List<CardEntity> cardList) {
        this.cardList = cardList;
    }

    public void setCardcode(String cardcode) {
        this.cardcode = cardcode;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setFirstUpdate(int firstUpdate) {
        this.firstUpdate = firstUpdate;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSysMsgNum(int sysMsgNum) {
        this.sysMsgNum = sysMsgNum;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
