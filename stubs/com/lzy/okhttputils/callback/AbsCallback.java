// Stand-in for com.lzy.okhttputils.callback.AbsCallback (okhttputils, lzy; no registry serves it). Called on the
// main looper in this order: onBefore, parseNetworkResponse (worker thread), onSuccess or onError, onAfter.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    /** Before the request is sent; params may still be changed. */
    public void onBefore(BaseRequest request) {}

    /** Parses the response, on the worker thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** Cache result (this stand-in keeps no cache). */
    public void onCacheSuccess(T t, Call call) {}

    /** HTTP error status, failed parse or network error. */
    public void onError(Call call, Response response, Exception e) {}

    /** Network error, before the error callback. */
    public void parseNetworkFail(Call call, IOException e) {}

    /** Cache error (this stand-in keeps no cache). */
    public void onCacheError(Call call, Exception e) {}

    /** After success (e null) or error. */
    public void onAfter(T t, Exception e) {}

    /** Upload progress. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {}

    /** Download progress. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {}
}
