/*
 * Shows a paged, pull-to-refresh list of positions recommended for the recommend_param passed in
 * by the caller. All loading goes through loadJobs. A refresh resets to page 1 and replaces the
 * list; a load-more moves to the next page and appends. Both send the parameter, currentPage and
 * pageSize to the job list endpoint. handleJobListResponse records the total page count and either
 * shows the empty state or hands the jobs to appendJobs, which updates the jobList the adapter
 * displays.
 */
package com.valtador.app.activity.job;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.adapter.job.JobListAdapter;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.PositionDetailEntity;
import com.valtador.app.bean.job.PublicEntity;
import com.valtador.app.bean.job.TotalEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class JobRecommendListActivity extends GdhBaseActivity {
	/**
	 * Load modes passed from loadJobs into its callbacks. They choose the page handling, whether
	 * the list is replaced, and which indicator to stop.
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOAD_MORE = 2;

	private ImageButton backButton;
	private ProgressView progressView;
	private RefreshLayout refreshLayout;
	private ListView listView;

	/**
	 * 1-based page last requested. totalPages comes from the latest reply, is at least 1, and
	 * bounds load-more.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private int totalPages = 1;

	private JobListAdapter adapter;
	private List<PositionDetailEntity> jobList;
	private String recommendParam = null;

	/**
	 * A total page size below 1 is stored as 1, so load-more stops after the first page. A total
	 * result size below 1 shows the empty state and returns without touching the list or hiding
	 * the progress view. A missing page object skips both checks and still appends the jobs. A
	 * null reply or a non-success state shows the empty state.
	 */
	private void handleJobListResponse(String result, int type) {
		PublicEntity publicEntity = new Gson().fromJson(result, PublicEntity.class);
		if (publicEntity != null && "success".equals(publicEntity.getState())) {
			TotalEntity totalEntity = publicEntity.getEntity();
			if (totalEntity != null) {
				PageEntity page = totalEntity.getPage();
				if (page != null) {
					totalPages = page.getTotalPageSize();
					if (totalPages < 1) {
						totalPages = 1;
					}
					int size = page.getTotalResultSize();
					if (size < 1) {
						showEmptyState("暂无合适职位", false);
						return;
					}
				}
				appendJobs(totalEntity, type);
			}
			progressView.gone();
		} else {
			showEmptyState("暂无合适职位", false);
		}
	}

	private void readIntentExtras() {
		recommendParam = getIntent().getStringExtra("recommend_param");
	}

	private void setupAdapter() {
		adapter = new JobListAdapter(this, jobList, true);
		listView.setAdapter(adapter);

		// 立即刷新
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				loadJobs(TYPE_REFRESH);
			}
		}, 0);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadJobs(TYPE_REFRESH);
			}
		});

		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadJobs(TYPE_LOAD_MORE);
			}
		});
	}

	private void emptyInit() {
		readIntentExtras();
		jobList = new ArrayList<>();
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		progressView = (ProgressView) findViewById(R.id.progressView);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_recommed_list);
		try {
			// 初始化视图
			findViews();

			// 初始化参数和数据列表
			emptyInit();

			// 初始化适配器
			setupAdapter();

			// 注册监听器
			setListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			releaseResources();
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
	}

	private void releaseResources() {
		// Cancels pending tagged requests, then clears and drops jobList, which the adapter also
		// holds.
		OkHttpUtils.getInstance().cancelTag(this);
		if (jobList != null) {
			jobList.clear();
			jobList = null;
		}
	}

	/**
	 * Example: after a refresh reports totalPages 3, load-mores request pages 2 and 3. The next
	 * load-more raises currentPage to 4, stops the loading indicator and returns without a
	 * request. currentPage stays above 3, so later load-mores return the same way until a refresh
	 * resets it to 1.
	 */
	private void loadJobs(final int type) {
		if (type == TYPE_REFRESH) {
			currentPage = 1;
		} else if (type == TYPE_LOAD_MORE) {
			currentPage++;
			if (currentPage > totalPages) {
				refreshLayout.setLoading(false);
				return;
			}
		}

		RequestFactory.userRequest(ApiUrls.jobList)
				.tag(this)
				.params("sysProfId", recommendParam)
				.params("currentPage", String.valueOf(currentPage))
				.params("pageSize", String.valueOf(pageSize))
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String result, Call call, Response response) {
						try {
							handleJobListResponse(result, type);
						} catch (Exception exception) {
							exception.printStackTrace();
							showEmptyState("暂无合适职位", false);
						}
					}
					@Override
					public void handleAfter(@Nullable String result,
												  @Nullable Exception exception) {
						// Stops the indicator that matches the load type.
						if (type == TYPE_REFRESH) {
							refreshLayout.setRefreshing(false);
						} else if (type == TYPE_LOAD_MORE) {
							refreshLayout.setLoading(false);
						}
					}

					@Override
					public void handleRequest(BaseRequest request) {
						progressView.showLoadingLayoutAfterClick();
					}

					@Override
					public void handleFailure(Call call, Response response, Exception exception) {
						// Undoes the page increment so the next load-more asks for the same page
						// again; a refresh always restarts at 1.
						if (type == TYPE_LOAD_MORE) {
							currentPage--;
						}
						showEmptyState("网络累了，想歇歇~", true);
					}
				});
	}

	// 显示空白提示页
	private void showEmptyState(String msg, boolean retry) {
		progressView.setImageBackgroundResource(R.drawable.x_error_deliver);
		progressView.setText(msg);

		if (retry) {
			progressView.setOnClickListener(new ProgressView.OnButtonClickListener() {
				@Override
				public void onButtonClick() {
					refreshLayout.setRefreshing(true);
					loadJobs(TYPE_REFRESH);
				}
			});
		}

		if ("网络累了，想歇歇~".equals(msg)) {
			progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
				@Override
				public void onButtonClick() {
					refreshLayout.setRefreshing(true);
					loadJobs(TYPE_REFRESH);
				}
			});
		}
	}

	/**
	 * A refresh clears the list before adding, while a load-more only appends. The adapter shares
	 * jobList, so notifyDataSetChanged redraws it, and a refresh also scrolls back to the top. A
	 * refresh with a null or empty jobs list leaves the list empty.
	 */
	private void appendJobs(TotalEntity totalEntity, int type) {
		if (type == TYPE_REFRESH) {
			jobList.clear();
		}
		List<PositionDetailEntity> list = totalEntity.getJobs();
		if (list != null && list.size() > 0) {
			jobList.addAll(list);
		}
		adapter.notifyDataSetChanged();

		if (type == TYPE_REFRESH) {
			listView.setSelection(0);
		}
	}
}
