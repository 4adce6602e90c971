/*
 * Wraps one AssessListEntity with msg and state text; each field stays null until its setter is
 * called and is stored without checks.
 */
package com.valtador.app.bean.assessment;

import java.io.Serializable;

public class ResAssessList implements Serializable {

    /**
     * Setting the entity does not make its four inner fields non-null.
     */
    private AssessListEntity entity;
    private String msg;
    private String state;

    public AssessListEntity getEntity() {
        return entity;
    }

    public void setEntity(AssessListEntity entity) {
        this.entity = entity;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
