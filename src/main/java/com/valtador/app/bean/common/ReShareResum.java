/*
 * Wraps a ShareResum result with two parallel ways of reporting the outcome: a success flag with
 * message, and a state code with msg. Each constructor fills only one pair, so the other pair
 * stays null or false unless set later. Readers must check whichever pair the producer used.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

/**
 * @Description : 公用返回实体
 */
public class ReShareResum implements Serializable {
    private String message;
    private boolean success;
    private String msg;
    private String state;
    private ShareResum entity;

    public ReShareResum() {
    }

    /**
     * Sets only the state code and prompt text; success stays false and message stays null.
     */
    public ReShareResum(String state, String msg) {
        super();
        this.state = state;
        this.msg = msg;
    }

    /**
     * Sets only success and message; state and msg stay null, and entity is null after every
     * constructor.
     */
    public ReShareResum(boolean success, String message) {
        super();
        this.success = success;
        this.message = message;
    }


    /**
     * 获取数据实体
     *
     * @return entity
     */
    public ShareResum getEntity() {
        return entity;
    }

    /**
     * 获取返回信息
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }


    /**
     * 获取返回提示信息
     *
     * @return msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 获取错误码
     *
     * @return state
     */
    public String getState() {
        return state;
    }

    /**
     * 获取是否成功
     *
     * @return success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置数据实体
     *
     * @param entity
     */
    public void setEntity(ShareResum entity) {
        this.entity = entity;
    }

    /**
     * 设置返回信息
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * 设置返回提示信息
     *
     * @param msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * 设置错误码
     *
     * @param state
     */
    public void setState(String state) {
        this.state = state;
    }


    /**
     * 设置是否成功
     *
     * @param success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

}
