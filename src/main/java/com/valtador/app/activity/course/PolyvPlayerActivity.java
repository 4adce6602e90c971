/*
 * Runs the course screen in one of two modes chosen from the launch intent. When a value extra
 * carries a video id, it only plays that video, optionally in landscape, with the course panel
 * hidden. Otherwise it loads course info from the server, builds the chapter catalogue, and hosts
 * detail, catalogue and comment tabs plus collect, download, comment and buy actions. The loaded
 * CourseEntity, the catalogue lists and the current selection are shared with the fragments
 * through public getters and are rebuilt on each reload. Reloads happen after a successful payment
 * and when the logged-in user has changed on resume.
 */
package com.valtador.app.activity.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.valtador.app.R;
import com.valtador.app.activity.course.download.CatalogDownloadActivity;
import com.valtador.app.activity.course.download.CourseDownloadInfo;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.course.CourseDetailEntity;
import com.valtador.app.bean.course.CourseEntity;
import com.valtador.app.bean.course.CourseExpEntity;
import com.valtador.app.bean.course.CourseHistoryEntity;
import com.valtador.app.bean.course.CourseKpointEntity;
import com.valtador.app.bean.course.CourseListEntity;
import com.valtador.app.bean.course.PublicEntity;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.fragment.course.PolyvCourseAssessFragment;
import com.valtador.app.fragment.course.PolyvCourseCatalogueFragment;
import com.valtador.app.fragment.course.PolyvCourseCommentFragment;
import com.valtador.app.fragment.course.PolyvCourseDetailFragment;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.FormatUtils;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程页: 视频播放, 详情 / 目录 / 评论, 收藏, 下载, 评论, 购买
 */
public class PolyvPlayerActivity extends GdhBaseActivity implements PolyvCourseCatalogueFragment.OnChangeVideoListener,
        PolyvCourseAssessFragment.OnReplyCommentListener, PolyvCourseCommentFragment.OnCommentCommitListener {
    /**
     * Request code for the pay screen; a RESULT_OK reply triggers a course reload so
     * purchase-dependent state such as the buy button and locked chapters is refreshed.
     */
    private static final int REQUEST_PAY = 1001;

    /**
     * Orientation flag read from the playMode extra; only landScape (code 3) switches the screen
     * to landscape, while any other value, including the portrait default (4) used when the extra
     * is missing, leaves it unchanged.
     */
    public enum PlayMode {
        landScape(3), portrait(4);

        private final int code;

        PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private PolyvVideoView videoView;
    private TextView titleView, collectText, buyText;
    private ImageView playIcon, collectIcon;
    private View courseLayout, bottomLayout, commentContainer;
    private ProgressView progressView;
    private ViewPager viewPager;
    private FixedIndicatorView indicatorView;

    private PolyvCourseCatalogueFragment catalogueFragment;
    private PolyvCourseAssessFragment assessFragment;
    private PolyvCourseCommentFragment commentFragment;

    private String courseId;
    /**
     * Id of the user who was logged in when course info last loaded; onResume compares it with the
     * current session to detect a login or logout.
     */
    private String userId;
    private CourseEntity course;
    /**
     * One entry per top-level kpoint; childList holds the sections of group i at the same index i.
     * These same list objects are handed to the fragments and the download screen, and they are
     * cleared and refilled on each reload.
     */
    private ArrayList<CourseDownloadInfo> groupList = new ArrayList<>();
    private ArrayList<ArrayList<CourseDownloadInfo>> childList = new ArrayList<>();
    /**
     * Selected catalogue entry; starts as an empty info with no vid until buildCatalogue picks
     * one.
     */
    private CourseDownloadInfo currentInfo = new CourseDownloadInfo();
    /**
     * Group index of currentInfo, -1 while nothing is selected; showCourseState uses a negative
     * value to show the course name as the title.
     */
    private int currentGroupPosition = -1;
    /**
     * Vid last handed to the player, compared with currentInfo to decide whether the play button
     * resumes playback or loads a new video.
     */
    private String loadedVid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polyv_player);
        findViews();
        initVideo();
        courseId = getIntent().getStringExtra("courseId");
        String vid = getIntent().getStringExtra("value");
        // A non-empty value extra selects standalone playback; the early return skips fragments,
        // listeners and the course request, leaving commentFragment null.
        if (!TextUtils.isEmpty(vid)) {
            // 播放已下载的视频
            courseLayout.setVisibility(View.GONE);
            if (getIntent().getIntExtra("playMode", PlayMode.portrait.getCode()) == PlayMode.landScape.getCode()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Makes the video area fill the screen height in landscape.
                findViewById(R.id.video_layout).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            titleView.setText(getIntent().getStringExtra("mediaControllerTitle"));
            loadedVid = vid;
            // isMustFromLocal is passed through from the intent, default false.
            videoView.setVid(vid, getIntent().getBooleanExtra("isMustFromLocal", false), Video.HlsSpeedType.SPEED_1X);
            if (getIntent().getBooleanExtra("startNow", false)) {
                videoView.start();
            }
            return;
        }
        commentFragment = new PolyvCourseCommentFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.comment_container, commentFragment).commit();
        initListeners();
        // The loading layout stays until the first response either hides it or replaces it with
        // the error layout.
        progressView.showLoadingLayout();
        loadCourseInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after a course has loaded and the session user differs from the one at load
        // time, for example after returning from the login screen.
        if (course != null && !UserSession.getUserId().equals(userId)) {
            loadCourseInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video is paused whenever the activity leaves the foreground.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's pending requests and releases the player, so no callback updates
        // a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        videoView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            loadCourseInfo();
        }
    }

    private void findViews() {
        videoView = (IjkVideoView) findViewById(R.id.videoView);
        titleView = (TextView) findViewById(R.id.video_title);
        playIcon = (ImageView) findViewById(R.id.play_icon);
        courseLayout = findViewById(R.id.course_layout);
        indicatorView = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        progressView = (ProgressView) findViewById(R.id.progressView);
        bottomLayout = findViewById(R.id.bottom_layout);
        collectIcon = (ImageView) findViewById(R.id.collect_icon);
        collectText = (TextView) findViewById(R.id.collect_text);
        buyText = (TextView) findViewById(R.id.buy_text);
        commentContainer = findViewById(R.id.comment_container);
    }

    private void initVideo() {
        videoView.setMediaBufferingIndicator(findViewById(R.id.videoProgress));
        // Keeps the play icon's drawable in step with player state; completion shows the same icon
        // as pause.
        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {
                playIcon.setBackgroundResource(R.drawable.x_video_start);
            }

            @Override
            public void onPause() {
                playIcon.setBackgroundResource(R.drawable.x_video_stop);
            }

            @Override
            public void onCompletion() {
                playIcon.setBackgroundResource(R.drawable.x_video_stop);
            }
        });
        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                ToastUtil.showToast(context, "视频播放失败");
                return true;
            }
        });
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else if (TextUtils.equals(loadedVid, currentInfo.getVid()) || commentFragment == null) {
                    videoView.start();
                } else {
                    play(currentInfo);
                }
            }
        });
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListeners() {
        findViewById(R.id.collect_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs loaded course data with its exp part, because collect reads and
                // flips its collect id, and it needs a logged-in user.
                if (course != null && course.getCourseExp() != null && checkLogin()) {
                    collect();
                }
            }
        });
        findViewById(R.id.download_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course == null) {
                    return;
                }
                Intent intent = new Intent(context, CatalogDownloadActivity.class);
                // Passes the catalogue lists and course detail to the download screen; does
                // nothing before the course has loaded.
                intent.putExtra("group_datas", groupList);
                intent.putExtra("child_datas", childList);
                intent.putExtra("courseDetail", course.getCourse());
                startActivity(intent);
            }
        });
        findViewById(R.id.comment_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (course != null && checkLogin()) {
                    // Switches to the third tab (index 2, the assess page) without animation,
                    // shows the comment box and asks it through its handler to bring up the
                    // keyboard.
                    viewPager.setCurrentItem(2, false);
                    commentContainer.setVisibility(View.VISIBLE);
                    commentFragment.watchKeyboard();
                    commentFragment.getHandler().sendEmptyMessage(PolyvCourseCommentFragment.MSG_SHOW_KEYBOARD);
                }
            }
        });
        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds pay parameters from the loaded course detail; goods name and goods detail
                // both take the same 0 to 40 substring of the course name.
                if (!checkLogin()) {
                    return;
                }
                CourseDetailEntity detail = course.getCourse();
                PayParams params = new PayParams();
                params.setGoodsName(InputHelper.safeSubstring(detail.getName(), 0, 40));
                params.setGoodsDetail(InputHelper.safeSubstring(detail.getName(), 0, 40));
                params.setGoodsPicUrl(detail.getMobileLogo());
                params.setGoodsPrice(String.valueOf(detail.getCurrentprice()));
                params.setGoodsId(courseId);
                params.setGoodsType(Objective.course.toString());
                params.setOrderType(OrderType.pay);
                Intent intent = new Intent(context, NewPayActivity.class);
                intent.putExtra("bean", params);
                startActivityForResult(intent, REQUEST_PAY);
            }
        });
    }

    /**
     * Returns true for a logged-in user; otherwise it sets up a dialog with a stay button that
     * does nothing and a login button that opens LoginActivity, then returns false so the caller
     * aborts.
     */
    private boolean checkLogin() {
        if (UserSession.isLoggedIn()) {
            return true;
        }
        DialogView dialog = new DialogView(this);
        dialog.setTitle("您还未登录，请先登录");
        dialog.setLeftButton("再看看", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
            }
        });
        dialog.setRightButton("去登录", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                startActivity(new Intent(context, LoginActivity.class));
            }
        });
        return false;
    }

    /**
     * Fetches course info for courseId; a response without entity or course, a parse exception and
     * a failed request all go to showError.
     */
    private void loadCourseInfo() {
        RequestFactory.userRequest(ApiUrls.courseInfo).tag(this)
                .params("courseId", courseId)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        try {
                            PublicEntity entity = new Gson().fromJson(s, PublicEntity.class);
                            if (entity == null || entity.getEntity() == null || entity.getEntity().getCourse() == null) {
                                showError();
                                return;
                            }
                            // Records the user this data belongs to, the value onResume compares
                            // against.
                            userId = UserSession.getUserId();
                            // First load is detected by course still being null, which decides
                            // between creating tabs and refreshing the catalogue fragment.
                            boolean first = course == null;
                            course = entity.getEntity();
                            // buildCatalogue must run before showCourseState, because it sets
                            // currentGroupPosition, which decides whether the title keeps the
                            // chapter name or falls back to the course name.
                            buildCatalogue();
                            showCourseState();
                            progressView.gone();
                            if (first) {
                                initTabs();
                            } else {
                                // Reloads reuse the tabs created on the first load and only ask
                                // the catalogue fragment to re-read the rebuilt lists.
                                catalogueFragment.refreshData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError();
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        showError();
                    }
                });
    }

    private void showError() {
        // With data already on screen a failure only shows a toast; the full error layout with a
        // retry button is used only before the first successful load.
        if (course != null) {
            ToastUtil.showToast(context, "网络累了，想歇歇~");
            return;
        }
        progressView.showErrorLayout(R.drawable.x_error_network, "网络累了，想歇歇~");
        progressView.setButton("重新加载", new ProgressView.OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                progressView.showLoadingLayout();
                loadCourseInfo();
            }
        });
    }

    private void showCourseState() {
        CourseExpEntity exp = course.getCourseExp();
        // Collected means a positive collect id.
        boolean collected = exp != null && exp.getCollectId() > 0;
        collectIcon.setBackgroundResource(collected ? R.drawable.x_course_collect_sel : R.drawable.x_course_collect);
        collectText.setText(collected ? "取消收藏" : "收藏");
        float price = course.getCourse().getCurrentprice();
        // The buy button shows only when exp exists, isok is false and the price is above zero;
        // for example, price 0 or isok true hides it.
        if (exp != null && !exp.isok() && price > 0) {
            buyText.setText("购买 ￥" + FormatUtils.formatAmount(price));
            buyText.setVisibility(View.VISIBLE);
        } else {
            buyText.setVisibility(View.GONE);
        }
        // Without a selected chapter the title falls back to the course name.
        if (currentGroupPosition < 0) {
            titleView.setText(course.getCourse().getName());
        }
    }

    /**
     * 章节目录: 章为组, 节为子项; 默认选中 defaultKpointId 或第一个有视频的章节
     */
    private void buildCatalogue() {
        // A course counts as locked when exp exists and isok is false; only then can chapters be
        // marked unplayable.
        CourseExpEntity exp = course.getCourseExp();
        boolean locked = exp != null && !exp.isok();
        // Default kpoint id from exp as a string, or null when absent; it is compared with each
        // entry's kpoint id.
        String defaultId = exp != null && exp.getDefaultKpointId() != null ? String.valueOf(exp.getDefaultKpointId()) : null;
        // Id of the entry selected before this rebuild, so a reload keeps the user's current
        // chapter.
        String currentId = currentInfo.getKpointId();
        groupList.clear();
        childList.clear();
        CourseDownloadInfo first = null, selected = null;
        int firstGroup = -1, selectedGroup = -1;
        List<CourseKpointEntity> kpoints = course.getCourseKpoints();
        for (int i = 0; kpoints != null && i < kpoints.size(); i++) {
            List<CourseDownloadInfo> infos = new ArrayList<>();
            // The chapter itself is the first entry of infos, followed by its sections, so the
            // selection scan covers both levels in display order.
            infos.add(toDownloadInfo(kpoints.get(i), locked));
            groupList.add(infos.get(0));
            ArrayList<CourseDownloadInfo> children = new ArrayList<>();
            if (kpoints.get(i).getChildKpoints() != null) {
                for (CourseKpointEntity child : kpoints.get(i).getChildKpoints()) {
                    children.add(toDownloadInfo(child, locked));
                }
            }
            childList.add(children);
            infos.addAll(children);
            for (CourseDownloadInfo info : infos) {
                // First entry with a non-empty vid, kept as the fallback selection.
                if (first == null && !TextUtils.isEmpty(info.getVid())) {
                    first = info;
                    firstGroup = i;
                }
                // A match on the current id always wins, even after a default match, while the
                // default id only applies while nothing is selected yet; for example, default 12
                // and current 30 select 30 wherever it appears.
                if (info.getKpointId().equals(currentId) || (selected == null && info.getKpointId().equals(defaultId))) {
                    selected = info;
                    selectedGroup = i;
                }
            }
        }
        // If neither id is found, fall back to the first playable entry; with no playable entry at
        // all, currentInfo and currentGroupPosition are left as they were.
        if (selected == null) {
            selected = first;
            selectedGroup = firstGroup;
        }
        if (selected != null) {
            currentInfo = selected;
            currentGroupPosition = selectedGroup;
            titleView.setText(selected.getName());
        }
    }

    private CourseDownloadInfo toDownloadInfo(CourseKpointEntity kpoint, boolean locked) {
        // Duration in seconds; for example, 3 min 5 s gives 185 and the display string 03:05.
        long seconds = kpoint.getCourseMinutes() * 60 + kpoint.getCourseSeconds();
        final CourseDownloadInfo info = new CourseDownloadInfo(kpoint.getVideourl(), kpoint.getName(), String.valueOf(seconds), 0, 1,
                kpoint.getName(), String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60), "", 0);
        info.setKpointId(String.valueOf(kpoint.getId()));
        // Status 1 marks, in a locked course, every chapter whose isfree is not 1; play and
        // onCatalogueItemClick refuse such entries.
        info.setStatus(locked && kpoint.getIsfree() != 1 ? 1 : 0);
        // Loads video metadata asynchronously; the file size fields are filled in on the returned
        // info later, after this method has already returned it.
        if (!TextUtils.isEmpty(kpoint.getVideourl())) {
            // 视频文件大小, 下载页用
            Video.loadVideo(kpoint.getVideourl(), new Video.OnVideoLoaded() {
                @Override
                public void onloaded(Video video) {
                    // A null video leaves the size fields untouched by this callback.
                    if (video != null) {
                        info.setFileSize(video.getFileSize(1));
                        info.setFormatFileSize(FormatUtils.formatFileSize(info.getFileSize()));
                    }
                }
            });
        }
        return info;
    }

    private void initTabs() {
        final List<String> titles = Arrays.asList("详情", "目录", "评论");
        catalogueFragment = new PolyvCourseCatalogueFragment();
        assessFragment = new PolyvCourseAssessFragment();
        // Tab order fixes the indices used elsewhere: 0 detail, 1 catalogue, 2 assess, which the
        // comment button opens.
        final List<Fragment> fragments = Arrays.<Fragment>asList(new PolyvCourseDetailFragment(), catalogueFragment, assessFragment);
        indicatorView.setScrollBar(new ColorBar(this, Color.parseColor("#3272F1"), LayoutUtil.scaleHeight(4)));
        indicatorView.setOnTransitionListener(new TabTextTransition().setColorRange(Color.parseColor("#3272F1"), Color.parseColor("#999999")));
        // With three pages, a limit of two keeps all of them attached once created, whichever tab
        // is shown.
        viewPager.setOffscreenPageLimit(2);
        IndicatorPagerHelper helper = new IndicatorPagerHelper(indicatorView, viewPager);
        helper.setAdapter(new IndicatorPagerHelper.IndicatorPagerAdapter(getSupportFragmentManager()) {
            @Override
            public View getTabView(int position, View convertView, ViewGroup container) {
                // Reuses the tab view when one is given and only resets its title.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_42px, container, false);
                }
                ((TextView) convertView.findViewById(R.id.tab_title)).setText(titles.get(position));
                return convertView;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    private void play(CourseDownloadInfo info) {
        // Entries without a vid are ignored, and locked ones (status 1) only show a purchase
        // toast.
        if (TextUtils.isEmpty(info.getVid())) {
            return;
        }
        if (info.getStatus() == 1) {
            ToastUtil.showToast(context, "购买课程后才能学习哦~");
            return;
        }
        // Recorded so the play button later resumes this video instead of reloading it.
        loadedVid = info.getVid();
        titleView.setText(info.getName());
        videoView.setVid(info.getVid(), false, Video.HlsSpeedType.SPEED_1X);
        videoView.start();
    }

    private void collect() {
        // The current state decides the request: a positive collect id sends unfavorite, otherwise
        // favorite.
        final boolean collected = course.getCourseExp().getCollectId() > 0;
        RequestFactory.userRequest(ApiUrls.collectionAdd).tag(this)
                .params("objectType", "course")
                .params("object", collected ? "unfavorite" : "favorite")
                .params("objectId", courseId)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        PublicEntity entity = new Gson().fromJson(s, PublicEntity.class);
                        if (entity != null && "success".equals(entity.getState())) {
                            // Updates the state locally instead of reloading: 0 marks not
                            // collected and 1 collected, then the icon and text are redrawn.
                            course.getCourseExp().setCollectId(collected ? 0 : 1);
                            showCourseState();
                            ToastUtil.showToast(context, collected ? "取消收藏成功" : "收藏成功");
                        } else {
                            ToastUtil.showToast(context, "网络累了，想歇歇~");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(context, "网络累了，想歇歇~");
                    }
                });
    }

    // ----------------------------- 片段调用 -----------------------------

    public String getCourseId() {
        return courseId;
    }

    /** 课程信息加载时的登录用户 */
    public String getAuthorId() {
        return userId;
    }

    public CourseDetailEntity getCourseDetail() {
        return course != null ? course.getCourse() : null;
    }

    public CourseExpEntity getCourseExp() {
        return course != null ? course.getCourseExp() : null;
    }

    public List<CourseHistoryEntity> getCourseHistories() {
        return course != null ? course.getHistoryList() : null;
    }

    public List<CourseListEntity> getCourseList() {
        return course != null ? course.getCourseList() : null;
    }

    /**
     * Returns the live list that buildCatalogue clears and refills, so a fragment holding it sees
     * reloads.
     */
    public List<CourseDownloadInfo> getGroupList() {
        return groupList;
    }

    public ArrayList<ArrayList<CourseDownloadInfo>> getChildList() {
        return childList;
    }

    public int getCurrentGroupPosition() {
        return currentGroupPosition;
    }

    public CourseDownloadInfo getCurrentInfo() {
        return currentInfo;
    }

    @Override
    public void onCatalogueItemClick(CourseDownloadInfo catalogue, int subIndex, int thirdIndex) {
        // && binds tighter than ||, so the click is ignored when the entry has no vid, or when it
        // is locked and the user is not logged in, in which case checkLogin sets up the login
        // prompt.
        if (TextUtils.isEmpty(catalogue.getVid()) || catalogue.getStatus() == 1 && !checkLogin()) {
            return;
        }
        // Locked entries never become the current selection; play still runs and shows the
        // purchase toast.
        if (catalogue.getStatus() != 1) {
            currentInfo = catalogue;
            currentGroupPosition = subIndex;
        }
        play(catalogue);
    }

    @Override
    public void onReplyBoxOpened() {
        // Hides the bottom action bar while the reply box is open; onReplyBoxClosed restores it.
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onReplyBoxClosed() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommentReset() {
        // Hides the comment box and tells the fragment to release the keyboard.
        commentContainer.setVisibility(View.GONE);
        commentFragment.releaseKeyboard();
    }

    @Override
    public void onCommentSubmit(String commentContent, int rating) {
        // Forwards the comment to the assess tab's handler with the rating as arg1 and the text as
        // obj; nothing is sent before the tabs exist.
        Handler handler = assessFragment != null ? assessFragment.getHandler() : null;
        if (handler != null) {
            handler.obtainMessage(PolyvCourseAssessFragment.MSG_SUBMIT_ASSESS, rating, 0, commentContent).sendToTarget();
        }
    }
}
