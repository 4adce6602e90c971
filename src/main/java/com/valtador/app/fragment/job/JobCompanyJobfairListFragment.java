/*
 * Lists a company's job fairs in a paged ListView, loading 20 rows per page from the company job
 * fair endpoint. Setup in onCreateViewLazy runs in a fixed order and ends by starting the first
 * refresh. requestData moves currentPage against totalPages, parseResponse checks the Gson
 * envelope, and appendData merges rows into the one jobfairs list that the adapter also reads.
 * showMessage shows the placeholder only while that list is empty. onDestroyViewLazy cancels this
 * fragment's tagged requests and drops the list.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.job.JobCompanyActivity;
import com.valtador.app.activity.job.JobCompanyJobfairActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.job.JobfairEntity;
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

public class JobCompanyJobfairListFragment extends BaseFragment
{
	private static final int MODE_REFRESH = 1;
	private static final int MODE_LOAD_MORE = 2;
	
	/**
	 * Paging state: currentPage is 1-based, and totalPages is replaced from each successful
	 * response and kept at least 1.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private int totalPages = 1;
	
	/**
	 * Filled in initData from the host activity, which must be a JobCompanyActivity or the cast
	 * throws.
	 */
	private String companyId = "";

	
	//Views
	private SwipeRefreshLayout swipeRefreshLayout;
	private ProgressView progressView;
	private RefreshLayout refreshLayout;
	private ListView listView;
	
	//Data
	private List<JobfairEntity> jobfairs;
	
	//Adapter
	private JobfairAdapter adapter;
	
	@Override
	protected void onPauseLazy() {
		super.onPauseLazy();
	}
	
	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
	}
	
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState)
	{
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_jobcompany_jobfair_list);
		
		try
		{
			// Order matters: views must exist before the adapter and listeners use them, and
			// jobfairs must exist before the adapter takes it. An exception here skips every later
			// step, and the catch only logs it.
			findViews();
			initData();
			initList();
			setListeners();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroyViewLazy()
	{
		super.onDestroyViewLazy();
		
		try {
			releaseResources();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void initList(){
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
		// The adapter keeps this same list instance, so appendData changes it in place and only
		// needs notifyDataSetChanged.
		adapter = new JobfairAdapter(getActivity(), jobfairs);
		listView.setAdapter(adapter);
		// With a zero delay the first load runs on a later pass of the message queue, after the
		// view is attached, so the spinner can show.
		swipeRefreshLayout.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				swipeRefreshLayout.setRefreshing(true);
				requestData(MODE_REFRESH);
			}
		}, 0);
	}
	private void setListeners(){
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				requestData(MODE_REFRESH);
			}
		});

		// Either layout's pull gesture resets to page 1; swipeRefreshLayout is the container that
		// holds the empty-state placeholder.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				requestData(MODE_REFRESH);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad()
			{
				requestData(MODE_LOAD_MORE);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), JobCompanyJobfairActivity.class);
				// No header views are added, so the click position is the index into jobfairs.
				intent.putExtra("jobfair_Id",String.valueOf(jobfairs.get(position).getId()));
				startActivity(intent);
			}
		});
	}
	private void initData()
	{
		initHeader();
		companyId = ((JobCompanyActivity) getActivity()).getCompanyId();
		jobfairs = new ArrayList<JobfairEntity>();
	}
	private void findViews(){
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
		progressView = (ProgressView) findViewById(R.id.progressView);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.listView);
	}
	private void releaseResources(){
		// Matches the tag(this) set in requestData, so this cancels only this fragment's requests.
		OkHttpUtils.getInstance().cancelTag(this);

		if (jobfairs != null){
			jobfairs.clear();
			jobfairs = null;
		}
	}
	private void showMessage(String message){
		// With rows already shown, messages are ignored, so a failed load-more keeps the existing
		// list on screen.
		if (jobfairs.size() < 1){
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			progressView.visible();
			progressView.setMarginTop(240, 96, 96);
			progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
			progressView.setText(message);
			// Only the message used for request failures gets a retry button, which restarts from
			// page 1.
			if ("网络累了，想歇歇~".equals(message)) {
				progressView.setButton("再试试", new ProgressView.OnButtonClickListener(){
					@Override
					public void onButtonClick(){
						swipeRefreshLayout.setRefreshing(true);
						requestData(MODE_REFRESH);
					}
				});
			}
		}
	}
	
	private void requestData(final int mode){
		// Load-more increments first and then checks the bound. For example, with totalPages 3 and
		// currentPage 3, the page becomes 4, so loading stops and no request is sent.
		if (mode == MODE_REFRESH){
			currentPage = 1;
		}
		else if (mode == MODE_LOAD_MORE){
			currentPage++;
			if (currentPage > totalPages){
				refreshLayout.setLoading(false);
				return;
			}
		}
		RequestFactory.userRequest(ApiUrls.companyJobFair).tag(this).params("currentPage", String.valueOf(currentPage))
				.params("pageSize", String.valueOf(pageSize)).params("id",companyId).execute(new StringResultCallback(getActivity()) {
			@Override
			public void handleSuccess(String response, Call call, okhttp3.Response httpResponse) {
				try{
					JobCompanyJobfairListFragment.this.parseResponse(response, mode);
				}
				catch (Exception ex){
					ex.printStackTrace();
					showMessage("暂时还没有数据哦~");
				}
			}
			@Override
			public void handleFailure(Call call, okhttp3.Response httpResponse, Exception ex) {
				// Steps back so the next load-more asks for the same page again.
				if (mode == MODE_LOAD_MORE){
					currentPage--;
				}
				showMessage("网络累了，想歇歇~");
			}
			@Override
			public void handleAfter(@Nullable String response, @Nullable Exception ex) {
				// Clears the indicator that matches how this request was started.
				if (mode == MODE_REFRESH){
					swipeRefreshLayout.setRefreshing(false);
					refreshLayout.setRefreshing(false);
				}
				else if (mode == MODE_LOAD_MORE) {
					refreshLayout.setLoading(false);
				}
			}
		});
	}
	
	private void parseResponse(String response, int mode){
		Gson gson = new Gson();
		PublicEntity publicEntity = gson.fromJson(response, PublicEntity.class);
		// A missing envelope or a state other than "success" counts as a failure. A missing entity
		// or page below returns silently and leaves the list as it was.
		if (publicEntity == null || !("success".equals(publicEntity.getState())))
		{
			if (mode == MODE_LOAD_MORE){
				currentPage--;
			}
			showMessage("网络累了，想歇歇~");
			return;
		}

		TotalEntity totalEntity = publicEntity.getEntity();
		if (totalEntity == null){
			return;
		}

		PageEntity pageEntity = totalEntity.getPage();
		if (pageEntity == null){
			return;
		}

		totalPages = pageEntity.getTotalPageSize();
		if (totalPages < 1){
			totalPages = 1;
		}

		appendData(totalEntity, mode);

		// Hides the placeholder, then showMessage shows it again only if the merge left the list
		// empty.
		swipeRefreshLayout.setVisibility(View.GONE);
		progressView.gone();
		showMessage("暂时还没有数据哦~");
	}

	private void appendData(TotalEntity totalEntity, int mode){
		// Refresh replaces the rows and load-more appends to them; an empty or null page adds
		// nothing.
		if (mode == MODE_REFRESH){
			jobfairs.clear();
		}

		List<JobfairEntity> jobfairArray = totalEntity.getJobFairs();
		if (jobfairArray != null && jobfairArray.size() > 0){
			jobfairs.addAll(jobfairArray);
		}
		adapter.notifyDataSetChanged();
		// Mode 1 is MODE_REFRESH; after a refresh the list jumps back to the first row.
		if (mode == 1){
			listView.setSelection(0);
		}
	}

	/**
	 * Reads the fragment's jobfairs list through the reference passed in; getItem and getItemId
	 * both return the position, not the entity.
	 */
	class JobfairAdapter extends BaseAdapter {
		private Context context;
		private List<JobfairEntity> jobfairs;

		public JobfairAdapter(Context context, List<JobfairEntity> jobfairs) {
			this.context = context;
			this.jobfairs = jobfairs;
		}

		@Override
		public int getCount() {
			return jobfairs != null ? jobfairs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			try {
				ViewHolder holder;
				// A new row view is inflated, looked up and auto-sized only once; recycled views
				// reuse the ViewHolder stored in their tag.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.item_jobcompany_jobfair_list_listview, null);
					bindViews(position, convertView, holder);
					convertView.setTag(holder);
					AutoUtils.autoSize(convertView);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				bindItem(position, convertView, holder);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return convertView;
		}
		
		private void bindItem(int position, View convertView, final ViewHolder holder){
			final JobfairEntity jobfair = jobfairs.get(position);
			holder.titleView.setText(jobfair.getTitle());
			// Shows at most the first 10 characters of the hold date through safeSubstring.
			holder.dateView.setText(InputHelper.safeSubstring(jobfair.getHoldDate(), 0, 10));
			holder.addressView.setText(jobfair.getHoldAddress());
			holder.viewCountView.setText(String.valueOf(jobfair.getPvCount()));
		}
		
		class ViewHolder {
			TextView titleView;
			TextView dateView;
			TextView addressView;
			TextView viewCountView;
		}
		
		private void bindViews(int position, View convertView, ViewHolder holder) {
			holder.titleView = (TextView) convertView.findViewById(R.id.name);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.addressView = (TextView) convertView.findViewById(R.id.location);
			holder.viewCountView = (TextView) convertView.findViewById(R.id.skim_count);
		}
	}

	private void initHeader(){
		
	}
	
	private void initFooter(){
	}
	
}
