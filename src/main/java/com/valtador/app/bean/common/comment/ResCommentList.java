/*
 * Response wrapper for a comment page. It carries a UserCommentEntity payload with msg and state
 * strings, in place of the message and boolean success flag the other response classes use.
 */
package com.valtador.app.bean.common.comment;

import java.io.Serializable;

public class ResCommentList implements Serializable{

   private UserCommentEntity entity;
   private String msg;
   private String state;

    public UserCommentEntity getEntity() { return entity; }

    public String getMsg() {return msg;}

    public String getState() {return state; }

    public void setEntity(UserCommentEntity entity) { this.entity = entity; }

    public void setMsg(String msg) {this.msg = msg; }

    public void setState(String state) { this.state = state; }
}
