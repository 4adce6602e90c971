/*
 * Serializable record of one order tied to a promotion: the buyer's contact fields, amounts,
 * payment details and several int status flags. Every field is set and read independently, and no
 * value is derived from another. Unset numbers stay 0 or 0.0f, and unset strings stay null.
 */
package com.valtador.app.bean.spread;

import java.io.Serializable;

public class SpreadOrder implements Serializable {

	/**
	 * A float, so 19.99f is stored as about 19.9899998, and adding many orders can drift by small
	 * fractions.
	 */
	private float amount;
	private int auditStatus;
	private int couponCodeId;
	/**
	 * createTime and payTime are plain Strings with no parsing, so any ordering or date check is
	 * left to the caller.
	 */
	private String createTime;
	/**
	 * An int flag with no range check, so any value is accepted; it defaults to 0.
	 */
	private int deleteFlag;
	private String email;
	private int firstConsumption;
	private int id;
	private String mobile;
	private String nickname;
	private String payTime;
	private String payType;
	private String realname;
	private String requestId;
	/**
	 * Not computed from amount here, so callers must set it themselves.
	 */
	private float rewardAmound;
	/**
	 * A String, while auditStatus is an int, so the two statuses are compared in different ways.
	 */
	private String trxStatus;
	/**
	 * A plain int that nothing here increments; it changes only through setVersion.
	 */
	private int version;
	public float getAmount() {
		return amount;
	}
	public int getAuditStatus() {
		return auditStatus;
	}
	public int getCouponCodeId() {
		return couponCodeId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getDeleteFlag() {
		return deleteFlag;
	}
	public String getEmail() {
		return email;
	}
	public int getFirstConsumption() {
		return firstConsumption;
	}
	public int getId() {
		return id;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPayTime() {
		return payTime;
	}
	public String getPayType() {
		return payType;
	}
	public String getRealname() {
		return realname;
	}
	public String getRequestId() {
		return requestId;
	}
	public float getRewardAmound() {
		return rewardAmound;
	}
	public String getTrxStatus() {
		return trxStatus;
	}
	public int getVersion() {
		return version;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}
	public void setCouponCodeId(int couponCodeId) {
		this.couponCodeId = couponCodeId;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setDeleteFlag(int deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFirstConsumption(int firstConsumption) {
		this.firstConsumption = firstConsumption;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public void setRewardAmound(float rewardAmound) {
		this.rewardAmound = rewardAmound;
	}
	public void setTrxStatus(String trxStatus) {
		this.trxStatus = trxStatus;
	}
	public void setVersion(int version) {
		this.version = version;
	}
    
}
