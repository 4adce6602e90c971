/*
 * Holds a response envelope: one ViewEntity payload, two separate text fields (message and msg), a
 * state string and a success flag. Each field is set and read only through its own accessor pair,
 * with no checks or conversions.
 */
package com.valtador.app.bean.center.mydeliver.view;

import java.io.Serializable;

public class ResView implements Serializable {
	private ViewEntity entity;
	/**
	 * message and msg are independent fields, so setting one leaves the other unchanged.
	 */
	private String message;
	private String msg;
	private String state;
	/**
	 * Primitive boolean, so an instance that never had setSuccess called reports false.
	 */
	private boolean success;

	public ViewEntity getEntity() {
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

	public void setEntity(ViewEntity entity) {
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
