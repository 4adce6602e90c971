// Stand-in for com.lzy.okhttputils.f.b_2 = BaseRequest (okhttputils, lzy; no registry serves it), over okhttp3:
// params, files, headers, tag; a() runs it synchronously, a(callback) asynchronously with callbacks on the main looper.
package com.lzy.okhttputils.f;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.b.a_2;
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
public abstract class b_2<R extends b_2> {
    protected String url;
    protected Object tag;
    protected Headers.Builder headers = new Headers.Builder();
    public HttpParams l = new HttpParams();

    public b_2(String url) {
        this.url = url;
    }

    public R a(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R a(String key, String value, boolean... isReplace) {
        l.put(key, value, isReplace);
        return (R) this;
    }

    public R a(String key, int value, boolean... isReplace) {
        l.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R a(String key, long value, boolean... isReplace) {
        l.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R a(String key, File file) {
        l.put(key, file);
        return (R) this;
    }

    public R a(HttpParams params) {
        l.put(params);
        return (R) this;
    }

    /** Header. */
    public R b(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    public HttpParams j() {
        return l;
    }

    /** The okhttp request; upload progress (when it has a body) goes to the callback. */
    protected abstract Request build(a_2<?> callback);

    protected Request.Builder builder() {
        return new Request.Builder().headers(headers.build()).tag(tag);
    }

    public Response a() throws IOException {
        return OkHttpUtils.j().client().newCall(build(null)).execute();
    }

    public <T> void a(final a_2<T> callback) {
        callback.a(this);
        OkHttpUtils.j().client().newCall(build(callback)).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (call.isCanceled()) return;
                OkHttpUtils.post(() -> {
                    callback.a(call, e);
                    callback.a(call, (Response) null, e);
                    callback.a((T) null, e);
                });
            }

            @Override
            public void onResponse(final Call call, Response raw) {
                ResponseBody body = raw.body();
                final Response response = raw.newBuilder().body(ResponseBody.create(body.contentType(), body.contentLength(),
                        Okio.buffer(new ProgressSource(body, callback)))).build();
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T t = callback.a(response);
                    if (!call.isCanceled()) OkHttpUtils.post(() -> {
                        callback.a(t, call, response);
                        callback.a(t, (Exception) null);
                    });
                } catch (final Exception e) {
                    if (!call.isCanceled()) OkHttpUtils.post(() -> {
                        callback.a(call, response, e);
                        callback.a((T) null, e);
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

        ProgressSource(ResponseBody body, a_2<?> callback) {
            super(body.source());
            progress = new Progress(body.contentLength(), callback::b);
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
        final a_2<?> callback;

        ProgressBody(RequestBody body, a_2<?> callback) {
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
            final Progress progress = new Progress(contentLength(), callback == null ? null : callback::a);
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
