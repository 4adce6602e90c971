/*
 * Response holder with a string state, a message and an int entity; entity reads 0 until setEntity
 * is called.
 */
package com.valtador.app.bean.common.pay;

import java.io.Serializable;

public class ResPowerCheck implements Serializable{

	private String state;
	private String msg;
	private int entity;
	public int getEntity() {
		return entity;
	}
	public String getMsg() {
		return msg;
	}
	public String getState() {
		return state;
	}
	public void setEntity(int entity) {
		this.entity = entity;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setState(String state) {
		this.state = state;
	}
}
