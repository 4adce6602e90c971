/*
 * Shows the signed-in user's courses as a paged list that supports pull-to-refresh and load-more.
 * onCreateViewLazy binds the views, creates the list, attaches the adapter and registers the
 * listeners, and lazy start and resume trigger a page-1 load. loadPage posts the page request. A
 * successful response goes through parseResponse into appendItems and showEmptyState, and a failed
 * load-more rolls the page counter back. The fragment and CourseListAdapter share one learningList
 * instance, and currentPage and totalPages carry paging state between requests.
 */
package com.valtador.app.fragment.learning;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.course.CourseLibActivity;
import com.valtador.app.activity.course.PolyvPlayerActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.course.LearningListEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyLearningListFragment extends BaseFragment {

    /**
     * Load-type codes passed through loadPage into the callbacks: REFRESH_TYPE resets to page 1
     * and replaces the list, while LOAD_TYPE asks for the next page and appends to it.
     */
    private final static int REFRESH_TYPE = 1;
    private final static int LOAD_TYPE = 2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private CourseListAdapter adapter;

    /**
     * The same list object is handed to the adapter, so appendItems changes it in place and only
     * needs notifyDataSetChanged; releaseData clears it and drops this field, while the adapter
     * keeps its own reference to the now empty list.
     */
    private List<LearningListEntity> learningList;
    /**
     * One-based page index; loadPage sets it to 1 on refresh and advances it by one on each
     * load-more.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Filled from the server's page info and floored at 1, so when the server reports 0 pages,
     * load-more stops after page 1.
     */
    private int totalPages = 1;
    /**
     * Sent as the "type" request parameter and also read by the adapter: only "1" shows the
     * per-row progress text. When arguments exist, readArguments replaces this default with the
     * "type" entry.
     */
    private String type = "1";

    private void readArguments() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    private void placeholder() {
    }

    private void initAdapter() {
        // initAdapter runs after initViews, so this blue overrides the red scheme set there and is
        // the color that stays.
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
        // Needs learningList already created by initData; both refresh layouts and the adapter are
        // wired in onCreateViewLazy in that order.
        adapter = new CourseListAdapter(getActivity(), learningList);
        listView.setAdapter(adapter);
    }

    private void setListeners() {
        // Both layouts reload page 1 on pull, and only refreshLayout also requests further pages
        // when scrolled to its end.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(REFRESH_TYPE);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(REFRESH_TYPE);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadPage(LOAD_TYPE);
            }
        });

    }

    // 初始化实体数据类
    private void initData() {
        readArguments();
        learningList = new ArrayList<>();
    }

    private void initViews() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#ff0000"));
    }

    private void releaseData() {
        // Cancels any request tagged with this fragment in loadPage before the list is dropped.
        OkHttpUtils.getInstance().cancelTag(this);
        if (learningList != null) {
            learningList.clear();
            learningList = null;
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStartLazy ");

        // 检测登录状态, 如果没有登录的话, 显示登录框
        if ("0".equals(UserSession.getUserId())) {
            progressView.setBackgroundColor(0);
            progressView.setImageBackgroundResource(R.drawable.x_error_login);
            progressView.setText("您还没有登录哦，登录之后可以及时掌握学习状态");
            progressView.setButton("去登录", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
            return;
        } else {
            progressView.gone();
        }

        // Posting, even with zero delay, runs the refresh after this lifecycle call returns, when
        // the indicator can be shown.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadPage(REFRESH_TYPE);
            }
        }, 0);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStopLazy ");
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onPauseLazy ");
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onResumeLazy ");

        // Each lazy resume also reloads page 1 after 10 ms; for a signed-out user, loadPage just
        // stops the spinners.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadPage(REFRESH_TYPE);
            }
        }, 10);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onDestroyViewLazy ");
        // Failures while releasing are only printed, so view teardown still finishes.
        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_center_mydeliver_list);
        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");

        // Order matters: views must exist before the adapter and listeners, and the list must
        // exist before the adapter receives it.
        try {
            initViews();
            initData();
            initAdapter();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so it reads the fragment's type field when deciding whether to show
     * progress.
     */
    public class CourseListAdapter extends BaseAdapter {

        class ViewHolder {
            View clickArea;
            ImageView coverImage;
            TextView titleView;
            ImageView learnCountIcon;
            TextView learnCountView;
            ImageView commentCountIcon;
            TextView commentCountView;
            TextView gradeView;
            TextView progressView;
            TextView levelView;
            TextView priceView;
            TextView listenTestView;
            View divider;
        }

        private Context context;
        private List<LearningListEntity> datas;

        public CourseListAdapter(Context context, List<LearningListEntity> mData) {
            super();
            this.context = context;
            this.datas = mData;
        }

        private void handleView(final int position, View convertView, ViewHolder holder) {

            // The listener is set again on every bind because rows are recycled; it captures this
            // call's position, so it opens the course now shown in that row.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (datas != null && datas.size() > 0) {
                        Intent intent = new Intent(context, PolyvPlayerActivity.class);
                        intent.putExtra("courseId", String.valueOf(datas.get(position).getCourseId()));
                        context.startActivity(intent);
                    }
                }
            });

            // The divider is hidden only under the last row, e.g. with 5 items position 4 has none
            // and positions 0 to 3 keep theirs.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            LearningListEntity entity = datas.get(position);

            // The cover uses mbLogo and falls back to mobileLogo when it is empty, and the title
            // likewise falls back from courseName to name.
            ImageLoader2.loadImage(context, TextUtils.isEmpty(entity.getMbLogo()) ? entity.getMobileLogo() : entity.getMbLogo(), holder.coverImage, R.drawable.x_img_url_error_course);
            holder.titleView.setText(TextUtils.isEmpty(entity.getCourseName()) ? entity.getName() : entity.getCourseName());
            holder.learnCountView.setText(String.valueOf(entity.getCourseViewcount()));
            holder.levelView.setText(entity.getLevel() + "·" + entity.getTnum() + "课时");
            if ("1".equals(type)) {
                holder.progressView.setText(String.valueOf("学到第 " + entity.getYxnum() + "课时"));
                holder.progressView.setVisibility(View.VISIBLE);
            } else {
                holder.progressView.setVisibility(View.INVISIBLE);
            }


            // The price text is set before parsing so the row still shows a price if parsing
            // throws. "0" or a negative price becomes a red free label, "19.9" becomes dark ￥19.9,
            // and a value that does not parse keeps the first text with the previous row's color.
            holder.priceView.setText(String.valueOf("￥" + entity.getCurrentPrice()));
            try {
                if (Double.parseDouble(entity.getCurrentPrice()) <= 0) {
                    holder.priceView.setText("限时免费");
                    holder.priceView.setTextColor(Color.parseColor("#FFFF3333"));
                } else {
                    holder.priceView.setText(String.valueOf("￥" + entity.getCurrentPrice()));
                    holder.priceView.setTextColor(Color.parseColor("#FF333333"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initView(int position, View convertView, ViewHolder holder) {
            holder.clickArea = convertView.findViewById(R.id.full_layout);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.img_url);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.learnCountIcon = (ImageView) convertView.findViewById(R.id.learn_count_img);
            holder.learnCountView = (TextView) convertView.findViewById(R.id.learn_count);
            holder.commentCountIcon = (ImageView) convertView.findViewById(R.id.comment_count_img);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
            holder.gradeView = (TextView) convertView.findViewById(R.id.grade);
            holder.progressView = (TextView) convertView.findViewById(R.id.progress);
            holder.levelView = (TextView) convertView.findViewById(R.id.level);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.listenTestView = (TextView) convertView.findViewById(R.id.listen_test);
            holder.divider = convertView.findViewById(R.id.divider);
        }

        @Override
        public int getCount() {
            // Null-safe, so an adapter built on a null list reports zero rows.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entity; callers needing data read the
            // fragment's list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // A new row is inflated only when there is no recycled view; its holder is stored
                // as the tag so later binds skip the findViewById lookups.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_course_listview, parent, false);
                    initView(position, convertView, holder);

                    convertView.setTag(holder);

                    // Auto-scaling is applied only at inflation, so a recycled row is not scaled
                    // again.
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                handleView(position, convertView, holder);
            } catch (Exception e) {
                // Binding errors are printed and the row view is still returned.
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * The screen is updated only when the response is a success and carries both an entity and
     * page info; a success without these leaves list and views untouched.
     */
    private void parseResponse(String response, final int loadType) {
        Gson gson = new Gson();
        PublicEntity entity = gson.fromJson(response, PublicEntity.class);

        if (entity != null && entity.isSuccess()) {
            TotalEntity totalEntity = entity.getEntity();
            if (totalEntity != null) {
                PageEntity page = totalEntity.getPage();
                if (page != null) {
                    // 保存总页数
                    totalPages = page.getTotalPageSize();
                    // For example, a reported page count of 0 becomes 1, so the next load-more
                    // computes page 2 > 1 and stops.
                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    // 更新界面数据
                    appendItems(totalEntity, loadType);

                    // The empty-state container is hidden on every page that arrives, then
                    // showEmptyState shows it again only if the list is still empty.
                    swipeRefreshLayout.setVisibility(View.GONE);
                    // 加载界面隐藏, 如果列表要显示则空的状态页面隐藏
                    progressView.gone();

                    // 校验是否数据为空
                    showEmptyState("趁着年轻，赶紧学吧", loadType);
                }
            }
        } else {
            showEmptyState("别愣着啦，好课程都被抢走了", loadType);
        }
    }

    // 发起请求
    private void loadPage(final int loadType) {
        // Signed-out guard: it stops both spinners so a pull does not leave them running.
        if ("0".equals(UserSession.getUserId())) {
            swipeRefreshLayout.setRefreshing(false);
            refreshLayout.setRefreshing(false);
            return;
        }
        if (loadType == REFRESH_TYPE) {
            currentPage = 1;
        } else if (loadType == LOAD_TYPE) {
            // For example, with currentPage 3 and totalPages 3 the counter becomes 4, which
            // exceeds the total, so no request is sent and the indicators stop; the next refresh
            // resets it to 1.
            currentPage = currentPage + 1;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
        }
        // The tag(this) lets releaseData cancel this request.
        PostRequest request = RequestFactory.userRequest(ApiUrls.studyCenter)
                .tag(this)
                .params("userId", UserSession.getUserId())
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("type", type);
        request.execute(new StringResultCallback(getActivity()) {
            @Override
            public void handleSuccess(String response, Call call, Response mResponse) {
                try {
                    MyLearningListFragment.this.parseResponse(response, loadType);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures fall back to the empty state, which appears only if the list
                    // holds nothing.
                    showEmptyState("趁着年轻，赶紧学吧", loadType);
                }
            }

            @Override
            public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {

            }

            @Override
            public void handleFailure(Call call, Response response, Exception exception) {
                // Undoes loadPage's increment so the next load-more asks for the same page again,
                // e.g. a failed page 3 sets the counter back to 2.
                if (loadType == LOAD_TYPE && currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                // This exact text is what showEmptyState matches to offer a retry button.
                showEmptyState("网络累了，想歇歇~", loadType);
            }

            @Override
            public void handleAfter(@Nullable String response, @Nullable Exception exception) {
                // Stops the indicator matching the load type: refresh spinners for page 1, the
                // load-more footer otherwise.
                if (loadType == REFRESH_TYPE) {
                    swipeRefreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (loadType == LOAD_TYPE) {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    private void showEmptyState(String text, final int loadType) {
        // Only acts when the list exists and holds no items; a non-empty list keeps showing even
        // after a failed request.
        if (learningList != null && learningList.size() < 1) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            progressView.visible();

            progressView.setImageBackgroundResource(R.drawable.x_error_course_watch);
            progressView.setText(text);
            progressView.setButton("去看看", new ProgressView.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(getActivity(), CourseLibActivity.class);
                    intent.putExtra("newFlag", true);
                    startActivity(intent);
                }
            });
            // For the network-failure message the browse button is replaced by a retry that starts
            // a page-1 refresh.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        swipeRefreshLayout.setRefreshing(true);
                        loadPage(REFRESH_TYPE);
                    }
                });
            }
        }
    }

    private void appendItems(TotalEntity entity, int loadType) {
        // A refresh clears old rows first, so a refresh with no history items leaves the list
        // empty and the empty state follows.
        if (loadType == REFRESH_TYPE) {
            learningList.clear();
        }

        List<LearningListEntity> list = entity.getHistoryList();
        if (list != null && list.size() > 0) {
            learningList.addAll(list);
        }

        adapter.notifyDataSetChanged();

        if (loadType == REFRESH_TYPE) {
            // After a refresh the list scrolls back to the first row; load-more keeps the current
            // scroll position.
            listView.setSelection(0);
        }
    }
}
