/*
 * Wraps a response that carries a TotalEntity payload and an IdEntity list, together with two
 * status pairs, message with success and msg with state. The five-argument constructor fills
 * everything except ctList, which only setCtList sets.
 */
package com.valtador.app.bean.center.mydeliver;

import com.valtador.app.bean.common.IdEntity;

import java.io.Serializable;
import java.util.List;

public class PublicEntity implements Serializable {

    private String message;
    private boolean success;
    private String msg;
    private String state;
    private TotalEntity entity;



    /**
     * Returns ctList, which is declared just below; it is null unless setCtList has run, since no
     * constructor sets it.
     */
    public List<IdEntity> getCtList() {
        return ctList;
    }

    private List<IdEntity> ctList;

    public PublicEntity() {

    }

    public TotalEntity getEntity() {
        return entity;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCtList(List<IdEntity> ctList) {
        this.ctList = ctList;
    }

    public void setEntity(TotalEntity entity) {
        this.entity = entity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Stores the entity reference as given, so later changes to that TotalEntity show through
     * getEntity.
     */
    public PublicEntity(String message, boolean success, String msg, String state, TotalEntity entity) {
        this.message = message;
        this.success = success;
        this.msg = msg;
        this.state = state;
        this.entity = entity;
    }
}
