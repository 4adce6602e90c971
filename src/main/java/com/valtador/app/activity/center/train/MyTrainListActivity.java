/*
 * Shows the signed-in user's training courses as a paged list that supports pull-to-refresh and
 * load-more. Each trigger (start of the activity, either pull gesture, scroll to the end, retry
 * button) calls loadData with a mode; the mode decides the page number sent in a POST request. The
 * response is parsed in handleResponse and merged into trainList by addCourses. The adapter holds
 * that same list object, so changes reach the ListView through notifyDataSetChanged. When the list
 * is still empty after a response or a failure, showEmpty shows an error view in place of the
 * list.
 */
package com.valtador.app.activity.center.train;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.school.SchoolActivity;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.activity.school.TrainListEntity;
import com.valtador.app.bean.center.mydeliver.PublicEntity;
import com.valtador.app.bean.center.mydeliver.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyTrainListActivity extends GdhBaseActivity {

    /**
     * Always 1 after a refresh. Load-more advances it before requesting, and a failed load-more
     * steps it back.
     */
    private int currentPage = 1; // 当前请求属于的页
    private int pageSize = 20;
    /**
     * Taken from the last successful response and kept at least 1, so the end-of-data check in
     * loadData has a bound even before any page arrives.
     */
    private int totalPages = 1; // 总共页数

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD = 2;

    private ImageButton backButton;

    private SwipeRefreshLayout emptyRefresh;
    private ProgressView progressView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private MySchoolCourseListAdapter adapter;
    private List<TrainListEntity> trainList;

    /**
     * 显示错误页面
     */
    private void showEmpty(String text, int loadMode) {

        if (trainList != null && trainList.size() < 1) {
            emptyRefresh.setVisibility(View.VISIBLE);

            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_train);

            progressView.setText(text);
            progressView.setButton("赶紧去报名", new ProgressView.OnButtonClickListener() {

                @Override
                public void onButtonClick() {
                    Intent intent = new Intent(context, SchoolActivity.class);
                    startActivity(intent);
                }
            });

            // The network-failure text from handleFailure replaces the enrol button with a retry
            // that shows the spinner and reloads page 1.
            if ("网络累了，想歇歇~".equals(text)) {
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {

                    @Override
                    public void onButtonClick() {
                        emptyRefresh.setRefreshing(true);
                        loadData(MODE_REFRESH);
                    }
                });
            }
        }
    }

    /**
     * Needs findViews and initData to have run first, because it reads the views and hands
     * trainList to the adapter. The color set here replaces the one set in findViews.
     */
    private void setupList() {
        emptyRefresh.setColorSchemeColors(Color.parseColor("#3272F1"));

        adapter = new MySchoolCourseListAdapter(context, trainList);
        listView.setAdapter(adapter);

        // The empty view and the list each have their own pull gesture, and both restart from page
        // 1.
        emptyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData(MODE_REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData(MODE_REFRESH);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                loadData(MODE_LOAD);
            }
        });
    }

    private void initBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTrainListActivity.this.finish();
            }
        });
    }

    private void initData() {
        prepareExtras();
        trainList = new ArrayList<>();
    }

    private void prepareExtras() {

    }

    private void releaseExtras() {

    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.back);

        emptyRefresh = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);

        emptyRefresh.setColorSchemeColors(Color.parseColor("#ff0000"));
    }

    /**
     * Nulling the list makes later showEmpty calls return early. addCourses has no such check.
     */
    private void clearData() {
        if (trainList != null) {
            trainList.clear();
            trainList = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_mytrain_list);

        ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");

        // The order matters: views first, then the list, then the adapter and the listeners that
        // use both.
        try {
            findViews();
            initData();
            setupList();

            initBackButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts with the list shown and the empty view hidden, until the first response decides
        // otherwise.
        progressView.setVisibility(View.GONE);
        emptyRefresh.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            clearData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from SchoolActivity, so the list always reloads
        // from page 1. The 20 ms post delays the request until after the current layout pass.
        refreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData(MODE_REFRESH);
            }
        }, 20);
    }

    /**
     * Any parse exception thrown here is caught in handleSuccess, which then shows the empty view.
     * A success response that has an entity but no page object changes nothing.
     */
    private void handleResponse(String s, int mode) {
        Gson gson = new Gson();
        PublicEntity entity = gson.fromJson(s, PublicEntity.class);

        if (entity != null && "success".equals(entity.getState())) {
            TotalEntity totalEntity = entity.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();

                if (pageEntity != null) {
                    totalPages = pageEntity.getTotalPageSize();
                    // A response with zero pages is treated as one page. A later load-more then
                    // moves currentPage to 2, which exceeds 1, and stops without a request.
                    if (totalPages < 1) {
                        totalPages = 1;
                    }

                    addCourses(totalEntity, mode);

                    // The error view is hidden first and then shown again only if the merged list
                    // is still empty.
                    emptyRefresh.setVisibility(View.GONE);
                    progressView.gone();

                    showEmpty("暂时没有符合条件的培训", mode);
                }
            } else {
                showEmpty("暂时没有符合条件的培训", mode);
            }
        } else {
            showEmpty("暂时没有符合条件的培训", mode);
        }
    }

    /**
     * In load mode the page moves forward before the bound check. With totalPages 3 and
     * currentPage 3, the page becomes 4, no request is sent, and only the spinners are stopped.
     * The page stays at 4 until a refresh resets it to 1.
     */
    private void loadData(final int mode) {

        if (mode == MODE_REFRESH) {
            currentPage = 1;
        } else if (mode == MODE_LOAD) {
            ++currentPage;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                emptyRefresh.setRefreshing(false);
                return;
            }
        }

        // Page number, page size and user id go as POST parameters. The request is tagged with
        // this activity.
        PostRequest request = (PostRequest) RequestFactory
                .userRequest("https://www.training-app.example/app/lineCourse/list")
                .tag(this)
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .params("userId", UserSession.getUserId());


        request.execute(new StringResultCallback(context) {

            @Override
            public void handleRequest(BaseRequest request) {
            }

            @Override
            public void handleSuccess(String s, Call call, Response response) {
                try {
                    handleResponse(s, mode);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmpty("暂时没有符合条件的培训", mode);
                }
            }

            @Override
            public void handleFailure(Call call, Response response, Exception e) {
                if (mode == MODE_LOAD) {
                    // Undoes the increment from loadData, so the next load-more asks for the same
                    // page again.
                    --currentPage;
                }
                showEmpty("网络累了，想歇歇~", mode);
            }

            /**
             * 结束刷新或加载状态
             */
            @Override
            public void handleAfter(@Nullable String s, @Nullable Exception e) {


                // Each mode stops only the indicator it could have started. Refresh stops both
                // pull spinners, load stops the load-more footer.
                if (mode == MODE_REFRESH) {
                    emptyRefresh.setRefreshing(false);
                    refreshLayout.setRefreshing(false);
                } else if (mode == MODE_LOAD) {
                    refreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * A refresh empties the list before merging, so page 1 replaces everything. A load-more
     * appends after what is already there.
     */
    private void addCourses(TotalEntity totalEntity, int mode) {

        if (mode == MODE_REFRESH) {
            trainList.clear();
        }

        List<TrainListEntity> lineCourses = totalEntity.getLineCourses();
        if (lineCourses != null && lineCourses.size() > 0) {
            trainList.addAll(lineCourses);
        }else {
            // An empty later page leaves the existing rows visible, because showEmpty acts only on
            // a list that is empty overall.
            showEmpty("暂时没有符合条件的培训", mode);
        }

        adapter.notifyDataSetChanged();

        if (mode == MODE_REFRESH) {
            // After a refresh the view returns to the top, since the old scroll position no longer
            // matches the new rows.
            listView.setSelection(0);
        }
    }

    public class MySchoolCourseListAdapter extends BaseAdapter {

        private Context context;
        /**
         * The same list object as the activity's trainList, not a copy, so mutations there change
         * the count here.
         */
        private List<TrainListEntity> datas;

        public MySchoolCourseListAdapter(Context context, List<TrainListEntity> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return this.datas != null ? this.datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the course. Rows read their data through
            // handleView instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ListItemHolder holder;

                // Views are inflated and looked up only once per recycled row. The holder kept in
                // the tag lets a reused view skip the findViewById calls.
                if (convertView == null) {
                    holder = new ListItemHolder();
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.item_my_school_course_listview, null);

                    initView(position, convertView, holder);

                    convertView.setTag(holder);
                    // Scales the freshly inflated row once. Recycled rows already carry their
                    // scaled sizes.
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ListItemHolder) convertView.getTag();
                }
                handleView(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private void initView(int position, View convertView, ListItemHolder holder) {

            holder.fullLayout = convertView.findViewById(R.id.full_layout);
            holder.logoView = (ImageView) convertView.findViewById(R.id.img_url);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.typeText = (TextView) convertView.findViewById(R.id.type_tv);
            holder.cityText = (TextView) convertView.findViewById(R.id.city_tv);
            holder.divider = convertView.findViewById(R.id.divider);
        }

        private void handleView(int position, View convertView, ListItemHolder holder) {

            // Hides the separator under the last row only. Because rows are recycled, the else
            // branch must make it visible again.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            TrainListEntity train = datas.get(position);

            ImageLoader.loadImage(context, train.getMobileLogo(), holder.logoView);

            holder.nameText.setText(train.getName());

            // A missing value shows the label with nothing after it instead of the text "null".
            String openTime = train.getOpenTime() == null ? "" : train.getOpenTime();
            holder.timeText.setText("开课时间：" + String.valueOf(openTime));

            String typeStr = train.getTypeStr() == null ? "" : train.getTypeStr();
            holder.typeText.setText("上课方式：" + String.valueOf(typeStr));

            String address = train.getAddress() == null ? "" : train.getAddress();
            holder.cityText.setText("上课地址：" + String.valueOf(address));
        }

        class ListItemHolder {

            View fullLayout;
            ImageView logoView;
            TextView nameText;
            TextView timeText;
            TextView typeText;
            TextView cityText;
            View divider;
        }
    }
}
