/*
 * Response wrapper pairing a success flag and a message with a KeyEntity, built either empty or
 * with all three values at once.
 */
package com.valtador.app.bean.common.pay;

import java.io.Serializable;

public class ResPayKey implements Serializable{


	public ResPayKey() {
	}

	/**
	 * Fills all three fields in one call; the no-argument constructor instead leaves success false
	 * and both references null.
	 */
	public ResPayKey(boolean success, String message, KeyEntity entity) {
		this.success = success;
		this.message = message;
		this.entity = entity;
	}

	private boolean success;
	private String message;
	private KeyEntity entity;

	public KeyEntity getEntity() {
		return entity;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setEntity(KeyEntity entity) {
		this.entity = entity;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
