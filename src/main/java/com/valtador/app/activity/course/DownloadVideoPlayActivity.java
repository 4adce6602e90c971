/*
 * Plays a downloaded video full screen in landscape, with touch gestures for volume and
 * brightness, a lock mode, a seek bar and a speed/definition panel. onCreate finds the views and
 * reads the PolyvDownloadInfo passed in the intent under "data". It then builds a main-thread
 * Handler and starts playback, and a self-repeating progress message keeps the seek bar and time
 * labels in step with the player every 200 ms. The playing flag is shared by the lifecycle
 * methods, the play button and the player's play/pause callbacks, and it decides whether onResume
 * starts or pauses the video. Completion or the back key finishes the activity, and onDestroy
 * clears all pending messages and destroys the player.
 */
package com.valtador.app.activity.course;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.valtador.app.R;
import com.valtador.app.activity.course.download.PolyvDownloadInfo;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;

import java.util.Locale;

public class DownloadVideoPlayActivity extends GdhBaseActivity {
    /** 与播放进度相关的消息为1001 */
    public static final int MSG_PROGRESS = 1001;
    /** 隐藏锁屏按钮的消息为1002 */
    public static final int MSG_HIDE_CONTROLS = 1002;
    /** 隐藏音量、亮度提示界面的消息为1003 */
    public static final int MSG_HIDE_VOLUME_BRIGHT = 1003;
    /**
     * 获取当前进度和更新进度的时间间隔(ms)
     */
    public static final int PROGRESS_INTERVAL_MS = 200;
    /**
     * 无操作则3秒之后隐藏锁屏按钮
     */
    public static final int HIDE_DELAY_MS = 3000;
    /**
     * Touch target for all gestures: its width splits volume (right half) from brightness (left
     * half), and its height scales slide distances into fractions.
     */
    private RelativeLayout videoLayout;
    private PolyvVideoView videoView;
    private ProgressBar loadingProgress;
    private LinearLayout controlLayout, backLayout;
    private TextView titleView;
    private LinearLayout playLayout;
    private ImageView playIcon;
    private SeekBar seekBar;
    private TextView currentTimeView, totalTimeView;
    private ImageView orientIcon;
    /** 横屏下设置分辨率/切换码率/倍速播放布局 */
    private LinearLayout landscapeSetting;
    /** 设置项内容布局 */
    private LinearLayout settingContentLayout;
    /**
     * Definition buttons. Only the first getDfNum() entries are shown when the settings panel
     * opens, and only when that count is 1 or 2, because it is bounded by the array length of 3.
     */
    private TextView[] rateViews = new TextView[3];
    /**
     * Five speed buttons in ascending order from 1.0x to 2.0x. bindListeners gives each the same
     * click handler, which highlights the clicked button and sets the matching speed.
     */
    private TextView[] speedViews = new TextView[5];
    private TextView settingFinish;
    private LinearLayout volumeBrightLayout;
    private ImageView volumeBrightIcon;
    private TextView volumeBrightValue;
    /**
     * lockTransparentBg is shown only while locked and brings the lock button back on tap;
     * lockButton toggles the lock and is hidden by MSG_HIDE_CONTROLS.
     */
    private ImageButton lockTransparentBg, lockButton;
    private AudioManager audioManager;
    /**
     * Created in createHandler; it must exist before startPlayback posts the first progress
     * message.
     */
    private Handler messageHandler;

    // 控制界面是否可见
    private boolean controlsVisible = false;
    // 是否锁住屏幕,默认是未锁屏状态
    private boolean locked = false;
    // 是否拖拽中
    private boolean seeking = false;

    // 播放位置
    private long pendingSeekPosition = 0;
    // 手势控制状态,-1为可调节
    private int gestureMode = -1;
    /**
     * Music-stream volume sampled on each ACTION_DOWN; volume slides are added to it, so a whole
     * drag is measured from where the finger landed.
     */
    private int startVolume;
    /**
     * Upper bound of the music stream, read once in initAudio. It turns slide fractions into
     * volume steps and gives the displayed percentage.
     */
    private int maxVolume;
    // 触屏响应最小距离
    private int touchSlop;
    // 控制亮度时的初始亮度
    private float startBrightness = -1;
    // 按下屏幕的起始坐标
    private float touchDownX = 0, prevTouchX = 0, touchX = 0;
    /**
     * touchDown* hold the ACTION_DOWN point, touch* the latest point and prevTouch* the point
     * before it. Volume uses the distance from touchDown, while brightness uses only the last step
     * from prevTouch.
     */
    private float touchDownY = 0, prevTouchY = 0, touchY = 0;
    // 是否触屏点击
    private boolean isTap = false;

    /**
     * 下载的PolyvDownloadInfo实例,获取到vid、播放速度和标题用于播放
     */
    private PolyvDownloadInfo downloadInfo = null;
    /**
     * True while playback is meant to run. startPlayback, the play button and onPlay set it;
     * onPause, the play button and onStop clear it; onResume reads it.
     */
    private boolean playing = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_video);

        ToastUtil.logDebug(" ---------------------------------- onCreate ----------------------------");

        // Order matters here. Views must be found first, initAudio loads downloadInfo and the
        // audio limits used later, and createHandler must run before startPlayback posts
        // MSG_PROGRESS. An exception in any step is caught here, so every later step is skipped;
        // for example, a missing intent extra leaves the listeners unbound.
        try {
            findViews();
            initAudio();
            createHandler();
            startPlayback();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.logDebug(" ---------------------------------- onDestroy ----------------------------");
        try {
            // Stops the progress loop and releases the player; exceptions are only printed so
            // teardown still completes.
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back finishes on the key-down event itself and consumes it; other keys, and the
            // key-up of back, go to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ToastUtil.logDebug(" ---------------------------------- onResume ----------------------------");

        // The immersive flags are reapplied on every resume, which hides the status and navigation
        // bars again after the activity returns.
        try {
            // 全屏播放
            setFullScreen(false);
            // Resumes only if the activity was playing. Because onStop always clears playing,
            // coming back from the background leaves the video paused until the user taps play.
            if (playing) {
                videoView.start();
                videoView.setKeepScreenOn(true);
            } else {
                videoView.pause();
                videoView.setKeepScreenOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ToastUtil.logDebug(" ---------------------------------- onStop ----------------------------");
        try {
            // Pausing and clearing playing here makes the next onResume pause rather than restart;
            // dropping keep-screen-on lets the device sleep meanwhile.
            videoView.setKeepScreenOn(false);
            videoView.pause();
            playing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制亮度、控制声音结束后的操作
     */
    private void scheduleHideVolumeBright() {
        // Called after every slide step. It resets gestureMode and startBrightness to their -1
        // sentinels, so the next brightness step re-reads the current window brightness. It then
        // restarts a 500 ms timer; because the older message is removed first, the overlay hides
        // 500 ms after the last step rather than the first.
        try {
            gestureMode = -1;
            startBrightness = -1;
            messageHandler.removeMessages(MSG_HIDE_VOLUME_BRIGHT);
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_BRIGHT, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于读取activity中的intent数据
     */
    private void readIntentData() {
        // startPlayback reads vid, speed and title from this object, so it must be set before
        // startPlayback runs; an absent extra gives null.
        downloadInfo = (PolyvDownloadInfo) getIntent().getSerializableExtra("data");
    }

    /**
     * 处理滑动,并显示
     */
    private void handleSlide() {
        try {
            // Called on every MOVE and on UP. A slide counts when vertical travel from the down
            // point beats horizontal travel and exceeds touchSlop, and the half of the screen is
            // decided by where the finger first landed.
            int width = videoLayout.getWidth();
            int height = videoLayout.getHeight();

            // Fractions divide by 56% of the layout height. With height 1000 the divisor is 560,
            // so dragging up 280 px from the down point passes 0.5 to adjustVolume, while a 14 px
            // step since the previous MOVE passes 0.025 to adjustBrightness. On UP, any gesture
            // that is not such a vertical slide, including a horizontal drag, toggles the
            // controls.
            if (Math.abs(touchY - touchDownY) > Math.abs(touchX - touchDownX) &&
                    Math.abs(touchY - touchDownY) > touchSlop * 1) {
                // 上下滑动调整音量和亮度
                if (touchDownX > width / 2f) {
                    // 右半屏,调整音量
                    adjustVolume((touchDownY - touchY) / (height * 0.56f));
                } else {
                    // 左半屏,调整亮度
                    adjustBrightness((prevTouchY - touchY) / (height * 0.56f));
                }
                scheduleHideVolumeBright();
            } else if (isTap) {
                // 点击界面控制进度条显示与隐藏
                toggleControls();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding the bar schedules MSG_HIDE_CONTROLS so the lock button disappears 3 s later. Showing
     * the bar cancels that message and shows the lock button, which stays until the bar is hidden
     * again or the lock is toggled.
     */
    private void toggleControls() {
        try {
            // 隐藏、显示底部控制栏
            if (controlsVisible) {
                controlLayout.setVisibility(View.GONE);
                controlsVisible = false;
                messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                Message message = messageHandler.obtainMessage(MSG_HIDE_CONTROLS);
                messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
            } else {
                controlLayout.setVisibility(View.VISIBLE);
                controlsVisible = true;
                messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                lockButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放视频
     */
    private void startPlayback() {
        // The settings panel starts closed with its entry point visible; the orientation icon is
        // hidden because enterFullscreen fixes landscape.
        settingContentLayout.setVisibility(View.GONE);
        landscapeSetting.setVisibility(View.VISIBLE);
        orientIcon.setVisibility(View.INVISIBLE); // 隐藏横竖屏切换图标
        videoView.setMediaBufferingIndicator(loadingProgress);
        videoView.setVideoLayout(0);
        videoView.setOpenTeaser(true);

        if (videoView != null && !TextUtils.isEmpty(downloadInfo.getVid())) {
            // The stored speed is mapped to the SDK's HLS speed type and passed with the vid.
            // playing is set here so that the onResume following onCreate keeps the video running.
            Video.HlsSpeedType speedType = Video.HlsSpeedType.getHlsSpeedType(downloadInfo.getSpeed());
            videoView.setVid(downloadInfo.getVid(), true, speedType);
            playing = true;
            playIcon.setBackgroundResource(R.drawable.x_video_start);
            titleView.setText(downloadInfo.getTitle());
            // Removing any queued tick before sending keeps a single progress loop alive even if
            // this is reached twice.
            messageHandler.removeMessages(MSG_PROGRESS);
            messageHandler.sendEmptyMessage(MSG_PROGRESS);

            // Landscape and immersive mode are applied before playback starts.
            enterFullscreen();

            videoView.start();
        }

    }

    /**
     * 给控制栏的各控件设置监听事件
     */
    private void bindListeners() {
        // Done only closes the panel; it changes no setting.
        settingFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingContentLayout.setVisibility(View.GONE);
            }
        });

        for (TextView speedView : speedViews) {

            speedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All five buttons revert to the plain background before the clicked one is
                    // highlighted, so exactly one appears selected after each click.
                    for (TextView speedView : speedViews) {
                        speedView.setBackgroundResource(R.drawable.bound);
                    }
                    v.setBackgroundResource(R.drawable.bound_hov);
                    float speed;
                    // Each button id maps to a fixed rate that is applied to the player at once.
                    switch (v.getId()) {
                        case R.id.speed_1_0_0:
                            speed = 1.00f;
                            //视频切换为默认播放速度
                            videoView.setSpeed(speed);
                            ToastUtil.logDebug("setSpeed(1.00f)");
                            break;
                        case R.id.speed_1_2_5:
                            speed = 1.25f;
                            //视频切换为1.25倍速播放
                            videoView.setSpeed(speed);
                            ToastUtil.logDebug("setSpeed(1.25f)");
                            break;
                        case R.id.speed_1_5_0:
                            speed = 1.50f;
                            //视频切换为1.5倍速播放
                            videoView.setSpeed(speed);
                            ToastUtil.logDebug("setSpeed(1.50f)");
                            break;
                        case R.id.speed_1_7_5:
                            speed = 1.75f;
                            //视频切换为1.75倍速播放
                            videoView.setSpeed(speed);
                            ToastUtil.logDebug("setSpeed(1.75f)");
                            break;
                        case R.id.speed_2_0_0:
                            speed = 2.0f;
                            //视频切换为2.0倍速播放
                            videoView.setSpeed(speed);
                            ToastUtil.logDebug("setSpeed(2.00f)");
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        landscapeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without video metadata the panel cannot list definitions, so a toast is shown
                // and the panel is left unchanged.
                PolyvVideoVO videoVO = videoView.getVideo();
                if (videoVO == null) {
                    ToastUtil.showToast(context, "该视频不支持清晰度和播放速度调节哦~");
                    return;
                }
                for (TextView rateView : rateViews) {
                    rateView.setVisibility(View.GONE);
                }
                // All definition buttons are hidden first, then the first dfNum are shown. With
                // these bounds, dfNum 1 shows one and 2 shows two, while 0, or 3 and above, leave
                // all three hidden.
                int dfNum = videoVO.getDfNum();
                if (dfNum > 0 && dfNum < rateViews.length) {
                    for (int i = 0; i < dfNum; i++) {
                        rateViews[i].setVisibility(View.VISIBLE);
                    }
                }
                // Each click flips the panel between visible and gone.
                settingContentLayout.setVisibility(settingContentLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                // Each listed error reason becomes a toast, reasons not listed show nothing, and
                // true is returned in every case.
                switch (errorReason.getType()) {
                    case NETWORK_DENIED:
                        ToastUtil.showToast(context, "无法连接网络");
                        break;
                    case BITRATE_ERROR:
                        ToastUtil.showToast(context, "设置的码率错误");
                        break;
                    case NOT_PERMISSION:
                        ToastUtil.showToast(context, "没有权限，不能播放该视频");
                        break;
                    case OUT_FLOW:
                        ToastUtil.showToast(context, "流量超标");
                        break;
                    case TIMEOUT_FLOW:
                        ToastUtil.showToast(context, "账号过期");
                        break;
                    case VID_ERROR:
                        ToastUtil.showToast(context, "设置的vid错误");
                        break;
                    case M3U8_LINK_NUM_ERROR:
                        ToastUtil.showToast(context, "HLS 播放地址服务器数据错误");
                        break;
                    case MP4_LINK_NUM_ERROR:
                        ToastUtil.showToast(context, "MP4 播放地址服务器数据错误");
                        break;
                    case VIDEO_NULL:
                        ToastUtil.showToast(context, "视频信息为空");
                        break;
                    case VIDEO_STATUS_ERROR:
                        ToastUtil.showToast(context, "视频状态错误");
                        break;
                    case HLS_15X_URL_ERROR:
                        ToastUtil.showToast(context, "1.5倍当前码率视频正在编码中");
                        break;
                    case HLS_15X_ERROR:
                        ToastUtil.showToast(context, "视频不支持1.5倍当前码率播放");
                        break;
                    case HLS_15X_INDEX_EMPTY:
                        ToastUtil.showToast(context, "视频不支持1.5倍自动码率播放");
                        break;
                    case HLS_SPEED_TYPE_NULL:
                        ToastUtil.showToast(context, "请设置播放速度");
                        break;
                    case USER_TOKEN_ERROR:
                        ToastUtil.showToast(context, "没有设置用户数据");
                        break;
                    case M3U8_15X_LINK_NUM_ERROR:
                        ToastUtil.showToast(context, "HLS 1.5倍播放地址服务器数据错误");
                        break;
                    case CHANGE_EQUAL_BITRATE:
                        ToastUtil.showToast(context, "切换码率相同");
                        break;
                    case CHANGE_EQUAL_HLS_SPEED:
                        ToastUtil.showToast(context, "切换播放速度相同");
                        break;
                    case CAN_NOT_CHANGE_BITRATE:
                        ToastUtil.showToast(context, "未开始播放视频不能切换码率");
                        break;
                    case CAN_NOT_CHANGE_HLS_SPEED:
                        ToastUtil.showToast(context, "未开始播放视频不能切换播放速度");
                        break;
                    case LOCAL_VIEWO_ERROR:
                        ToastUtil.showToast(context, "本地视频文件损坏");
                        break;
                    case START_ERROR:
                        ToastUtil.showToast(context, "开始播放视频错误，请重试");
                        break;
                    case QUESTION_JSON_ERROR:
                        ToastUtil.showToast(context, "问答数据加载为空");
                        break;
                    case QUESTION_JSON_PARSE_ERROR:
                        ToastUtil.showToast(context, "问答数据格式化错误");
                        break;
                    case LOADING_VIDEO_ERROR:
                        ToastUtil.showToast(context, "视频信息加载过程中出错");
                        break;
                    case NOT_LOCAL_VIDEO:
                        ToastUtil.showToast(context, "找不到本地下载的视频文件，请连网后重新下载或播放");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        videoView.setOnCompletionListener(new IPolyvOnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Reaching the end closes the player screen, after clearing keep-screen-on.
                videoView.setKeepScreenOn(false);
                finish();
            }
        });

        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {
                ToastUtil.logDebug("------------------------- videoView  onPlay   ------------------");
                // These callbacks keep playing, keep-screen-on and the play icon in line with the
                // player's real state, whatever caused the change.
                playing = true;
                videoView.setKeepScreenOn(true);
                playIcon.setBackgroundResource(R.drawable.x_video_start);
            }

            @Override
            public void onPause() {
                ToastUtil.logDebug("------------------------- videoView  onPause   ------------------");
                playing = false;
                playIcon.setBackgroundResource(R.drawable.x_video_stop);
                videoView.setKeepScreenOn(false);
            }

            @Override
            public void onCompletion() {
                // The play/pause listener's completion also finishes, so either completion path
                // closes the screen.
                videoView.setKeepScreenOn(false);
                finish();
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the player's own isPlaying, not the playing flag. The icon is
                // not changed here; only onPlay and onPause change it.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playing = false;
                    videoView.setKeepScreenOn(false);
                } else {
                    playing = true;
                    videoView.start();
                    videoView.setKeepScreenOn(true);
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking cancels the pending hide and restores the control bar. Locking hides
                // the bar, shows the transparent overlay and schedules the lock button to vanish
                // after 3 s, leaving only the overlay.
                if (locked) {
                    messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                    lockTransparentBg.setVisibility(View.GONE);
                    locked = false;
                    lockButton.setBackgroundResource(R.drawable.x_video_unlock);
                    controlLayout.setVisibility(View.VISIBLE);
                    controlsVisible = true;
                } else {
                    lockTransparentBg.setVisibility(View.VISIBLE);
                    locked = true;
                    lockButton.setBackgroundResource(R.drawable.x_video_lock);
                    controlLayout.setVisibility(View.GONE);
                    controlsVisible = false;
                    messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                    Message message = messageHandler.obtainMessage(MSG_HIDE_CONTROLS);
                    messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
                }
            }
        });

        lockTransparentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, a tap on the overlay shows the lock button for another 3 s; the
                // pending hide is replaced rather than added, so repeated taps extend the time.
                lockButton.setVisibility(View.VISIBLE);

                messageHandler.removeMessages(MSG_HIDE_CONTROLS);
                Message message = messageHandler.obtainMessage(MSG_HIDE_CONTROLS);
                messageHandler.sendMessageDelayed(message, HIDE_DELAY_MS);
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                ToastUtil.logDebug("  progress=" + progress + "  max=" + seekBar.getMax());

                // Seeks only while the user drags; setProgress calls from the progress loop arrive
                // with seeking false, so they never seek. Progress is in milliseconds because the
                // max is set to the duration.
                if (seeking)
                    videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
            }
        });

        videoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK strips the pointer-index bits from multi-touch events.
                // Pointer and cancel actions fall through unhandled. Returning true keeps the
                // whole gesture on this layout.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isTap = false;
                        // The volume baseline is sampled once per gesture, so each slide starts
                        // from the volume current at touch-down, including changes made with
                        // hardware keys.
                        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        touchDownX = event.getX();
                        prevTouchX = event.getX();
                        touchDownY = event.getY();
                        prevTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isTap = false;
                        prevTouchX = touchX;
                        touchX = event.getX();
                        prevTouchY = touchY;
                        touchY = event.getY();
                        handleSlide();
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP is the only event that sets isTap, so the controls can only toggle on
                        // release.
                        isTap = true;
                        touchX = event.getX();
                        touchY = event.getY();
                        handleSlide();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 读取intent数据并初始化声音控制
     */
    private void initAudio() {
        readIntentData();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The system's minimum drag distance, scaled for screen density, below which handleSlide
        // ignores vertical movement.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    /**
     * 使用handler处理加载进度消息
     */
    private void createHandler() {
        // The no-argument constructor binds this handler to the looper of the thread running
        // onCreate, so every UI update below runs on the main thread.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        try {
                            if (videoView != null) {
                                // Positions are in milliseconds. The seek bar max is reset on each
                                // tick, so it follows the duration as it is reported.
                                long position = videoView.getCurrentPosition();
                                long duration = videoView.getDuration();
                                seekBar.setMax((int) duration);
                                // While pendingSeekPosition is above zero, every tick seeks to it.
                                if (pendingSeekPosition > 0) {
                                    videoView.seekTo(pendingSeekPosition);
                                }
                                currentTimeView.setText(formatTime(position));
                                totalTimeView.setText(formatTime(duration));

                                // The thumb is left alone during a drag so the loop does not pull
                                // it back under the user's finger.
                                if (!seeking) {
                                    seekBar.setProgress((int) position);
                                }
                                // The next tick is queued only when videoView is non-null and
                                // nothing threw, so nulling the view in releasePlayer, or an
                                // exception, ends the loop.
                                msg = obtainMessage(MSG_PROGRESS);
                                sendMessageDelayed(msg, PROGRESS_INTERVAL_MS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_HIDE_CONTROLS:
                        // Only the lock button is hidden here; toggleControls and the lock handler
                        // hide the control bar directly.
                        lockButton.setVisibility(View.GONE);
                        break;
                    case MSG_HIDE_VOLUME_BRIGHT:
                        volumeBrightLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    /**
     * 查找界面控件
     */
    private void findViews() {
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        // Storing an IjkVideoView in a PolyvVideoView field compiles only because the first type
        // extends the second.
        videoView = (IjkVideoView) findViewById(R.id.videoView);
        loadingProgress = (ProgressBar) findViewById(R.id.videoProgress);

        controlLayout = (LinearLayout) findViewById(R.id.video_control_layout);
        landscapeSetting = (LinearLayout) findViewById(R.id.landscape_setting);
        settingContentLayout = (LinearLayout) findViewById(R.id.setting_content_layout);
        // Array order matters: rateViews[i] is shown when dfNum exceeds i, and speedViews is
        // walked to reset the highlights.
        rateViews[0] = (TextView) findViewById(R.id.rate_smooth);
        rateViews[1] = (TextView) findViewById(R.id.rate_gaoqing);
        rateViews[2] = (TextView) findViewById(R.id.rate_chaoqing);

        speedViews[0] = (TextView) findViewById(R.id.speed_1_0_0);
        speedViews[1] = (TextView) findViewById(R.id.speed_1_2_5);
        speedViews[2] = (TextView) findViewById(R.id.speed_1_5_0);
        speedViews[3] = (TextView) findViewById(R.id.speed_1_7_5);
        speedViews[4] = (TextView) findViewById(R.id.speed_2_0_0);
        settingFinish = (TextView) findViewById(R.id.setting_finish);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        titleView = (TextView) findViewById(R.id.video_title);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currentTimeView = (TextView) findViewById(R.id.currentTime);
        totalTimeView = (TextView) findViewById(R.id.totalTime);
        orientIcon = (ImageView) findViewById(R.id.orient_icon);
        volumeBrightLayout = (LinearLayout) findViewById(R.id.volume_bright_layout);
        volumeBrightIcon = (ImageView) findViewById(R.id.volume_bright_icon);
        volumeBrightValue = (TextView) findViewById(R.id.volume_bright_value);
        lockTransparentBg = (ImageButton) findViewById(R.id.lock_transparent_bg);
        lockButton = (ImageButton) findViewById(R.id.lock);
        // Both sides use LayoutUtil.scaleWidth(48), so the thumb stays square however the screen
        // is scaled.
        seekBar.setThumb(scaleDrawable(getApplicationContext().getResources(), R.drawable.x_video_thumb, LayoutUtil.scaleWidth(48), LayoutUtil.scaleWidth(48)));
    }

    private void releasePlayer() {
        // A null token makes removeCallbacksAndMessages drop every pending message, stopping the
        // progress loop and hide timers. The view is then destroyed and nulled, so any later
        // access sees null.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (videoView != null) {
            videoView.setKeepScreenOn(false);
            videoView.destroy();
            videoView = null;
        }
    }

    public Handler getHandler() {
        return messageHandler;
    }

    public void enterFullscreen() {

        try {
            // Locks the screen to landscape and keeps it on. The lock button is shown with no hide
            // timer, so it stays until the controls are toggled or the lock is used.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoView.setVideoLayout(0);
            videoView.setKeepScreenOn(true);

            lockButton.setVisibility(View.VISIBLE);
            setFullScreen(false);

            orientIcon.setBackgroundResource(R.drawable.x_video_landscape);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent 滑动距离占屏幕高度的比例
     */
    private void adjustVolume(float percent) {
        try {
            // maxVolume 15, startVolume 5 and percent 0.5 give (int) 7.5 + 5 = 12, shown as
            // 12*100/15 = 80%; a larger drag is clamped to 0..15. Because the offset is measured
            // from the down point, repeated MOVE events do not add up.
            if (gestureMode == -1) {
                int mVol = (int) (maxVolume * percent) + startVolume;
                if (mVol > maxVolume) {
                    mVol = maxVolume;
                } else if (mVol < 0) {
                    mVol = 0;
                }

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, 0);
                volumeBrightLayout.setVisibility(View.VISIBLE);
                volumeBrightIcon.setBackgroundResource(R.drawable.x_video_volume);
                volumeBrightValue.setText((mVol * 100 / maxVolume) + "%");
                if (mVol == 0) {
                    volumeBrightIcon.setBackgroundResource(R.drawable.x_video_mute);
                } else {
                    volumeBrightIcon.setBackgroundResource(R.drawable.x_video_volume);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Drawable scaleDrawable(Resources resources, int drawableRes, int width, int height) {
        try {
            // Scale factors are target over source on each axis; a 96x96 resource scaled to 48x48
            // gives sx = sy = 0.5, and the filter flag smooths the result. Any failure, such as a
            // resource that cannot be decoded, returns null.
            Bitmap drawableBmp = BitmapFactory.decodeResource(resources, drawableRes);
            // 得到宽和高
            int w = drawableBmp.getWidth();
            int h = drawableBmp.getHeight();
            // 矩阵缩放对象
            Matrix matrix = new Matrix();
            // 放大倍率
            float sx = (float) width / w;
            float sy = (float) height / h;
            matrix.postScale(sx, sy);
            drawableBmp = Bitmap.createBitmap(drawableBmp, 0, 0, w, h, matrix, true);
            return new BitmapDrawable(resources, drawableBmp);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setFullScreen(boolean statusBar) {
        try {
            // true restores the status bar, with the light status-bar style from Android 6.0 (API
            // 23) on. false sets the fullscreen window flag and hides the status and navigation
            // bars in sticky immersive mode, so bars swiped into view hide again by themselves.
            if (statusBar) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 6.0及以上使用浅色状态栏样式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滑动改变亮度
     *
     * @param percent 滑动距离占屏幕高度的比例
     */
    private void adjustBrightness(float percent) {
        try {
            // -1 is the sentinel, and scheduleHideVolumeBright resets it after every step, so each
            // call starts from the current window brightness and adds only the latest step. A
            // negative window value means the system default is in use, so the system setting (0
            // to 255) is divided by 255: 128 gives about 0.502, and a percent of 0.1 gives 0.602,
            // shown as 60%.
            if (startBrightness == -1) {
                startBrightness = getWindow().getAttributes().screenBrightness;
                if (startBrightness < 0) {
                    startBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
                }
                // The floor of 0.01, applied to both the start value and the result, keeps a
                // downward slide from reaching zero brightness.
                if (startBrightness < 0.01f) {
                    startBrightness = 0.01f;
                }
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.screenBrightness = startBrightness + percent;

                if (attributes.screenBrightness > 1.0f) {
                    attributes.screenBrightness = 1.0f;
                } else if (attributes.screenBrightness < 0.01f) {
                    attributes.screenBrightness = 0.01f;
                }
                getWindow().setAttributes(attributes);
                volumeBrightLayout.setVisibility(View.VISIBLE);
                volumeBrightIcon.setBackgroundResource(R.drawable.x_video_bright);
                volumeBrightValue.setText(Math.round(attributes.screenBrightness * 100) + "%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 毫秒转换为00:00:00<br>
     * 若时间大于1小时,以00:00:00格式显示<br>
     * 反之以00:00格式显示
     *
     * @param time 毫秒
     * @return 格式化后的时间
     */
    private String formatTime(long time) {
        // Milliseconds are truncated to whole seconds first. 3,725,000 ms is 3725 s, giving
        // 01:02:05, while 125,000 ms has zero hours and prints as 02:05. Hours are not wrapped, so
        // 100 hours prints as 100:00:00, and Locale.US keeps the digits ASCII.
        try {
            int hour, minute, second;

            time /= 1000;
            second = (int) (time % 60);
            minute = (int) (time / 60 % 60);
            hour = (int) (time / 3600);
            if (hour > 0) {
                return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second).toString();
            } else {
                return String.format(Locale.US, "%02d:%02d", minute, second).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
