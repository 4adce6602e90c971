/*
 * Wraps one CoilingEntity, which carries the list and its page, with success, msg, message and
 * state fields stored as given.
 */
package com.valtador.app.bean.center.coiling;

import java.io.Serializable;

/**
 * 可用卷列表
 */

public class ResMyCoiling implements Serializable {

    /**
     * success and state are independent fields, as are msg and message. Setting one never updates
     * the other, and a fresh instance reads false and null.
     */
    private boolean success;
    private String msg;
    private String message;
    private String state;
    private CoilingEntity entity;

    public CoilingEntity getEntity() {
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

    public void setEntity(CoilingEntity entity) {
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
