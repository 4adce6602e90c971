/*
 * Downloads a new APK for the ApkVersion in the "bean" extra into the app's external Downloads
 * folder and reports progress through the static downloadListener on the main thread. Events
 * arrive in order: onStart, progress whenever the whole percent changes, and onSuccess with the
 * path (also stored under APK_DOWNLOAD_PATH_KEY). onFinish follows after success or failure, and
 * onDestroy follows when the service ends. Each event reads the listener when it runs, so a
 * listener set or cleared meanwhile takes effect, and null skips the event.
 */
package com.valtador.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.GetRequest;
import com.valtador.app.bean.home.ApkVersion;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.CacheKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * 下载新版本安装包, 进度通过静态的 downloadListener 回调(主线程)
 */
public class DownLoadService extends IntentService {
    public static DownloadListener downloadListener;

    /**
     * Bound to the main looper, so listener calls run on the UI thread, not the worker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface DownloadListener {
        void updateDownloadProgress(float progress, long total, String url);

        void onStart();

        void onSuccess(String filePath);

        void onFinish();

        void onDestroy();
    }

    public DownLoadService() {
        super("DownLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ApkVersion apkVersion = (ApkVersion) intent.getSerializableExtra("bean");
        final String url = apkVersion.getDownloadUrl();
        // Named by version, e.g. version "2.3.1" gives valtador_2.3.1.apk.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "valtador_" + apkVersion.getCurrentVersion() + ".apk");
        post(new Event() {
            public void on(DownloadListener l) {
                l.onStart();
            }
        });
        try (Response response = new GetRequest(url).execute()) {
            if (!response.isSuccessful()) {
                // Sends a non-success status to the catch below, which deletes the file; onSuccess
                // is skipped but onFinish is still posted.
                throw new Exception("HTTP " + response.code());
            }
            // OkHttp reports -1 for an unknown length; progress then stays 0 and only the first
            // chunk posts an update.
            final long total = response.body().contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final float progress = total > 0 ? (float) done / total : 0;
                    // Posts only when the whole percent changes. For example, with total 1,000,000
                    // the first 8192-byte read gives 0.008 (0%, differs from -1) and the next
                    // gives 1%, which caps updates near 101.
                    if ((int) (progress * 100) != lastPercent) {
                        lastPercent = (int) (progress * 100);
                        post(new Event() {
                            public void on(DownloadListener l) {
                                l.updateDownloadProgress(progress, total, url);
                            }
                        });
                    }
                }
            }
            final String path = file.getAbsolutePath();
            // The path is saved before onSuccess is posted, so listeners can already read it from
            // AppConfig.
            AppConfig.putString(CacheKeys.APK_DOWNLOAD_PATH_KEY, path);
            post(new Event() {
                public void on(DownloadListener l) {
                    l.onSuccess(path);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partial APK so no broken file stays at the versioned name.
            file.delete();
        }
        post(new Event() {
            public void on(DownloadListener l) {
                l.onFinish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        post(new Event() {
            public void on(DownloadListener l) {
                l.onDestroy();
            }
        });
    }

    private interface Event {
        void on(DownloadListener listener);
    }

    /**
     * Reads the listener at delivery time, not at post time.
     */
    private void post(final Event event) {
        handler.post(new Runnable() {
            public void run() {
                DownloadListener listener = downloadListener;
                if (listener != null) {
                    event.on(listener);
                }
            }
        });
    }
}
