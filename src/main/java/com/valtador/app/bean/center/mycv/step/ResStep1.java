/*
 * Wraps a GernalInfoVo entity with a success flag and a message. Having only the default
 * constructor, it starts with success false and the other two fields null until the setters fill
 * them.
 */
package com.valtador.app.bean.center.mycv.step;

import com.valtador.app.bean.center.mycv.GernalInfoVo;

import java.io.Serializable;

public class ResStep1 implements Serializable {
    private boolean success;
    private String message;
    private GernalInfoVo entity;

    public GernalInfoVo getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(GernalInfoVo entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
