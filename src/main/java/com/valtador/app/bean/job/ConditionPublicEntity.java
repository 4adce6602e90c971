/*
 * Wraps a ConditionEntity with response status: a success flag, a state string and two message
 * strings, message and msg, which no code here relates to each other.
 */
package com.valtador.app.bean.job;

import java.io.Serializable;

public class ConditionPublicEntity implements Serializable {
    private String message;
    /**
     * A bare instance reports false here, the boolean default, so success must be set explicitly.
     */
    private boolean success;
    private String msg;
    private String state;
    private ConditionEntity entity;

    public ConditionPublicEntity() {
    }

    public ConditionEntity getEntity() {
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

    public void setEntity(ConditionEntity entity) {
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

    /**
     * Assigns all five fields directly, with no check that entity is present when success is true.
     */
    public ConditionPublicEntity(String message, boolean success, String msg, String state, ConditionEntity entity) {
        this.message = message;
        this.success = success;
        this.msg = msg;
        this.state = state;
        this.entity = entity;
    }
}
