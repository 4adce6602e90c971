/*
 * Reply for a city list. Unlike the other reply classes here, it holds the AppCityVo list directly
 * as entity, names its message field msg and adds a string state. All fields keep their defaults
 * (false or null) until set.
 */
package com.valtador.app.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表返回类
 */
public class ResCityList implements Serializable {
	private boolean success;// 处理结果 true/false
	/**
	 * A String, kept separately from the boolean success, so the two can disagree if set
	 * independently.
	 */
	private String state;
	private String msg; // 消息
	private List<AppCityVo> entity; // 实体类

	public List<AppCityVo> getEntity() {
		return entity;
	}

	public String getMsg() {
		return msg;
	}

	public String getState() {
		return state;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setEntity(List<AppCityVo> entity) {
		this.entity = entity;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
