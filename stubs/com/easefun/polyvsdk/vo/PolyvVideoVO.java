// Stand-in for the Polyv video SDK (com.easefun.polyvsdk.vo.PolyvVideoVO): a lesson video's information. The backend
// holds one file per vid (valtador.baseUrl + /video/<vid>), so there is one definition, of that file's size.
package com.easefun.polyvsdk.vo;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.Video;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PolyvVideoVO {
    private static final OkHttpClient client = new OkHttpClient();
    private final long fileSize;

    protected PolyvVideoVO(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDfNum() {
        return 1;
    }

    public long getFileSize(int bitrate) {
        return bitrate == 1 ? fileSize : 0;
    }

    public static void loadVideo(String vid, final Video.OnVideoLoaded listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // With the property unset the URL has no scheme, so HttpUrl.parse gives null and the
        // listener receives null on the main thread instead of a loaded video.
        HttpUrl url = HttpUrl.parse(System.getProperty("valtador.baseUrl", "") + "/video/" + vid);
        if (url == null) {
            deliver(mainHandler, listener, null);
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(mainHandler, listener, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliver(mainHandler, listener, null);
                        return;
                    }
                    long size = body.contentLength();
                    if (size < 0) {
                        size = 0;
                        InputStream in = body.byteStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            size += n;
                        }
                    }
                    deliver(mainHandler, listener, new Video(size));
                }
            }
        });
    }

    private static void deliver(Handler mainHandler, final Video.OnVideoLoaded listener, final Video video) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onloaded(video);
            }
        });
    }
}
