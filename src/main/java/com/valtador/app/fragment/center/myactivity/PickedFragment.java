/*
 * A fragment that shows the signed-in user's list of selected activities, fetched page by page
 * from the server with pull-to-refresh and load-more. loadData builds the POST for a page,
 * parseAndShow decodes the reply, renderList merges the rows into activityList, and showEmptyState
 * covers an empty list or a failed request. activityList is the same LinkedList the adapter reads,
 * so renderList changes it in place and then notifies the adapter. currentPage and totalPages hold
 * the paging position between calls. Each row shows the entry's code, date, name, free or paid
 * flag, selection and payment state, and an unpaid paid entry gets an entry point to online
 * payment.
 */
package com.valtador.app.fragment.center.myactivity;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.WebURLActivity;
import com.valtador.app.base.BaseFragment;
import com.valtador.app.bean.center.myactivity.MyActivityEntity;
import com.valtador.app.bean.center.myactivity.MyActivityListVo;
import com.valtador.app.bean.center.myactivity.ResMyActivityList;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.enumtype.Objective;
import com.valtador.app.bean.common.enumtype.OrderType;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.pay.NewPayActivity;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PickedFragment extends BaseFragment {
    
    
    /**
     * Binds MyActivityListVo rows to the joined-activity row layout and handles the per-row cancel
     * and pay taps.
     */
    class PickedActivityAdapter  extends BaseAdapter{

    	/**
    	 * Held by reference, not copied, so rows added to or cleared from the fragment's list show
    	 * up after notifyDataSetChanged.
    	 */
    	private List<MyActivityListVo> items = null;
    	Context context = null;
    	
			 public PickedActivityAdapter(){
			 }
			
			 public PickedActivityAdapter(Context context, List<MyActivityListVo> items){
			 	this.context = context;
			 	this.items = items;
			 }
			
            @Override
            public int getCount() {
            	// Lets the adapter be attached before any list exists without the ListView failing
            	// on a null list.
            	if(items==null){
            		return 0;
            	}
                return items.size();
            }
            @Override
            public Object getItem(int position) {
                return items.get(position);
            }
            @Override
            public long getItemId(int position) {
                // The row position doubles as its id, so ids are not stable once rows are inserted
                // or cleared.
                return position;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                // Views are looked up only when a row is first inflated and cached in a ViewHolder
                // tag, so recycled rows skip findViewById.
                if (convertView == null) {
                    holder = new ViewHolder();
                    
                    convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_list_myactivity_joined, parent,false);
                    holder.numberText = (TextView)convertView.findViewById(R.id.actvity_number_tv);
                    holder.dateText = (TextView)convertView.findViewById(R.id.actvity_date_tv);
                    holder.nameText = (TextView)convertView.findViewById(R.id.actvity_name_tv);
                    holder.flagText = (TextView)convertView.findViewById(R.id.actvity_flag_tv);
                    holder.stateText = (TextView)convertView.findViewById(R.id.actvity_state_tv);
                    holder.typeText = (TextView)convertView.findViewById(R.id.actvity_type_tv);
                    holder.cancelText = (TextView)convertView.findViewById(R.id.actvity_cancel_tv);
                    //支付相关（免费活动不显示）
                    holder.priceText = (TextView)convertView.findViewById(R.id.actvity_price_tv);
                    holder.payText = (TextView)convertView.findViewById(R.id.actvity_pay_tv);
                    
                    // Scales the freshly inflated row for the screen before it is cached, so
                    // recycled rows keep that sizing.
                    AutoUtils.autoSize(convertView);
                    convertView.setTag(holder);
                } else {
                    // A recycled row keeps whatever text and visibility the last bind left, which
                    // is why each branch below sets its own fields.
                    holder = (ViewHolder) convertView.getTag();
                }
                // Captured as final so the click listeners created below refer to this row's item,
                // not to the position.
                final MyActivityListVo item = items.get(position);
                holder.numberText.setText(String.valueOf(item.getActFormCode()));
                holder.dateText.setText(String.valueOf(item.getApplyDateStr()));
                holder.nameText.setText(String.valueOf(item.getActName()));
                int actType = item.getActType();
                int payState = item.getPayState();
                int selectState = item.getSelectState();
                int status = item.getStatus();
                
                final float price = item.getPrice();
                
                //活动类型：1 免费 2 付费
                if(1==actType){
                	holder.flagText.setText("免费");
                	//支付相关（免费活动不显示）
                	holder.priceText.setVisibility(View.GONE);
                	// Hiding the pay entry here keeps a recycled row from a paid activity from
                	// showing it on a free one.
                	holder.payText.setVisibility(View.GONE);
                }
                else if(2==actType){
                	holder.flagText.setText("付费");
                	//支付相关
                	holder.priceText.setVisibility(View.VISIBLE);
                	// Example: a price of 25.5 is shown as "¥ 25.5", using Java's default
                	// float-to-string conversion.
                	holder.priceText.setText("¥ "+price);
                }
                
                // Selection state 3 means selected and 4 means not selected; 1, 2 and 100 all
                // count as registered. Any other value keeps the recycled row's text.
                if(3==selectState){
                	holder.typeText.setText("已入选");
                }
                else if(4==selectState){
                	holder.typeText.setText("未入选");
                }
                else if(1==selectState||2==selectState || 100 == selectState ){
                	holder.typeText.setText("已报名");
                }
                
                //付款状态: 2 未付款 3 已付款
                if(1==payState){
                	// Payment state 1 clears the label, so free entries show no payment tag.
                	holder.stateText.setText("");
                }
                else if(2==payState){
                	holder.stateText.setText("【未支付】");
                }
                else if(3==payState){
                	holder.stateText.setText("【已支付】");
                }
                
                // The cancel entry is hidden on every bind, so its listener below only runs if the
                // layout or code makes the view visible again.
                holder.cancelText.setVisibility(View.GONE);
                
                //未付款的付费活动，显示在线支付的入口
                if(payState==2 && status==0 && actType==2 && price>0){
                	// Shown only when all four hold. For example, payState 2, status 0, type 2 and
                	// price 30 show the entry, while the same row with a price of 0 hides it.
                	holder.payText.setVisibility(View.VISIBLE);
                }
                else{
                	holder.payText.setVisibility(View.GONE);
                }
                
                // The dialog's "yes" button sends the cancel request for this row's item; "no"
                // only dismisses.
                holder.cancelText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						final DialogView dialog = new DialogView(context);
						dialog.setTitle("取消报名,你可能错过这次活动!\n是否取消?");
						dialog.setLeftButton("是", new DialogView.ClickListener() {
							
							@Override
							public void onClick2() {
								cancelApply(item);
								
							}
						});
						dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
						dialog.setRightButton("否", new DialogView.ClickListener() {

							@Override
							public void onClick2() {
								dialog.dismiss();
							}});
					}
				});
                
                // Opens the payment screen as a repayment of the existing order, identified by the
                // entry's request id.
                holder.payText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intentActivity = new Intent(context, NewPayActivity.class);
						
						PayParams params = new PayParams();
						
						// Name and subtitle are cut to at most 40 characters before they go into
						// the payment parameters.
						params.setGoodsName(InputHelper.safeSubstring(item.getActName(), 0, 40));
						params.setGoodsDetail(InputHelper.safeSubstring(item.getSubtitle(), 0, 40));
						// The price travels as a string built from the float, for example 30.0
						// becomes "30.0".
						params.setGoodsPrice(String.valueOf(item.getPrice()));
						params.setOrderNum(item.getRequestId());
						params.setGoodsId(String.valueOf(item.getActFormId()));
						params.setGoodsType(Objective.act.toString());
						params.setOrderType(OrderType.repay);
						
						intentActivity.putExtra("bean", params);
						context.startActivity(intentActivity);
						
					}
				});

                return convertView;
            }
            class ViewHolder {
                TextView numberText;
                TextView dateText;
                TextView nameText;
                TextView flagText;
                TextView stateText;
                TextView typeText;
                TextView priceText;
    			TextView cancelText;
    			TextView payText;
            }
            
        	/**
        	 * Posts the entry id to the cancel endpoint and, on success, reloads the first page so
        	 * the list reflects the cancellation.
        	 */
        	final void cancelApply(MyActivityListVo vo){
        		
        		  // The tag is this adapter instance, not the fragment, so it is a different tag
        		  // from the one the fragment's list requests use.
        		  PostRequest postRequest = RequestFactory
                  		.userRequest("https://www.service.example/app/act/actUser/cancelApply")
                  		.tag(this)
                  		.params("id",vo.getId());
        		  
        		  postRequest.execute(
                		new StringResultCallback(getActivity()) {
                                    
        			@Override
        			public void handleSuccess(String s, Call call, Response response) {
        				
        				// Only the common success flag and message are read; on a failure flag the
        				// server's message is shown as a toast.
        				ResCommon result = new Gson().fromJson(s, ResCommon.class);
						if(result.isSuccess()){
							//成功，进行数据更新
							
							loadData(REFRESH_MODE);
			                      
						}
						else{
							ToastUtil.showToast(context, result.getMessage());
						}
						
        				
        			}
        			
        			@Override
        			public void handleFailure(Call call,
        					Response response, Exception e) {
        				// Runs the base callback's failure handling first, then shows a generic
        				// network toast.
        				super.handleFailure(call, response, e);
        				ToastUtil.showToast(context, "哇哦，网络走神了~");
        			}
        			
				});
                   
        	}
        	
		}
        
        private SwipeRefreshLayout swipeRefreshLayout;

        private ProgressView progressView;

        private RefreshLayout refreshLayout;

        private ListView listView;

        private PickedActivityAdapter adapter;

        /**
         * Created in initData and cleared and set to null in releaseData; the null checks
         * elsewhere make calls after the view is destroyed do nothing.
         */
        private LinkedList<MyActivityListVo> activityList;
        
        /**
         * Pages are 1-based. A refresh resets to 1 and a load-more moves forward one page.
         */
        private int currentPage = 1;

        private int pageSize = 20;

        /**
         * Taken from the last successful reply and kept at 1 or more, so a load-more past it stops
         * without a request.
         */
        private int totalPages = 1;
        
        /**
         * Mode values passed through loadData to its callbacks to choose between replacing and
         * appending rows and which spinner to stop.
         */
        private static final int  REFRESH_MODE = 1;
        
        private static final int  LOAD_MORE_MODE = 2;
        
        private String userId  = "0";
        
        /**
         * Needs bindViews and initData to have run first, because it uses the bound views and
         * hands activityList to the adapter.
         */
        private void setupAdapter() {
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3272F1"));
            adapter = new PickedActivityAdapter(getActivity(), activityList);
            listView.setAdapter(adapter);
            userId = UserSession.getUserId();
        }

        /**
         * Both refresh gestures reload page 1, and reaching the end of the list asks for the next
         * page.
         */
        private void setupListeners() {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(REFRESH_MODE);
                }
            });
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData(REFRESH_MODE);
                }
            });
            refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                @Override
                public void onLoad() {
                	loadData(LOAD_MORE_MODE);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// Entries without a share URL ignore the tap; otherwise the URL opens in the
					// in-app web page.
					final MyActivityListVo vo  = activityList.get(position);
					if(TextUtils.isEmpty(vo.getShareUrl())){
						return;
					}
					Intent intent = new Intent(getActivity(),WebURLActivity.class);
	                intent.putExtra("url", vo.getShareUrl());
	                startActivity(intent);
					
				}
			});
        }

        /**
         * Must run before setupAdapter, because the adapter is given this list instance.
         */
        private void initData() {
            initPresenter();
            activityList = new LinkedList<MyActivityListVo>();
        }

        private void bindViews() {
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
            progressView = (ProgressView) findViewById(R.id.progressView);
            refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
            listView = (ListView) findViewById(R.id.listView);
        }

        private void initCallbacks() {
            
        }

        private void initPresenter() {
            
        }

        


        /**
         * Cancels the fragment-tagged requests so their callbacks do not touch released views,
         * then drops the list.
         */
        private void releaseData() {
        	OkHttpUtils.getInstance().cancelTag(this);
        	if(activityList != null){
        		activityList.clear();
        		activityList = null;
        	}
        }

    //回调
        @Override
        protected void onFragmentStartLazy() {
            // After the base call, the first load is triggered only while the list is still empty.
            super.onFragmentStartLazy();
            ToastUtil.logDebug(" MyDeliverFragment -------------------- onFragmentStartLazy ");
            // Posting with no delay defers the spinner and request until the current message
            // finishes, after the view is attached.
            if( activityList != null && activityList.size() < 1  ){
            	swipeRefreshLayout.postDelayed(new Runnable() {
            		public void run(){
            			swipeRefreshLayout.setRefreshing(true);
            			loadData(REFRESH_MODE);
            		}
            	}, 0);
        	}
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
            // Every resume shows the spinner and reloads page 1 after a 10 ms delay.
            swipeRefreshLayout.postDelayed(new Runnable() {
                public void run(){
                    swipeRefreshLayout.setRefreshing(true);
                    loadData(REFRESH_MODE);
                }
            }, 10);
        }

        @Override
        protected void onDestroyViewLazy() {
            super.onDestroyViewLazy();
            ToastUtil.logDebug(" MyDeliverFragment -------------------- onDestroyViewLazy ");
            try{
            	// A failure while releasing is only logged, so view teardown continues.
            	releaseData();
            }catch(Exception e){
            	e.printStackTrace();
            }
        }

        @Override
        protected void onCreateViewLazy(Bundle savedInstanceState) {
            super.onCreateViewLazy(savedInstanceState);
            // Views are bound before data, adapter and listeners are set up, because each later
            // step uses what the earlier one created. An exception stops the remaining steps and
            // is only logged.
            setContentView(R.layout.fragment_center_mydeliver_list);
            ToastUtil.logDebug(" MyDeliverFragment -------------------- onCreateViewLazy ");
            try {
                bindViews();
                initData();
                setupAdapter();
                setupListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    
        /**
         * Decodes a list reply and either renders it or falls back to the empty state. A success
         * with no entity or no page info changes nothing on screen.
         */
        private void parseAndShow(String responseBody,int mode){
        	MyActivityEntity data = null;
        	ResMyActivityList result =  new Gson().fromJson(responseBody, 
                    ResMyActivityList.class);
        	
        	if( result != null && result.isSuccess() ){
                data = result.getEntity();
                if( data != null ){
                    PageEntity pageInfo = data.getPage();
                    if (pageInfo != null ) {
                        // A page count below 1 becomes 1. For example, a reply with 0 total pages
                        // still allows page 1 but no load-more.
                        totalPages = pageInfo.getTotalPageSize();
                        if(totalPages < 1){
                            totalPages = 1;
                        }
                        
                        renderList(data, mode);
                        
                        // Hides the empty view after rendering; showEmptyState then brings it back
                        // only if the list is still empty.
                        swipeRefreshLayout.setVisibility(View.GONE);
                        progressView.gone();
                       
                        showEmptyState("你还没有入选的活动哦...抱抱" , mode );
                    }
                }
                
        	}
            else
            {
                // A null or unsuccessful reply shows the empty message only when no rows are
                // loaded yet.
                showEmptyState("你还没有入选的活动哦...抱抱" , mode );
               
            }
        }
        
        
        /**
         * Sends the list request for the page chosen by mode; the callbacks render the reply, show
         * the empty state on error, and stop the matching spinner afterwards.
         */
        private void loadData(final int mode) {
            
            //未登录直接返回
            if("0".equals(UserSession.getUserId())){
                // A user id of "0" is treated as not signed in, so no request is sent.
                return;
            }
            
            if( mode == REFRESH_MODE ){
            	currentPage = 1;
            }
            else if(mode == LOAD_MORE_MODE){
            	
            	// Example: with totalPages 3 and currentPage 3, a load-more makes it 4, which is
            	// past the last page, so loading stops without a request.
            	currentPage++;
            	//当前页面超过最后一页，不允许再翻页
            	if( currentPage > totalPages ){
            		refreshLayout.setLoading(false);
            		return;
            	}
            }
            // The request asks for the "selected" list, ten entries per page, for the current
            // page.
            PostRequest postRequest = RequestFactory
            		.userRequest("https://www.service.example/app/uc/act")
            		.tag(this)
            		.params("userId",UserSession.getUserId())
            		.params("page.currentPage",currentPage)
            		.params("type","selected")
                    .params("page.pageSize","10");
            // Tagged with the fragment so releaseData can cancel it.
            postRequest.execute(
                    		new StringResultCallback(getActivity()) {
                                        
                @Override
                public void handleSuccess(String s, Call call, Response response) {

                	try{
                		// Parsing and rendering errors are caught here so a bad body falls back to
                		// the empty state.
                		parseAndShow(s,mode);
                	}catch(Exception e){
                		e.printStackTrace();
                		showEmptyState("你还没有入选的活动哦...抱抱" , mode );
                	}
                  
                }
                @Override
                public void handleFailure(Call call, Response response, Exception e) {
                	// Undoes the page increment so retrying a failed load-more asks for the same
                	// page again.
                	if(mode == LOAD_MORE_MODE){
                		currentPage--;
                	}
                	 showEmptyState("网络累了，想歇歇~" , mode );
                }

                @Override
                public void handleAfter(@Nullable String rawResult, @Nullable Exception e){
                    
                	// Runs after both success and failure, stopping only the indicator that this
                	// mode started.
                	if( mode == REFRESH_MODE ){
                		   swipeRefreshLayout.setRefreshing(false);
                           refreshLayout.setRefreshing(false);
                	}
                	else if( mode == LOAD_MORE_MODE ){
                		refreshLayout.setLoading(false);
                	}
                	
                }

                @Override
                public void handleRequest(BaseRequest request) {
                    
                }
            });
        }
        
        /**
         * Does nothing while rows are loaded, so a failed refresh or load-more keeps the current
         * list on screen.
         */
        private void showEmptyState( String message ,final int mode  ){
        	if(activityList != null && activityList.size() < 1){
        		swipeRefreshLayout.setVisibility(View.VISIBLE);
	            progressView.visible();
	            progressView.setImageBackgroundResource(R.drawable.no_data_activity_icon);
	            progressView.setText(message);
	            // Only the network-failure message gets a retry button, which shows the spinner
	            // and reloads page 1.
	            if( "网络累了，想歇歇~".equals(message)  ){
	            	progressView.setButton( "再试试", new ProgressView.OnButtonClickListener() {
	                    @Override
	                    public void onButtonClick() {
	                        swipeRefreshLayout.setRefreshing(true);
	                        loadData( REFRESH_MODE );
	                    }
	                });
	            }
            }
        }
        
        /**
         * A refresh replaces the list contents and a load-more appends to them; a null or empty
         * page adds nothing but still notifies the adapter.
         */
        private void renderList(MyActivityEntity data,int mode){
            
            if( mode == REFRESH_MODE ){
            	activityList.clear();
    		}
            
            List<MyActivityListVo> actUserVoList = data.getActUserVoList();
            if( actUserVoList != null && actUserVoList.size() > 0  ){
            	activityList.addAll(actUserVoList);
            }
            
    		adapter.notifyDataSetChanged();
    		// Only a refresh scrolls back to the top, so a load-more keeps the user's place.
    		if( mode == REFRESH_MODE ){
    			listView.setSelection(0);
    		}
        }

        
        
        
}
