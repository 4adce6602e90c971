/*
 * Wraps a result as a plain bean with two text messages, a success flag, a state string and one
 * CourseEntity payload.
 */
package com.valtador.app.bean.course;

import java.io.Serializable;

public class PublicEntity implements Serializable {
    /**
     * message : 查询成功
     * success : true
     * msg : 查询成功
     * state : 1
     */

    private String message;
    private boolean success;
    /**
     * message and msg are separate fields; the sample carries the same text in both, but nothing
     * here keeps them in step.
     */
    private String msg;
    /**
     * state is a String although the sample shows 1, so compare it as the text "1", because an
     * Integer never equals a String.
     */
    private String state;
    private CourseEntity entity;

    public CourseEntity getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(CourseEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PublicEntity() {
    }

    public PublicEntity(String message, boolean success, String msg, String state, CourseEntity entity) {
        this.message = message;
        this.success = success;
        this.msg = msg;
        this.state = state;
        this.entity = entity;
    }
}
