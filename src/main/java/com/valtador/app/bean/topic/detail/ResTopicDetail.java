/*
 * Serializable response wrapper holding a success flag, a message and a TopicDetailVo payload; it
 * starts unsuccessful with a null message until the setters fill it.
 */
package com.valtador.app.bean.topic.detail;

import java.io.Serializable;

public class ResTopicDetail implements Serializable {

    private boolean success=false;

    private String message=null;

    /**
     * Stays null unless setEntity is called.
     */
    private TopicDetailVo entity;


    public TopicDetailVo getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEntity(TopicDetailVo entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
