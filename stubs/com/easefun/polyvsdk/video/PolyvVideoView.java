// Stand-in for the Polyv video SDK's player view (com.easefun.polyvsdk.video.PolyvVideoView): draws nothing; keeps
// the video set, its information, the play state, the position and the speed. While playing, the position runs
// with the clock at the set speed; no media is decoded, so the duration is unknown (0) and playback never completes.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.io.File;

public class PolyvVideoView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IjkVideoView.OnVideoPlayErrorLisener errorListener;
    private IjkVideoView.OnPlayPauseListener playPauseListener;
    private View bufferingIndicator;
    private String vid;
    private PolyvVideoVO video;
    private boolean failed;
    private boolean playing;
    private long position;
    private long playStartedAt;
    private float speed = 1f;

    public PolyvVideoView(Context context) {
        super(context);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /**
     * The value is ignored here, whereas the SDK view uses it to choose how the picture is fitted
     * to the view.
     */
    public void setVideoLayout(int layout) {
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setVid(final String vid, boolean mustFromLocal, Video.HlsSpeedType speedType) {
        pause();
        this.vid = vid;
        video = null;
        failed = false;
        position = 0;
        if (mustFromLocal) {
            File file = PolyvDownloaderManager.videoFile(vid);
            if (file.isFile()) {
                video = new Video(file.length());
            } else {
                fail(IjkVideoView.ErrorReason.ErrorType.NOT_LOCAL_VIDEO);
            }
            return;
        }
        showBuffering(true);
        PolyvVideoVO.loadVideo(vid, new Video.OnVideoLoaded() {
            @Override
            public void onloaded(Video loaded) {
                if (!vid.equals(PolyvVideoView.this.vid)) {
                    return;
                }
                showBuffering(false);
                if (loaded == null) {
                    fail(IjkVideoView.ErrorReason.ErrorType.LOADING_VIDEO_ERROR);
                } else {
                    video = loaded;
                }
            }
        });
    }

    public PolyvVideoVO getVideo() {
        return video;
    }

    public void setOnVideoPlayErrorLisener(IjkVideoView.OnVideoPlayErrorLisener listener) {
        errorListener = listener;
    }

    public void setOnPlayPauseListener(IjkVideoView.OnPlayPauseListener listener) {
        playPauseListener = listener;
    }

    /**
     * The listener is dropped and never called, whereas the SDK calls it when a video plays to its
     * end.
     */
    public void setOnCompletionListener(IPolyvOnCompletionListener listener) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (playing || failed || vid == null) {
            return;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }

    public void seekTo(long msec) {
        // Only negatives are clamped, to 0; with no duration known, a seek past the end is kept as
        // given and play continues from there.
        position = Math.max(0, msec);
        playStartedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        return playing ? position + (long) ((SystemClock.uptimeMillis() - playStartedAt) * speed) : position;
    }

    public long getDuration() {
        return 0;
    }

    public void setSpeed(float speed) {
        position = getCurrentPosition();
        playStartedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public void destroy() {
        playing = false;
        vid = null;
        video = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void fail(final IjkVideoView.ErrorReason.ErrorType type) {
        failed = true;
        playing = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onVideoPlayError(new IjkVideoView.ErrorReason(type));
                }
            }
        });
    }
}
