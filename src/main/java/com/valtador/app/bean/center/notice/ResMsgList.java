/*
 * Response wrapper for the received-message list: string state and msg status fields plus a
 * MsgReceiveAssessEntity payload, all filled through setters after default construction.
 */
package com.valtador.app.bean.center.notice;

import java.io.Serializable;

public class ResMsgList implements Serializable {
	private String state;
	private String msg;
	/**
	 * Null until setEntity is called.
	 */
	private MsgReceiveAssessEntity entity;

	public MsgReceiveAssessEntity getEntity() {
		return entity;
	}

	public String getMsg() {
		return msg;
	}

	public String getState() {
		return state;
	}

	public void setEntity(MsgReceiveAssessEntity entity) {
		this.entity = entity;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setState(String state) {
		this.state = state;
	}

}
