/*
 * Wraps one order response: status fields message, success, msg and state alongside a TotalEntity
 * payload holding the order list and paging. Build it empty and fill it through setters, or pass
 * all five values to the constructor.
 */
package com.valtador.app.bean.center.myorder;

import java.io.Serializable;

/**
 * 订单资源总得到的数据
 */
public class PublicEntity implements Serializable {
	
	/**
	 * message and msg are separate fields; nothing here links or syncs them.
	 */
	private String message;
	/**
	 * Primitive boolean, so an unset value reads as false.
	 */
	private boolean success;
	private String msg;
	private String state;
	private TotalEntity entity;

	public PublicEntity(String message, boolean success, String msg,
			String state, TotalEntity entity) {
		super();
		this.message = message;
		this.success = success;
		this.msg = msg;
		this.state = state;
		this.entity = entity;
	}

	public PublicEntity() {
		super();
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
