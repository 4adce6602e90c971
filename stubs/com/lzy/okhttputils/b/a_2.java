// Stand-in for com.lzy.okhttputils.b.a_2 = AbsCallback (okhttputils, lzy; no registry serves it). Called on the
// main looper in this order: before, parse (worker thread), success or error, after (also after success).
package com.lzy.okhttputils.b;

import com.lzy.okhttputils.f.b_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class a_2<T> {
    /** Before the request is sent; params may still be changed. */
    public void a(b_2 request) {}

    /** Parses the response, on the worker thread. */
    public abstract T a(Response response) throws Exception;

    public abstract void a(T t, Call call, Response response);

    /** Cache result (this stand-in keeps no cache). */
    public void a(T t, Call call) {}

    /** HTTP error status, failed parse or network error. */
    public void a(Call call, Response response, Exception e) {}

    /** Network error, before the error callback. */
    public void a(Call call, IOException e) {}

    /** Cache error (this stand-in keeps no cache). */
    public void a(Call call, Exception e) {}

    /** After success (e null) or error. */
    public void a(T t, Exception e) {}

    /** Upload progress. */
    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {}

    /** Download progress. */
    public void b(long currentSize, long totalSize, float progress, long networkSpeed) {}
}
