/*
 * Shows the signed-in user's points status and a list of point-earning tasks, and lets the user
 * sign in for the day. onCreate binds the views, builds the banner's day images and an empty task
 * list that the adapter shares, then sets up the banner and the click handlers. Each onStart posts
 * the user id to the points endpoint, and showIntegral writes the reply into the views and copies
 * its task list into that shared list. A successful sign-in reloads the same data, so the button,
 * streak and banner reflect the new state. initViews must run before setupBanner and setListeners,
 * and initData before setupBanner, because both read the views and lists created earlier.
 */
package com.valtador.app.activity.center.jifen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.list.MyCVListActivity;
import com.valtador.app.activity.course.CourseLibActivity;
import com.valtador.app.activity.home.NewsListActivity;
import com.valtador.app.activity.job.JobActivityNew;
import com.valtador.app.activity.login.BangPhoneActivity;
import com.valtador.app.activity.login.EmailActivity;
import com.valtador.app.activity.login.ProtocolActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.jifen.JiFenEntity;
import com.valtador.app.bean.jifen.ResJiFen;
import com.valtador.app.bean.jifen.UserIntegral;
import com.valtador.app.bean.jifen.UserIntegralTemplate;
import com.valtador.app.bean.jifen.UserLevel;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.config.AppConstants;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EarnTongBaoActivity extends GdhBaseActivity {

    // region 布局变量
    private View backButton; // 返回按钮
    private TextView tongbaoListText; // 查看通宝详情
    private TextView myTongbaoText; // 我的通宝详情
    private ImageView levelFlagImage; // 会员等级
    private TextView signDayText; // 签到天数
    private TextView earnedCountText; // 累计获得
    private TextView earnButton; // 签到按钮
    private ProgressBar progressBar; // 进度条
    private TextView progressText; // 进度
    private ConvenientBanner signBanner; // 签到banner

    private TextView protocolText; // 协议

    /**
     * Its adapter is attached in setupBanner, not in initViews, so the list has no adapter until
     * setupBanner has run.
     */
    private ListView taskList;
    // endregion

    // region 任务类型
    /**
     * 1,绑定手机
     */
    public static final int TASK_SORT_BIND_PHONE = 1;
    /**
     * 2,绑定邮箱
     */
    public static final int TASK_SORT_EMAIL = 2;
    /**
     * 3,完成简历
     */
    public static final int TASK_SORT_CV = 3;
    /**
     * 4,完成课程
     */
    public static final int TASK_SORT_COURSE = 4;
    /**
     * 5,完成职位
     */
    public static final int TASK_SORT_JOB = 5;
    /**
     * 6,完成课程
     */
    public static final int TASK_SORT_COURSE_2 = 6;
    /**
     * 7,完成课程
     */
    public static final int TASK_SORT_COURSE_3 = 7;
    /**
     * 8,完成课程
     */
    public static final int TASK_SORT_COURSE_4 = 8;
    /**
     * 9,看完职位
     */
    public static final int TASK_SORT_NEWS = 9;
    // endregion

    // region 其它变量
    private List<Integer> signDayIcons; // 签到天数图标

    /**
     * This exact list instance is handed to TaskAdapter, so refreshTaskList must change its
     * contents in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<UserIntegralTemplate> taskItems; // 任务项
    /**
     * Created in initData over the still-empty taskItems and attached to taskList in setupBanner.
     */
    private TaskAdapter taskAdapter; // 任务项适配器
    // endregion

    // region MyMethod
    private void setListeners() {
        // Back only closes this screen; any request still running is tagged with this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only reachable while showIntegral has left the button enabled, which it does only when
        // the server reports the user has not signed in today.
        earnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // Opens the points history screen with no extras.
        tongbaoListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, JiFenListActivity.class));
            }
        });

        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page is shown in ProtocolActivity, which gets the page address and its
                // title under the extra keys url and title.
                Intent intent = new Intent(context, ProtocolActivity.class);
                intent.putExtra("url", "https://www.jobapp.example/app/integralRule/main");
                intent.putExtra("title", "规则说明");
                startActivity(intent);
            }
        });
    }

    private void prepareSignIcons() {

    }

    /**
     * Fills the banner's page data with eight drawables, index 0 through 7, in day order;
     * setupBanner reads this list, so initData must run first.
     */
    private void initData() {
        prepareSignIcons();
        signDayIcons = new ArrayList<>();
        signDayIcons.add(R.drawable.singned_day0);
        signDayIcons.add(R.drawable.singned_day1);
        signDayIcons.add(R.drawable.singned_day2);
        signDayIcons.add(R.drawable.singned_day3);
        signDayIcons.add(R.drawable.singned_day4);
        signDayIcons.add(R.drawable.singned_day5);
        signDayIcons.add(R.drawable.singned_day6);
        signDayIcons.add(R.drawable.singned_day7);
        taskItems = new ArrayList<>();
        // The adapter starts on an empty list, so the task list shows no rows until the first
        // successful load.
        taskAdapter = new TaskAdapter(context, taskItems);
    }

    private void releaseResources() {
    }

    /**
     * Posts the current user id to the points endpoint and, on an accepted reply, passes the
     * parsed entity to showIntegral. The request is tagged with this activity instance.
     */
    private void loadIntegralInfo() {
        PostRequest httpPostMethod = RequestFactory.userRequest(ApiUrls.userIntegralData);
        httpPostMethod.params("userId", UserSession.getUserId());
        httpPostMethod.tag(this).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String content, Call call, Response response) {
                try {
                    ResJiFen result = new Gson().fromJson(content, ResJiFen.class);
                    // A reply counts as accepted when its state string equals "success" or its
                    // success flag is true; any other reply, or a body that parses to null,
                    // changes nothing on screen and shows no message.
                    if (result != null && ("success".equals(result.getState()) || result.isSuccess())) {
                        showIntegral(result.getEntity());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception error) {
                // Lets the base callback do its own failure handling first, then tells the user
                // the network failed.
                super.handleFailure(call, response, error);
                ToastUtil.showToast(context, "网络异常");
            }

            @Override
            public void handleAfter(@Nullable String message, @Nullable Exception e) {

            }

        });
    }

    /**
     * Signs in for today. Unlike loadIntegralInfo, the user id is placed in NSHttpParams and
     * passed through toSign before being sent.
     */
    private void signIn() {

        PostRequest httpPostMethod = RequestFactory.userRequest(ApiUrls.signin);
        NSHttpParams params = new NSHttpParams();
        params.putUnique("userId", UserSession.getUserId());

        httpPostMethod.params(NSHttpParams.toSign(context, params));
        httpPostMethod.tag(this).execute(new StringResultCallback(context) {
            @Override
            public void handleSuccess(String content, Call call, Response response) {
                try {
                    ResCommon result = new Gson().fromJson(content, ResCommon.class);
                    if (result != null && ("success".equals(result.getState()) || result.isSuccess())) {
                        // Shows the server's own message, then reloads the points data so the
                        // button switches to its signed state and the streak, banner page and
                        // totals update.
                        ToastUtil.showToast(context, result.getMessage());
                        loadIntegralInfo();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception error) {
                super.handleFailure(call, response, error);
                ToastUtil.showToast(context, "网络异常");
            }

            @Override
            public void handleAfter(@Nullable String message, @Nullable Exception e) {

            }

        });
    }

    /**
     * Must run after setContentView in onCreate, because every lookup here searches the layout
     * that call inflated.
     */
    private void initViews() {
        // 标题
        backButton = findViewById(R.id.back); // 返回按钮
        tongbaoListText = (TextView) findViewById(R.id.enter_tongbao_list_tv);
        myTongbaoText = (TextView) findViewById(R.id.me_tongbao_tv);
        levelFlagImage = (ImageView) findViewById(R.id.class_flag_bg);
        signDayText = (TextView) findViewById(R.id.sign_up_day_tv);
        earnedCountText = (TextView) findViewById(R.id.get_tongbao_count_tv);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);

        signBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        earnButton = (TextView) findViewById(R.id.earn_tongbao_tv);

        protocolText = (TextView) findViewById(R.id.protocol_tv);

        taskList = (ListView) findViewById(R.id.task_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_tongbao);
        // One try covers all four setup steps, so if any step throws, the steps after it are
        // skipped and the failure is only printed; for example, a failure in initData also leaves
        // the banner and click handlers unset.
        try {
            initViews();
            initData();
            setupBanner();
            setListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseResources has an empty body, so this try currently does nothing.
        try {
            releaseResources();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the data each time the screen becomes
        // visible again, for example after returning from one of the task screens.
        loadIntegralInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 更新任务列表
     */
    private void refreshTaskList(List<UserIntegralTemplate> items) {
        // A null or empty task list from the server leaves the rows already shown in place instead
        // of clearing them.
        if (items != null && items.size() > 0) {
            taskItems.clear();
            taskItems.addAll(items);
            taskAdapter.notifyDataSetChanged();
        }
    }

    // region banner
    private void setupBanner() {
        // 签到天数
        signDayText.setText(HtmlUtils.appendRedText("已经连续签到", "0", "天，"));

        // 累计获得
        earnedCountText.setText(HtmlUtils.appendRedText("累计获得", "0", "通宝"));

        // Pages animate with the accordion transform when setcurrentitem changes them.
        signBanner.getViewPager().setPageTransformer(false, new AccordionTransformer());
        // Both indicator states use the same drawable; the indicator is hidden further down in any
        // case.
        signBanner.setPageIndicator(new int[]{R.drawable.z_banner_flag_sel_icon, R.drawable.z_banner_flag_sel_icon});

        // 开始设置数据
        signBanner.setPages(new CBViewHolderCreator<SignDayHolder>() {

            @Override
            public SignDayHolder createHolder() {
                // Each banner page gets its own holder, so every page keeps its own ImageView.
                return new SignDayHolder();
            }
        }, signDayIcons);

        // Page changes animate over 1000 ms, which makes the move to the streak day visible when
        // data arrives.
        signBanner.setScrollDuration(1000);
        // Starts on the first day image until showIntegral selects the streak day.
        signBanner.setcurrentitem(0);
        signBanner.setCanLoop(false); // 取消轮播
        signBanner.setPointViewVisible(false);
        // With looping and manual paging off, the shown page changes only through setcurrentitem
        // in showIntegral.
        signBanner.setManualPageable(false);
        // 为任务列表加上适配器
        taskList.setAdapter(taskAdapter);
    }

    /**
     * Banner page holder: createView makes a full-bleed ImageView and UpdateUI sets it to the
     * drawable id taken from signDayIcons at that position. UpdateUI relies on createView having
     * run first on the same holder, because it uses the ImageView stored there.
     */
    private class SignDayHolder implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            imageView.setImageResource(data);
        }

    }
    // endregion

    /**
     * 展现积分
     *
     * @param jifenEntity 积分信息
     */
    public void showIntegral(JiFenEntity jifenEntity) {
        // A null entity updates nothing, so the screen keeps whatever it showed before.
        if (jifenEntity != null) {
            // 签到标志 0未签到 1已签到
            int signFlag = jifenEntity.getSignin();
            // 距离下个等级经验
            int nextLevelNeedExp = jifenEntity.getNextexp();
            // 累计获得积分
            int totalGetScore = jifenEntity.getLjscore();
            // 连续签到天数
            int signDays = jifenEntity.getSignNum();
            // 用户积分信息
            UserIntegral userIntegral = jifenEntity.getUserIntegral();
            // 等级信息
            UserLevel userLevel = jifenEntity.getUserLevel();
            // 任务列表
            List<UserIntegralTemplate> taskItems = jifenEntity.getUitvoList();
            // 更新签到按钮状态
            if (signFlag == 0) {
                // 未签到
                earnButton.setBackgroundResource(R.drawable.qiandao_bg);
                // Enabled and clickable, so a tap reaches signIn.
                earnButton.setEnabled(true);
                earnButton.setClickable(true);
                earnButton.setText("签到");
                earnButton.setTextColor(Color.parseColor("#5FACF1"));
            } else {
                // 已签到
                earnButton.setBackgroundResource(R.drawable.qiandao_ok_bg);
                // Disabling the button after a sign-in keeps it from firing signIn again until a
                // later load reports the user as not signed in.
                earnButton.setEnabled(false);
                earnButton.setClickable(false);
                earnButton.setText("已签到");
                earnButton.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // 经验值
            progressText.setText(userIntegral.getCurrentScore() + "/" + userLevel.getExp());
            // The bar runs from zero to the current level's experience total and is filled to the
            // current score; for example, a score of 120 with a level value of 300 shows 120/300
            // and a bar about 40% full.
            progressBar.setMax(userLevel.getExp());
            progressBar.setProgress(userIntegral.getCurrentScore());

            // 当前通宝
            StringBuilder builder = new StringBuilder();
            // Builds one line with the current points and the experience still needed for the next
            // level, both taken straight from the entity.
            builder.append("当前通宝").append(userIntegral.getCurrentScore()).append(",").
                    append("离提升会员等级还差").append(nextLevelNeedExp);
            myTongbaoText.setText(builder);

            // The banner page is the streak modulo 7, so it always falls in 0 to 6; a 9-day streak
            // gives page 2 and a 14-day streak gives page 0.
            int signDay = signDays % 7;
            signBanner.setcurrentitem(signDay);

            // 等级
            int level = userIntegral.getLevel();

            // Levels from 1 up to the length of LEVEL_NAMES select the badge at index level - 1 in
            // LEVEL_ICONS, so level 3 uses index 2; zero, negative or larger levels hide the
            // badge.
            if (level > 0 && level <= AppConstants.LEVEL_NAMES.length) {
                levelFlagImage.setBackgroundResource(AppConstants.LEVEL_ICONS[level - 1]);
            } else {
                levelFlagImage.setVisibility(View.GONE);
            }

            // 签到天数
            signDayText.setText(HtmlUtils.appendRedText("已经连续签到", String.valueOf(signDays), "天，"));

            // 累计获得
            earnedCountText.setText(HtmlUtils.appendRedText("累计获得", String.valueOf(totalGetScore), "通宝"));

            // The local taskItems declared above hides the field of the same name; refreshTaskList
            // copies this server list into the field that the adapter reads.
            refreshTaskList(taskItems);
        }
    }

    // endregion

    // region Subclass
    private class TaskAdapter extends BaseAdapter {
        /**
         * Holds the activity's taskItems list itself, so changes made there appear after
         * notifyDataSetChanged.
         */
        private List<UserIntegralTemplate> tasks = null;

        private Context context = null;

        public TaskAdapter(Context context, List<UserIntegralTemplate> tasks) {
            this.context = context;
            this.tasks = tasks;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows; otherwise there is one row per task.
            return tasks != null ? tasks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since the tasks carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserIntegralTemplate template = tasks.get(position);
            TaskViewHolder viewHolder;
            // A row is inflated only when there is no recycled view; the holder is stored in the
            // view's tag so recycled rows skip the findViewById lookups.
            if (null == convertView) {
                viewHolder = new TaskViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_earn_tongbao_task, parent, false);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.description);
                viewHolder.actionButton = (TextView) convertView.findViewById(R.id.action);
                viewHolder.lineView = convertView.findViewById(R.id.line);
                // Applies the autolayout library's screen scaling to the newly inflated row, once
                // per inflation.
                AutoUtils.auto(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TaskViewHolder) convertView.getTag();
            }
            // 判断是不是最后一项
            if (position == tasks.size() - 1) {
                // Only the last row hides its divider; INVISIBLE keeps its space, and the else
                // branch is needed because a recycled last row may later be shown in another
                // position.
                viewHolder.lineView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }

            // 该任务是否完成
            final int accomplish = template.getAccomplish();

            // Only the value 1 marks a task as done; any other value shows the row as still to do.
            if (accomplish == 1) {
                // 已完成
                viewHolder.actionButton.setBackgroundResource(R.drawable.z_shape_dc_r3dp);
                viewHolder.actionButton.setText("已完成");
            } else {
                // 未完成
                viewHolder.actionButton.setBackgroundResource(R.drawable.z_shape_blue_r3dp);
                viewHolder.actionButton.setText("去完成");
            }

            viewHolder.titleText.setText(String.valueOf(template.getKeyword()));
            // The score is cast to int before display, so any fractional part is dropped, for
            // example 5.9 shows as 5.
            viewHolder.descriptionText.setText(HtmlUtils.appendRedText("", String.valueOf((int) template.getScore()), "通宝"));
            // A new listener is set on every bind so that it captures this row's template and
            // completion flag rather than the values from a view's earlier use.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps on completed tasks do nothing.
                    if (accomplish == 1) {
                        return;
                    }
                    int sort = template.getSort();
                    Class targetClass = null;
                    // Maps the task sort to a target screen; sorts 4, 6, 7 and 8 all open the
                    // course library, and a sort outside 1 to 9 leaves the target null, so the tap
                    // does nothing.
                    switch (sort) {
                        case TASK_SORT_BIND_PHONE:
                            // 绑定手机
                            targetClass = BangPhoneActivity.class;
                            break;
                        case TASK_SORT_EMAIL:
                            // 绑定邮箱
                            targetClass = EmailActivity.class;
                            break;
                        case TASK_SORT_CV:
                            // 完成简历
                            targetClass = MyCVListActivity.class;
                            break;
                        case TASK_SORT_COURSE:
                            // 完成课程
                            targetClass = CourseLibActivity.class;
                            break;
                        case TASK_SORT_JOB:
                            // 完成职位
                            targetClass = JobActivityNew.class;
                            break;
                        case TASK_SORT_COURSE_2:
                            // 完成课程
                            targetClass = CourseLibActivity.class;
                            break;
                        case TASK_SORT_COURSE_3:
                            // 完成课程
                            targetClass = CourseLibActivity.class;
                            break;
                        case TASK_SORT_COURSE_4:
                            // 完成课程
                            targetClass = CourseLibActivity.class;
                            break;
                        case TASK_SORT_NEWS:
                            // 看完职位
                            targetClass = NewsListActivity.class;
                            break;
                    }
                    if (null != targetClass) {
                        // Starts the screen from the context passed to the adapter, which initData
                        // sets to the activity's context.
                        startActivity(new Intent(TaskAdapter.this.context, targetClass));
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches one row's views in the row's tag so getView does not search for them again each
         * time it rebinds the row.
         */
        private class TaskViewHolder {
            TextView titleText;
            TextView descriptionText;
            TextView actionButton;
            View lineView;
        }

    }
    // endregion
}
