package com.valtador.app.bean.topic;

import java.io.Serializable;
import java.util.List;

public class ResNewsTitle implements Serializable {
    private List<TitleVo> entity;
    private String message = null;
    private boolean success = false;

    public List<TitleVo> getEntity() {
        return this.entity;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setEntity(List<TitleVo> entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
