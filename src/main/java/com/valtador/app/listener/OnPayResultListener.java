/*
 * Callback reporting payment success or failure together with the returned payload.
 */
package com.valtador.app.listener;

import com.valtador.app.bean.common.PayCallBackVo;

/**
 * 支付结果回调
 */
public interface OnPayResultListener {
    void onPayResult(boolean success, PayCallBackVo callBackVo);
}
