/*
 * Builds a course-library tab screen: once the lazy view is created it inflates the layout, finds
 * its views, copies the cached subject list, binds a scrollable subject indicator to a ViewPager,
 * puts a CourseLibFragment into the layout_tab container, and makes the tool menu open a search
 * screen. Tapping a subject tab opens the catalog activity for that subject. The subjects list is
 * shared by the fragment and its inner adapter, so it must be filled before the adapter is set.
 * All steps share one try block, so an exception in an earlier step skips the later ones.
 */
package com.valtador.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.R;
import com.valtador.app.activity.course.CourseLibCatalogActivity;
import com.valtador.app.activity.job.JobSearchActivityNew1;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.course.CourseSortSubjectVo;
import com.valtador.app.fragment.course.CourseLibFragment;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.util.image.ImageLoader2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class TabCourseLibFragment extends BaseFragment {
    private ScrollIndicatorView scrollIndicator;
    private ViewPager viewPager;
    private IndicatorPagerHelper indicatorHelper;
    private LinearLayout searchLayout;
    private View toolMenuView;

    /**
     * Read by the adapter for both tab count and tab content; it stays empty when the cache has
     * nothing, which gives zero tabs.
     */
    private List<CourseSortSubjectVo> subjects = new ArrayList();

    /**
     * Assigned in loadSubjects and read later by the click listeners and the image loader.
     */
    private Context context;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home_course);
        // Order matters: findViews sets the fields the later steps use, and loadSubjects must run
        // before setupTabs so the adapter sees the filled list.
        try {
            findViews();
            loadSubjects();
            setupTabs();
            bindSearchClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTabs() {
        scrollIndicator.setBackgroundColor(Color.parseColor("#F4F5F7"));
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        // The helper ties the indicator to the pager; the adapter below supplies both the tab
        // views and the pages.
        indicatorHelper = new IndicatorPagerHelper(scrollIndicator, viewPager);
        CourseTabAdapter adapter = new CourseTabAdapter(getChildFragmentManager());
        indicatorHelper.setAdapter(adapter);

        // The visible course content is this CourseLibFragment in layout_tab, started with index 0
        // and placed by replace rather than by the pager.
        Fragment fragement = new CourseLibFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_INT_INDEX", 0);
        fragement.setArguments(bundle);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.layout_tab, fragement);
        ft.commit();
    }

    private void bindSearchClick() {
        toolMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JobSearchActivityNew1.class);
                intent.putExtra("search_type", 4);
                startActivity(intent);
            }
        });
    }

    private void loadSubjects() {
        prepareData();
        // The search listener reads context only when clicked, so setting it here after the views
        // are found is enough.
        context = getActivity();
        List<CourseSortSubjectVo> list = ConditionCache.getSubjectList();
        // The list is replaced only when the cache returns a non-empty list; on null or empty, the
        // current contents are kept.
        if (null != list && list.size() > 0) {
            subjects.clear();
            subjects.addAll(list);
        }
    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
        scrollIndicator = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
        toolMenuView = findViewById(R.id.tool_menu);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        View statusBar = findViewById(R.id.status_bar);
        LayoutUtil.setMarginsAndParams(statusBar, ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.baseDpi, 0, 0);
    }

    private void prepareData() {
    }

    private void releaseResources() {

    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        super.onDestroy();
        try {
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    private class CourseTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private LayoutInflater inflater;

        public CourseTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(TabCourseLibFragment.this.getApplicationContext());
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            // Positions run from 0 to getCount() - 1, so with getCount() equal to subjects.size()
            // the index stays in range.
            final CourseSortSubjectVo subject = subjects.get(position);
            TabViewHolder holder = null;
            // A new tab view is inflated and its child views are cached in a holder only on first
            // use; recycled views reuse the holder from their tag.
            if (convertView == null) {
                holder = new TabViewHolder();
                convertView = inflater.inflate(R.layout.tab_course_menu, container, false);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.full_layout);
                holder.icon = (ImageView) convertView.findViewById(R.id.tab_icon);
                holder.title = (TextView) convertView.findViewById(R.id.tab_title);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TabViewHolder) convertView.getTag();
            }
            ImageLoader2.loadImage(context, subject.getImage(), holder.icon, R.drawable.defaut_icon_rg);
            holder.title.setText(subject.getSubjectName());
            // The listener is set on every bind, so a recycled view opens the subject at its
            // current position, not the one it first showed.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseLibCatalogActivity.class);
                    intent.putExtra("bean", subject);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            // For example, three cached subjects give three tabs.
            return null == subjects ? 0 : subjects.size();
        }


        @Override
        public Fragment getItem(int position) {
            // Every page is a blank LazyFragment; subject content is reached through the tab click
            // instead.
            return new LazyFragment();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild its pages whenever the
            // adapter's data changes.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Holds the looked-up child views so a recycled tab view needs no repeated findViewById
         * calls.
         */
        class TabViewHolder {
            ImageView icon;
            TextView title;
            LinearLayout layout;
        }
    }
}
