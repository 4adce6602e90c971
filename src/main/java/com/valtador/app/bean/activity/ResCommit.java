/*
 * Same two-pair result shape as ResActField, but carrying a CommitEntity.
 */
package com.valtador.app.bean.activity;

import java.io.Serializable;

public class ResCommit implements Serializable{

    private CommitEntity entity;
    private String message;
    private String state;
    private String msg;

    private boolean success;


    public ResCommit() {
    }

    /**
     * Only success and message are set here; state and msg stay null, so code reading a ResCommit
     * needs to know which pair was filled.
     */
    public ResCommit(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
    /**
     * Sets only state and msg. Success stays false and message null, the same values a
     * boolean-constructor result with false and a null message would have.
     */
    public ResCommit(String state, String msg) {
        this.state = state;
        this.msg = msg;
    }
    public CommitEntity getEntity() {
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

    public void setEntity(CommitEntity entity) {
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
