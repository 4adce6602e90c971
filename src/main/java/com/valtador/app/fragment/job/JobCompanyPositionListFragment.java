/*
 * Lists a company's open positions in pages, for the company id that JobCompanyActivity supplies,
 * with a second swipe layout and a progress view serving as the empty or error state. The first
 * load is posted after setup and uses the empty layout's spinner; pull-down on either layout calls
 * requestPage(1), and load-more on the list calls requestPage(2). Responses fill positions, the
 * list shared with the adapter, and showMessage shows the empty state only while that list has no
 * rows. Tapping a row opens JobDetailActivity with that job's id plus the ids of all loaded jobs.
 */
package com.valtador.app.fragment.job;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobDetailActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PositionEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JobCompanyPositionListFragment extends BaseFragment {
    private static final int LOAD_MORE_MODE = 2;
    private static final int LOAD_REFRESH_MODE = 1;
    private PositionListAdapter adapter;
    private int currentPage = 1;
    /**
     * Swipe layout holding the empty or error state; showMessage shows it, and a response with a
     * page block hides it.
     */
    private SwipeRefreshLayout emptyRefreshLayout;
    private String companyId = "";
    private ListView listView;
    private int pageSize = 20;
    private ProgressView progressView;
    private List<PositionDetailEntity> positions;
    private RefreshLayout refreshLayout;
    /**
     * Last reported page count, at least 1; a load-more that would pass it sends no request.
     */
    private int totalPages = 1;

    class PositionListAdapter extends BaseAdapter {
        private Context context;
        private List<PositionDetailEntity> jobs;
        /**
         * Rebuilt on each row tap from every job in the list, in list order, so the detail screen
         * gets the ids as loaded at that moment.
         */
        private ArrayList<String> jobIds;

        class PositionViewHolder {
            TextView dateText;
            TextView educationText;
            LinearLayout container;
            TextView locationText;
            TextView nameText;
            TextView numberText;
            TextView salaryText;
            TextView typeLabel;

            PositionViewHolder() {
            }
        }

        public PositionListAdapter(Context mContext,
                List<PositionDetailEntity> jobs) {
            this.context = mContext;
            this.jobs = jobs;
            this.jobIds = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.jobs != null ? this.jobs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            PositionViewHolder holder;
            try {
                // New rows are inflated with their views cached in a holder, and recycled rows
                // reuse the tagged holder. Both are then rebound, so every text, label and click
                // listener is set afresh for the row's current job.
                if (convertView == null) {
                    holder = new PositionViewHolder();
                    convertView = LayoutInflater.from(this.context).inflate(
                            R.layout.item_jobcompany_position_list_listview,
                            null);
                    findViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (PositionViewHolder) convertView.getTag();
                }

                bindView(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindView(int position, View convertView,
                PositionViewHolder holder) {
            final PositionDetailEntity job = this.jobs.get(position);
            holder.nameText.setText(job.getName());
            holder.locationText.setText(job.getCityName());
            holder.educationText.setText(job.getDegree());
            holder.numberText.setText(job.getTcount());
            // Shows at most the first ten characters of the post time, going through
            // InputHelper.safeSubstring instead of String.substring.
            holder.dateText.setText(InputHelper.safeSubstring(
                    job.getPostTime(), 0, 10));
            holder.salaryText.setText(job.getPrice());
            // A job type of 1 gets the full-time background and its label; every other value,
            // including 0 or unknown types, gets the internship background and the other label.
            if (job.getJobType() == 1) {
                holder.typeLabel
                        .setBackgroundResource(R.drawable.x_fillet_bg_job_fulltime);
                holder.typeLabel.setText("应届");
            } else {
                holder.typeLabel
                        .setBackgroundResource(R.drawable.x_fillet_bg_job_internship);
                holder.typeLabel.setText("实习");
            }
            // Attached on every bind, replacing the listener from the row's previous job, so a
            // recycled row opens the job it now shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JobDetailActivity.class);
                    intent.putExtra("jobId", String.valueOf(job.getId()));
                    jobIds.clear();
                    for (PositionEntity entity : jobs) {
                        jobIds.add(String.valueOf(entity.getId()));
                    }
                    intent.putStringArrayListExtra("jobId_list", jobIds);
                    context.startActivity(intent);
                }
            });
        }

        private void findViews(int position, View convertView,
                PositionViewHolder holder) {
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.full_layout);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.type);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.locationText = (TextView) convertView
                    .findViewById(R.id.location);
            holder.educationText = (TextView) convertView
                    .findViewById(R.id.education);
            holder.numberText = (TextView) convertView
                    .findViewById(R.id.number);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.salaryText = (TextView) convertView
                    .findViewById(R.id.salary);
        }
    }

    private void initAdapter() {
        // Only the empty-state layout gets this colour; the first load below shows that layout's
        // spinner rather than the list's.
        this.emptyRefreshLayout.setColorSchemeColors(Color
                .parseColor("#13B6F7"));
        this.adapter = new PositionListAdapter(getActivity(), this.positions);
        this.listView.setAdapter(this.adapter);
        this.emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                JobCompanyPositionListFragment.this.emptyRefreshLayout
                        .setRefreshing(true);
                JobCompanyPositionListFragment.this.requestPage(1);
            }
        }, 0);
    }

    private void initListeners() {
        // Both layouts refresh the same way, so pulling down on the empty state or on the list
        // reloads page 1; only the list's layout offers load-more.
        this.emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JobCompanyPositionListFragment.this.requestPage(1);
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JobCompanyPositionListFragment.this.requestPage(1);
            }
        });
        this.refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                JobCompanyPositionListFragment.this.requestPage(2);
            }
        });
    }

    private void initData() {
        prepareArguments();
        // The cast requires JobCompanyActivity as host; otherwise it throws, onCreateViewLazy logs
        // it, and no adapter or listeners are installed.
        this.companyId = ((JobCompanyActivity) getActivity()).getCompanyId();
        this.positions = new ArrayList<>();
    }

    private void initViews() {
        this.emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        this.progressView = (ProgressView) findViewById(R.id.progressView);
        this.refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        this.listView = (ListView) findViewById(R.id.listView);
    }

    private void releaseData() {
        // Cancels requests tagged with this fragment before the positions list is cleared and set
        // to null.
        OkHttpUtils.getInstance().cancelTag(this);
        if (this.positions != null) {
            this.positions.clear();
            this.positions = null;
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        try {
            releaseData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_jobcompany_position_list);
        // initViews and initData must come before initAdapter, which binds the found views to the
        // new list; an exception skips the remaining steps and is only logged.
        try {
            initViews();
            initData();
            initAdapter();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 1 starts again at page 1; mode 2 advances one page unless that passes totalPages, in
     * which case only the load-more footer is stopped. With totalPages 2 after page 2 loads,
     * load-more makes currentPage 3 and returns; a refresh sets it back to 1.
     */
    private void requestPage(final int mode) {
        if (mode == 1) {
            this.currentPage = 1;
        } else if (mode == 2) {
            this.currentPage++;
            if (this.currentPage > this.totalPages) {
                this.refreshLayout.setLoading(false);
                return;
            }
        }
        RequestFactory
                .userRequest(ApiUrls.companyJob)
                .tag(this)
                .params("currentPage", String.valueOf(this.currentPage))
                .params("pageSize", String.valueOf(this.pageSize))
                .params("id", this.companyId)
                .execute(new StringResultCallback(getActivity()) {
                    @Override
                    public void handleSuccess(String response, Call call,
                            Response r) {
                        // An exception while parsing or applying the response shows the no-data
                        // message, which appears only if the list is still empty.
                        try {
                            handleResponse(response, mode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("暂时还没有数据哦~");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response,
                            Exception e) {
                        // Gives back the page claimed by requestPage so a retried load-more asks
                        // for it again, then shows the network message, which also appears only on
                        // an empty list.
                        if (mode == 2) {
                            currentPage--;
                        }
                        showMessage("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String s,
                            @Nullable Exception e) {
                        // A mode 1 request may have come from either layout, so both spinners are
                        // stopped; mode 2 only ever starts the list's load-more footer.
                        if (mode == 1) {
                            JobCompanyPositionListFragment.this.emptyRefreshLayout
                                    .setRefreshing(false);
                            JobCompanyPositionListFragment.this.refreshLayout
                                    .setRefreshing(false);
                        } else if (mode == 2) {
                            JobCompanyPositionListFragment.this.refreshLayout
                                    .setLoading(false);
                        }
                    }
                });
    }

    private void showMessage(String message) {
        // Does nothing while rows are loaded, so a failed load-more, or a failed refresh that
        // keeps the old rows, leaves the list on screen. On an empty list it shows the empty
        // layout and progress view with the text; only the network message adds a retry button,
        // which restarts at page 1 with the empty layout's spinner.
        if (this.positions.size() < 1) {
            this.emptyRefreshLayout.setVisibility(View.VISIBLE);
            this.progressView.visible();
            this.progressView.setMarginTop(240, 96, 96);
            this.progressView
                    .setImageBackgroundResource(R.drawable.x_error_nodata);
            this.progressView.setText(message);
            if ("网络累了，想歇歇~".equals(message)) {
                this.progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        JobCompanyPositionListFragment.this.emptyRefreshLayout
                                .setRefreshing(true);
                        JobCompanyPositionListFragment.this.requestPage(1);
                    }
                });
            }
        }
    }

    /**
     * A success state with a page block updates totalPages, raised to at least 1, appends the jobs
     * and hides the empty state, then calls showMessage, which brings it back only if the list is
     * still empty. A first page with no jobs therefore ends on the no-data message with no retry
     * button. A missing entity or page block changes nothing, and any other state shows the
     * network message.
     */
    private void handleResponse(String response, int mode) {
        PublicEntity entity = new Gson().fromJson(
                response, PublicEntity.class);
        if (entity != null
                && "success".equals(entity.getState())) {
            TotalEntity totalEntity = entity.getEntity();
            if (totalEntity != null) {
                PageEntity pageEntity = totalEntity.getPage();
                if (pageEntity != null) {
                    this.totalPages = pageEntity.getTotalPageSize();
                    if (this.totalPages < 1) {
                        this.totalPages = 1;
                    }
                    appendJobs(totalEntity, mode);
                    this.emptyRefreshLayout.setVisibility(View.GONE);
                    this.progressView.gone();
                    showMessage("暂时还没有数据哦~");
                }
            }
        } else {
            showMessage("网络累了，想歇歇~");
        }
    }

    /**
     * Mode 1 clears before adding so a refresh replaces the rows, then scrolls to the top; a null
     * or empty job list adds nothing, so a refresh that returns none leaves the list empty.
     */
    private void appendJobs(TotalEntity totalEntity, int mode) {
        if (mode == 1) {
            this.positions.clear();
        }
        List<PositionDetailEntity> jobs = totalEntity.getJobs();
        if (jobs != null && jobs.size() > 0) {
            this.positions.addAll(jobs);
        }
        this.adapter.notifyDataSetChanged();
        if (mode == 1) {
            this.listView.setSelection(0);
        }
    }

    private void prepareArguments() {
    }

    private void clearState() {
    }
}
