/*
 * Carries the inputs for a payment order as a serializable bean: goods description fields, a
 * price, an OrderType, an order number and a callback URL. Every field starts null and is set
 * independently through setters. The only logic is in getWxCallBackUrl, which replaces a missing
 * callback URL with a fixed default.
 */
package com.valtador.app.bean.pay;

import com.valtador.app.bean.common.enumtype.OrderType;

import java.io.Serializable;

public class PayParams implements Serializable
{
	/**
	 * Has no explicit initializer but is still null by default, like the other object fields.
	 */
	private String attach ;
	private String goodsName = null;
    private String goodsDetail = null;
    private String goodsPicUrl = null;    
    /**
     * Kept as a String, so nothing here parses or checks the amount; any text is accepted.
     */
    private String goodsPrice = null;
    private String goodsId = null;
    private String wxCallBackUrl = null;    
    private String goodsType = null;
    private OrderType orderType = null;
    private String orderNum = null;
    
	public String getAttach() {
		return attach;
	}
	public String getGoodsDetail() {
		return goodsDetail;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsPicUrl() {
		return goodsPicUrl;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public String getGoodsType() {
		return goodsType;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public OrderType getOrderType() {
		return orderType;
	}
	/**
	 * Returns the fixed notify URL only while the field is null, so calling setWxCallBackUrl(null)
	 * brings the default back. An empty string is returned as it is, not replaced.
	 */
	public String getWxCallBackUrl() {
		if (wxCallBackUrl == null) {
			return "https://www.payservice.example/app/order/course/wxpaynotify";
		}
		return wxCallBackUrl;
	}
	public void setAttach(String attach) {
		this.attach = attach;
	}
	public void setGoodsDetail(String goodsDetail) {
		this.goodsDetail = goodsDetail;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setGoodsPicUrl(String goodsPicUrl) {
		this.goodsPicUrl = goodsPicUrl;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
	public void setWxCallBackUrl(String wxCallBackUrl) {
		this.wxCallBackUrl = wxCallBackUrl;
	}
    
}
