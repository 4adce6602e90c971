/*
 * Serializable bean for a promotion channel record: its code, name, link, promoter id, area, and
 * int fields for fee, level, status and type. Each field is set and read independently, with no
 * validation or derived values. Unset ints stay 0 and unset strings stay null.
 */
package com.valtador.app.bean.spread;

import java.io.Serializable;

/**
 * @类名: ActChannel
 * @描述: 推广信息
 */
public class ActChannel implements Serializable 
{
	
	private String channelCode;
	private String channelName;
	/**
	 * Stored as a String, so no date format is checked or parsed here.
	 */
	private String createTime;
	/**
	 * An int, so unlike the float award fields in SpreadEntity it cannot hold fractional amounts.
	 */
	private int fee;
	private int id;
	private int level; // 层级
	private String linkman; //推广人姓名
	private String linkurl;
    private int promoterId;
	private String promotionArea; // 推广地址
	/**
	 * Status and type are plain ints with no constants or range check in this class, so any value
	 * is accepted.
	 */
	private int status;
	private int type;
	
	public String getChannelCode() {
		return channelCode;
	}
	public String getChannelName() {
		return channelName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getFee() {
		return fee;
	}
	public int getId() {
		return id;
	}
	public int getLevel() {
		return level;
	}
	public String getLinkman() {
		return linkman;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public int getPromoterId() {
		return promoterId;
	}
	public String getPromotionArea() {
		return promotionArea;
	}
	public int getStatus() {
		return status;
	}
	public int getType() {
		return type;
	}
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	public void setPromoterId(int promoterId) {
		this.promoterId = promoterId;
	}
	public void setPromotionArea(String promotionArea) {
		this.promotionArea = promotionArea;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setType(int type) {
		this.type = type;
	}
}
