/*
 * Carries a payment callback's message, trade number and total fee, all as strings, so the fee is
 * passed on as text with no numeric parsing or validation here.
 */
package com.valtador.app.bean.common;

import java.io.Serializable;

public class PayCallBackVo implements Serializable {

    private String msg;
    private String outTradeNo;
    private String totalFee;

    public String getMsg() {
        return msg;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
