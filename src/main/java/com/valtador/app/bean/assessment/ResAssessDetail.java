/*
 * Wraps one assessment-package AssessDetailEntity with msg and state text; all three start null
 * and are set independently.
 */
package com.valtador.app.bean.assessment;

import java.io.Serializable;

public class ResAssessDetail implements Serializable {

    /**
     * Refers to the assessment-package container, not the flat assess-package class of the same
     * name.
     */
    private AssessDetailEntity entity;
    private String msg;
    private String state;

    public AssessDetailEntity getEntity() {
        return entity;
    }

    public void setEntity(AssessDetailEntity entity) {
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
