/*
 * Reply for topic banners: a success flag, a message and a TopicBannerEntity with the banners and
 * classify entries. The explicit null and false initializers equal the Java defaults.
 */
package com.valtador.app.bean.home.topic;

import java.io.Serializable;

/**
 * 主题轮播图返回类
 */
public class ResTopicBanner implements Serializable {

	private String message = null;
	private boolean success = false;
	private TopicBannerEntity entity = null;

	public TopicBannerEntity getEntity() {
		return entity;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setEntity(TopicBannerEntity entity) {
		this.entity = entity;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
