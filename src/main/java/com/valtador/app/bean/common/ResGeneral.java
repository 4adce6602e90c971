package com.valtador.app.bean.common;

import java.io.Serializable;

public class ResGeneral implements Serializable{
    private String message;
    private boolean success;
    private String msg;
    private String state;
    private String entity;
    /**
     * 获取数据实体
     * @return  entity
     */
    public String getEntity() {
        return entity;
    }
    /**
     * 获取服务器返回的具体信息，可用于调试
     * @return  message
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取服务器返回的信息
     * @return  msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 获取服务器返回状态码
     * @return  state
     */
    public String getState() {
        return state;
    }
    /**
     * 获取是否成功
     * @return  success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置数据实体
     * @param  entity
     */
    public void setEntity(String entity) {
        this.entity = entity;
    }
    /**
     * 设置服务器返回的具体信息，可用于调试
     * @param  message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 设置服务器返回的信息
     * @param  msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 设置服务器返回状态码
     * @param  state
     */
    public void setState(String state) {
        this.state = state;
    }
    /**
     * 设置是否成功
     * @param  success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
