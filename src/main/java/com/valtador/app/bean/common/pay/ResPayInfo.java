/*
 * Response wrapper pairing a success flag and a message with a PayInfo; success reads false and
 * the other two read null until they are set.
 */
package com.valtador.app.bean.common.pay;

import java.io.Serializable;

public class ResPayInfo implements Serializable{

	private boolean success;
	private String message;
	private PayInfo entity;
	public PayInfo getEntity() {
		return entity;
	}
	public String getMessage() {
		return message;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setEntity(PayInfo entity) {
		this.entity = entity;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
