/*
 * Wraps an ActFieldEntity result with two independent status pairs: success with message, and
 * state with msg.
 */
package com.valtador.app.bean.activity;

import java.io.Serializable;

public class ResActField implements Serializable{

    private ActFieldEntity entity;
    private String message;
    private String msg;
    private String state;

    private boolean success;

    public ResActField() {
    }

    /**
     * Java picks this constructor for a boolean first argument. new ResActField(true, "ok") sets
     * success and message and leaves state and msg null, while the String pair below sets state
     * and msg and leaves success false. Entity is null under every constructor until setEntity
     * runs.
     */
    public ResActField(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
    public ResActField(String state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public ActFieldEntity getEntity() {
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

    public void setEntity(ActFieldEntity entity) {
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
