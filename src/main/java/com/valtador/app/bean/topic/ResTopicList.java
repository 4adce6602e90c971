/*
 * Wraps one TopicEntity with a success flag and a message, each stored and returned unchanged.
 */
package com.valtador.app.bean.topic;

import java.io.Serializable;

public class ResTopicList implements Serializable {
    /**
     * Null by default, and isSuccess does not depend on it, so a success result can still carry no
     * entity.
     */
    private TopicEntity entity = null;
    private String message = null;
    private boolean success = false;

    public TopicEntity getEntity() {
        return this.entity;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setEntity(TopicEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
