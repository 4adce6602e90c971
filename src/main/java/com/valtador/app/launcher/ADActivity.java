/*
 * Runs the launch splash screen. It shows a cached ad image, GIF or video and counts down to an
 * automatic exit. On exit it opens the main screen, or the guide screen when the first-run flag is
 * not set. A background thread posts one tick per second to a main-thread Handler, which owns the
 * countdown value and all navigation; the shared paused and running flags stop the ticks while the
 * screen is stopped and end the loop on exit. At the same time it fetches the current ad from the
 * server and starts a download service when that ad's file is not cached yet, so a new ad shows
 * only on a later launch.
 */
package com.valtador.app.launcher;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.push.UmengPushAction;
import com.valtador.app.bean.start.ADVo;
import com.valtador.app.bean.start.ResAD;
import com.valtador.app.helper.CacheUtils;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.service.DownLoadADService;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class ADActivity extends BaseActivity {

    /**
     * Handler message codes: 102 is a countdown tick, 100 a plain exit (skip click, timeout-free
     * failure paths, no ad), and 101 an exit carrying the clicked ad's target.
     */
    private final int MSG_GO_MAIN = 100;
    private final int MSG_CLICK_JUMP = 101;
    private final int MSG_COUNTDOWN = 102;
    private ADVo adVo;
    private ImageView imageView;
    private GifImageView gifView;
    private VideoView videoView;
    private TextView skipTextView;
    private boolean paused = false;
    /**
     * running keeps the countdown loop alive, while paused only suppresses ticks. Both are written
     * on the main thread and read on the countdown thread.
     */
    private boolean running = true;
    /**
     * Remaining countdown in milliseconds. Each tick subtracts 1000, and the label shows whole
     * seconds.
     */
    private long countdownMillis = 3000;//默认起始时间
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Example: starting from 3000, the first two ticks give 2000 and 1000, shown
                    // as 2s and 1s. The third tick reaches 0 and leaves the screen.
                    countdownMillis = countdownMillis - 1000;
                    if (countdownMillis <= 0) {
                        // Ends the loop and blocks further ticks before navigating, so no second
                        // navigation is queued.
                        running = false;
                        paused = true;
                        // The guide screen sets isFirstRun to true when it is completed. True here
                        // means the guide was already seen, so the app goes straight to the main
                        // screen.
                        if (AppConfig.getBoolean3("isFirstRun")) {
                            Intent intent = new Intent(ADActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            startActivity(new Intent(ADActivity.this, GuideActivity.class));
                            finish();
                            return true;
                        }
                    } else {
                        skipTextView.setText(countdownMillis / 1000 + "s 跳过");
                    }
                    break;
                case MSG_GO_MAIN:
                    running = false;
                    paused = true;
                    if (AppConfig.getBoolean3("isFirstRun")) {
                        Intent intent = new Intent(ADActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(new Intent(ADActivity.this, GuideActivity.class));
                        finish();
                        return true;
                    }
                    break;
                case MSG_CLICK_JUMP:
                    running = false;
                    paused = true;
                    if (AppConfig.getBoolean3("isFirstRun")) {
                        Intent intent = new Intent(ADActivity.this, MainActivity.class);
                        // Hands the ad's content type and id to the main screen as the jumpBean
                        // extra; the guide path drops them.
                        intent.putExtra("jumpBean",
                                new UmengPushAction(adVo.getContentType(), adVo.getContentId()));
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(new Intent(ADActivity.this, GuideActivity.class));
                        finish();
                    }
                    break;
            }
            return true;
        }
    });
    private Thread countdownThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
    }

    @Override
    protected void initListener() {
        // 新线程
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps one second and posts a tick only while not paused, so time
                // spent stopped does not count down. onDestroy clears running and interrupts the
                // sleep, which ends the loop.
                while (running) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!paused) {
                        handler.sendEmptyMessage(MSG_COUNTDOWN);
                    }
                }
            }
        });

        // 请求启动页广告信息，有新广告且本地没有缓存文件时启动下载服务
        String adUrl = "https://www.jobapp.example/" + "app/appBanner/newIndex";
        PostRequest headRequest = RequestFactory.userRequest(adUrl);
        headRequest.tag(this).params("type", "3").execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    ResAD resAD = gson.fromJson(result, ResAD.class);
                    ADVo newVo = resAD.getEntity();
                    // A failed, empty or URL-less response wipes the cached ad and its files, so
                    // no ad is shown next launch.
                    if (!resAD.isSuccess() || null == newVo || TextUtils.isEmpty(newVo.getImagesUrl())) {
                        clearAdCache();
                        return;
                    }
                    String nextUrl = newVo.getImagesUrl();
                    String nextFileName = CacheUtils.getFileName(nextUrl);
                    File nextFile = new File(CacheUtils.getCacheDir(), nextFileName);
                    // Cache file names come from the ad URL through CacheUtils, so an existing
                    // file means this ad is already downloaded.
                    if (nextFile.exists())
                        return;

                    Intent intent = new Intent(context, DownLoadADService.class);
                    intent.putExtra("bean", newVo);
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    clearAdCache();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the ad request tagged with this activity, so its callback does not run after the
        // screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        if (videoView != null)
            videoView.stopPlayback();
        running = false;
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        countdownThread = null;
        // Drops queued ticks and navigation messages before the handler reference is cleared.
        this.handler.removeMessages(MSG_CLICK_JUMP);
        this.handler.removeMessages(MSG_COUNTDOWN);
        this.handler.removeMessages(MSG_GO_MAIN);
        handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != videoView) {
            if (videoView.isPlaying() == false) {
                videoView.resume();
            }
        }
        // Clearing paused lets the countdown continue from where onStop halted it.
        paused = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        paused = true;
    }

    @Override
    protected void initData() {
        // The cached ad is stored as JSON under CACHE_AD. Missing or unparsable data means no ad
        // and an immediate exit.
        String adStr = AppConfig.getString2("CACHE_AD", null);
        if (TextUtils.isEmpty(adStr)) {
            clearAdCache();
            handler.sendEmptyMessage(MSG_GO_MAIN);
            return;
        }
        try {
            adVo = new Gson().fromJson(adStr, ADVo.class);
        } catch (Exception e) {
            clearAdCache();
            handler.sendEmptyMessage(MSG_GO_MAIN);
            return;
        }

        long waitSeconds = adVo.getWaitingTime();
        // The waiting time is used as milliseconds and only when it is above 1000. Example: 5000
        // gives a five-second countdown, while 800 or 0 keeps the 3000 default.
        if (waitSeconds > 1000) {
            countdownMillis = waitSeconds;
        }
        String fileName = CacheUtils.getFileName(adVo.getImagesUrl());
        // The path is built by plain concatenation, so it matches the downloaded file only if the
        // cache dir string ends in a separator.
        String fullPath = CacheUtils.getCacheDir() + fileName;
        File file = new File(fullPath);
        // Only the settings entry is cleared here, and the screen exits without showing anything.
        if (!file.exists()) {
            AppConfig.putString("CACHE_AD", "");
            handler.sendEmptyMessage(MSG_GO_MAIN);
            return;
        }
        skipTextView.setText(countdownMillis / 1000 + "s 跳过");

        // 1：图片 2：GIF 3：视频
        if (adVo.getMediaType() == 1) {
            imageView.setVisibility(View.VISIBLE);
            gifView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            imageView.setImageBitmap(BitmapFactory.decodeFile(fullPath));
        } else if (adVo.getMediaType() == 2) {
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            Uri uri = Uri.fromFile(new File(fullPath));
            gifView.setImageURI(uri);
            try {
                // The GIF duration is only logged; it does not change countdownMillis.
                GifDrawable gif = new GifDrawable(fullPath);
                ToastUtil.logDebug("dur = " + gif.getDuration());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (adVo.getMediaType() == 3) {
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(fullPath);
            videoView.start();
            videoView.requestFocus();

            // The video duration is only logged; the countdown still uses countdownMillis.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(fullPath);
            long dur = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            ToastUtil.logDebug("video Duration " + dur);
        } else {
            // An unknown media type exits at once without showing anything.
            handler.sendEmptyMessage(MSG_GO_MAIN);
        }
        // Started only here, so each early return above leaves through MSG_GO_MAIN without a
        // countdown.
        countdownThread.start();
    }

    @Override
    protected void initExtra() {
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_GO_MAIN);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad click navigates only once an ad has been parsed. The video view gets no
                // click handler.
                if (adVo != null)
                    handler.sendEmptyMessage(MSG_CLICK_JUMP);
            }
        });
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adVo != null)
                    handler.sendEmptyMessage(MSG_CLICK_JUMP);
            }
        });
    }

    /**
     * Empties CACHE_AD and deletes each entry directly inside the cache directory. File.delete
     * leaves non-empty subfolders in place.
     */
    public void clearAdCache() {
        AppConfig.putString("CACHE_AD", "");
        File folder = new File(CacheUtils.getCacheDir());
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files == null || files.length <= 0)
                return;
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.image_view);
        gifView = (GifImageView) findViewById(R.id.gif_view);
        videoView = (VideoView) findViewById(R.id.video_view);
        skipTextView = (TextView) findViewById(R.id.pass_tv);
    }
}
