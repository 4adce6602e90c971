/*
 * Wraps a course-collection result with a state string and a message string. Without a declared
 * serialVersionUID, the serialization id is computed from the class structure, so changing its
 * members changes the id.
 */
package com.valtador.app.bean.center.collection;

import java.io.Serializable;

public class ResCollectCourseList implements Serializable {
	private String state;
	private String msg;
	/**
	 * Null until setEntity is called.
	 */
	private CollectCourseEntity entity;
	public CollectCourseEntity getEntity() {
		return entity;
	}
	public String getMsg() {
		return msg;
	}
	public String getState() {
		return state;
	}
	public void setEntity(CollectCourseEntity entity) {
		this.entity = entity;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setState(String state) {
		this.state = state;
	}
	
	
}
