/*
 * Shows the user's messages as two tabs, system and recommended, each a MyMessageListFragment told
 * its list by a "type" argument of 0 or 1 and paged in an SViewPager under a FixedIndicatorView.
 * onCreate wires views, tab data, the indicator with its adapter, click listeners and a UI-thread
 * Handler in that order. The edit button forwards MSG_SET_DELETE to the current tab's fragment
 * handler, while the activity's own handler, exposed through getHandler, takes the four MSG_ codes
 * to change that button's text or visibility. onDestroy drops pending messages and empties the tab
 * lists.
 */
package com.valtador.app.activity.center.mymessage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.center.mymessage.MyMessageListFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：我的消息
 *
 */
public class MyMessageActivity extends GdhBaseActivity {
    /**
     * These codes are shared with the fragments: MSG_SET_DELETE is both sent to a fragment's
     * handler on edit click and, when received here, sets the button text to "删除".
     */
    public final static int MSG_SET_DELETE = 1001;
    public final static int MSG_SET_DONE = 1002;
    public final static int MSG_HIDE_EDIT = 1003;
    public final static int MSG_SHOW_EDIT = 1004;

    // 消息接收器
    private Handler handler;

    private FixedIndicatorView indicator;
    /**
     * ViewPager控件
     */
    private SViewPager viewPager;
    private IndicatorPagerHelper pagerHelper;
    private List<String> titles;
    private List<Fragment> fragments;

    private ImageButton backButton;
    private TextView editButton;


    /**
     * 系统消息，推荐消息
     */
    private MyMessageListFragment systemFragment;
    private MyMessageListFragment recommendFragment;

    // onCreate
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_center_mymessage);
        // Order matters: findViews must fill the view fields before anything touches them, and
        // initTabData must build titles and fragments before setupIndicator hands them to the
        // adapter. Any exception skips all later steps, so for example handler can stay null.
        try {
            // 初始化布局
            findViews();
            // 初始化数据
            initTabData();
            // 初始化indicator
            setupIndicator();
            // 初始化监听器
            bindListeners();
            // 初始化消息接收器
            createHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放数据
        try {
            // Cleanup runs after super.onDestroy and its exceptions are swallowed, so a failure
            // here does not stop destruction.
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置indicator
     */
    private void setupIndicator() {
        //滚动条设定
        ScrollBar scrollBar = new LayoutBar(this, R.layout.layout_scrollbar_job, ScrollBar.Gravity.CENTENT_BACKGROUND);
        indicator.setScrollBar(scrollBar);

        // Tab text color moves between white and the parsed ARGB color as the pager changes tabs.
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.WHITE, Color.parseColor("#FF13B6F7")));

        //渲染主体内容
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCanScroll(true);
        pagerHelper = new IndicatorPagerHelper(indicator, viewPager);
        // The adapter keeps the same list objects as the activity fields, so clearing them in
        // releaseData also empties the adapter's lists.
        pagerHelper.setAdapter(new MyMessagePagerAdapter(this, getSupportFragmentManager(), titles, fragments));
        pagerHelper.setSmoothScroll(true);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 is systemFragment and page 1 is recommendFragment, matching the order
                // they were added to fragments; a fragment with no handler yet gets no message.
                if (viewPager.getCurrentItem() == 0 && systemFragment != null && systemFragment.getHandler() != null) {
                    systemFragment.getHandler().sendEmptyMessage(MSG_SET_DELETE);
                }
                if (viewPager.getCurrentItem() == 1 && recommendFragment != null && recommendFragment.getHandler() != null) {
                    recommendFragment.getHandler().sendEmptyMessage(MSG_SET_DELETE);
                }

            }
        });
    }

    private void initTabData() {
        // reserved has an empty body, so this call changes nothing.
        reserved();

        //　标签页头装配
        titles = new ArrayList<String>();
        titles.add("系统");
        titles.add("推荐");

        //　标签页体装配
        systemFragment = new MyMessageListFragment();
        recommendFragment = new MyMessageListFragment();
        // 系统消息
        Bundle systemBundle = new Bundle();
        // Both tabs use the same fragment class; only this "type" value, 0 here and 1 below, tells
        // them apart.
        systemBundle.putInt("type", 0);
        systemFragment.setArguments(systemBundle);
        // 推荐消息
        Bundle recommendBundle = new Bundle();
        recommendBundle.putInt("type", 1);
        recommendFragment.setArguments(recommendBundle);

        //　标签页体渲染
        this.fragments = new ArrayList<Fragment>();
        this.fragments.add(systemFragment);
        this.fragments.add(recommendFragment);
    }

    private void createHandler() {
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so handleMessage may safely change editButton.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // Unknown what values fall to default and are ignored.
                    case MSG_SET_DELETE:
                        editButton.setText("删除");
                        break;
                    case MSG_SET_DONE:
                        editButton.setText("完成");
                        break;
                    case MSG_HIDE_EDIT:
                        editButton.setVisibility(View.GONE);
                        break;
                    case MSG_SHOW_EDIT:
                        editButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void reserved() {

    }

    private void findViews() {
        // 退出操作
        backButton = (ImageButton) findViewById(R.id.back);
        // tab导航条
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        // ViewPager控件
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        // 编辑操作
        editButton = (TextView) findViewById(R.id.edit);
    }

    private void releaseData() {
        // 关闭handler
        if (handler != null) {
            // A null token removes every pending callback and message, so none run against this
            // activity's views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // ViewPager控件
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    class MyMessagePagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private Context context;
        private List<String> titles;
        private List<Fragment> fragments;

        public MyMessagePagerAdapter(Context context, FragmentManager fragmentManager, List<String> tabs, List<Fragment> fragments) {
            super(fragmentManager);
            this.context = context;
            this.titles = tabs;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View view, ViewGroup container) {
            try {
                // A view is inflated and auto-sized only when no recycled view is passed in; a
                // reused view just gets its title reset.
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.z_tab_title, container, false);
                    AutoUtils.autoSize(view);
                }

                //　标题
                TextView titleView = (TextView) view.findViewById(R.id.tab_title);
                titleView.setText(titles.get(position));
            } catch (Exception e) {
                // On failure the view is returned as it stands, which may be null if inflation
                // failed.
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 if the list is null; after releaseData clears the shared list, its size is
            // also 0.
            return (fragments != null) ? fragments.size() : 0;
        }
    }

    /**
     * Returns null before createHandler runs, or if onCreate threw before reaching it.
     */
    public Handler getHandler() {
        return handler;
    }
}
