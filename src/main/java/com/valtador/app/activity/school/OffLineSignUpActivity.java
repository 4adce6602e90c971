/*
 * Shows course sign-up content for one line id, which is read from the intent together with the
 * title, class id and list type. With list type 2, a single TrainCourseInfoFragment is placed
 * directly into the tab container. Any other value shows an indicator over a non-swipeable pager
 * whose tabs are course categories. Categories are requested from the server in every case and
 * kept in a list, led by a synthetic "全部" entry with id -1. The tab adapter reads that list for
 * its count, titles and each page's fragment arguments. Every fragment receives the title, line
 * id, list type and the intent's "data" extra; paged fragments also get their category id.
 */
package com.valtador.app.activity.school;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.IdEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.fragment.school.TrainCourseInfoFragment;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.TabTitleWidthBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程报名
 */
public class OffLineSignUpActivity extends BaseActivity {

    //input
    private int lineId = 0;
    private String title = "";
    private int classId = 0;
    /**
     * Defaults to 0 when absent; only the value 2 changes the layout in initData.
     */
    private int listType ;
    private void readIntent() {
        // Replaces the empty default with null if the "title" extra is missing.
        title      = getIntent().getStringExtra("title");
        lineId = getIntent().getIntExtra("id", 0);
        classId = getIntent().getIntExtra("classId", 0);
        listType = getIntent().getIntExtra("list_type", 0);
    }

    /**
     * Mutated in place after loading. CourseTabAdapter reads the list object it was constructed
     * with, so updates reach the tabs only while both refer to the same list.
     */
    private List<IdEntity> categories;
    private CourseTabAdapter adapter;

    private void loadCategories() {
        // Only the first page of up to 20 categories is requested; no further pages are loaded.
        PostRequest r = RequestFactory.userRequest(ApiUrls.lineCourseClassList)
                .tag(this)
                .params("currentPage", "1")
                .params("pageSize", "20")
                .params("lineId", lineId)
                .params("userId", UserSession.getUserId());
        r.execute(new StringResultCallback(context) {
            @Override
            public void handleRequest(BaseRequest request) {

            }

            @Override
            public void handleSuccess(String s, Call call, Response response) {
                try {
                    PublicEntity entity = new Gson().fromJson(s, PublicEntity.class);
                    // A null entity, a state other than "success", or a parse error caught below
                    // changes nothing, so the tabs stay as they were.
                    if (entity != null && "success".equals(entity.getState())) {
                        TotalEntity totalEntity = entity.getEntity();

                        if (totalEntity != null) {
                            List<IdEntity> courses = totalEntity.getCtList();
                            if (courses == null) {
                                courses = new ArrayList<>();
                            }
                            // With categories present, the error views are hidden and the list is
                            // rebuilt. For example, server items A and B give the tabs 全部, A, B,
                            // with 全部 carrying id -1.
                            if (courses.size() > 0) {
                                progressView.gone();
                                refreshLayout.setVisibility(View.GONE);

                                categories.clear();
                                categories.add(new IdEntity(-1, "全部"));
                                categories.addAll(courses);
                                adapter.notifyDataSetChanged();
                            } else {
                                // With an empty or missing course list, a 全部 entry is appended so
                                // the pager still has a page.
                                categories.add(new IdEntity(-1, "全部"));
                                adapter.notifyDataSetChanged();

                            }
                        } else {
                            // A missing entity body is the only case in this handler that shows
                            // the error view.
                            showError("别愣着啦，好课程都被抢走了");
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {
                // Runs after both success and failure, ending any pull-to-refresh spinner started
                // by the retry button.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
            }
        });
    }

    @Override
    protected void initView() {
        refreshLayout    = (SwipeRefreshLayout)findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView)findViewById(R.id.progressView);
        indicatorView = (ScrollIndicatorView)findViewById(R.id.indicator);
        viewPager = (SViewPager)findViewById(R.id.viewpager);

        tabListLayout =  findViewById(R.id.layout_tab_list);
        tabLayout =  findViewById(R.id.layout_tab);
    }

    @Override
    protected void initData() {



        setTitleText(title);
        setBackIcon(R.drawable.z_sel_titlebar_back_150); //自定义返回图标
        ScrollIndicatorView indicator = indicatorView;
        // The tab underline and the selected tab text share the same blue; unselected text is dark
        // grey.
        indicator.setScrollBar(new TabTitleWidthBar(this, indicator, Color.parseColor("#FF13B6F7"), 4));
        indicatorView.setOnTransitionListener(new TabTextTransition().setColorRange(Color.parseColor("#FF13B6F7"), Color.parseColor("#333333")));

        // Keeps up to four pages on each side alive. With swiping disabled, pages change only
        // through the indicator tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(false);

        pagerHelper = new IndicatorPagerHelper(indicatorView, viewPager);
        // The adapter captures the categories reference at this point, so the list must already
        // exist for loaded tabs to appear.
        adapter = new CourseTabAdapter(getSupportFragmentManager(), categories);
        pagerHelper.setAdapter(adapter);

        pagerHelper.setSmoothScroll(false);

        progressView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE) ;
        refreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));


        // List type 2 bypasses the tabs: one fragment without a category id fills the tab layout,
        // while the categories request still runs for the hidden pager.
        if(listType==2) {

            tabLayout.setVisibility(View.VISIBLE);
            tabListLayout.setVisibility(View.GONE);
            TrainCourseInfoFragment fragment = new TrainCourseInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putInt("lineId", lineId);
            bundle.putInt("list_type", listType);
            // Passes the intent's "data" extra through unchanged, whatever its type.
            bundle.putSerializable("data",getIntent().getSerializableExtra("data"));
            fragment.setArguments(bundle);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.layout_tab, fragment);
            transaction.commit();

        }else{
            tabLayout.setVisibility(View.GONE);
            tabListLayout.setVisibility(View.VISIBLE);
        }

    }



    private IndicatorPagerHelper pagerHelper;
    private SwipeRefreshLayout refreshLayout;
    private ProgressView  progressView;
    private ScrollIndicatorView indicatorView;
    private SViewPager viewPager;
    private View tabListLayout;
    private View tabLayout;
    @Override
    protected void initExtra() {

    }

    /**
     * Shows the error view with a button that reloads the categories.
     */
    private void showError(String text) {
        refreshLayout.setVisibility(View.VISIBLE);
        progressView.visible();
        progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
        progressView.setText(text);
        progressView.setButton("去看看", new ProgressView.OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                loadCategories();
            }
        });
        // Only this exact message swaps in a retry button that also shows the refresh spinner; any
        // other text, such as the empty-course message, keeps the plain reload button.
        if ("网络累了，想歇歇~".equals(text)) {
            progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    refreshLayout.setRefreshing(true);
                    loadCategories();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_sign_up);

    }

    @Override
    protected void initListener() {

        // Intent values must be read before the request is sent, since the request uses lineId.
        readIntent();
        // A fresh list is created on each call, before loading starts.
        categories = new ArrayList<>();
        loadCategories();

    }

    /**
     * Tabs and pages both index the categories list by position, so tab i always pairs with the
     * fragment for category i.
     */
    private class CourseTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private List<IdEntity> categories;

        public CourseTabAdapter(FragmentManager fm, List<IdEntity> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            try {
                if (convertView == null) {
                    // Reuses the recycled view when one is given; otherwise it inflates a new one
                    // with the application context.
                    convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_course_lib_catalog, container, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tab_title);

                // Any failure here, such as an index past the end of the list, is logged and the
                // view is returned as it is.
                textView.setText(String.valueOf(categories.get(position).getCtName()));  //标签
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            TrainCourseInfoFragment fragment = new TrainCourseInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            // The 全部 tab passes -1 as ctId; every other tab passes the server's category id.
            bundle.putInt("ctId", categories.get(position).getId());
            bundle.putInt("lineId", lineId);
            bundle.putInt("list_type", listType);
            bundle.putSerializable("data",getIntent().getSerializableExtra("data"));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return categories != null ? categories.size() : 0;
        }

    }
}
