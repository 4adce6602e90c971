/*
 * Shows a five-tab list screen in which each tab hosts its own MyDeliverListFragment, and the tabs
 * differ only by the "deliver_type" string passed in each fragment's arguments. onCreate looks up
 * the views, builds the parallel titles and fragments lists, then links the indicator and pager
 * through IndicatorPagerHelper and the inner adapter, and finally binds the back button. The
 * activity and the adapter hold references to the same two lists. onDestroy empties those lists,
 * so the adapter sees the change too.
 */
package com.valtador.app.activity.center.mydeliver;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.center.mydeliver.MyDeliverListFragment;
import com.valtador.app.view.IndicatorPagerHelper;
import com.valtador.app.view.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class MyDeliverListActivity extends GdhBaseActivity{

    //返回按钮
    private ImageButton backButton;

    //进度条
    private ProgressView progressView;

    //导航条
    private FixedIndicatorView indicator;

    /**
     * ViewPager控件
     */
    private SViewPager viewPager;
    /**
     * Created in setupIndicator, where it joins the indicator and the pager and receives the
     * adapter.
     */
    private IndicatorPagerHelper pagerHelper;
    /**
     * Parallel to fragments: the title at index i labels the fragment at index i, and the adapter
     * receives this same list object.
     */
    private List<String> titles;
    /**
     * Built in initTabData and handed by reference to MyDeliverPagerAdapter, which serves pages
     * straight from it.
     */
    private List<Fragment> fragments;

    // onCreate
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_center_mydeliver_list);
        // The order matters: findViews must come first because setupIndicator and bindListeners
        // use the views, and initTabData must run before setupIndicator because the adapter is
        // built from titles and fragments. Any exception is printed and the remaining steps are
        // skipped.
        try {
            //初始化布局
            findViews();
            //初始化数据
            initTabData();
            //初始化indicator
            setupIndicator();
            //初始化监听器
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放数据
        try {
            // Clearing the lists here also empties the adapter's view of them, because the adapter
            // shares the same list objects.
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置indicator
     */
    private void setupIndicator() {
        //滚动条设定
        indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.parseColor("#FF13B6F7"), 0, ScrollBar.Gravity.CENTENT_BACKGROUND));
        indicator.setOnTransitionListener(new com.valtador.app.listener.TabTextTransition().setColorRange(Color.parseColor("#ffffff"), Color.parseColor("#656565")));

        //渲染主体内容
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCanScroll(true);
        // The adapter must be set through the helper and not on the pager directly, so that the
        // indicator builds its tabs from getTabView.
        pagerHelper = new IndicatorPagerHelper(indicator, viewPager);
        pagerHelper.setAdapter(new MyDeliverPagerAdapter(this, getSupportFragmentManager(), titles, fragments));
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen, which leads to onDestroy and releaseData.
                finish();
            }
        });
    }

    private void initTabData() {
        reserved();
        // 初始化
        titles = new ArrayList<String>();
        titles.add("全部");
        titles.add("已查看");
        titles.add("已下载");
        titles.add("面试");
        titles.add("不合适");

        // All five tabs use the same fragment class, and only the Bundle attached below sets them
        // apart.
        MyDeliverListFragment AllFragment = new MyDeliverListFragment();
        MyDeliverListFragment ViewFragment = new MyDeliverListFragment();
        MyDeliverListFragment FileFragment = new MyDeliverListFragment();
        MyDeliverListFragment InterviewFragment = new MyDeliverListFragment();
        MyDeliverListFragment InceptFragment = new MyDeliverListFragment();

        Bundle A = new Bundle();
        A.putString("deliver_type", "all");
        Bundle V = new Bundle();
        V.putString("deliver_type", "isview");
        Bundle F = new Bundle();
        F.putString("deliver_type", "isload");
        Bundle I = new Bundle();
        I.putString("deliver_type", "iscall");
        Bundle N = new Bundle();
        N.putString("deliver_type", "isfit");

        // The arguments are attached before the fragments reach the pager, so each fragment can
        // read its "deliver_type" when it is created.
        AllFragment.setArguments(A);
        ViewFragment.setArguments(V);
        FileFragment.setArguments(F);
        InterviewFragment.setArguments(I);
        InceptFragment.setArguments(N);

        // The add order must match the titles order, for example index 3 pairs the "iscall"
        // fragment with the fourth title.
        this.fragments = new ArrayList<Fragment>();
        this.fragments.add(AllFragment);
        this.fragments.add(ViewFragment);
        this.fragments.add(FileFragment);
        this.fragments.add(InterviewFragment);
        this.fragments.add(InceptFragment);
    }

    private void reserved() {

    }

    private void findViews() {
        //后退按钮
        backButton = (ImageButton) findViewById(R.id.back);

        //进度条
        progressView = (ProgressView) findViewById(R.id.progressView);

        //tab导航条
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);

        //ViewPager控件
        viewPager = (SViewPager) findViewById(R.id.viewpager);
    }

    /**
     * The null checks mean a second call does nothing. After this call getCount returns 0, because
     * the shared list is empty.
     */
    private void releaseData() {
        //ViewPager控件
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }


    /**
     * Serves both the tab header views for the indicator and the page fragments for the pager,
     * reading from the lists passed to its constructor.
     */
    class MyDeliverPagerAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter {
        private Context context;
        private List<String> titles;
        private List<Fragment> fragments;

        public MyDeliverPagerAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments) {
            super(fragmentManager);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View view, ViewGroup container) {
            try {
                // Inflates the tab layout only when no view is passed in, and otherwise relabels
                // the given view.
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                    view = inflater.inflate(R.layout.tab_title_42px, container, false);
                }

                //　标题
                TextView titleView;
                titleView = (TextView) view.findViewById(R.id.tab_title);
                // Reads the title at the same position as the page. An exception, such as an index
                // past the end of the list, is printed and the view is returned unlabelled.
                titleView.setText(String.valueOf(titles.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built in initTabData and does not create a new
            // fragment.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 if the adapter was constructed with a null list.
            return (fragments != null) ? fragments.size() : 0;
        }
    }

}
