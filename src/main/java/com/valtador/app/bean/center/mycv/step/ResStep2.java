/*
 * Mirrors ResStep1 but carries an EduExpVo entity alongside the success flag and message. With
 * only the default constructor, success starts false, and message and entity start null until they
 * are set.
 */
package com.valtador.app.bean.center.mycv.step;

import com.valtador.app.bean.center.mycv.EduExpVo;

import java.io.Serializable;

public class ResStep2 implements Serializable {
    private boolean success;
    private String message;
    private EduExpVo entity;

    public EduExpVo getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(EduExpVo entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
