/*
 * Shows search results for one keyword in three swipeable tabs (courses, jobs, training) and marks
 * the tabs with status icons driven by counts fetched from the server. The keyword comes from the
 * "keyWorld" argument and is copied into each child list fragment's own arguments when the tabs
 * are built. When the view is created, setup runs in a fixed order: views first, then the title,
 * fragment and count lists, then the indicator and adapter that take those lists. Each lazy start
 * calls loadStatus, which refills the count list shared with TabAdapter in place and then asks the
 * adapter to show or hide its icons.
 */
package com.valtador.app.fragment.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.fragment.course.CourseListFragmentNew;
import com.valtador.app.fragment.job.JobListFragmentNew;
import com.valtador.app.fragment.school.SchoolCourseListFragment;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.WrapFixedIndicatorView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchResultFragment extends BaseFragment {

    private TextView titleView;
    private ImageButton backButton;
    private WrapFixedIndicatorView indicatorView;
    private SViewPager viewPager;
    private IndicatorPagerHelper pagerController;
    private TabAdapter tabAdapter;
    private List<String> tabTitles;
    private List<Fragment> tabFragments;
    /**
     * TabAdapter holds this same list object, so it must be refilled in place, never replaced, for
     * the adapter to see new counts.
     */
    private List<Integer> statusCounts;

    /**
     * Stays null when there are no arguments or no "keyWorld" entry, and is then passed as null
     * into every tab's arguments.
     */
    private String keyword;

    private void readArguments() {
        if (getArguments() != null) {
            keyword = getArguments().getString("keyWorld");
        }
    }

    private void initIndicator() {
        indicatorView.setScrollBar(new ColorBar(getActivity(), Color.parseColor("#3272F1"), 4));
        indicatorView.setOnTransitionListener(new TabTextTransition().setColorRange(
                Color.parseColor("#3272F1"), Color.parseColor("#999999")));

        // With only three pages, an off-screen limit of four keeps every tab fragment alive once
        // created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(true);
        //indicatorView和viewPager建立联系
        pagerController = new IndicatorPagerHelper(indicatorView, viewPager);
        //设置适配器
        tabAdapter = new TabAdapter(getActivity(), getChildFragmentManager(), tabTitles, tabFragments, statusCounts);
        // The adapter was built over the same list objects this fragment holds, not copies.
        // Refilling statusCounts, or clearing lists in releaseData, therefore changes what the
        // adapter sees.
        pagerController.setAdapter(tabAdapter);
        pagerController.setEnabled(false);
    }

    /**
     * Page indices 1 to 4 map to the types isview, isload, iscall and isfit, matching positions 1
     * to 4 of statusCounts. Index 0 sends nothing. Each post that succeeds reloads the counts.
     */
    private void initPageListener() {
        pagerController.setOnIndicatorPageChangeListener(new IndicatorPagerHelper.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                ToastUtil.logDebug("pre_index = " + preItem);
                ToastUtil.logDebug("current_index = " + currentItem);
                switch (currentItem) {
                    case 1:
                        postType("isview");
                        break;
                    case 2:
                        postType("isload");
                        break;
                    case 3:
                        postType("iscall");
                        break;
                    case 4:
                        postType("isfit");
                        break;
                }
            }
        });
    }

    private void initData() {
        // Reads the keyword before the bundles below copy it; a later change to keyword does not
        // reach tabs that are already built.
        readArguments();
        // Titles and fragments are paired by index (0 course list, 1 job list, 2 school course
        // list), and getTabView and getItem both rely on this order.
        tabTitles = new ArrayList<>();
        tabTitles.add("课程");
        tabTitles.add("职位");
        tabTitles.add("培训");

        Fragment courseList = new CourseListFragmentNew();
        // The course and job lists get the keyword under "search_keyword", while the school course
        // list below gets it under "keyWorld".
        Bundle courseBundle = new Bundle();
        courseBundle.putString("isPay", "-1");
        courseBundle.putString("search_keyword", keyword);
        courseList.setArguments(courseBundle);

        Fragment jobList = new JobListFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt("job_type", 0);
        bundle.putString("search_keyword", keyword);
        jobList.setArguments(bundle);
        SchoolCourseListFragment courList = new SchoolCourseListFragment();

        Bundle courseListBundle = new Bundle();
        courseListBundle.putInt("list_type", 4);
        courseListBundle.putString("keyWorld", keyword);
        courList.setArguments(courseListBundle);

        tabFragments = new ArrayList<>();
        tabFragments.add(courseList);
        tabFragments.add(jobList);
        tabFragments.add(courList);

        // Starts empty, so refreshStatusIcons does nothing until loadStatus has filled it.
        statusCounts = new ArrayList<>();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.back);
        indicatorView = (WrapFixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        LayoutUtil.setMarginsAndParams(findViewById(R.id.status_bar), -1, MyApplication.baseDpi, 0, 0);
    }

    /**
     * Empties the title and fragment lists before dropping the references. Because TabAdapter
     * holds the same lists, its getCount then returns 0 instead of serving stale fragments.
     * statusCounts is left as it is.
     */
    private void releaseData() {
        if (tabTitles != null) {
            tabTitles.clear();
            tabTitles = null;
        }

        if (tabFragments != null) {
            tabFragments.clear();
            tabFragments = null;
        }
    }

    /**
     * Posts the user id to readFlag. Only a successful reply with an entity replaces the counts
     * and refreshes the icons. Parse errors, null or unsuccessful replies, and request failures
     * all leave the counts and icons unchanged.
     */
    private void loadStatus() {
        PostRequest req = (PostRequest) RequestFactory.userRequest(ApiUrls.readFlag).tag(this)
                .params("userId", UserSession.getUserId());

        req.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    PublicEntity entityData = gson.fromJson(result, PublicEntity.class);
                    if (entityData != null && entityData.isSuccess()) {
                        TotalEntity entity = entityData.getEntity();
                        if (entity != null) {
                            // Entries go in the order refreshStatusIcons indexes them: 0 all, 1
                            // isview, 2 isload, 3 iscall, 4 isfit.
                            statusCounts.clear();
                            statusCounts.add(entity.getAllStatus());
                            statusCounts.add(entity.getIsviewStatus());
                            statusCounts.add(entity.getIsloadStatus());
                            statusCounts.add(entity.getIscallStatus());
                            statusCounts.add(entity.getIsfitStatus());
                            tabAdapter.refreshStatusIcons();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleAfter(@Nullable String message, @Nullable Exception e) {
            }

            @Override
            public void handleRequest(BaseRequest request) {
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
            }
        });
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_search_result);
        try {
            // The order matters: initIndicator needs the views from initViews and the lists from
            // initData. If any step throws, the exception is printed and the later steps are
            // skipped, which can leave tabAdapter unset.
            initViews();
            initData();
            initIndicator();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Runs each time onFragmentStartLazy fires, so the counts are fetched again on every lazy
        // start.
        loadStatus();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        super.onDestroy();
        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user id and a read type to updateBackStatus. loadStatus is called only on success,
     * so the icons are refreshed from the server's updated counts. A failure changes nothing.
     */
    private void postType(String type) {
        PostRequest req = (PostRequest) RequestFactory.userRequest(ApiUrls.updateBackStatus).tag(this)
                .params("userId", UserSession.getUserId())
                .params("type", type);

        req.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String result, Call call, Response response) {
                try {
                    loadStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleAfter(@Nullable String message, @Nullable Exception e) {
            }

            @Override
            public void handleRequest(BaseRequest request) {
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
            }
        });
    }

    /**
     * Builds one tab view per title and serves fragments from the shared list. It records each
     * tab's status ImageView by position so refreshStatusIcons can toggle them later.
     */
    class TabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {

        private Context context;
        private List<String> titles;
        private List<Fragment> fragments;
        private List<Integer> statusCounts;
        /**
         * Five slots match the five counts. With three titles, only slots 0 to 2 are ever filled
         * by getTabView.
         */
        private ImageView[] statusIcons = new ImageView[5];

        public TabAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments, List<Integer> statusCounts) {
            super(fragmentManager);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
            this.statusCounts = statusCounts;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            try {
                TextView txtView;
                if (convertView == null) {
                    // A new view is inflated only when none is reused. The title and status
                    // children are looked up either way, so a reused view gets this position's
                    // text and icon.
                    convertView = LayoutInflater.from(SearchResultFragment.this.getApplicationContext()).inflate(R.layout.tab_deliver_list, container, false);
                }
                txtView = (TextView) convertView.findViewById(R.id.tab_title);
                txtView.setText(String.valueOf(titles.get(position)));
                statusIcons[position] = (ImageView) convertView.findViewById(R.id.status);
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
            // Reports 0 for a null list; after releaseData the shared list is empty, so the count
            // is 0 as well.
            return fragments != null ? fragments.size() : 0;
        }

        /**
         * Shows an icon when its count is above zero and hides it otherwise, skipping slots whose
         * view was never built. With counts [3, 0, 2, 5, 1] and three tabs, icon 0 is hidden
         * despite 3, icon 1 is hidden for 0 and icon 2 is shown for 2. Slots 3 and 4 have no view
         * and are skipped. Once the list is non-empty it has the five entries loadStatus adds, so
         * get(i) stays in range.
         */
        public void refreshStatusIcons() {
            for (int i = 0; i < 5; i++) {
                if (statusCounts != null && statusCounts.size() > 0 && statusIcons[i] != null) {
                    int count = statusCounts.get(i);
                    if (count > 0) {
                        statusIcons[i].setVisibility(View.VISIBLE);
                    } else {
                        statusIcons[i].setVisibility(View.GONE);
                    }

                    // The first tab never shows a status icon
                    if (i == 0) {
                        statusIcons[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
