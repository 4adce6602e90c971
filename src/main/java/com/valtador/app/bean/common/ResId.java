/*
 * Response wrapper pairing a success flag and message with an IdEntity payload. It declares no
 * constructor, so a new instance starts with success false and a null message and entity.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

public class ResId implements Serializable {
    private boolean success;
    private String message;
    private IdEntity entity;
    public IdEntity getEntity(){
        return entity;
    }
    public String getMessage(){
        return message;
    }
    public boolean isSuccess(){
        return success;
    }

    public void setEntity(IdEntity entity){
        this.entity=entity;
    }
    public void setMessage(String message){
        this.message=message;
    }
    public void setSuccess(boolean success){
        this.success=success;
    }

}
