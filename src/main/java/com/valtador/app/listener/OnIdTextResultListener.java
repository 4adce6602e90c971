/*
 * Callback receiving the selected payment option's numeric id and display name.
 */
package com.valtador.app.listener;

/**
 * 支付方式选择回调
 */
public interface OnIdTextResultListener {
    void onIdTextResult(int payId, String payName);
}
