/*
 * Response wrapper holding a success flag, a message and a SortEntity payload, with one
 * constructor that fills all three and one that fills none.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

public class ResSort implements Serializable {
    private String message;
    private boolean success;
    private SortEntity entity;


    /**
     * Leaves success false and message and entity null until the setters run.
     */
    public ResSort() {
    }

    /**
     * Fills all three fields at once in the order message, success, entity; a null entity is
     * stored as given.
     */
    public ResSort(String message, boolean success, SortEntity entity) {
        super();
        this.message = message;
        this.success = success;
        this.entity = entity;
    }

    /**
     * 获取数据实体
     * @return  entity
     */
    public SortEntity getEntity() {
        return entity;
    }

    /**
     * 获取返回信息
     * @return  message
     */
    public String getMessage() {
        return message;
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
    public void setEntity(SortEntity entity) {
        this.entity = entity;
    }

    /**
     * 设置返回信息
     * @param  message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 设置是否成功
     * @param  success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
