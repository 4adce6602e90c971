/*
 * Response envelope for the resume list. It pairs a success flag and a message with a MyResume
 * entity, and each accessor pair stores and returns its value unchanged.
 */
package com.valtador.app.bean.center.mycv.cvlist;

import java.io.Serializable;

/**
 * 我的简历 接口返回数据
 */
public class     ResMyResume implements Serializable{

	private static final long serialVersionUID = 1L;
	/**实体数据*/
	private MyResume entity;
	
	/**操作结果*/
	private String message;
	
	/**是否成功*/
	private boolean success;

	/**
	 * Returns null until setEntity is called.
	 */
	public MyResume getEntity() {
		return entity;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setEntity(MyResume entity) {
		this.entity = entity;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	};
}
