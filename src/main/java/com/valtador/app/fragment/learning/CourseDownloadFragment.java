/*
 * Shows a download manager with two tabs: finished downloads first and in-progress downloads
 * second, each a child fragment whose arguments carry an "isFinished" flag. Lazy view creation
 * binds the views, builds the title and fragment lists and a message handler, then wires the
 * indicator and pager, which share those same lists. Outside code toggles edit mode by sending
 * MSG_TOGGLE_EDIT to the handler from getHandler(). The handler flips selectMode, updates both
 * children and forwards 1001 or 1002 to the MyCourseActivity handler. Each resume shows a login
 * prompt when no user is logged in.
 */
package com.valtador.app.fragment.learning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycourse.MyCourseActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.WrapFixedIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载管理：已下载 / 下载中两个标签页
 */
public class CourseDownloadFragment extends BaseFragment {

    // 编辑模式切换
    public static final int MSG_TOGGLE_EDIT = 1001;

    private ProgressView progressView;
    private WrapFixedIndicatorView indicator;
    private SViewPager viewPager;

    private IndicatorPagerHelper pageHelper;
    private TabPagerAdapter pagerAdapter;

    /**
     * Index of the tab to open first, read from the "childIndex" argument. 0 is the finished tab
     * and 1 the in-progress tab, following the order built in initData.
     */
    private int childIndex = 0;

    private List<String> tabTitles;
    private List<Fragment> tabFragments;

    private DownloadedFragment downloadedFragment;
    private DownloadingFragment downloadingFragment;

    /**
     * Edit-mode state. Only a MSG_TOGGLE_EDIT message changes it, and each change is pushed to
     * both child fragments.
     */
    private boolean selectMode = false;
    private Handler handler;

    private void readArguments() {
        // Needs an arguments Bundle. Without one this throws, the try in onCreateViewLazy catches
        // it, and the data, tabs and handler are never set up.
        childIndex = getArguments().getInt("childIndex", 0);
    }

    private void initTabs() {
        indicator.setScrollBar(new ColorBar(getActivity(), Color.parseColor("#3272F1"), 4));
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.parseColor("#3272F1"), Color.parseColor("#999999")));

        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(false);
        pageHelper = new IndicatorPagerHelper(indicator, viewPager);
        pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), tabTitles, tabFragments);
        pageHelper.setAdapter(pagerAdapter);
        pageHelper.setSmoothScroll(false);
        // Selects tab 0 first, then moves to childIndex only when it is not 0.
        pageHelper.setCurrentItem(0, true);
        if (childIndex != 0) {
            pageHelper.setCurrentItem(childIndex, true);
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle icicle) {
        super.onCreateViewLazy(icicle);

        // The layout must be set before bindViews looks up its views. Inside the try, initData
        // must run before initTabs, because the adapter takes the lists it builds. Any exception
        // skips every later step.
        setContentView(R.layout.fragment_download_type);

        try {
            bindViews();
            initData();
            initTabs();
            initPlaceholder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Runs on every resume, so coming back from LoginActivity after a successful login hides
        // the prompt.
        if (UserSession.isLoggedIn()) {
            progressView.gone();
        } else {
            progressView.setBackgroundColor(Color.TRANSPARENT);
            progressView.setImageBackgroundResource(R.drawable.x_error_login);
            progressView.setText("您还没有登录哦");
            progressView.setButton("去登录", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        progressView = (ProgressView) findViewById(R.id.progressView);
        indicator = (WrapFixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
    }

    private void releaseResources() {

        if (handler != null) {
            // A null token removes every pending message, so a queued toggle cannot run after the
            // view is destroyed.
            handler.removeCallbacksAndMessages(null);
        }

        // The adapter holds these same list instances, so clearing them also makes its getCount
        // return 0.
        if (this.tabTitles != null) {
            this.tabTitles.clear();
            this.tabTitles = null;
        }

        if (this.tabFragments != null) {
            this.tabFragments.clear();
            this.tabFragments = null;
        }
    }

    private void initData() {
        readArguments();

        tabTitles = new ArrayList<>();
        tabTitles.add("已下载");
        tabTitles.add("下载中");

        downloadedFragment = new DownloadedFragment();
        downloadingFragment = new DownloadingFragment();

        Bundle arguments1 = new Bundle();
        // The finished tab gets isFinished=true and the in-progress tab gets false. The two
        // children differ only in this flag.
        arguments1.putBoolean("isFinished", true);
        downloadedFragment.setArguments(arguments1);
        Bundle arguments2 = new Bundle();
        arguments2.putBoolean("isFinished", false);
        downloadingFragment.setArguments(arguments2);

        tabFragments = new ArrayList<>();
        tabFragments.add(downloadedFragment);
        tabFragments.add(downloadingFragment);

        initHandler();
    }

    private void initHandler() {
        // Built during view creation, so it processes messages on the thread that ran
        // onCreateViewLazy.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (msg.what == MSG_TOGGLE_EDIT) {

                        // Example: with selectMode false, a toggle sets it true, sends 1002 to the
                        // activity and turns edit mode on in both children. The next toggle sets
                        // it false, sends 1001 and turns edit mode off.
                        if (selectMode) {

                            selectMode = false;

                            // The cast requires the host activity to be MyCourseActivity. With any
                            // other host the exception is caught and logged here.
                            MyCourseActivity activity = (MyCourseActivity) getActivity();
                            if (activity.getHandler() != null) {
                                activity.getHandler().sendEmptyMessage(1001);
                            }

                            downloadedFragment.setEditMode(false);
                            downloadingFragment.setEditMode(false);
                        } else {

                            selectMode = true;

                            MyCourseActivity activity = (MyCourseActivity) getActivity();
                            if (activity.getHandler() != null) {
                                activity.getHandler().sendEmptyMessage(1002);
                            }

                            downloadedFragment.setEditMode(true);
                            downloadingFragment.setEditMode(true);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns null until initData has run, and again after the fragment is recreated and before
     * its view is rebuilt.
     */
    public Handler getHandler() {
        return handler;
    }

    private void initPlaceholder() {

    }

    /**
     * Supplies the indicator's tab views and the pager's pages by position, from the lists passed
     * in.
     */
    class TabPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private Context context;

        private List<String> titles;
        private List<Fragment> fragments;

        public TabPagerAdapter(Context context, FragmentManager fm, List<String> iconTitles, List<Fragment> checkedFragments) {
            super(fm);
            this.context = context;
            this.titles = iconTitles;
            this.fragments = checkedFragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            try {
                if (convertView == null) {
                    // Reuses convertView when one is given. Otherwise it inflates the tab layout
                    // against the container for layout params, without attaching it.
                    convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_deliver_list, container, false);
                }

                TextView textView = (TextView) convertView.findViewById(R.id.tab_title);
                // Uses the title at the same index as the page, so both lists must stay in the
                // same order and have the same length.
                textView.setText(String.valueOf(titles.get(position)));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Treats a null fragment list as having no pages.
            return fragments != null ? fragments.size() : 0;
        }
    }
}
