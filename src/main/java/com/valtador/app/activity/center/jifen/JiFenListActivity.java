/*
 * Shows a three-tab list of 通宝 records (all, income, expense) in a swipeable pager with a tab
 * indicator. onCreate runs a fixed sequence: it finds the views, builds one list fragment per
 * type, attaches the tab adapter, sets the back button and creates a Handler. The adapter serves
 * pages from the shared listFragments list, so the fragments must exist before the adapter is set.
 * Other code can get the Handler through getHandler and post message codes to relabel, show or
 * hide the edit label. onDestroy drops any messages still queued on that Handler.
 */
package com.valtador.app.activity.center.jifen;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.center.jifen.JiFenDetaiListFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.TabTitleWidthBar;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class JiFenListActivity extends GdhBaseActivity {
    /**
     * These values go into each fragment's "type" argument; expense is -1, so they are not tab
     * positions.
     */
    public static final int TYPE_ALL = 0;// 全部
    public static final int TYPE_INCOME = 1;// 收入
    public static final int TYPE_EXPENSE = -1;// 支出

    /**
     * The Handler built in initHandler reacts to these codes; senders reach it through getHandler.
     */
    public static final int MSG_EDIT_DELETE = 1001;
    public static final int MSG_EDIT_DONE = 1002;
    public static final int MSG_HIDE_EDIT = 1003;
    public static final int MSG_SHOW_EDIT = 1004;

    private ImageButton backButton;// 返回
    private TextView titleText; // 标题
    private TextView editText;
    private FixedIndicatorView indicator;
    private SViewPager viewPager;

    private IndicatorPagerHelper tabController;

    /**
     * Tab position indexes this list, so its order must match tabTitles in the adapter.
     */
    private List<JiFenDetaiListFragment> listFragments;

    /**
     * Stays null until initHandler, the last step of onCreate, has run.
     */
    private android.os.Handler messageHandler;

    private void setupTabs() {
        titleText.setText("我的通宝");
        // The edit label starts hidden and only appears when MSG_SHOW_EDIT arrives.
        editText.setVisibility(View.GONE);
        int textColor = Color.parseColor("#3272F1");
        int textNormalColor = Color.parseColor("#FF666666");

        indicator.setScrollBar(new TabTitleWidthBar(this, indicator, textColor, 6));
        // 设置切换文字的颜色渐变
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(textColor, textNormalColor));

        // With three pages, a limit of 2 keeps every page alive from any tab, so switching tabs
        // does not rebuild a list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(true);

        tabController = new IndicatorPagerHelper(indicator, viewPager);

        // 设置适配器
        tabController.setAdapter(new JiFenTabAdapter(this, getSupportFragmentManager()));

        tabController.setAutoAdjust(true);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void createFragments() {
        initCustom();
        listFragments = new ArrayList<JiFenDetaiListFragment>();

        // Each fragment gets its own new Bundle, so each keeps its own type value.
        Fragment allFragment = new JiFenDetaiListFragment();
        Bundle args = new Bundle();
        args.putInt("type", TYPE_ALL);
        allFragment.setArguments(args);

        Fragment income = new JiFenDetaiListFragment();
        args = new Bundle();
        args.putInt("type", TYPE_INCOME);
        income.setArguments(args);

        Fragment expenses = new JiFenDetaiListFragment();
        args = new Bundle();
        args.putInt("type", TYPE_EXPENSE);
        expenses.setArguments(args);

        // The add order sets tab order: 0 all, 1 income, 2 expense.
        listFragments.add((JiFenDetaiListFragment) allFragment);
        listFragments.add((JiFenDetaiListFragment) income);
        listFragments.add((JiFenDetaiListFragment) expenses);
    }

    private void initHandler() {
        messageHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                // Any other code is ignored.
                switch (msg.what) {
                    case MSG_EDIT_DONE:
                        editText.setText("完成");
                        break;
                    case MSG_EDIT_DELETE:
                        editText.setText("删除");
                        break;
                    case MSG_HIDE_EDIT:
                        editText.setVisibility(View.GONE);
                        break;
                    case MSG_SHOW_EDIT:
                        editText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    private void initCustom() {

    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.title_tv);
        backButton = (ImageButton) findViewById(R.id.back);
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        editText = (TextView) findViewById(R.id.edit);
    }

    /**
     * Returns null if asked for before onCreate has finished, or if an earlier onCreate step
     * threw.
     */
    public Handler getHandler() {
        return messageHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_myorder);

        // If a step throws, the steps after it are skipped; for example, a failure in setupTabs
        // leaves the back button without a listener and the Handler null.
        try {
            findViews();
            createFragments();
            setupTabs();
            setClickListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            removeMessages();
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

    private void removeMessages() {
        if (messageHandler != null) {
            // A null token removes every pending callback and message, so none runs against views
            // after destroy.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fragment处理
     */
    private class JiFenTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        private Context context;
        /**
         * The array length sets the page count, and each title's index must line up with
         * listFragments.
         */
        private String[] tabTitles = {"全部", "通宝收入", "通宝支出"};

        public JiFenTabAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            try {
                // A new tab view is inflated only when none is passed in for reuse; AutoUtils then
                // scales it to the screen.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, container, false);
                    AutoUtils.autoSize(convertView);
                }

                TextView text = (TextView) convertView.findViewById(R.id.tab_title);
                // A position past the array throws, which is caught here, and the view is returned
                // without a title.
                text.setText(tabTitles[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // tabTitles is set when it is declared, so this gives 3.
            return tabTitles != null ? tabTitles.length : 0;
        }

    }

}
