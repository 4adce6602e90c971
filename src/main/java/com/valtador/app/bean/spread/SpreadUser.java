/*
 * Serializable bean for one user in a promotion network: ids, contact details, counts, and int
 * flags for audit, consumption, level, status and type. Fields are stored and returned as given,
 * with no checks and no derived values. Several names match fields in ActChannel, but nothing in
 * the code links the two classes.
 */
package com.valtador.app.bean.spread;

import java.io.Serializable;

/**
 * @类名: SpreadUser
 * @描述: 用户信息
 */
public class SpreadUser implements Serializable 
{
	/**
	 * The counts are plain ints set from outside, not derived from any list, and they default to
	 * 0.
	 */
	private int actFCount;
	private int auditStatus;
	private int consumeUserCount;
	private String createdate;
	private int fee;
	private int id;
	/**
	 * An int rather than a boolean, so values other than 0 and 1 are accepted as well.
	 */
	private int isConsumed;
	private int level;
	private String nickname;
	private int promoterId ;
	private int registerCount;
	private int status;
	private int type;
	
	/**
	 * The email and mobile strings are stored without any format check.
	 */
	private String userEmail ;
	/**
	 * Held separately from id; neither value is derived from the other.
	 */
	private int userId;
	private String userMoblie ;
	public int getActFCount() {
		return actFCount;
	}
	public int getAuditStatus() {
		return auditStatus;
	}
	public int getConsumeUserCount() {
		return consumeUserCount;
	}
	public String getCreatedate() {
		return createdate;
	}
	public int getFee() {
		return fee;
	}
	public int getId() {
		return id;
	}
	public int getIsConsumed() {
		return isConsumed;
	}
	public int getLevel() {
		return level;
	}
	public String getNickname() {
		return nickname;
	}
	public int getPromoterId() {
		return promoterId;
	}
	public int getRegisterCount() {
		return registerCount;
	}
	public int getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public int getUserId() {
		return userId;
	}
	public String getUserMoblie() {
		return userMoblie;
	}
	public void setActFCount(int actFCount) {
		this.actFCount = actFCount;
	}
	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}
	public void setConsumeUserCount(int consumeUserCount) {
		this.consumeUserCount = consumeUserCount;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsConsumed(int isConsumed) {
		this.isConsumed = isConsumed;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPromoterId(int promoterId) {
		this.promoterId = promoterId;
	}
	public void setRegisterCount(int registerCount) {
		this.registerCount = registerCount;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setUserMoblie(String userMoblie) {
		this.userMoblie = userMoblie;
	}

	
}
