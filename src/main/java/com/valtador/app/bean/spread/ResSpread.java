/*
 * Serializable response envelope for promotion data. It wraps one SpreadEntity with a state
 * string, a success flag, and two separate message fields. Each setter changes only its own field.
 */
package com.valtador.app.bean.spread;

import java.io.Serializable;

/**
 * @类名: ResSpread
 * @描述: 推广信息
 */
public class ResSpread implements Serializable
{
    private SpreadEntity entity;
    /**
     * message and msg are independent fields, so setting one leaves the other unchanged and
     * readers must check whichever one was filled.
     */
    private String message;
    private String msg;
    private String state;
    /**
     * Defaults to false until setSuccess(true) is called.
     */
    private boolean success;
	
	public SpreadEntity getEntity() {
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
	public void setEntity(SpreadEntity entity) {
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

	
}
