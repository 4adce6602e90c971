/*
 * Callback letting a screen store a status bar mode; BaseFragmentActivity implements it.
 */
package com.valtador.app.listener;

/**
 * 设置当前界面状态栏的模式
 */
public interface OnStatusBarModeListener {
    void setStatusBarMode(int type);
}
