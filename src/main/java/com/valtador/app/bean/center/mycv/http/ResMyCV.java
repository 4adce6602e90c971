/*
 * Response envelope for a full resume: a success flag, a message and a MyCVEntity whose sections
 * may each be null. Accessors store and return values unchanged.
 */
package com.valtador.app.bean.center.mycv.http;

import java.io.Serializable;

/**
 * 我的简历 接口返回数据
 */
public class

ResMyCV implements Serializable {

	/** 实体数据*/
	private MyCVEntity entity ;

	/** 操作结果*/
	private String message;

	/** 是否成功*/
	private boolean success;

	public MyCVEntity getEntity() {

		return this.entity ;
	}

	public String getMessage() {

		return this.message;
	}

	/**
	 * False until setSuccess(true) is called, since boolean fields default to false.
	 */
	public boolean isSuccess() {

		return this.success;
	}

	public void setEntity(MyCVEntity entity) {

		this.entity = entity ;
	}

	public void setMessage(String message) {

		this.message = message;
	}

	public void setSuccess(boolean success) {

		this.success = success;
	}


}
