/*
 * Callback contract for a share or login flow: start, cancel and error events tagged with the
 * target platform, progress updates, and a final result that may carry a string or an exception.
 */
package com.valtador.app.activity.login;

import android.support.annotation.Nullable;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareListener {
    void onStart(SHARE_MEDIA platform);

    void onCancel(SHARE_MEDIA platform, int action);

    void onError(SHARE_MEDIA platform, int action, Throwable throwable);

    void onProgress(int progress);

    void onResult(@Nullable String result, @Nullable Exception exception);
}
