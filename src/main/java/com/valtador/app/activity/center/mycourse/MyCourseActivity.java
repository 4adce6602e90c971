/*
 * Hosts four course pages in tabs: three MyCourseListFragment lists and one
 * CourseDownloadFragment, each behind an indicator over an SViewPager. onCreate builds everything
 * in a fixed order: it finds the views, creates the fragments and titles (after reading the intent
 * extras), wires the indicator to the pager, adds the listeners, and then creates the handler. The
 * edit button posts MSG_EDIT to the handler of whichever page is showing. The activity's own
 * handler, returned by getHandler, takes the four MSG_ codes and sets the edit button's text or
 * visibility.
 */
package com.valtador.app.activity.center.mycourse;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.viewpager.SViewPager;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.center.mycourse.MyCourseListFragment;
import com.valtador.app.fragment.learning.CourseDownloadFragment;
import com.valtador.app.listener.TabTextTransition;
import com.valtador.app.view.IndicatorPagerHelper;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends GdhBaseActivity
{
    /**
     * 编辑按钮显示“编辑”，也用于通知当前页进入编辑
     */
    public static final int MSG_EDIT = 1001;
    /**
     * 编辑按钮显示“取消”
     */
    public static final int MSG_CANCEL = 1002;
    /**
     * 隐藏编辑按钮
     */
    public static final int MSG_HIDE_EDIT = 1003;
    /**
     * 显示编辑按钮
     */
    public static final int MSG_SHOW_EDIT = 1004;

    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 编辑按钮
     */
    private TextView editButton;
    /**
     * 选择指示器
     */
    private FixedIndicatorView indicator;
    /**
     * 导航标签数据源
     */
    private List<String> titles;
    /**
     * 关联导航指示器与ViewPager
     */
    private IndicatorPagerHelper pager;
    /**
     * 导航下方的ViewPager控件
     */
    private SViewPager viewPager;
    /**
     * 在学的课程
     */
    private MyCourseListFragment firstFragment;
    /**
     * 已完成的课程
     */
    private MyCourseListFragment secondFragment;
    /**
     * 收藏的课程
     */
    private MyCourseListFragment thirdFragment;
    /**
     * 下载的课程
     */
    private CourseDownloadFragment downloadFragment;
    /**
     * 页面适配器数据源
     */
    private List<Fragment> fragments;
    /**
     * 初始显示的标签页
     */
    private int startIndex = 0;
    /**
     * 传给下载页的子页面索引
     */
    private int childIndex = 0;
    /**
     * 消息处理器
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_mycourse);
        // Each step needs state from the one before: initIndicator uses the titles and fragments,
        // and setListeners uses the pager. If a step throws, the stack trace is printed and every
        // later step is skipped.
        try
        {
            findViews();
            initFragments();
            initIndicator();
            setListeners();
            initHandler();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //释放资源
        try
        {
            // Runs after super.onDestroy(), and its errors are printed rather than rethrown.
            releaseResources();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void readIntentExtras()
    {
        // A missing extra falls back to 0, so the default is the first tab and the download page's
        // first child page.
        startIndex = getIntent().getIntExtra("index", 0);
        childIndex = getIntent().getIntExtra("childIndex", 0);
    }

    /**
     * 初始化导航指示器
     */
    private void initIndicator()
    {
        // The tab text colour moves between white and the blue given here as the tab selection
        // changes.
        indicator.setScrollBar(new LayoutBar(this, R.layout.layout_scrollbar_job, ScrollBar.Gravity.CENTENT_BACKGROUND));
        indicator.setOnTransitionListener(new TabTextTransition().setColorRange(Color.WHITE, Color.parseColor("#3272F1")));
        // With four pages, a limit of 3 keeps every created page within range, so no page is torn
        // down when the tab changes.
        viewPager.setOffscreenPageLimit(3);
        // Swiping is turned off, so pages change only through the indicator or setCurrentItem.
        viewPager.setCanScroll(false);

        //完成将导航指示器和ViewPager管理在一起的操作
        pager = new IndicatorPagerHelper(indicator, viewPager);
        pager.setAdapter(new CourseTabAdapter(this, getSupportFragmentManager(), titles, fragments));
        pager.setSmoothScroll(true);
        // startIndex comes from the "index" extra. The page-change listener is not registered yet,
        // so this initial selection sends no MSG_EDIT.
        pager.setCurrentItem(startIndex, true);

        editButton.setVisibility(View.VISIBLE);
    }

    private void setListeners()
    {
        pager.setOnIndicatorPageChangeListener(new IndicatorPagerHelper.OnIndicatorPageChangeListener()
        {
            @Override
            public void onIndicatorPageChange(int position, int preItem)
            {
                // Every tab change puts the button label back to "编辑", whatever the previous page
                // had set. The handler exists by then, because initHandler runs before any user
                // tab change.
                handler.sendEmptyMessage(MSG_EDIT);

            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyCourseActivity.this.finish();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The positions here must match the order of the fragments list. Any other index
                // is ignored.
                int index = viewPager.getCurrentItem();
                switch (index)
                {
                    case 0:
                        // The null checks drop the request if a page has not created its handler
                        // yet, so an early tap does nothing.
                        if (firstFragment != null && firstFragment.getHandler() != null)
                            firstFragment.getHandler().sendEmptyMessage(MSG_EDIT);
                        break;
                    case 1:
                        if (secondFragment != null && secondFragment.getHandler() != null)
                            secondFragment.getHandler().sendEmptyMessage(MSG_EDIT);
                        break;
                    case 2:
                        if (thirdFragment != null && thirdFragment.getHandler() != null)
                            thirdFragment.getHandler().sendEmptyMessage(MSG_EDIT);
                        break;
                    case 3:
                        if (downloadFragment != null && downloadFragment.getHandler() != null)
                            downloadFragment.getHandler().sendEmptyMessage(MSG_EDIT);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initFragments()
    {
        // The extras must be read before the download page's bundle is built, or it would get
        // childIndex 0.
        readIntentExtras();
        titles = new ArrayList<>();
        titles.add("在学");
        titles.add("学完");
        titles.add("收藏");
        titles.add("下载");

        firstFragment = new MyCourseListFragment();
        secondFragment = new MyCourseListFragment();
        thirdFragment = new MyCourseListFragment();
        downloadFragment = new CourseDownloadFragment();

        //类型，1：在学，2：学完，3：收藏，4：下载
        Bundle b1 = new Bundle();
        b1.putString("type", "1");
        Bundle b2 = new Bundle();
        b2.putString("type", "2");
        Bundle b3 = new Bundle();
        b3.putString("type", "3");
        Bundle b4 = new Bundle();
        b4.putString("type", "4");
        // Only the download page gets childIndex, which is passed straight through from the
        // intent.
        b4.putInt("childIndex", childIndex);
        firstFragment.setArguments(b1);
        secondFragment.setArguments(b2);
        thirdFragment.setArguments(b3);
        downloadFragment.setArguments(b4);

        // This insertion order sets the tab positions 0 to 3, matching the titles list and the
        // edit-button switch.
        fragments = new ArrayList<>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(downloadFragment);
    }

    /**
     * 初始化消息处理器
     */
    private void initHandler()
    {
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreate, so the button can be updated directly here.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Unknown codes fall through to default and leave the button unchanged.
                switch (msg.what)
                {
                    case MSG_EDIT:
                        editButton.setText("编辑");
                        break;
                    case MSG_CANCEL:
                        editButton.setText("取消");
                        break;
                    case MSG_HIDE_EDIT:
                        editButton.setVisibility(View.GONE);
                        break;
                    case MSG_SHOW_EDIT:
                        editButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void findViews()
    {
        backButton = (ImageButton) findViewById(R.id.back);
        indicator = (FixedIndicatorView) findViewById(R.id.indicator);
        viewPager = (SViewPager) findViewById(R.id.viewpager);
        editButton = (TextView) findViewById(R.id.edit);
    }

    /**
     * 释放资源
     */
    private void releaseResources()
    {
        //注销消息处理器
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (titles != null)
        {
            // The adapter holds this same list object, so clearing it here also empties the
            // adapter: getCount returns 0 from then on.
            titles.clear();
            titles = null;
        }
        if (fragments != null)
        {
            fragments.clear();
            fragments = null;
        }
    }

    /**
     * This returns null before initHandler runs, or if an earlier setup step threw in onCreate.
     */
    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Keeps references to the activity's title and fragment lists rather than copies, so changes
     * to those lists show up here.
     */
    private class CourseTabAdapter extends IndicatorPagerHelper.IndicatorPagerAdapter
    {
        private Context context;
        private List<String> titles;
        private List<Fragment> fragments;

        public CourseTabAdapter(Context context, FragmentManager fragmentManager, List<String> titles, List<Fragment> fragments)
        {
            super(fragmentManager);
            this.context = context;
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container)
        {
            try
            {
                // A recycled view is reused as is, so the inflation and AutoUtils scaling happen
                // once per new view.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(context).inflate(R.layout.z_tab_title, container, false);
                    AutoUtils.autoSize(convertView);
                }
                TextView title = (TextView) convertView.findViewById(R.id.tab_title);
                // The position indexes the shared titles list. An exception is printed, and the
                // view is returned as it stands, which may be null.
                title.setText(titles.get(position));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public Fragment getItem(int position)
        {
            // The same fragment instances are returned every time, so each tab keeps its own
            // fragment and arguments.
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero pages instead of throwing.
            return fragments != null ? fragments.size() : 0;
        }
    }
}
