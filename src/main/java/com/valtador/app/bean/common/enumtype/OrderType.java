package com.valtador.app.bean.common.enumtype;

/**
 * 订单类型: 新下单 / 重新支付
 */
public enum OrderType {
	pay, repay
}
