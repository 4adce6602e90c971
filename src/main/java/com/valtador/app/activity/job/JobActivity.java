/*
 * Shows three job tabs (intern jobs, graduate jobs, companies) in a view pager driven by an
 * indicator helper, and opens on the tab named by the "intent_param" extra. Tapping search starts
 * JobSearchActivity with the current tab index and that tab's filter choices, read from its
 * fragment. onCreate must bind views, build the title and fragment lists, attach the adapter and
 * then set listeners, because each step uses what the one before it made. The adapter holds the
 * same two lists as the activity, and releaseData empties them when the activity is destroyed.
 */
package com.valtador.app.activity.job;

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
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.job.TypeEntity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.fragment.job.JobCompanyListFragment;
import com.valtador.app.fragment.job.JobListFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.IndicatorPagerHelper.IndicatorPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘信息主界面
 */
public class JobActivity extends GdhBaseActivity {
    /** 后退按钮 */
    private ImageButton backButton;
    /** 标签分类指示器 */
    private FixedIndicatorView indicator;
    /** 标签分类页面 */
    private SViewPager viewPager;
    /** 正文分类指示器之间的分隔条 */
    private View indicatorDivider1;
    /** 正文分类指示器之间的分隔条 */
    private View indicatorDivider2;
    /** 搜索布局 */
    private LinearLayout searchLayout;
    /** 标题栏 控件 */
    private TextView titleView;
    /** 标签分类指示器控制器 */
    private IndicatorPagerHelper pagerController;
    /** 分类标题列表 */
    private List<String> titles;
    /** 分类页面列表 */
    private List<Fragment> fragments;
    /** 实习招聘列表 */
    private JobListFragment internFragment;
    /** 应届招聘列表 */
    private JobListFragment graduateFragment;
    /** 企业列表 */
    private JobCompanyListFragment companyFragment;
    /**
     * Read from the "intent_param" extra in setupViewPager. "company", "full_time" and "train_job"
     * select pages 2, 1 and 0; null or any other value leaves the pager on its default page.
     */
    private String intentParam = null;

    /**
     * Looks up views in the layout given to setContentView in onCreate, so it must run after that
     * call; a type mismatch in the layout throws here and is caught by onCreate.
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewPager);
        indicatorDivider1 = findViewById(R.id.indicator_divider_1);
        indicatorDivider2 = findViewById(R.id.indicator_divider_2);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        titleView = (TextView) findViewById(R.id.tool_title);
    }

    private void setListeners() {

        // The back button just closes this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends the current page index as "search_type" (0 intern, 1 graduate, 2 company) plus two
        // parallel lists, where entry i of the title list matches entry i of the id list.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobActivity.this, JobSearchActivity.class);
                intent.putExtra("search_type", viewPager.getCurrentItem());

                // Page 2 is the company tab, whose filter is industries, sent under the
                // "industry_" keys; the other pages send majors under the "classify_" keys.
                if (viewPager.getCurrentItem() == 2) {
                    ArrayList<String> titleList = new ArrayList<String>();
                    ArrayList<String> valueList = new ArrayList<String>();
                    if (companyFragment != null) {
                        // Iterates a copy of the fragment's list. If its industries are still
                        // null, both extras are sent as empty lists rather than left out. Example:
                        // one entity with id 5 and value "IT" gives titles ["IT"] and ids ["5"].
                        List<TypeEntity> list = new ArrayList<TypeEntity>();

                        if (companyFragment.getIndustries() != null) {
                            list.addAll(companyFragment.getIndustries());
                            for (TypeEntity entity : list) {
                                titleList.add(entity.getValue());
                                valueList.add(String.valueOf(entity.getId()));
                            }
                        }

                    }
                    intent.putStringArrayListExtra("industry_title_list", titleList);
                    intent.putStringArrayListExtra("industry_id_list", valueList);

                } else {
                    ArrayList<String> titleList = new ArrayList<String>();
                    ArrayList<String> valueList = new ArrayList<String>();
                    // Page 0 reads majors from the intern fragment; any other non-company page
                    // reads them from the graduate fragment.
                    if (viewPager.getCurrentItem() == 0) {
                        if (internFragment != null) {
                            List<TypeEntity> list = new ArrayList<TypeEntity>();

                            if (internFragment.getMajors() != null) {
                                list.addAll(internFragment.getMajors());
                                for (TypeEntity entity : list) {
                                    titleList.add(entity.getValue());
                                    valueList.add(String.valueOf(entity.getId()));
                                }
                            }
                        }
                    } else {
                        if (graduateFragment != null) {
                            List<TypeEntity> list = new ArrayList<TypeEntity>();

                            if (graduateFragment.getMajors() != null) {
                                list.addAll(graduateFragment.getMajors());
                                for (TypeEntity entity : list) {
                                    titleList.add(entity.getValue());
                                    valueList.add(String.valueOf(entity.getId()));
                                }
                            }
                        }
                    }
                    intent.putStringArrayListExtra("classify_title_list", titleList);
                    intent.putStringArrayListExtra("classify_id_list", valueList);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Adds titles and fragments in the same order so that titles[i] labels fragments[i]. The two
     * JobListFragment instances differ only by their "job_type" argument, 0 for intern and 1 for
     * graduate.
     */
    private void initFragments() {
        placeholder();

        titles = new ArrayList<String>();
        titles.add("实习");
        titles.add("应届");
        titles.add("公司");

        internFragment = new JobListFragment();

        Bundle internParam = new Bundle();
        internParam.putInt("job_type", 0);
        internFragment.setArguments(internParam);
        graduateFragment = new JobListFragment();
        Bundle graParam = new Bundle();
        graParam.putInt("job_type", 1);
        graduateFragment.setArguments(graParam);

        companyFragment = new JobCompanyListFragment();
        fragments = new ArrayList<Fragment>();
        fragments.add(internFragment);
        fragments.add(graduateFragment);
        fragments.add(companyFragment);
    }

    /**
     * Inner adapter that keeps the activity's own list references, so clearing them in releaseData
     * also empties what the adapter reads.
     */
    class JobTabAdapter extends IndicatorPagerAdapter {
        private Context context;
        private List<String> titles;
        private List<Fragment> fragments;

        public JobTabAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
            super(fragmentManager);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            // Reuses convertView when the indicator passes one and otherwise inflates the tab
            // layout. On any exception it returns the view as it is, which is still null if
            // inflation itself failed.
            View view = convertView;
            try {
                if (null == view) {
                    view = LayoutInflater.from(context).inflate(R.layout.z_tab_title, container, false);
                }
                TextView textView = (TextView) view.findViewById(R.id.tab_title);
                textView.setText(titles.get(position));
                return view;
            } catch (Exception e) {
                e.printStackTrace();
                return view;
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages once releaseData has set the list to null.
            return fragments != null ? fragments.size() : 0;
        }
    }

    private void setupViewPager() {
        // The scrollbar layout is drawn behind the selected tab, and the tab text colour moves
        // between white and blue as the selection changes.
        indicator.setScrollBar(new LayoutBar(this, R.layout.layout_scrollbar_job, ScrollBar.Gravity.CENTENT_BACKGROUND));
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.WHITE, Color.parseColor("#FF13B6F7")));
        // With three pages, a limit of 3 keeps every page retained, so changing tabs does not
        // rebuild the other fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCanScroll(true);
        pagerController = new IndicatorPagerHelper(indicator, viewPager);
        pagerController.setAdapter(new JobTabAdapter(this, getSupportFragmentManager(), titles, fragments));
        pagerController.setIndicatorScrollable(true);

        // Only the two job tabs change the toolbar title; the company case keeps the title from
        // the layout.
        intentParam = getIntent().getStringExtra("intent_param");
        if ("company".equals(intentParam)) {
            pagerController.setCurrentItem(2, false);
        } else if ("full_time".equals(intentParam)) {
            pagerController.setCurrentItem(1, false);
            titleView.setText("全职");
        } else if ("train_job".equals(intentParam)) {
            pagerController.setCurrentItem(0, false);
            titleView.setText("实习");
        }
    }

    /**
     * Does nothing; initFragments calls it first.
     */
    private void placeholder() {

    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.fragment_job);
        // The first exception in these steps is printed and the rest are skipped, so the activity
        // can stay open with listeners or the adapter missing.
        try {
            // 绑定控件
            findViews();
            // 初始化分类列表
            initFragments();
            // 初始化分类页面控制器
            setupViewPager();
            // 设置控件监听器
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放缓存数据
     */
    private void releaseData() {
        // Clears each list and then nulls it; the null checks make a second call do nothing.
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception while releasing is printed and swallowed, so onDestroy always
            // completes.
            releaseData();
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
        // Each time the activity stops, it saves MyApplication.currentCity under "select_city"
        // through AppConfig.
        AppConfig.putString("select_city", MyApplication.currentCity);
    }

}
