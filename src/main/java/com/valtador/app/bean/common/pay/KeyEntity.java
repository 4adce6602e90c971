/*
 * Serializable holder for three string credentials (appId, appAccount, appKey), each null until
 * its setter runs; PayInfo carries one of these as its keyEntity.
 */
package com.valtador.app.bean.common.pay;

import java.io.Serializable;

public class KeyEntity implements Serializable{

	/**
	 * 用户ID
	 */
	private String appId = null;

	/**
	 * 用户账户
	 */
	private String appAccount = null;

	/**
	 * 唯一性Code
	 */
	private String appKey = null;

	public String getAppAccount() {
		return appAccount;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppAccount(String appAccount) {
		this.appAccount = appAccount;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

}
