// Stand-in for the Polyv video SDK (com.easefun.polyvsdk.PolyvDownloader): fetches a lesson's video file from the
// backend (system property valtador.baseUrl + /video/<vid>) with okhttp3 and reports start, progress, success or
// failure to its listeners on the main looper.
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason.ErrorType;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PolyvDownloader {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String vid;
    private volatile IPolyvDownloaderProgressListener progressListener;
    private volatile IPolyvDownloaderStartListener startListener;
    private Call call;
    private boolean downloading;

    PolyvDownloader(String vid) {
        this.vid = vid;
    }

    public void setPolyvDownloadProressListener(IPolyvDownloaderProgressListener listener) {
        progressListener = listener;
    }

    public void setPolyvDownloadStartListener(IPolyvDownloaderStartListener listener) {
        startListener = listener;
    }

    public synchronized boolean isDownloading() {
        return downloading;
    }

    synchronized boolean isWaiting() {
        return call != null && !downloading;
    }

    public synchronized void start(Context context) {
        if (call != null) {
            return;
        }
        HttpUrl url = HttpUrl.parse(System.getProperty("valtador.baseUrl", "") + "/video/" + vid);
        if (url == null) {
            report(ErrorType.NETWORK_DENIED);
            return;
        }
        final Call current = client.newCall(new Request.Builder().url(url).build());
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(current, ErrorType.NETWORK_DENIED);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        finish(current, ErrorType.VID_ERROR);
                        return;
                    }
                    synchronized (PolyvDownloader.this) {
                        if (call != current) {
                            return;
                        }
                        downloading = true;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (startListener != null) {
                                startListener.onStart();
                            }
                        }
                    });
                    finish(current, save(body));
                }
            }
        });
    }

    private ErrorType save(ResponseBody body) {
        File file = PolyvDownloaderManager.videoFile(vid);
        File part = new File(file.getPath() + ".part");
        OutputStream out;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(part);
        } catch (IOException e) {
            return ErrorType.WRITE_DISK_ERROR;
        }
        final long total = body.contentLength();
        long current = 0;
        int reported = -1;
        try (InputStream in = body.byteStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                int percent = total > 0 ? (int) (current * 100 / total) : -1;
                if (percent != reported) {
                    reported = percent;
                    final long done = current;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) {
                                progressListener.onDownload(done, total);
                            }
                        }
                    });
                }
            }
            out.close();
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            part.delete();
            return ErrorType.NETWORK_DENIED;
        }
        return part.renameTo(file) ? null : ErrorType.WRITE_DISK_ERROR;
    }

    private void finish(Call finished, ErrorType error) {
        synchronized (this) {
            if (call != finished) {
                return;
            }
            call = null;
            downloading = false;
        }
        report(error);
    }

    private void report(final ErrorType error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener == null) {
                    return;
                }
                if (error == null) {
                    progressListener.onDownloadSuccess();
                } else {
                    progressListener.onDownloadFail(new PolyvDownloaderErrorReason(error));
                }
            }
        });
    }

    public synchronized void stop() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        downloading = false;
    }

    public void deleteVideo() {
        stop();
        PolyvDownloaderManager.videoFile(vid).delete();
    }
}
