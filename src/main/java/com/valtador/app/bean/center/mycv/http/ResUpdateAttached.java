/*
 * Response envelope carrying an UpdateAttachedEntity of indexes together with a success flag and a
 * message. Accessors pass values through unchanged.
 */
package com.valtador.app.bean.center.mycv.http;

import java.io.Serializable;

/**
 * 我的简历-我的履历-专业技能-添加专业技能 接口返回的数据
 */
public class ResUpdateAttached implements Serializable {

	/** 下标实体*/
	private UpdateAttachedEntity entity;
	/** 操作结果*/
	private String message;
	/** 是否成功*/
	private boolean success;

	public UpdateAttachedEntity getEntity() {

		return this.entity;
	}

	public String getMessage() {

		return this.message;
	}

	/**
	 * False by default, so an envelope built without calling setSuccess reads as failed.
	 */
	public boolean isSuccess() {

		return this.success;
	}

	public void setEntity(UpdateAttachedEntity entity) {

		this.entity = entity;
	}

	public void setMessage(String message) {

		this.message = message;
	}

	public void setSuccess(boolean success) {

		this.success = success;
	}

}
