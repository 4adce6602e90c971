/*
 * Response wrapper with the same shape as ResMsgList, carrying a MsgPushEntity push-message
 * payload with state and msg status strings.
 */
package com.valtador.app.bean.center.notice;

import java.io.Serializable;

/**
 * 消息实体
 */
public class ResPushList implements Serializable {
	/**
	 * A string, not a flag; nothing here checks its allowed values.
	 */
	private String state;
	private String msg;
	private MsgPushEntity entity;

	public MsgPushEntity getEntity() {
		return entity;
	}

	public String getMsg() {
		return msg;
	}

	public String getState() {
		return state;
	}

	public void setEntity(MsgPushEntity entity) {
		this.entity = entity;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setState(String state) {
		this.state = state;
	}

}
