/*
 * Response envelope holding a success flag, a message and an UpdateSchExpEntity. Each accessor
 * pair keeps its value exactly as given.
 */
package com.valtador.app.bean.center.mycv.http;

import java.io.Serializable;

/**
 * 我的简历-我的履历-学生经历（经典模版） 接口返回数据
 */
public class ResIndexs implements Serializable {

	/** 请求实体*/
	private UpdateSchExpEntity entity;

	/** 操作结果*/
	private String message;
	/** 是否成功*/
	private boolean success;

	/**
	 * Returns null until setEntity has been called.
	 */
	public UpdateSchExpEntity getEntity() {

		return this.entity;
	}

	public String getMessage() {

		return this.message;
	}

	public boolean isSuccess() {

		return this.success;
	}

	public void setEntity(UpdateSchExpEntity entity) {

		this.entity = entity;
	}

	public void setMessage(String message) {

		this.message = message;
	}

	public void setSuccess(boolean success) {

		this.success = success;
	}

}
