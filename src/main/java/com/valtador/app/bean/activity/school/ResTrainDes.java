/*
 * Wraps one TrainDesVo result with status text and a success flag; every field is independent, so
 * message and msg can hold different values and neither setter touches the other.
 */
package com.valtador.app.bean.activity.school;

import java.io.Serializable;

public class ResTrainDes implements Serializable {

    /**
     * Stays null until setEntity is called, so callers should check it before reading.
     */
    private TrainDesVo entity;
    private String message;
    private String msg;
    private String state;
    private boolean success;

    public TrainDesVo getEntity() {
        return entity;
    }

    public void setEntity(TrainDesVo entity) {
        this.entity = entity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
