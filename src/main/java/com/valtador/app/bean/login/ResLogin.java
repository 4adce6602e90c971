/*
 * Serializable login response that pairs an AppUserVo entity with msg and state strings. All three
 * fields start null and change only through their setters, and the getters return whatever was
 * last stored.
 */
package com.valtador.app.bean.login;

import com.valtador.app.bean.common.AppUserVo;

import java.io.Serializable;

public class ResLogin implements Serializable {
	private AppUserVo entity;
	private String msg;
	private String state;
	
	public AppUserVo getEntity() {
		return entity;
	}
	public String getMsg() {
		return msg;
	}
	public String getState() {
		return state;
	}
	public void setEntity(AppUserVo entity) {
		this.entity = entity;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setState(String state) {
		this.state = state;
	}
	
}
