/*
 * Wraps a study-history result using a boolean success flag and a message, unlike the collection
 * wrappers, which report a state string.
 */
package com.valtador.app.bean.center.course;

import java.io.Serializable;

public class ResMyCourseList implements Serializable {

	private String message;
	/**
	 * Primitive boolean, so a response whose flag was never set reads as false.
	 */
	private boolean success;
	private MyCourseListEntity entity;
	public MyCourseListEntity getEntity() {
		return entity;
	}
	public String getMessage() {
		return message;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setEntity(MyCourseListEntity entity) {
		this.entity = entity;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	
}
