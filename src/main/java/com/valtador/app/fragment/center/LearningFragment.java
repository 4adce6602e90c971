/*
 * Builds a four-tab screen for the user's learning lists, with one MyLearningListFragment per tab,
 * told by a "type" argument of "1" to "4" which list it shows. Setup happens lazily in
 * onCreateViewLazy in a fixed order: views are found, titles and fragments are built, the tab
 * indicator and pager are bound through IndicatorPagerHelper with TabPagerAdapter, and listeners
 * are attached. The starting tab comes from the "index" argument, and swiping is disabled, so
 * pages change through the tabs. When the view is destroyed the shared title and fragment lists
 * are emptied and dropped.
 */
package com.valtador.app.fragment.center;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.fragment.learning.MyLearningListFragment;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.WrapFixedIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class LearningFragment extends BaseFragment {

    private ImageButton backButton;
    private TextView deleteLayout;
    private WrapFixedIndicatorView indicator;
    private SViewPager viewPager;
    private IndicatorPagerHelper indicatorController;
    private List<Fragment> fragments;
    private List<String> titles;
    private TabPagerAdapter pagerAdapter;
    /**
     * Tab to open first, taken from the "index" argument and defaulting to 0; positions 0 to 3
     * match the four tabs.
     */
    private int index = 0;


    /**
     * 从上个页面中加载参数
     */
    private void loadIndex() {
        // getArguments() returns null when no arguments were set, and the getInt call then throws;
        // that exception is printed by the catch in onCreateViewLazy, which leaves titles and
        // fragments unset and the pager unbound.
        Bundle bundle = getArguments();
        index = bundle.getInt("index", 0);
    }

    /**
     * 设置Indicator东西
     */
    private void setupIndicator() {
        // The highlight is drawn from a layout placed behind the centre of the selected tab.
        indicator.setScrollBar(new LayoutBar(getActivity(), R.layout.layout_scrollbar_150px, ScrollBar.Gravity.CENTENT_BACKGROUND));
        // Tab text colour moves between white and #3272F1 as the selection changes.
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.WHITE, Color.parseColor("#3272F1")));
        // With four pages, keeping 3 pages on each side of the current one keeps every tab's
        // fragment alive.
        viewPager.setOffscreenPageLimit(3);
        // Swiping is off, so pages change only through tab taps or setCurrentItem.
        viewPager.setCanScroll(false);
        indicatorController = new IndicatorPagerHelper(indicator, viewPager);
        // The adapter stores these same list objects rather than copies, so initData must have run
        // before this line.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        indicatorController.setAdapter(pagerAdapter);
        indicatorController.setSmoothScroll(false);
        indicatorController.setCurrentItem(index, true);
    }

    /**
     * 设置监听回调
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // the delete button is only shown on the download tab
        indicatorController.setOnIndicatorPageChangeListener(new IndicatorPagerHelper.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Position 3 is the fourth tab, "下载", whose fragment has type "4".
                if (currentItem == 3) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.GONE);
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs first so that index is set before setupIndicator selects the starting tab.
        loadIndex();
        titles = new ArrayList<>();
        titles.add("在学");
        titles.add("学完");
        titles.add("收藏");
        titles.add("下载");

        //创建Fragment
        MyLearningListFragment learningFragment = new MyLearningListFragment();
        MyLearningListFragment learnedFragment = new MyLearningListFragment();
        MyLearningListFragment collectFragment = new MyLearningListFragment();
        MyLearningListFragment downloadFragment = new MyLearningListFragment();

        // Each type string is its tab position plus one, e.g. the "收藏" tab at position 2 gets "3".
        Bundle learningBundle = new Bundle();
        learningBundle.putString("type", "1");
        Bundle learnedBundle = new Bundle();
        learnedBundle.putString("type", "2");
        Bundle collectBundle = new Bundle();
        collectBundle.putString("type", "3");
        Bundle downloadBundle = new Bundle();
        downloadBundle.putString("type", "4");
        learningFragment.setArguments(learningBundle);
        learnedFragment.setArguments(learnedBundle);
        collectFragment.setArguments(collectBundle);
        downloadFragment.setArguments(downloadBundle);

        // The order must match titles so that position i pairs a tab title with its fragment.
        fragments = new ArrayList<>();
        fragments.add(learningFragment);
        fragments.add(learnedFragment);
        fragments.add(collectFragment);
        fragments.add(downloadFragment);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        deleteLayout = (TextView) findViewById(R.id.delete_layout);
        indicator = (WrapFixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        // Sizes the status_bar view with full width and a height setting taken from
        // MyApplication.baseDpi.
        LayoutUtil.setMarginsAndParams(findViewById(R.id.status_bar), ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.baseDpi, 0, 0);
    }

    /**
     * 清楚数据，在onDestory时调用
     */
    private void clearData() {
        // The null checks let this run even when initData failed or never ran.
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        if (fragments != null) {
            // This also empties the list held by TabPagerAdapter, since it is the same object, so
            // its getCount then returns 0.
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_center_learning_list);
        // Any exception during setup is printed and swallowed, leaving the screen set up only up
        // to the failing step.
        try {
            // Order matters: setupIndicator needs the views and the lists, and setupListeners
            // needs the indicatorController that setupIndicator creates.
            initViews();
            initData();
            setupIndicator();
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        super.onDestroy();
        try {
            clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Supplies each tab's view from titles and each page's fragment from fragments, both indexed
     * by the same position.
     */
    private class TabPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
            super(fragmentManager);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            try {
                // A view handed back for reuse is kept, and only its title text is replaced.
                if (convertView == null) {
                    convertView = LayoutInflater.from(LearningFragment.this.getApplicationContext()).inflate(R.layout.tab_learning_list, container, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tab_title);
                // If position is past the end of titles, the exception is caught and the view is
                // returned without its title set.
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
            // Returns 0 when fragments is null, so a missing list shows no pages instead of
            // throwing.
            return fragments != null ? fragments.size() : 0;
        }
    }
}
