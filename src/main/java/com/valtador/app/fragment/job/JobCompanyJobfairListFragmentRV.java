/*
 * Shows a company's job fairs in a paged RecyclerView with a trailing footer row, loading 20 rows
 * per page from the company job fair endpoint. Setup in onCreateViewLazy wires views, data,
 * adapter, listeners and a main-thread Handler, then starts the first refresh. requestData,
 * parseResponse and appendData share currentPage, totalPages and the jobfairs list that the
 * adapter reads in place. A scroll listener shows the footer only when the rows would overfill the
 * view, and it reports back to the host activity once scrolling settles at the top. Other code can
 * post MSG_ENABLE_REFRESH or MSG_DISABLE_REFRESH through getHandler to turn both refresh layouts
 * on or off.
 */
package com.valtador.app.fragment.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.valtador.module.RefreshLayoutRV;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class JobCompanyJobfairListFragmentRV extends BaseFragment
{
	private static final int MODE_REFRESH = 1;
	private static final int MODE_LOAD_MORE = 2;

	/**
	 * currentPage is 1-based; totalPages comes from each successful response and is kept at least
	 * 1.
	 */
	private int currentPage = 1;
	private int pageSize = 20;
	private int totalPages = 1;

	/**
	 * Read in initData from the host, which must be a JobCompanyActivity for the cast to succeed.
	 */
	private String companyId = "";


	//Views
	private SwipeRefreshLayout swipeRefreshLayout;
	private ProgressView progressView;
	private RefreshLayoutRV refreshLayout;
	private RecyclerView recyclerView;

	private LinearLayoutManager layoutManager;

	//Data
	private List<JobfairEntity> jobfairs;

	//Adapter
	private JobfairRecyclerAdapter adapter;

	//handler
	private Handler handler;
	/**
	 * Values of msg.what handled by the Handler built in initHandler.
	 */
	public static final int MSG_ENABLE_REFRESH = 1001;
	public static final int MSG_DISABLE_REFRESH = 1002;

	@Override
	protected void onPauseLazy() {
		super.onPauseLazy();
	}

	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
	}

	/**
	 * Returns null until initHandler has run, and stays null if an earlier setup step threw.
	 */
	public Handler getHandler(){
		return handler;
	}
	public void initHandler(){
		// The no-argument Handler binds to the calling thread's Looper. It is built during view
		// creation on the main thread, so it can touch the views safely.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
					case MSG_ENABLE_REFRESH:
						// Both layouts are enabled or disabled together, so neither gesture can
						// start a refresh on its own.
						swipeRefreshLayout.setEnabled(true);
						refreshLayout.setEnabled(true);
						break;
					case MSG_DISABLE_REFRESH:
						refreshLayout.setEnabled(false);
						swipeRefreshLayout.setEnabled(false);
						break;
					default:
						break;
				}
			}
		};

	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState)
	{
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_jobcompany_jobfair_list_rv);

		try
		{
			findViews();
			initData();
			initAdapter();
			setListeners();
			// initHandler runs last, so an exception in any earlier step leaves the handler null.
			initHandler();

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
	private void initAdapter(){
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
		// The adapter shares this list instance; appendData mutates it rather than replacing it.
		adapter = new JobfairRecyclerAdapter(getActivity(), jobfairs);
		recyclerView.setAdapter(adapter);
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		refreshLayout.setOnScrollListener(new RefreshLayoutRV.OnRefreshScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				// Once scrolling stops with item 0 fully visible, the host activity's onDataEmpty
				// is called; it is skipped if the fragment is detached.
				if (newState == RecyclerView.SCROLL_STATE_IDLE){

					//在idle的状态下判断是否滑动到了顶部
					if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0){

						JobCompanyActivity activity = (JobCompanyActivity)getActivity();
						if (activity != null){
							activity.onDataEmpty();
						}
					}

				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				View topView = (View)recyclerView.getChildAt(0);
				// Estimates content height as the first child's height times the row count without
				// the footer. For example, rows of 100px with 6 jobfairs give itemCount 7 and
				// 100×6=600; in a 500px view the footer shows, while with 4 rows (400px) it hides.
				boolean needLoadMore = topView !=null && topView.getHeight() * (recyclerView.getAdapter().getItemCount() - 1) > recyclerView.getHeight();
				if (needLoadMore){
					((JobfairRecyclerAdapter)recyclerView.getAdapter()).setFooterVisible(true);
				}
				else{
					((JobfairRecyclerAdapter)recyclerView.getAdapter()).setFooterVisible(false);
				}
			}
		});
		// With a zero delay the first refresh runs on a later message-queue pass, after the view
		// is attached, so the spinner is visible.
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

		// Both layouts' pull-to-refresh restart from page 1, and load-more asks for the next page.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				requestData(MODE_REFRESH);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayoutRV.OnLoadListener() {
			@Override
			public void onLoad()
			{
				requestData(MODE_LOAD_MORE);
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
		refreshLayout = (RefreshLayoutRV) findViewById(R.id.refreshLayout);
		recyclerView = (RecyclerView) findViewById(R.id.listView);
	}
	private void releaseResources(){
		OkHttpUtils.getInstance().cancelTag(this);

		if (jobfairs != null){
			jobfairs.clear();
			jobfairs = null;
		}
	}
	private void showMessage(String message){
		// Does nothing while rows exist, so errors during load-more do not cover a non-empty list.
		if (jobfairs.size() < 1){
			swipeRefreshLayout.setVisibility(View.VISIBLE);
			progressView.visible();
			progressView.setMarginTop(240, 96, 96);
			progressView.setImageBackgroundResource(R.drawable.x_error_nodata);
			progressView.setText(message);
			// Only the request-failure message gets a retry button; pressing it shows the spinner
			// and reloads page 1.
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
		// Load-more increments first and stops without a request once past totalPages. For
		// example, totalPages 2 and currentPage 2 gives 3, so loading is cleared and the method
		// returns.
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
					JobCompanyJobfairListFragmentRV.this.parseResponse(response, mode);
				}
				catch (Exception ex){
					ex.printStackTrace();
					showMessage("暂时还没有数据哦~");
				}
			}
			@Override
			public void handleFailure(Call call, okhttp3.Response httpResponse, Exception ex) {
				// Steps back so a retry asks for the same page; the guard keeps currentPage from
				// dropping below 1.
				if (mode == MODE_LOAD_MORE && currentPage > 1){
					currentPage--;
				}
				showMessage("网络累了，想歇歇~");
			}
			@Override
			public void handleAfter(@Nullable String response, @Nullable Exception ex) {
				// Stops whichever indicator this mode started.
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
		// A null envelope or a state other than "success" shows the failure message. A null entity
		// or page below returns without touching the list or totalPages.
		if (publicEntity == null || !("success".equals(publicEntity.getState())))
		{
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

		// A reported value of 0 or less is raised to 1, so load-more stops right after the first
		// page.
		totalPages = pageEntity.getTotalPageSize();
		if (totalPages < 1){
			totalPages = 1;
		}

		appendData(totalEntity, mode);

		// Hides the placeholder unconditionally; showMessage brings it back only when the list is
		// still empty.
		swipeRefreshLayout.setVisibility(View.GONE);
		progressView.gone();
		showMessage("暂时还没有数据哦~");
	}

	private void appendData(TotalEntity totalEntity, int mode){
		// Refresh replaces all rows, while load-more appends; an empty or null page adds nothing
		// but still notifies the adapter.
		if (mode == MODE_REFRESH){
			jobfairs.clear();
		}

		List<JobfairEntity> jobfairArray = totalEntity.getJobFairs();
		if (jobfairArray != null && jobfairArray.size() > 0){
			jobfairs.addAll(jobfairArray);
		}
		adapter.notifyDataSetChanged();
		if (mode == MODE_REFRESH){
			recyclerView.smoothScrollToPosition(0);
		}
	}

	/**
	 * Shows one row per job fair plus a final footer row, and keeps the most recently created
	 * footer holder so the scroll listener can toggle it.
	 */
	class JobfairRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public static final int TYPE_ITEM = 0;

		public static final int TYPE_FOOTER = 2;
		private Context context;
		private List<JobfairEntity> jobfairs;

		private FooterViewHolder footerHolder;

		/**
		 * Has no effect until a footer view has been created.
		 */
		public void setFooterVisible(boolean visible){
			if (footerHolder != null){
				if (visible){
					footerHolder.layout.setVisibility(View.VISIBLE);
				}
				else{
					footerHolder.layout.setVisibility(View.GONE);
				}
			}
		}

		public JobfairRecyclerAdapter(Context context, List<JobfairEntity> jobfairs) {
			this.context = context;
			this.jobfairs = jobfairs;
		}

		@Override
		public int getItemCount(){
			// Adds one for the footer; a null list gives 0, so no footer is shown either.
			return jobfairs != null ? jobfairs.size()+1 : 0;
		}

		@Override
		public int getItemViewType(int position)
		{
			// The last position is the footer. For example, 3 job fairs give a count of 4, so
			// position 3 is TYPE_FOOTER and positions 0–2 are rows.
			if (position == getItemCount() - 1){
				return TYPE_FOOTER;
			}
			else
				return TYPE_ITEM;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The footer has no data, so only item holders are bound; convertView is unused here
			// and passed as null.
			if  (!(holder instanceof FooterViewHolder)){

				bindItem(position, null, (ItemViewHolder)holder);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			if (viewType == TYPE_FOOTER){
				//脚布局
				View view = View.inflate(parent.getContext(), R.layout.layout_recyclerview_footer, null);
				// Overwritten each time a footer is inflated, so setFooterVisible affects only the
				// latest one.
				footerHolder = new FooterViewHolder(view);
				AutoUtils.autoSize(view);
				return footerHolder;
			}
			else{
				View view = View.inflate(parent.getContext(), R.layout.item_jobcompany_jobfair_list_listview, null);
				ItemViewHolder holder = new ItemViewHolder(view);
				AutoUtils.autoSize(view);
				return holder;
			}
		}

		private void bindItem(int position, View convertView, final ItemViewHolder holder){
			// Hides the divider under the last real row and shows it on all others, since holders
			// are recycled between positions.
			if (position == jobfairs.size() - 1){
				holder.divider.setVisibility(View.GONE);
			}
			else{
				holder.divider.setVisibility(View.VISIBLE);
			}
			final JobfairEntity jobfair = jobfairs.get(position);
			holder.titleView.setText(jobfair.getTitle());
			holder.dateView.setText(InputHelper.safeSubstring(jobfair.getHoldDate(), 0, 10));
			holder.addressView.setText(jobfair.getHoldAddress());
			holder.viewCountView.setText(String.valueOf(jobfair.getPvCount()));

			// Set on every bind so the listener captures the entity now shown in this recycled
			// holder.
			holder.layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), JobCompanyJobfairActivity.class);
					// The id is passed as a string under the "jobfair_Id" extra.
					intent.putExtra("jobfair_Id",String.valueOf(jobfair.getId()));
					startActivity(intent);
				}
			});
		}

		class ItemViewHolder extends RecyclerView.ViewHolder {
			LinearLayout layout;
			TextView titleView;
			TextView dateView;
			TextView addressView;
			TextView viewCountView;
			View divider;

			public ItemViewHolder(View view){
				super(view);
				layout = (LinearLayout)view.findViewById(R.id.full_layout);
				titleView = (TextView) view.findViewById(R.id.name);
				dateView = (TextView) view.findViewById(R.id.date);
				addressView = (TextView) view.findViewById(R.id.location);
				viewCountView = (TextView) view.findViewById(R.id.skim_count);
				divider = view.findViewById(R.id.divider);
			}
		}
		class FooterViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout layout;
			View bottomLine;
			TextView bottomText;

			public FooterViewHolder(View view){
				super(view);
				layout = (RelativeLayout)view.findViewById(R.id.full_layout);
				bottomLine = view.findViewById(R.id.bottom_line);
				bottomText = (TextView)view.findViewById(R.id.bottom_text);
			}
		}
	}

	private void initHeader(){

	}

	private void initFooter(){
	}


	/**
	 * Draws a 2px grey bar across the top of each visible child, from x=0 to the RecyclerView's
	 * right edge; it allocates a new Paint and Rect on every draw.
	 */
	class DividerDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

			Paint paint = new Paint();

			paint.setColor(Color.parseColor("#" + "dcdcdc"));

			int itemCount = parent.getChildCount();
			for (int i = 0; i < itemCount; ++i) {
				View item = parent.getChildAt(i);
				Rect rect = new Rect();

				rect.left = 0;
				rect.right = parent.getRight();
				rect.top = item.getTop();
				rect.bottom = item.getTop() + 2;
				c.drawRect(rect, paint);
			}

		}
	}
}
