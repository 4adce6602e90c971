// Stand-in for com.lzy.okhttputils.OkHttpUtils (okhttputils, lzy; no registry serves it), over the served okhttp3.
// Setting: system property valtador.baseUrl; when set, every request goes to its scheme, host and port.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.PostRequest;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request request = chain.request();
        String base = System.getProperty("valtador.baseUrl");
        if (base == null || base.isEmpty()) return chain.proceed(request);
        HttpUrl b = HttpUrl.get(base);
        return chain.proceed(request.newBuilder()
                .url(request.url().newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build()).build());
    }).build();

    protected OkHttpUtils() {}

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient client() {
        return client;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Cancels the queued and running calls carrying this tag. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) if (tag != null && tag.equals(call.request().tag())) call.cancel();
        for (Call call : client.dispatcher().runningCalls()) if (tag != null && tag.equals(call.request().tag())) call.cancel();
    }
}
