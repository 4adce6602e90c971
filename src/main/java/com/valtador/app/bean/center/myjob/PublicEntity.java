/*
 * Response envelope of the same shape as ResView, but its payload is this package's TotalEntity.
 * It has separate message and msg texts, a state string, and a success flag that stays false until
 * set.
 */
package com.valtador.app.bean.center.myjob;

import java.io.Serializable;

public class PublicEntity implements Serializable {
	/**
	 * Resolves to the TotalEntity in this same package, which holds job and topic lists, and not
	 * to the mymessage class of the same name.
	 */
	private TotalEntity entity;
	private String message;
	private String msg;
	private String state;
	private boolean success;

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
}
