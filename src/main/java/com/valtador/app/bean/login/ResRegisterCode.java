/*
 * Serializable response for a registration-code request. It has the same msg and state pair as the
 * login response, but it carries a CodeEntity payload instead of a user. The getters return
 * exactly what the setters stored.
 */
package com.valtador.app.bean.login;

import java.io.Serializable;

public class ResRegisterCode implements Serializable
{
    private CodeEntity entity;
	private String msg;
	private String state;

	public CodeEntity getEntity() {
		return entity;
	}

	public String getMsg() {
		return msg;
	}

	public String getState() {
		return state;
	}

	public void setEntity(CodeEntity entity) {
		this.entity = entity;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setState(String state) {
		this.state = state;
	}
    
}
