/*
 * Builds the account-centre screen. After inflating, it caches the views, draws the user area from
 * the locally stored session and wires two click listeners. On every lazy resume it either redraws
 * the logged-out state or posts the user id to the server. On success it saves the returned user,
 * sets the unread dot, score text and level images, and calls updateUserInfo again to redraw. Rows
 * that need a session go through readyClickListener, which sends logged-out users to
 * LoginActivity; the others go through unreadyClickListener.
 */
package com.valtador.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.google.gson.Gson;
import com.valtador.app.R;
import com.valtador.app.activity.center.account.AccountCenterActivity;
import com.valtador.app.activity.center.active.MyActivityListActivity;
import com.valtador.app.activity.center.coiling.CoilingListActivity;
import com.valtador.app.activity.center.feedback.FeedBackActivity;
import com.valtador.app.activity.center.jifen.EarnTongBaoActivity;
import com.valtador.app.activity.center.joinus.JoinUsActivity;
import com.valtador.app.activity.center.mall.ExChangeMallActivity;
import com.valtador.app.activity.center.mycollection.CollectionListActivity;
import com.valtador.app.activity.center.mycourse.MyCourseActivity;
import com.valtador.app.activity.center.mycv.list.MyCVCheckListActivity;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;
import com.valtador.app.activity.center.mymessage.MyMessageListActivity;
import com.valtador.app.activity.center.myorder.MyOrderListActivity;
import com.valtador.app.activity.center.myquiz.MyQuizListActivity;
import com.valtador.app.activity.center.setting.SettingActivity;
import com.valtador.app.activity.center.spread.SpreadActivity;
import com.valtador.app.activity.center.train.MyTrainListActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.activity.login.ProtocolActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.CenterEntity;
import com.valtador.app.bean.center.ResCenter;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.home.ApkVersion;
import com.valtador.app.bean.jifen.UserIntegral;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.helper.version.AppVersionUtil;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 帐户中心
 */
public class AccountFragment extends BaseFragment {

    /**
     * Header background; reset to the default drawable when logged out, replaced by the level
     * image when the server reply carries a level.
     */
    private ImageView backgroundView;

    //消息通知
    private View notificationView;  // 消息通知的整个Ly
    /**
     * Unread-message dot, set by updateUserInfo from the session user and by loadUserInfo from the
     * server reply.
     */
    private View newNoticeFlag;

    //个人信息
    private ImageView avatarView;   // 头像
    private ImageView levelFlag;    // 通会员标识
    /**
     * Exactly one of these two login layouts is visible; updateUserInfo swaps them on the login
     * test.
     */
    private View unreadyLoginLayout;
    private View readyLoginLayout;
    private TextView nameText;
    /**
     * Score text is written only from a server reply in loadUserInfo, never from the cached
     * session.
     */
    private TextView tongbaoText;
    /**
     * Both the earn text and the level badge below open EarnTongBaoActivity.
     */
    private TextView earnTongbaoText;
    private ImageView levelBgImage;

    //个人简历
    private View cvView;
    /**
     * Hint shown while the user's CV is not ready to deliver.
     */
    private View unfinishCvView;

    //投递管理
    private View cvDeliveryView;

    // 在学课程
    private View learningView;
    private View trainView;

    // 通宝商城和订单
    private View mallView;
    private View orderView;
    private View coilingView;
    /**
     * Opens a web page through ProtocolActivity whose path carries the current user id, not a
     * native activity.
     */
    private View luckDrawView;

    /**
     * Opens either the promoter rules page or SpreadActivity, depending on the user's salesman
     * flag.
     */
    private View spreadView;

    //我的服务
    private View cvCheckView;
    private View collectView;
    private View activityView;
    private View quizView;

    // 加入我们，意见反馈和设置
    private View joinUsView;
    private View feedbackView;
    private View settingView;

    /**
     * Shown when the stored HAS_NEW_VERSION config flag is true.
     */
    private View newVersionFlag;

    /**
     * Order matters: findViews must fill the fields before refreshUi and bindClickListeners
     * dereference them.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_account);

        findViews();

        initData();

        refreshUi();

        bindClickListeners();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

        // Logged out means any of three things: UserSession reports no login, there is no stored
        // user, or the id is "0".
        String nowUserId = UserSession.getUserId();
        //判断如果已经登录，请求服务器更新用户数据
        if (!UserSession.isLoggedIn() || UserSession.getUser() == null || TextUtils.equals(nowUserId, "0")) {
            // Without a session there is nothing to fetch, so only the local logged-out state is
            // redrawn.
            updateUserInfo();
        } else {
            // With a session, the user is refreshed from the server; the callback redraws the UI
            // when it arrives.
            loadUserInfo(nowUserId);
        }
    }

    private void initData() {

    }

    /**
     * 刷新界面
     */
    private void refreshUi() {
        // Draws from the cached session only; the server refresh happens later in onResumeLazy.
        updateUserInfo();
    }

    /**
     * Join-us, feedback, settings and the login prompt work without a session; every other row
     * uses the listener that checks login first.
     */
    private void bindClickListeners() {
        joinUsView.setOnClickListener(unreadyClickListener);
        feedbackView.setOnClickListener(unreadyClickListener);
        settingView.setOnClickListener(unreadyClickListener);
        unreadyLoginLayout.setOnClickListener(unreadyClickListener);

        avatarView.setOnClickListener(readyClickListener);
        readyLoginLayout.setOnClickListener(readyClickListener);
        notificationView.setOnClickListener(readyClickListener);
        earnTongbaoText.setOnClickListener(readyClickListener);
        levelBgImage.setOnClickListener(readyClickListener);

        cvView.setOnClickListener(readyClickListener);
        cvDeliveryView.setOnClickListener(readyClickListener);
        learningView.setOnClickListener(readyClickListener);
        trainView.setOnClickListener(readyClickListener);

        mallView.setOnClickListener(readyClickListener);
        orderView.setOnClickListener(readyClickListener);
        coilingView.setOnClickListener(readyClickListener);
        luckDrawView.setOnClickListener(readyClickListener);

        cvCheckView.setOnClickListener(readyClickListener);
        collectView.setOnClickListener(readyClickListener);
        activityView.setOnClickListener(readyClickListener);
        quizView.setOnClickListener(readyClickListener);

        spreadView.setOnClickListener(readyClickListener);
    }

    /**
     * 处理已经准备好（已经登陆情况下）的点击事件
     */
    private View.OnClickListener readyClickListener = v -> {
        // Stays null for cases that act on their own (tab switch, web pages), so nothing is
        // launched at the end.
        Class targetActivity = null;

        //如果没有登陆则跳转到登陆画面
        String nowUserId = UserSession.getUserId();
        // Same three-part login test as onResumeLazy; any ready-only row sends a logged-out user
        // to login instead.
        if (!UserSession.isLoggedIn() || UserSession.getUser() == null || TextUtils.equals(nowUserId, "0")) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        switch (v.getId()) {
            // 点击头像，跳转到账户中心(个人信息)
            case R.id.me_user_icon_imv:
                // 点击已登录状态下登录区域，跳转到账户中心
            case R.id.ly_ready_login:
                targetActivity = AccountCenterActivity.class;
                break;
            // 点击通宝动画，跳转到赚通宝（做任务领取积分）
            case R.id.class_flag_bg:
                // 点击通宝文字，跳转到赚通宝（做任务领取积分）
            case R.id.earn_tongbao_tv:
                targetActivity = EarnTongBaoActivity.class;
                break;
            case R.id.notification_ly:
                targetActivity = MyMessageListActivity.class;
                break;
            case R.id.me_cv_ly:
                targetActivity = MyCVListActivity.class;
                break;
            case R.id.me_cv_delivery_ly:
                // The delivery row does not open an activity; it switches the host MainActivity to
                // its tab index 2.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.switchTabSmoothly(2);
                break;
            case R.id.me_learning_ly:
                targetActivity = MyCourseActivity.class;
                break;
            case R.id.me_train_ly:
                targetActivity = MyTrainListActivity.class;
                break;
            case R.id.me_mall_ly:
                targetActivity = ExChangeMallActivity.class;
                break;
            case R.id.me_order_ly:
                targetActivity = MyOrderListActivity.class;
                break;
            case R.id.me_coiling_ly:
                targetActivity = CoilingListActivity.class;
                break;
            case R.id.me_luck_draw_ly:
                // Launches directly and returns so the generic launch below is skipped.
                Intent intent1 = new Intent(getActivity(), ProtocolActivity.class);
                intent1.putExtra("title", "星途会员抽奖专区");
                intent1.putExtra("url", "raffle/main?userId=" + UserSession.getUserId());
                startActivity(intent1);
                return;
            case R.id.me_spread_ly:
                // Re-reads the user because the salesman flag decides the destination.
                AppUserVo appUserVo = UserSession.getUser();
                if (appUserVo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                // A flag of 0 shows the promoter rules page; any other value opens SpreadActivity.
                if (appUserVo.getIssalesman() == 0) {
                    Intent intent = new Intent(getActivity(), ProtocolActivity.class);
                    intent.putExtra("title", "推广员规则");
                    intent.putExtra("url", "https://static.jobapp.example/activity/salesmanRule/");
                    startActivity(intent);
                    return;
                }
                targetActivity = SpreadActivity.class;
                break;
            case R.id.me_cv_check_ly:
                targetActivity = MyCVCheckListActivity.class;
                break;
            case R.id.me_collect_ly:
                targetActivity = CollectionListActivity.class;
                break;
            case R.id.me_activity_ly:
                targetActivity = MyActivityListActivity.class;
                break;
            case R.id.me_quiz_ly:
                targetActivity = MyQuizListActivity.class;
                break;
            default:
                break;
        }

        if (targetActivity != null) {
            startActivity(new Intent(getActivity(), targetActivity));
        }
    };

    /**
     * 处理未准备好的点击事件（未登陆时状态）
     */
    private View.OnClickListener unreadyClickListener = v -> {
        // No login check here: these destinations are reachable while logged out.
        Class<?> clazz = null;

        switch (v.getId()) {
            // 加入我们
            case R.id.me_join_us_ly:
                clazz = JoinUsActivity.class;
                break;
            // 意见反馈
            case R.id.me_feedback_ly:
                clazz = FeedBackActivity.class;
                break;
            // 设置
            case R.id.me_setting_ly:
                clazz = SettingActivity.class;
                break;
            // 登陆
            case R.id.ly_unready_login:
                clazz = LoginActivity.class;
                break;
            default:
                break;
        }

        if (clazz != null) {
            startActivity(new Intent(getActivity(), clazz));
        }

    };

    /**
     * 更新用户的头像/昵称/消息提示及新版本标记
     */
    private void updateUserInfo() {
        // 检查是否是最新版本
        String newestVersionJson = AppConfig.getStringValue("NEW_VERSION_INFO");
        // Recomputes the flag only when version JSON is cached; when it is empty, the previously
        // stored HAS_NEW_VERSION value is kept.
        if (!TextUtils.isEmpty(newestVersionJson)) {
            Gson mGson = new Gson();
            ApkVersion newestVersion = mGson.fromJson(newestVersionJson, ApkVersion.class);
            boolean hasNewVersion = AppVersionUtil.hasNewVersion(getActivity(), newestVersion.getCurrentVersion());
            ToastUtil.logDebug("hasNewVersion = " + hasNewVersion);
            AppConfig.putBoolean("HAS_NEW_VERSION", hasNewVersion);
        }
        // INVISIBLE rather than GONE keeps the flag's space in the layout.
        if (AppConfig.getBoolean3("HAS_NEW_VERSION")) {
            newVersionFlag.setVisibility(View.VISIBLE);
        } else {
            newVersionFlag.setVisibility(View.INVISIBLE);
        }

        //未登陆
        if (!UserSession.isLoggedIn() || UserSession.getUser() == null || TextUtils.equals(UserSession.getUserId(), "0")) {
            // Logged-out branch resets every user-specific view, then returns before any user
            // field is read.
            readyLoginLayout.setVisibility(View.GONE);
            newNoticeFlag.setVisibility(View.GONE);
            unfinishCvView.setVisibility(View.GONE);
            backgroundView.setImageResource(R.drawable.account_head_bg);
            avatarView.setImageResource(R.drawable.default_head_icon);
            levelFlag.setVisibility(View.GONE);
            unreadyLoginLayout.setVisibility(View.VISIBLE);
            return;
        }

        //已经登陆
        AppUserVo appUserVo = UserSession.getUser();
        // From here the session user exists, because the login test above returned otherwise.
        readyLoginLayout.setVisibility(View.VISIBLE);
        unreadyLoginLayout.setVisibility(View.GONE);
        levelFlag.setVisibility(View.VISIBLE);

        // 加载头像
        if (!TextUtils.isEmpty(appUserVo.getAvatar())) {
            // An empty avatar string falls back to the bundled default icon.
            ImageLoader2.loadImage(getActivity(), appUserVo.getAvatar(), avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.default_head_icon);
        }

        String nickName = appUserVo.getNickname();
        // Names longer than 10 characters are cut: a 12-character name becomes its first 10
        // characters plus "...", 13 in all.
        if (nickName.length() > 10) {
            nickName = nickName.substring(0, 10) + "...";
        }
        nameText.setText(nickName);

        // 简历未完善提示
        int isCVReadyDeliver = appUserVo.getIsCVReadyDeliver();
        // 0 shows the incomplete-CV hint and asks MainActivity to update its CV guide; 1 hides it;
        // any other value leaves the hint as it was.
        if (isCVReadyDeliver == 0) {
            unfinishCvView.setVisibility(View.VISIBLE);
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.updateCvGuide();
        } else if (isCVReadyDeliver == 1) {
            unfinishCvView.setVisibility(View.GONE);
        }

        // 未读消息数
        if (appUserVo.getSysMsgNum() > 0) {
            // The dot shows for any positive system-message count.
            newNoticeFlag.setVisibility(View.VISIBLE);
        } else {
            newNoticeFlag.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化界面元素
     */
    private void findViews() {

        // Each cast must match the widget type declared for that id in fragment_account.
        backgroundView = (ImageView) findViewById(R.id.class_bg);

        // 消息通知
        notificationView = findViewById(R.id.notification_ly);
        newNoticeFlag = findViewById(R.id.flag_new_notice_imv);

        // 个人信息
        avatarView = (ImageView) findViewById(R.id.me_user_icon_imv);
        levelFlag = (ImageView) findViewById(R.id.user_level_flag_v);
        unreadyLoginLayout = findViewById(R.id.ly_unready_login);
        readyLoginLayout = findViewById(R.id.ly_ready_login);
        nameText = (TextView) findViewById(R.id.me_name_tv);
        tongbaoText = (TextView) findViewById(R.id.me_tongbao_tv);
        earnTongbaoText = (TextView) findViewById(R.id.earn_tongbao_tv);
        levelBgImage = (ImageView) findViewById(R.id.class_flag_bg);

        // 个人简历
        cvView = findViewById(R.id.me_cv_ly);
        unfinishCvView = findViewById(R.id.unfinish_cv_view);

        // 投递管理
        cvDeliveryView = findViewById(R.id.me_cv_delivery_ly);

        // 在学课程
        learningView = findViewById(R.id.me_learning_ly);
        trainView = findViewById(R.id.me_train_ly);

        // 通宝商城
        mallView = findViewById(R.id.me_mall_ly);
        orderView = findViewById(R.id.me_order_ly);
        coilingView = findViewById(R.id.me_coiling_ly);
        luckDrawView = findViewById(R.id.me_luck_draw_ly);

        // 我要推广
        spreadView = findViewById(R.id.me_spread_ly);

        // 我的服务
        cvCheckView = findViewById(R.id.me_cv_check_ly);
        collectView = findViewById(R.id.me_collect_ly);
        activityView = findViewById(R.id.me_activity_ly);
        quizView = findViewById(R.id.me_quiz_ly);

        // 加入我们，意见反馈和设置
        joinUsView = findViewById(R.id.me_join_us_ly);
        feedbackView = findViewById(R.id.me_feedback_ly);
        settingView = findViewById(R.id.me_setting_ly);

        // 最新版本标记
        newVersionFlag = findViewById(R.id.flag_new_version_imv);
    }

    /**
     * 根据登陆后返回的用户ID，请求用户信息
     *
     * @param userId 用户ID
     */
    private void loadUserInfo(String userId) {
        // Posts the user id to the user-detail endpoint; the request is tagged with the same
        // endpoint string.
        PostRequest mPostRequest = (PostRequest) OkHttpUtils
                .post("https://www.jobapp.example/app/login/userDesc").tag("https://www.jobapp.example/app/login/userDesc")
                .params("id", userId);
        // The callback runs after the network reply, so views may have changed since the request
        // was sent.
        mPostRequest.execute(new StringResultCallback(getActivity()) {

            @Override
            public void handleSuccess(String response, Call call, Response response1) {
                Gson mGson = new Gson();
                ResCenter resCentered = mGson.fromJson(response, ResCenter.class);
                //解析结果
                if ("success".equals(resCentered.getState())) {
                    // Only a state of "success" is parsed further; any other state shows the
                    // server's message.
                    CenterEntity ce = resCentered.getEntity();
                    // A success without an entity is treated like a network failure and shows the
                    // same toast.
                    if (ce != null) {
                        //更新用户数据
                        UserSession.saveUser(ce.getAppUserVo());
                        //当有未读消息的时候，需要显示红点
                        int unReadNum = ce.getUnReadNum();
                        // updateUserInfo, called at the end of this branch, sets this dot again
                        // from UserSession.getUser().
                        if (unReadNum > 0) {
                            newNoticeFlag.setVisibility(View.VISIBLE);
                        } else {
                            newNoticeFlag.setVisibility(View.INVISIBLE);
                        }

                        // 通宝等级
                        UserIntegral userIntegral = ce.getUserIntegral();
                        // Without integral data, the score text and level images keep their
                        // previous values.
                        if (userIntegral != null) {
                            tongbaoText.setText(userIntegral.getCurrentScore() + "通宝");

                            int level = userIntegral.getLevel();
                            // Levels are 1-based: level 3 uses index 2 of the level arrays; 0,
                            // negative or levels beyond levelBgImages' length hide the flag
                            // instead.
                            if (level > 0 && level <= AppConstants.levelBgImages.length) {
                                backgroundView.setImageResource(AppConstants.levelBgImages[level - 1]);
                                levelBgImage.setImageResource(AppConstants.levelFlagBgs[level - 1]);
                                levelFlag.setVisibility(View.VISIBLE);
                                levelFlag.setImageResource(AppConstants.levelFlagIcons[level - 1]);
                            } else {
                                levelFlag.setVisibility(View.GONE);
                            }

                        }
                        //更新到UI
                        updateUserInfo();
                    } else {
                        // Same message as handleFailure, so the user sees one generic network
                        // error for both cases.
                        ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), resCentered.getMsg());
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                // Transport failure; no UI state is changed beyond the toast.
                ToastUtil.showToast(getActivity(), "网络累了，想歇歇~");
            }
        });
    }
}
