/*
 * Hosts two tab pages of the user's activities, signed-up and picked, in a view pager driven by an
 * indicator, and lets those pages drive the edit button through the handler returned by
 * getHandler. onCreate finds the views, then builds the two title and fragment lists, the
 * indicator adapter that shares those lists, the back button listener and finally the handler. Any
 * exception stops the remaining steps and is only printed. onDestroy drops pending handler
 * messages and empties the shared lists.
 */
package com.valtador.app.activity.center.active;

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
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.center.myactivity.PickedFragment;
import com.valtador.app.fragment.center.myactivity.SignedFragment;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动列表
 */
public class MyActivityListActivity extends GdhBaseActivity {
    /**
     * Message codes the pages send through getHandler: the first two set the edit button's label
     * and the last two show or hide it; any other code is ignored.
     */
    public static final int MSG_DELETE = 1001;
    public static final int MSG_FINISH = 1002;
    public static final int MSG_HIDE_EDIT = 1003;
    public static final int MSG_SHOW_EDIT = 1004;

    private ImageButton backButton;
    private FixedIndicatorView indicator;
    private SViewPager viewPager;
    private TextView editButton;
    private IndicatorPagerHelper indicatorHelper;

    private List<String> titles;
    private List<Fragment> fragments;
    private Handler handler;

    private SignedFragment signedFragment;
    private PickedFragment pickedFragment;


    /**
     * Needs findViews and initFragments to have run first, since it uses the indicator, the pager
     * and both lists.
     */
    private void initIndicator() {
        indicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.LayoutBar(this,
                R.layout.layout_scrollbar_center_myactivity, ScrollBar.Gravity.CENTENT_BACKGROUND));
        // Tab text color moves between white and the given color as the selection changes.
        indicator.setOnTransitionListener(new TabTextTransition()
                .setColorRange(Color.WHITE, Color.parseColor("#3272F1")));
        // With only two pages, a limit of 3 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCanScroll(true);
        indicatorHelper = new IndicatorPagerHelper(indicator, viewPager);
        indicatorHelper.setAdapter(new MyActivityTabAdapter(this, getSupportFragmentManager(), titles, fragments));
        indicatorHelper.setEnabled(true);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivityListActivity.this.finish();
            }
        });
    }

    private void initFragments() {
        placeholder();
        // Titles and fragments are paired by index, so both lists must keep the same order and
        // length.
        titles = new ArrayList<>();
        titles.add("已报名活动");
        titles.add("已入选活动");

        signedFragment = new SignedFragment();
        pickedFragment = new PickedFragment();

        fragments = new ArrayList<>();
        fragments.add(signedFragment);
        fragments.add(pickedFragment);
    }

    private void initHandler() {
        // Created last in onCreate, so getHandler returns null until setup finishes, or for good
        // if an earlier step threw.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MSG_DELETE:
                        editButton.setText("删除");
                        break;
                    case MSG_FINISH:
                        editButton.setText("完成");
                        break;
                    case MSG_SHOW_EDIT:
                        editButton.setVisibility(View.VISIBLE);
                        break;
                    case MSG_HIDE_EDIT:
                        editButton.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        editButton = (TextView) findViewById(R.id.edit);
    }

    private void releaseResources() {
        // Removes every pending message and callback so none reaches the edit button after
        // destruction.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        if (fragments != null) {
            // The adapter holds this same list object, so clearing it also leaves the adapter with
            // no pages, while the adapter's own reference stays set.
            fragments.clear();
            fragments = null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_myactivity);
        // findViews runs first because every later step uses the views it looks up.
        try {
            findViews();
            initFragments();
            initIndicator();
            initListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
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
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void placeholder() {
    }

    /**
     * 设置适配器
     */
    class MyActivityTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        /**
         * These keep references to the activity's lists, not copies.
         */
        private Context context;
        private List<Fragment> fragments;
        private List<String> titles;

        public MyActivityTabAdapter(Context context, FragmentManager fragmentManager, List<String> titles,
                                    List<Fragment> fragments) {
            super(fragmentManager);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View tabView, ViewGroup parent) {
            // Reuses a recycled tab view when one is given; otherwise it inflates the tab layout
            // and scales it with AutoUtils, then sets the title for this position.
            try {
                if (tabView == null) {
                    tabView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, parent, false);
                    AutoUtils.autoSize(tabView);
                }
                ((TextView) tabView.findViewById(R.id.tab_title)).setText(titles.get(position));
            } catch (Exception e) {
                // The error is printed and the tab view is returned as it stands, possibly null.
                e.printStackTrace();
            }
            return tabView;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages when the list reference is null.
            return fragments != null ? fragments.size() : 0;
        }
    }

}
