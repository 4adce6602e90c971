/*
 * Callback delivering two strings at once, in the order given.
 */
package com.valtador.app.listener;

/**
 * 返回两个字符串的回调
 */
public interface OnStringPairListener {
    void onStringPair(String data1, String data2);
}
