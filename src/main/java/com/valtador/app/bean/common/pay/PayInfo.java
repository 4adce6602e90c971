/*
 * Serializable payment request data with a pay type, amount, order number, type, order summary and
 * a nested KeyEntity, each read and written through plain accessors. ResPayInfo wraps one of these
 * together with a success flag and a message.
 */
package com.valtador.app.bean.common.pay;

import java.io.Serializable;

public class PayInfo implements Serializable{
	
	
	/**
	 * A fixed value for the type field; nothing in this class compares type against it or sets
	 * type to it.
	 */
	public final static String type_BYZERO="BYZERO";
	
	/**
	 * 支付方式(1:支付宝  2:微信)
	 */
	private String payType;
	
	/**
	 * 交易金额
	 */
	private String bankAmount;
	
	
	
	/**
	 * 订单号
	 */
	private String orderNo;
	
	/**
	 * 类型
	 */
	private String type;
	
	
	/**
	 * 订单摘要
	 */
	private String orderInfo;
	/**
	 * 密钥实体
	 */
	private KeyEntity keyEntity;

	/**
	 * Returns the amount exactly as the string was stored; this class does no numeric parsing or
	 * rounding.
	 */
	public String getBankAmount() {
		return bankAmount;
	}

	public KeyEntity getKeyEntity() {
		return keyEntity;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayType() {
		return payType;
	}

	public void setBankAmount(String bankAmount) {
		this.bankAmount = bankAmount;
	}

	/**
	 * Stores the given reference itself, so the KeyEntity is shared with the caller rather than
	 * copied.
	 */
	public void setKeyEntity(KeyEntity keyEntity) {
		this.keyEntity = keyEntity;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public String getType() {
		return type;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setType(String type) {
		this.type = type;
	}
	

}
