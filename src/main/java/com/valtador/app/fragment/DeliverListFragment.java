/*
 * Shows the user's job-application records in five tabs: all, viewed, downloaded, interview and
 * unsuitable. Each tab is a MyDeliverListFragment whose deliver_type argument selects the status.
 * An indicator and an SViewPager are joined by IndicatorPagerHelper with TabPagerAdapter, whose
 * tab views carry one status dot each. Each lazy resume requests per-status counts into the
 * statusCounts list shared with the adapter, and shows a login prompt when the user id is "0".
 * Selecting tabs 1–4 reports that tab's type to the server, then reloads the counts so the dots
 * refresh.
 */
package com.valtador.app.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.fragment.center.mydeliver.MyDeliverListFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;
import com.valtador.app.view.WrapFixedIndicatorView;
import com.valtador.module.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DeliverListFragment extends BaseFragment {
    //标题栏
    private TextView titleText;
    private ImageButton backButton;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;

    private ListView listView;
    private WrapFixedIndicatorView indicatorView;
    private SViewPager viewPager;
    private IndicatorPagerHelper indicatorHelper;
    private TabPagerAdapter tabAdapter;

    /**
     * Titles, fragments and statusCounts use the same tab order: all, isview, isload, iscall,
     * isfit.
     */
    private List<String> titles;
    private List<Fragment> fragments;
    /**
     * The same list instance is handed to the adapter and later cleared and refilled in place, so
     * the adapter sees new counts without being rebuilt.
     */
    private List<Integer> statusCounts;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.activity_center_mydeliver_list);
        // Each setup step needs the previous one: views, then tab lists, then the adapter built
        // from them, then the page listener on the helper. Any exception is only printed and
        // leaves later steps undone.
        try {
            findViews();
            initTabsAndFragments();
            initIndicator();
            bindPageListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Counts are requested on every resume, whatever the login state.
        loadDeliverStatus();
        //未登录时显示登录提示
        if ("0".equals(UserSession.getUserId())) {
            // An id of "0" is treated as logged out: the progress view becomes a login prompt
            // whose button opens LoginActivity.
            progressView.setBackgroundColor(Color.TRANSPARENT);
            progressView.setImageBackgroundResource(R.drawable.x_error_login);
            progressView.setText("您还没有登录哦，登录之后可以及时掌握投递状态");

            progressView.setButton("去登录", new ProgressView.OnButtonClickListener() {

                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // Logged in: the prompt is hidden so the tabs show through.
            progressView.gone();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        super.onDestroy();
        try {
            // Drops the title and fragment lists; the adapter's getCount returns 0 only if its own
            // fragments reference is null.
            clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {

    }

    private void initIndicator() {
        // The same blue is used for the slide bar and the selected tab text; grey marks unselected
        // tabs.
        indicatorView.setScrollBar(new ColorBar(getActivity(), Color.parseColor("#3272F1"), 4));//设置滚动条

        indicatorView.setOnTransitionListener(new TabTextTransition().setColorRange(Color.parseColor("#3272F1"), Color.parseColor("#999999")));

        // With five pages, a limit of 4 keeps every tab's fragment alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(4);//保存4页面
        viewPager.setCanScroll(true);

        indicatorHelper = new IndicatorPagerHelper(indicatorView, viewPager);
        tabAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), titles, fragments, statusCounts);
        indicatorHelper.setAdapter(tabAdapter);
        // Tab taps jump straight to the page without scroll animation.
        indicatorHelper.setSmoothScroll(false);
    }

    /**
     * 绑定ViewPager的监听
     */
    private void bindPageListener() {
        indicatorHelper.setOnIndicatorPageChangeListener(new IndicatorPagerHelper.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int pre_index, int current_index) {
                ToastUtil.logDebug("pre_index = " + pre_index);
                ToastUtil.logDebug("current_index = " + current_index);

                // Index 0 is the "all" tab and reports nothing; indices 1–4 send the same type
                // string their fragment was created with.
                switch (current_index) {
                    case 0:
                        break;
                    case 1:
                        reportDeliverAction("isview");
                        break;
                    case 2:
                        reportDeliverAction("isload");
                        break;
                    case 3:
                        reportDeliverAction("iscall");
                        break;
                    case 4:
                        reportDeliverAction("isfit");
                        break;
                }
            }
        });
    }

    /**
     * Builds five fragments that differ only in the deliver_type argument; the order here fixes
     * the tab positions used by bindPageListener and updateStatusIcons.
     */
    private void initTabsAndFragments() {
        initData();
        //标题titles
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("已查看");
        titles.add("已下载");
        titles.add("面试");
        titles.add("不合适");


        Fragment f1 = new MyDeliverListFragment();
        Fragment f2 = new MyDeliverListFragment();
        Fragment f3 = new MyDeliverListFragment();
        Fragment f4 = new MyDeliverListFragment();
        Fragment f5 = new MyDeliverListFragment();

        Bundle bundle1 = new Bundle();
        bundle1.putString("deliver_type", "all");

        Bundle bundle2 = new Bundle();
        bundle2.putString("deliver_type", "isview");

        Bundle bundle3 = new Bundle();
        bundle3.putString("deliver_type", "isload");

        Bundle bundle4 = new Bundle();
        bundle4.putString("deliver_type", "iscall");

        Bundle bundle5 = new Bundle();
        bundle5.putString("deliver_type", "isfit");

        f1.setArguments(bundle1);
        f2.setArguments(bundle2);
        f3.setArguments(bundle3);
        f4.setArguments(bundle4);
        f5.setArguments(bundle5);

        fragments = new ArrayList<>();
        fragments.add(f1);
        fragments.add(f2);
        fragments.add(f3);
        fragments.add(f4);
        fragments.add(f5);

        // Starts empty and is filled only when loadDeliverStatus succeeds.
        statusCounts = new ArrayList<>();
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.back);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        indicatorView = (WrapFixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);

        // Sizes the status-bar placeholder to MyApplication.baseDpi in height and full width.
        View view = findViewById(R.id.status_bar);
        LayoutUtil.setMarginsAndParams(view, ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.baseDpi, 0, 0);
    }


    private void clearData() {
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    class TabPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private Context context;
        private List<String> titles;
        private List<Fragment> fragments;
        private List<Integer> statusCounts;

        /**
         * One slot per tab, filled as getTabView creates each tab view; a slot stays null until
         * then.
         */
        private ImageView[] statusIcons = new ImageView[5];

        public TabPagerAdapter(Context context, FragmentManager fm, List<String> titles, List<Fragment> fragments, List<Integer> statusCounts) {
            super(fm);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
            this.statusCounts = statusCounts;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup parent) {
            try {
                if (convertView == null) {
                    // Inflates only when no view is recycled; the title and status icon are
                    // rebound either way.
                    convertView = LayoutInflater.from(DeliverListFragment.this.getApplicationContext()).inflate(R.layout.tab_deliver_list, parent, false);
                }

                TextView textView = (TextView) convertView.findViewById(R.id.tab_title);
                textView.setText(String.valueOf(titles.get(position)));

                // Keeps the tab's dot so updateStatusIcons can change it later without rebinding
                // tabs.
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
            // Returns 0 after clearData has nulled the fragment list.
            return fragments != null ? fragments.size() : 0;
        }

        /**
         * Shows each tab's dot when its count is positive. For example, counts [3, 0, 2, 0, 1]
         * show dots on the downloaded and unsuitable tabs; the "all" tab's 3 is ignored.
         */
        public void updateStatusIcons() {
            for (int i = 0; i < statusIcons.length; i++) {
                // Does nothing before the first successful count response, and skips tabs whose
                // view has not been created yet.
                if (statusCounts != null && statusCounts.size() > 0 && statusIcons[i] != null) {
                    if (statusCounts.get(i) > 0) {
                        statusIcons[i].setVisibility(View.VISIBLE);
                    } else {
                        statusIcons[i].setVisibility(View.GONE);
                    }
                    if (i == 0) { //第一个位置始终不显示
                        statusIcons[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void loadDeliverStatus() {

        // Requests the per-status counts for the current user; tagged with this fragment.
        PostRequest request = (PostRequest) RequestFactory.userRequest(ApiUrls.readFlag)
                .tag(this)
                .params("userId", UserSession.getUserId());

        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String strResponse, Call call, Response response) {
                try {
                    PublicEntity entity = new Gson().fromJson(strResponse, PublicEntity.class);
                    // A reply that fails to parse, is not a success or has no entity leaves the
                    // old counts and dots unchanged.
                    if (entity != null && entity.isSuccess()) {
                        TotalEntity totalEntity = entity.getEntity();
                        if (totalEntity != null) {
                            // Refills in tab order, so index i always matches tab i.
                            statusCounts.clear();
                            statusCounts.add(totalEntity.getAllStatus());
                            statusCounts.add(totalEntity.getIsviewStatus());
                            statusCounts.add(totalEntity.getIsloadStatus());
                            statusCounts.add(totalEntity.getIscallStatus());
                            statusCounts.add(totalEntity.getIsfitStatus());

                            tabAdapter.updateStatusIcons();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleAfter(@Nullable String codeDes, @Nullable Exception e) {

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
     * 上报投递状态数据
     *
     * @param type 状态类型：isview、isload、iscall、isfit
     */
    private void reportDeliverAction(String type) {
        // Reports that the user opened the tab of the given status; on success the counts are
        // reloaded so the dots reflect it.
        PostRequest request = (PostRequest) RequestFactory.userRequest(ApiUrls.updateBackStatus)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("type", type);

        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String strResponse, Call call, Response response) {
                try {
                    // Reloading after the report lets the tab just viewed lose its dot if the
                    // server now returns 0 for it.
                    loadDeliverStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleAfter(@Nullable String codeDes, @Nullable Exception e) {

            }

            @Override
            public void handleRequest(BaseRequest request) {

            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {

            }
        });
    }
}
