/*
 * Shows the top-level course subjects as a scrolling row of tabs and a default course list under
 * them. The subject list is copied from ConditionCache into courseSorts, and the pager adapter
 * builds one tab per entry from that list, with an icon, a name and a click handler. Tapping a tab
 * opens CourseLibCatalogActivity with that subject. The pager pages are blank fragments; the
 * course list itself is a single CourseLibFragment placed in layout_tab. The toolbar menu button
 * opens the job search screen.
 */
package com.valtador.app.activity.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.fragment.LazyFragment;
import com.valtador.app.view.IndicatorPagerHelper;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobSearchActivityNew1;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.course.CourseSortSubjectVo;
import com.valtador.app.cache.ConditionCache;
import com.valtador.app.fragment.course.CourseLibFragment;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.image.ImageLoader2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程库
 */
public class CourseLibActivity extends BaseActivity {

    private ViewPager viewPager;
    private IndicatorPagerHelper indicatorViewPager;
    private Context context3;
    private ScrollIndicatorView indicatorView;
    private LinearLayout searchLayout;

    /**
     * The adapter's only data source; it is refilled in place and never reassigned, so the adapter
     * always reads this same list object.
     */
    private List<CourseSortSubjectVo> courseSorts = new ArrayList<>();


    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.moretab_viewPager);
        indicatorView = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
        this.searchLayout = (LinearLayout) findViewById(R.id.search_layout);

    }

    @Override
    protected void initListener() {
        // The tab adapter uses context3 to load icons and launch the catalog screen, so it must be
        // set before any tab view is built.
        context3 = this;

        List<CourseSortSubjectVo> list = ConditionCache.getSubjectList();
        // Only a non-empty cached list replaces the contents; a null or empty cache leaves
        // courseSorts as it was (empty at first), and getCount then reports zero tabs.
        if (list != null && list.size() > 0) {
            courseSorts.clear();
            courseSorts.addAll(list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_lib);
    }

    @Override
    protected void initData() {

        // Uses indicatorView and viewPager, so initView must already have bound them.
        indicatorView.setBackgroundColor(Color.parseColor("#F4F5F7"));
        // Keeps two pages on each side of the current one alive instead of destroying them when
        // scrolled away.
        viewPager.setOffscreenPageLimit(2);
        indicatorViewPager = new IndicatorPagerHelper(indicatorView, viewPager);
        indicatorViewPager.setAdapter(new CourseMenuPagerAdapter(getSupportFragmentManager()));
        //设置第一个
        CourseLibFragment fragment = new CourseLibFragment();
        Bundle b = new Bundle();
        b.putInt("INTENT_INT_INDEX", 0);
        fragment.setArguments(b);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.layout_tab, fragment);
        transaction.commit();

    }

    /**
     * 绑定点击事件
     */
    @Override
    protected void initExtra() {
        setMenuClickListener(new OnIdTextClickListener() {
            @Override
            public void onIdTextClick(int id, String text) {

                // The menu button ignores the clicked id and text and always opens the search
                // screen with search_type 4.
                Intent intent = new Intent(CourseLibActivity.this, JobSearchActivityNew1.class);
                intent.putExtra("search_type", 4);
                startActivity(intent);
            }
        });
    }

    /**
     * 公共菜单
     */
    private class CourseMenuPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        private LayoutInflater inflater;

        public CourseMenuPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {

            // bean is captured by the click listener below; it is effectively final, so each
            // binding's listener keeps the subject for its own position.
            CourseSortSubjectVo bean = courseSorts.get(position);

            TabViewHolder holder;
            // Holder pattern: a fresh view is inflated, looked up and sized by AutoUtils once; a
            // recycled convertView reuses the holder in its tag.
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

            ImageLoader2.loadImage(context3, bean.getImage(), holder.icon, R.drawable.defaut_icon_rg);
            holder.title.setText(bean.getSubjectName());

            // A new listener is set on every bind, so a recycled tab view always opens the subject
            // it currently shows, not the one it was first built for.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context3, CourseLibCatalogActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class TabViewHolder {
            LinearLayout layout;
            ImageView icon;
            TextView title;
        }


        @Override
        public int getCount() {
            // The number of tabs and pages both follow courseSorts, so for three cached subjects
            // the pager shows three tabs.
            return courseSorts == null ? 0 : courseSorts.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Each page is an empty LazyFragment; the tabs carry the navigation.
            return new LazyFragment();
        }

        /**
         * -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged makes the pager drop
         * every existing page and rebuild it.
         */
        @Override
        public int getItemPosition(Object object) {
            // 总是重建页面
            return -2;
        }
    }
}
