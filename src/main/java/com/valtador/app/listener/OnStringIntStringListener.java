/*
 * Callback receiving two strings with an integer between them, in that order.
 */
package com.valtador.app.listener;

/**
 * 字符串、整数、字符串组合的回调
 */
public interface OnStringIntStringListener {
    void onStringIntString(String data1, int data2, String data3);
}
