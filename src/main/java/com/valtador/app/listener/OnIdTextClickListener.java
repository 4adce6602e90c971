/*
 * Callback carrying an integer, such as a view id, together with text.
 */
package com.valtador.app.listener;

/**
 * 实现有一个int类型与string类型的回调
 */
public interface OnIdTextClickListener {
    void onIdTextClick(int type, String text);
}
