/*
 * Lazily built recruitment screen with two tabs, all positions and campus recruiting, each backed
 * by its own child list fragment in a swipeable pager. When the view is created, the layout is
 * inflated and four setup steps run in a fixed order. Views are looked up, the title and page
 * lists are filled, and both are handed to an indicator–pager helper through an inner adapter that
 * keeps the same list objects. When the view is destroyed, those shared lists are cleared, which
 * also empties what the adapter sees.
 */
package com.valtador.app.fragment.job;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘详情 - 企业招聘
 */

public class JobCompanyRecruitFragment extends BaseFragment {
    // 布局
    private FixedIndicatorView indicator;                                   // 指示器
    private SViewPager viewPager;                                           // SViewPager（ViewPager的增强）
    private IndicatorPagerHelper tabHelper;

    /**
     * Entry i of titles labels entry i of fragments, so both lists must stay the same length and
     * order.
     */
    private List<String> titles;                                            // 标题
    private List<Fragment> fragments;                                       // 页面
    private JobCompanyPositionListFragment positionFragment;                // 全部职位fragment
    private JobCompanyJobfairListFragment jobfairFragment;                  // 宣讲会fragment

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // 布局
        setContentView(R.layout.fragment_jobcompany_recruit);
        // The order matters: initIndicator needs the views from initViews and the lists from
        // initData. Any exception stops the remaining steps and is only printed, leaving the
        // screen partly set up.
        try {
            // 视图初始化
            initViews();
            // 数据初始化
            initData();
            // 指示器
            initIndicator();
            // 监听
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // 释放
        try {
            // Failures while releasing are printed and otherwise ignored, so view teardown always
            // finishes.
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initArguments() {

    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {

        // 设置滚动样式
        indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.parseColor("#FF13B6F7"), 0, ScrollBar.Gravity.CENTENT_BACKGROUND));

        // 过渡
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.WHITE, Color.parseColor("#FF13B6F7")));

        // 缓存策略【当前view的左右保存2个不销毁并且不重建】
        viewPager.setOffscreenPageLimit(2);

        // viewPager是否可以滚动
        viewPager.setCanScroll(true);

        // 设置指示器和viewPager的适配器。
        tabHelper = new IndicatorPagerHelper(indicator, viewPager);
        // The child fragment manager is used because the pages are nested inside this fragment;
        // the adapter receives the same list objects, not copies.
        tabHelper.setAdapter(new RecruitPagerAdapter(getActivity(), getChildFragmentManager(), titles, fragments));

    }

    /**
     * 所有数据的初始化放在这里
     */
    private void initData() {

        // Arguments处理
        initArguments();

        // 标题
        titles = new ArrayList<>();
        // Index 0 matches positionFragment and index 1 matches jobfairFragment.
        titles.add("所有职位");
        titles.add("校园招聘");

        // 页面
        positionFragment = new JobCompanyPositionListFragment();
        // New page instances are created each time the view is built, since initData runs from
        // onCreateViewLazy.
        jobfairFragment = new JobCompanyJobfairListFragment();
        fragments = new ArrayList<>();
        fragments.add(positionFragment);
        fragments.add(jobfairFragment);

    }

    /**
     * 视图初始化
     */
    private void initViews() {
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
    }

    /**
     * 监听
     */
    private void initListeners() {
    }

    /**
     * 资源数据释放
     */
    private void releaseData() {
        // Clearing the lists also empties the adapter's view of them, because it holds the same
        // objects, so its getCount drops to 0; nulling the fields only drops this fragment's
        // references.
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    //************************** class **************************

    class RecruitPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        /**
         * These share the outer fragment's lists rather than owning copies.
         */
        private List<String> titles;
        private List<Fragment> fragments;
        private Context context;

        public RecruitPagerAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
            super(fragmentManager);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {

            try {
                // A recycled tab view is reused and only its text is reset; a new one is inflated
                // only when none is given.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_40px, container, false);
                }

                TextView textView = (TextView) convertView.findViewById(R.id.tab_title);
                // If the lookup or the text setting fails, the error is printed and convertView is
                // returned as it stands.
                textView.setText(String.valueOf(titles.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            // No bounds check, so position must lie in 0 to getCount() - 1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments != null ? fragments.size() : 0;
        }
    }


}
