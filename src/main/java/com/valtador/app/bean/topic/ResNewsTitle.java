/*
 * Pairs a list of TopicTitleVo with a success flag and a message, each stored and returned as
 * given.
 */
package com.valtador.app.bean.topic;

import java.io.Serializable;
import java.util.List;

import com.valtador.app.bean.home.topic.TopicTitleVo;

public class ResNewsTitle implements Serializable {
    /**
     * Null until setEntity is called; the setter keeps the caller's list reference itself, so
     * later changes to that list show through getEntity.
     */
    private List<TopicTitleVo> entity;
    private String message = null;
    private boolean success = false;

    public List<TopicTitleVo> getEntity() {
        return this.entity;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setEntity(List<TopicTitleVo> entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
