/*
 * Response wrapper holding a UserInfoEntry payload, a message and a success flag. It also carries
 * three int totals: balance, course count and course study count.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

public class UserInfo implements Serializable{
    
    /**
     * The int fields default to 0, so an unset balance or count cannot be told apart from a real
     * zero.
     */
    private int balance;
    private int courseNum;
    private int courseStudyNum;
    private UserInfoEntry entity;
    private String message;
    private boolean success;
    
    public int getBalance() { return balance; }

    public int getCourseNum() {return courseNum; }

    public int getCourseStudyNum() {return courseStudyNum; }

    public UserInfoEntry getEntity() {return entity; }

    public String getMessage() {return message; }

    public boolean isSuccess() {return success; }

    public void setBalance(int balance) { this.balance = balance; }

    public void setCourseNum(int courseNum) { this.courseNum = courseNum; }

    public void setCourseStudyNum(int courseStudyNum) { this.courseStudyNum = courseStudyNum; }

    public void setEntity(UserInfoEntry entity) { this.entity = entity; }

    public void setMessage(String message) { this.message = message; }

    public void setSuccess(boolean success) { this.success = success;  }

}
