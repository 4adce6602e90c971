/*
 * Wraps a submit result around a SubmitVo entity with two parallel status pairs, success with
 * message and state with msg. Each constructor fills only one pair, so a reader must check the
 * pair that the sender used.
 */
package com.valtador.app.bean.center.mycv.print;

import java.io.Serializable;

public class ResSubmit implements Serializable {
    private String state;
    private String msg;
    private String message;
    private boolean success;
    private SubmitVo entity;

    public ResSubmit() {
        super();
    }

    public SubmitVo getEntity() {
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

    public void setEntity(SubmitVo entity) {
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
     * Sets success and message only; state, msg and entity stay null.
     */
    public ResSubmit(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * Sets state and msg only; success stays false, and message and entity stay null.
     */
    public ResSubmit(String state, String msg) {
        this.state = state;
        this.msg = msg;
    }
}
