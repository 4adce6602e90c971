/*
 * Shows a course's details inside a PolyvPlayerActivity: a WebView loads the course's content URL,
 * and a list shows the activity's course list through an adapter. The host activity supplies both
 * pieces of data. onCreateViewLazy runs the setup in a set order: find the views, build the list
 * and adapter, then load the detail.
 */
package com.valtador.app.fragment.course;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtador.app.R;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.adapter.course.CareerCourseListAdapter;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.course.CourseDetailEntity;
import com.valtador.app.bean.course.CourseListEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.view.NSListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情
 */
public class PolyvCourseDetailFragment extends BaseFragment {

    // ------------------------------控件-------------------------------------
    private WebView webView;
    private NSListView listView;

    /** 课程数据列表 */
    private List<CourseListEntity> courseList;
    private CareerCourseListAdapter adapter;

    // -----------------------------常规方法--------------------------------

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_course_detail_new);
        // Order matters because loadCourseDetail uses the views and the adapter created by the two
        // calls before it. Any exception stops the remaining steps and is only printed.
        try {
            findViews();
            initData();
            loadCourseDetail();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------初始化---------------------------------------

    private void readArguments() {
        getArguments();
    }

    private void initData() {
        readArguments();
        courseList = new ArrayList<CourseListEntity>();
        // The adapter is given courseList itself, so loadCourseDetail refills that same list and
        // then notifies the adapter.
        adapter = new CareerCourseListAdapter(getActivity(), courseList, false);
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.webView);
        listView = (NSListView) findViewById(R.id.listView);
    }

    /**
     * Public, so it can be called again to refresh. It returns early if the activity or its detail
     * is null. The cast fails if the fragment is hosted by any other activity.
     */
    public void loadCourseDetail() {
        // 课程数据
        final PolyvPlayerActivity activity = (PolyvPlayerActivity) getActivity();
        if (activity == null) {
            return;
        }
        final CourseDetailEntity detail = activity.getCourseDetail();
        if (detail == null) {
            return;
        }
        // 详情
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ToastUtil.logDebug("onReceivedTitle =" + title);
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(detail.getAppContentUrl());
        // 列表
        listView.setAdapter(adapter);
        final List<CourseListEntity> data = activity.getCourseList();
        // A null or empty list from the activity leaves the previous entries in place, but the
        // adapter is still notified.
        if (data != null && data.size() > 0) {
            courseList.clear();
            courseList.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    private void initListeners() {

    }
}
