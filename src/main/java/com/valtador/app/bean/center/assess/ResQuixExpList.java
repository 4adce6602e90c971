/*
 * Wraps a state string, msg text and one QuizExpEntity as a serializable result, storing each as
 * set.
 */
package com.valtador.app.bean.center.assess;

import java.io.Serializable;

/**
 * 职业测评返回结果
 */
public class ResQuixExpList implements Serializable {
    private String state;
    private String msg;
    /**
     * Null until setEntity runs, so check it before reaching the list or page inside.
     */
    private QuizExpEntity entity;

    public QuizExpEntity getEntity() {
        return entity;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public void setEntity(QuizExpEntity entity) {
        this.entity = entity;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }
}
