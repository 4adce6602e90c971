/*
 * Wraps one BangCardEntity with success, msg, message and state fields, each stored and returned
 * as given.
 */
package com.valtador.app.bean.center;

import java.io.Serializable;

/**
 * 输卡
 */
public class ResBangCard implements Serializable{
    /**
     * success, state, msg and message are independent, and setting one never updates another. Code
     * reading a result must choose which flag and which text it relies on. A fresh instance has
     * success false and the rest null.
     */
    private boolean success;
    private String msg;
    private String message;
    private String state;
    private BangCardEntity entity;

    public BangCardEntity getEntity() {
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

    public void setEntity(BangCardEntity entity) {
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
}
