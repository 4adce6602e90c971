/*
 * Callback reporting whether sharing succeeded, along with the shared content object.
 */
package com.valtador.app.listener;

import com.valtador.app.bean.common.ShareVo;

/**
 * 分享结果回调事件
 */
public interface OnShareResultListener {
    void onShareResult(boolean success, ShareVo shareVo);
}
