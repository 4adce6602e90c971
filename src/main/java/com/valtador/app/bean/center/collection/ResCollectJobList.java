/*
 * Wraps a job-collection result: a state string, a message string and a CollectJobEntity. It has
 * the same shape as the course wrapper, with only the payload type changed.
 */
package com.valtador.app.bean.center.collection;

import java.io.Serializable;

public class ResCollectJobList implements Serializable {
	private String state;
	private String msg;
	private CollectJobEntity entity;
	public CollectJobEntity getEntity() {
		return entity;
	}
	public String getMsg() {
		return msg;
	}
	public String getState() {
		return state;
	}
	public void setEntity(CollectJobEntity entity) {
		this.entity = entity;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setState(String state) {
		this.state = state;
	}
	

}
