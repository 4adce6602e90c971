/*
 * Response wrapper for the city data: a CityEntity payload, a message and a success flag. Its
 * explicit null and false starting values match the Java defaults.
 */
package com.valtador.app.bean.common.city;

import java.io.Serializable;

public class ResCity implements Serializable{

	private String message=null;
	private boolean success=false;
	private CityEntity entity=null;

	public CityEntity getEntity() {
		return entity;
	}
	public String getMessage() {
		return message;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setEntity(CityEntity entity) {
		this.entity = entity;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

}
