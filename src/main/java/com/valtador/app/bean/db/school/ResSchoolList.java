/*
 * Wraps a school list reply: a boolean result, a message string and a SchoolListEntity with the
 * schools. Nothing is initialized explicitly, so an unset entity is null and an unset success
 * reads false.
 */
package com.valtador.app.bean.db.school;

import java.io.Serializable;

/**
 * 学校列表返回类
 */
public class ResSchoolList implements Serializable {

    private String message;
    private boolean success;
    private SchoolListEntity entity;

    public SchoolListEntity getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(SchoolListEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
