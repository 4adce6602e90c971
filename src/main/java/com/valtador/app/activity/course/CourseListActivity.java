/*
 * Course screen with a fixed tab strip over a swipeable pager, plus back and search buttons.
 * onCreate binds the views, builds the parallel titles and fragments lists, hands both lists to
 * CourseTabAdapter through IndicatorPagerHelper, and then attaches the listeners, all inside one
 * try block. The search button passes the current page index to CourseSearchActivity as
 * course_type. onDestroy empties both lists and drops the activity's references to them.
 */
package com.valtador.app.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.course.CourseListFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程
 */
public class CourseListActivity extends GdhBaseActivity {

    private IndicatorPagerHelper pagerHelper;
    private SViewPager viewPager;
    private FixedIndicatorView indicator;
    private List<String> titles;
    private List<Fragment> fragments;
    private CourseTabAdapter adapter;


    private LinearLayout searchLayout;
    private ImageButton backButton;

    /**
     * 展示
     */
    private void setupIndicator() {
        // LayoutBar draws layout_scrollbar_course centred behind the selected tab as its
        // background.
        indicator.setScrollBar(new LayoutBar(this, R.layout.layout_scrollbar_course, ScrollBar.Gravity.CENTENT_BACKGROUND));
        indicator.setOnTransitionListener(new TabTextTransition()
                .setColorRange(Color.WHITE, Color.parseColor("#999999")));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCanScroll(true);

        pagerHelper = new IndicatorPagerHelper(indicator, viewPager);
        // The adapter keeps the same list objects, not copies, so anything that changes titles or
        // fragments later (such as clearData) changes what the adapter reads.
        adapter = new CourseTabAdapter(this, getSupportFragmentManager(), titles, fragments);

        pagerHelper.setAdapter(adapter);
        pagerHelper.setSmoothScroll(true);
    }


    /**
     * 事件监听
     */
    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseListActivity.this, CourseSearchActivity.class);
                // Passes the current page index as course_type: with the single page added here,
                // that index is 0, the same course_type given to that page's fragment.
                intent.putExtra("course_type", viewPager.getCurrentItem());
                startActivity(intent);
            }
        });
    }


    /**
     * 设置Tab和Fragment
     */
    private void initFragments() {

        setupTabDefaults();

        // titles and fragments are parallel by index; getCount follows fragments, so titles needs
        // at least as many entries or getTabView hits an out-of-range index, which its catch only
        // prints.
        this.titles = new ArrayList<>();
        this.titles.add("职场");

        fragments = new ArrayList<>();

        // Each CourseListFragment picks its course type from the course_type argument.
        CourseListFragment fragmentArea1 = new CourseListFragment();
        Bundle b1 = new Bundle();
        b1.putInt("course_type", 0);
        fragmentArea1.setArguments(b1);

        CourseListFragment fragmentArea2 = new CourseListFragment();
        Bundle b2 = new Bundle();
        b2.putInt("course_type", 1);
        fragmentArea2.setArguments(b2);

        // The pager shows exactly the fragments in this list: here one page, with course_type 0.
        fragments.add(fragmentArea1);
    }

    /**
     * 初始化View
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        this.indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        this.viewPager = (SViewPager) findViewById(R.id.viewpager);
        this.searchLayout = (LinearLayout) findViewById(R.id.search_layout);
    }

    private void clearData() {
        // Clears the lists the adapter also holds and then nulls the activity's fields; the
        // adapter still points at the now-empty lists, so its getCount becomes 0.
        if (null != titles) {
            titles.clear();
            titles = null;
        }
        if (null != fragments) {
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_course);
        // The steps depend on this order: setupIndicator needs the bound views and the lists from
        // initFragments. An exception in any step skips the remaining steps and is only printed.
        try {
            bindViews();
            initFragments();
            setupIndicator();
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupTabDefaults() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup errors are printed and never stop onDestroy from finishing.
        try {
            clearData();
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


    /**
     * 课程库列表 Tab
     */
    private class CourseTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        private List<String> titles;
        private List<Fragment> fragments;
        private Context context;

        /**
         * Context is used only to get the LayoutInflater for tab views.
         */
        public CourseTabAdapter(Context context, FragmentManager manager, List<String> titles, List<Fragment> fragments) {
            super(manager);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            try {
                //获得View
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, container, false);
                    AutoUtils.autoSize(convertView);
                }
                TextView txView = (TextView) convertView.findViewById(R.id.tab_title);
                txView.setText(String.valueOf(titles.get(position)));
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

            // A null fragments list gives zero pages.
            return fragments != null ? fragments.size() : 0;
        }
    }


}
