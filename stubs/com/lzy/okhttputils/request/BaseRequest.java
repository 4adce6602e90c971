// Stand-in for com.lzy.okhttputils.request.BaseRequest (okhttputils, lzy; no registry serves it), over okhttp3:
// params, files, headers, tag; execute() runs it synchronously, execute(callback) asynchronously with callbacks
// on the main looper.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected Object tag;
    protected Headers.Builder headers = new Headers.Builder();
    public HttpParams params = new HttpParams();

    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** Header. */
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    /** The okhttp request; upload progress (when it has a body) goes to the callback. */
    protected abstract Request build(AbsCallback<?> callback);

    protected Request.Builder builder() {
        return new Request.Builder().headers(headers.build()).tag(tag);
    }

    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().client().newCall(build(null)).execute();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        OkHttpUtils.getInstance().client().newCall(build(callback)).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (call.isCanceled()) return;
                OkHttpUtils.post(() -> {
                    callback.parseNetworkFail(call, e);
                    callback.onError(call, (Response) null, e);
                    callback.onAfter((T) null, e);
                });
            }

            @Override
            public void onResponse(final Call call, Response raw) {
                ResponseBody body = raw.body();
                final Response response = raw.newBuilder().body(ResponseBody.create(body.contentType(), body.contentLength(),
                        Okio.buffer(new ProgressSource(body, callback)))).build();
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T t = callback.parseNetworkResponse(response);
                    if (!call.isCanceled()) OkHttpUtils.post(() -> {
                        callback.onSuccess(t, call, response);
                        callback.onAfter(t, (Exception) null);
                    });
                } catch (final Exception e) {
                    if (!call.isCanceled()) OkHttpUtils.post(() -> {
                        callback.onError(call, response, e);
                        callback.onAfter((T) null, e);
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Posts progress to the main looper at most every 100 ms, and at the end. */
    static final class Progress {
        interface Listener { void on(long current, long total, float progress, long speed); }
        final long total, start = System.currentTimeMillis();
        final Listener listener;
        long done, last;

        Progress(long total, Listener listener) {
            this.total = total;
            this.listener = listener;
        }

        void add(long n, boolean end) {
            done += Math.max(n, 0);
            long now = System.currentTimeMillis();
            if (listener == null || !end && now - last < 100) return;
            last = now;
            final long current = done, speed = done * 1000 / Math.max(1, now - start);
            final float progress = total > 0 ? current * 1f / total : (end ? 1f : 0f);
            OkHttpUtils.post(() -> listener.on(current, total, progress, speed));
        }
    }

    static final class ProgressSource extends ForwardingSource {
        final Progress progress;

        ProgressSource(ResponseBody body, AbsCallback<?> callback) {
            super(body.source());
            progress = new Progress(body.contentLength(), callback::downloadProgress);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long n = super.read(sink, byteCount);
            progress.add(n, n == -1 || progress.done + n == progress.total);
            return n;
        }
    }

    static final class ProgressBody extends RequestBody {
        final RequestBody body;
        final AbsCallback<?> callback;

        ProgressBody(RequestBody body, AbsCallback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final Progress progress = new Progress(contentLength(), callback == null ? null : callback::upProgress);
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    progress.add(byteCount, progress.done + byteCount == progress.total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
