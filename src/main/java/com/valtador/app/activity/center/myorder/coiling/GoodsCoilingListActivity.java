/*
 * Shows the user's coupons that apply to one object, named by the objectId and objectType extras,
 * and returns the one or several the user picks to the calling activity. onCreate binds views,
 * reads the intent, attaches the adapter to coilingList, schedules the first load and wires
 * listeners. loadCoilings posts a request whose reply flows through parseCoilings into
 * addCoilings, which refills the shared list and re-marks the caller's pre-selected coupons by id.
 * The adapter reads that same list object and keeps the selection in each CoilingVo's extra flag,
 * which confirmSelection collects into the result intent under "data".
 */
package com.valtador.app.activity.center.myorder.coiling;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.center.coiling.CoilingVo;
import com.valtador.app.bean.center.coiling.ResMyGoodsCoiling;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的卡卷列表
 */
public class GoodsCoilingListActivity extends GdhBaseActivity {
	
	/**
	 * Values of the "type" extra: 1 lets the user pick several coupons, 2 exactly one; any other
	 * value, including the default 0, enables neither selection path.
	 */
	public static final int TYPE_MULTI_SELECT = 1;
	public static final int TYPE_SINGLE_SELECT = 2;
	
    /**
     * Same numbers as the TYPE constants; mode is compared against both sets, and MODE_MULTI
     * decides the type parameter sent to the server.
     */
    private static final int MODE_MULTI = 1;
    private static final int MODE_SINGLE = 2;

	private ProgressView progressView;
    private String objectId;
    private String objectType;
    private int mode;
    /**
     * pageIndex is reset to 1 on refresh and bumped on load-more; maxPage stays 1 in this class,
     * so load-more never reaches a request.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int maxPage = 1;
    /**
     * The same list object is handed to CoilingAdapter, so while the adapter is live it must be
     * cleared and refilled rather than reassigned.
     */
    private ArrayList<CoilingVo> coilingList;
    /**
     * Multi mode only: the caller's pre-selected coupons from the intent, later reused as the
     * buffer of flagged items that confirmSelection returns.
     */
    private ArrayList<CoilingVo> selectedList;
    /**
     * Single mode only: the caller's pre-selected coupon; only its id is used, to flag the
     * matching loaded item.
     */
    private CoilingVo selectedCoiling;

    /*控件*/
    private SwipeRefreshLayout emptyRefresh;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private CoilingAdapter adapter;
    private TextView titleView;
    private ImageButton backButton;
    private TextView editButton;


    /**
     * Both pull-to-refresh views restart from page one, while the list's load-more gesture asks
     * for the next page.
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSelection();
            }
        });

        emptyRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoilings(1);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCoilings(1);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadCoilings(2);
            }
        });
    }

    /**
     * parseIntent must run before the first load, since loadCoilings needs objectId, objectType
     * and mode; the list must exist before setupViews hands it to the adapter.
     */
    private void initData() {
        parseIntent();

        coilingList = new ArrayList<>();
    }
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        backButton = (ImageButton) findViewById(R.id.back);
        editButton = (TextView) findViewById(R.id.edit);
        emptyRefresh = (SwipeRefreshLayout) findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView) findViewById(R.id.progressView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.listView);
    }
    /**
     * Cancels the requests that loadCoilings tagged with this activity before the list is cleared
     * and dropped.
     */
    private void releaseData() {
        OkHttpUtils.getInstance().cancelTag(this);
        if (coilingList != null){
            coilingList.clear();
            coilingList = null;
        }
    }

    /**
     * Builds the result from the per-item selection flags. Multi mode returns an ArrayList of
     * every flagged coupon in list order, possibly empty; single mode returns the first flagged
     * coupon, or RESULT_OK with no "data" extra when none is flagged. With any other mode no
     * result is set, so the caller gets Android's default RESULT_CANCELED.
     */
    private void confirmSelection(){
        if (mode == TYPE_MULTI_SELECT){//多选
            // Reuses the list that may hold the caller's pre-selection; clearing it first keeps
            // only the coupons still flagged now.
            if (selectedList == null){
                selectedList = new ArrayList<>();
            }else {
                selectedList.clear();
            }
            for (CoilingVo coilingVo : coilingList){
                if (coilingVo.isExtra_isSelect()){
                	selectedList.add(coilingVo);
                }
            }
            Intent data = new Intent();
            data.putExtra("data", selectedList);
            setResult(RESULT_OK, data);

        }else if (mode == TYPE_SINGLE_SELECT){//单选
            Intent data = new Intent();
            CoilingVo coilingVo = null;
            for (CoilingVo item : coilingList){
                if (item.isExtra_isSelect()){
                	coilingVo = item;
                    break;
                }
            }
            if (coilingVo != null){
                data.putExtra("data", coilingVo);
            }
            setResult(RESULT_OK, data);
        }

        finish();
    }
    /**
     * The steps run in this order because each needs the one before: views, then intent data and
     * list, then adapter and first load, then listeners. An exception is only printed, leaving the
     * later steps undone.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goods_coiling);

        try {
            initViews();
            initData();
            setupViews();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseData();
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
    
    // loadType: 1 refreshes from the first page, 2 loads the next page
    private void loadCoilings(final int loadType) {

        // Example: on load-more pageIndex goes from 1 to 2, exceeds maxPage of 1, and the method
        // only clears the loading footer and returns.
        if (loadType == 1){
            pageIndex = 1;
        }else if (loadType == 2){
            pageIndex++;
            if (pageIndex > maxPage){
                refreshLayout.setLoading(false);
                return;
            }
        }

        // Both ids are required; without either one the method logs and returns before any request
        // is made.
        if (TextUtils.isEmpty(objectId)) {
            ToastUtil.logDebug("isEmpty(objectId)");
            return;
        }
        if (TextUtils.isEmpty(objectType)) {
        	ToastUtil.logDebug("isEmpty(objectType)");
            return;
        }
        // Tagged with the activity so releaseData can cancel it. The type parameter is 2 in multi
        // mode and 1 otherwise; no page number is sent.
        RequestFactory.userRequest(ApiUrls.userCouponByOrder)
                .tag(this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("objectId", objectId)
                .params("objectType", objectType)
                .params("type", mode == MODE_MULTI ? 2 : 1)
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String s, Call call, Response response) {
                        // A reply that fails to parse is treated like an empty one.
                        try {
                            parseCoilings(s, loadType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmpty("没有符合条件的优惠券哦~");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // This exact message is the one showEmpty pairs with a retry button.
                        showEmpty("网络累了，想歇歇~");
                    }

                    @Override
                    public void handleAfter(@Nullable String result, @Nullable Exception e) {
                        // Stops only the indicator the matching load type used: both refresh
                        // spinners for a refresh, the load-more footer for a next page.
                        if (loadType == 1){
                            emptyRefresh.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        }else if (loadType == 2){
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                    }
                });

        


    }

    /**
     * The reply counts as successful when its state is the string "success" or isSuccess() is
     * true. A non-null entity list goes to addCoilings and the list is shown; the showEmpty call
     * that follows acts only if the list is still empty, e.g. a refresh answered with an empty
     * array clears the list, then brings back the empty view and hides the confirm button.
     */
    private void parseCoilings(String result, int loadType) {
        com.valtador.app.bean.center.coiling.ResMyGoodsCoiling coilingResult = new Gson().fromJson(result, ResMyGoodsCoiling.class);
        if (coilingResult != null && ("success".equals(coilingResult.getState()) || coilingResult.isSuccess())) {
            List<CoilingVo> coilings = coilingResult.getEntity();
            if (coilings != null) {
                addCoilings(coilings, loadType);
                emptyRefresh.setVisibility(View.GONE);
                progressView.gone();
                editButton.setVisibility(View.VISIBLE);
                showEmpty("没有符合条件的优惠券哦~");
            } else {
                showEmpty("没有符合条件的优惠券哦~");
            }
        } else {
            showEmpty("没有符合条件的优惠券哦~");
        }
    }
    
    /**
     * Does nothing while any coupon is listed, so a failed refresh keeps the current rows visible.
     * Otherwise it shows the empty view with the message, adds a retry button only for the network
     * message, and hides the confirm button since there is nothing to pick.
     */
    private void showEmpty(String msg) {
        if (coilingList.size() < 1) {
            emptyRefresh.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.quan_no_data_icon);
            progressView.setText(msg);
            if ("网络累了，想歇歇~".equals(msg)) {
            	progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        // Retry turns the spinner on itself because loadCoilings never does;
                        // handleAfter stops it later.
                        emptyRefresh.setRefreshing(true);
                        loadCoilings(1);
                    }
                });
            }

            editButton.setVisibility(View.GONE);
        }
    }


    /**
     * Shares coilingList with the activity and stores selection in each item's extra flag; it
     * reads the outer mode to decide how taps change that flag.
     */
    private class CoilingAdapter extends BaseAdapter {
        private ArrayList<CoilingVo> coilings;

        public CoilingAdapter(ArrayList<CoilingVo> list) {
            this.coilings = list;
        }

        @Override
        public int getCount() {
            return coilings == null ? 0 : coilings.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the coupon; bindItem reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        class ViewHolder {
            SwipeRevealLayout swipeLayout;
            TextView stickView;
            TextView deleteView;
            LinearLayout aboveLayout;
            ImageView coilingImage;
            TextView nameView;
            TextView timeView;
            TextView priceView;
            ImageView typeImage;
            TextView actionView;
        }

        private void findItemViews(int position, View convertView, ViewHolder holder) {
            holder.swipeLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout);
            holder.stickView = (TextView) convertView.findViewById(R.id.stick);
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
            holder.aboveLayout = (LinearLayout) convertView.findViewById(R.id.above_layout);
            holder.coilingImage = (ImageView) convertView.findViewById(R.id.coiling_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.coiling_type_img);
            holder.actionView = (TextView) convertView.findViewById(R.id.action);
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // Inflates and sizes a row only when no recycled view is given; a recycled row
                // reuses the holder stored in its tag, so bindItem must set every field again.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.item_center_coiling_listview_swipe, null);
                    findItemViews(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                bindItem(position, convertView, holder);
            } catch (Exception e) {
                // Errors while binding are printed and the row is returned as far as it was bound.
                e.printStackTrace();
            }

            return convertView;
        }

        private void bindItem(final int position, View convertView, ViewHolder holder) {
            final CoilingVo coiling = (CoilingVo) coilings.get(position);

            // Rows are recycled, so both the selected and unselected backgrounds are set
            // explicitly.
            if (coiling.isExtra_isSelect()) {
                holder.aboveLayout.setBackgroundResource(R.drawable.quan_bg_hover);
            }else {
                holder.aboveLayout.setBackgroundResource(R.drawable.quan_bg);
            }
            // Falls back to the PC image when the mobile image is empty.
            ImageLoader2.loadImage(context,TextUtils.isEmpty(coiling.getMobileImg()) ? coiling.getPcImg() : coiling.getMobileImg(), holder.coilingImage, R.drawable.x_img_url_error_course);
            holder.nameView.setText(coiling.getTitle());
            holder.timeView.setText(coiling.getStartTimeStr() + "至" + coiling.getEndTimeStr());
            // The action label stays hidden even though its text and background are set below.
            holder.actionView.setVisibility(View.GONE);
            final int status = coiling.getStatus();
            // Status values 1 to 5 index this array at status - 1, e.g. status 5 shows 即将过期; the
            // check only rejects values above 5, so status must be at least 1.
            String[] statusList = {"立即使用", "已使用", "过期", "作废", "即将过期"};
            if (status <= statusList.length) {
                holder.actionView.setText(statusList[status - 1]);
            }
            // For each useObject kind, statuses 1 and 5 count as usable and get the normal icon
            // with z_shape_blue_r3dp; other statuses get the hover icon with z_shape_dc_r3dp.
            if (coiling.getUseObject() == 1) {
                if (status == 1 || status == 5){//未使用
                    holder.typeImage.setBackgroundResource(R.drawable.kcq_icon);
                    holder.actionView.setBackgroundResource(R.drawable.z_shape_blue_r3dp);
                }else {
                    holder.typeImage.setBackgroundResource(R.drawable.kcq_hover_icon);
                    holder.actionView.setBackgroundResource(R.drawable.z_shape_dc_r3dp);
                }
            } else if (coiling.getUseObject() == 2) {
                if (status == 1 || status == 5){//未使用
                    holder.typeImage.setBackgroundResource(R.drawable.rzq_icon);
                    holder.actionView.setBackgroundResource(R.drawable.z_shape_blue_r3dp);
                }else {
                    holder.typeImage.setBackgroundResource(R.drawable.rzq_hover_icon);
                    holder.actionView.setBackgroundResource(R.drawable.z_shape_dc_r3dp);
                }
            } else if (coiling.getUseObject() == 3) {
                if (status == 1 || status == 5){//未使用
                    holder.typeImage.setBackgroundResource(R.drawable.ksq_icon);
                    holder.actionView.setBackgroundResource(R.drawable.z_shape_blue_r3dp);
                }else {
                    holder.typeImage.setBackgroundResource(R.drawable.ksq_hover_icon);
                    holder.actionView.setBackgroundResource(R.drawable.z_shape_dc_r3dp);
                }
            } 
            // Type 2 prefixes the amount with the ￥ sign, type 1 appends 折 to it.
            if (coiling.getType() == 2) {//金额
                holder.priceView.setText("￥" + String.valueOf(coiling.getAmount()));
            } else if (coiling.getType() == 1) {//折扣
                holder.priceView.setText(String.valueOf(coiling.getAmount()) + "折");
            }

            // status and coiling are captured at bind time; only the same usable statuses 1 and 5
            // accept taps, and any other status shows a toast.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (status == 1 || status == 5){
                        if (mode == TYPE_MULTI_SELECT){//多选
                            // Multi mode toggles just this coupon.
                            coiling.setExtra_isSelect(!coiling.isExtra_isSelect());
                            CoilingAdapter.this.notifyDataSetChanged();
                        }else if (mode == TYPE_SINGLE_SELECT){//单选
                            // Single mode keeps at most one flag: tapping the chosen coupon
                            // unselects it, tapping another clears every flag first and then sets
                            // this one.
                            if (coiling.isExtra_isSelect()){
                            	coiling.setExtra_isSelect(false);
                            }else {
                                for (CoilingVo coilingVo : coilings){
                                	coilingVo.setExtra_isSelect(false);
                                }
                                coiling.setExtra_isSelect(true);
                            }
                            CoilingAdapter.this.notifyDataSetChanged();
                        }
                    }else {
                        ToastUtil.showToast(context, "该券不可用~");
                    }
                }
            });
        }


        
    }
	
    private void parseIntent() {
        Intent intent = getIntent();

        // The "type" extra defaults to 0, which matches neither mode. The "data" extra is read as
        // the caller's previous choice: an ArrayList in multi mode, one CoilingVo in single mode;
        // a missing list leaves selectedList null.
        mode = intent.getIntExtra("type", 0);
        objectId = intent.getStringExtra("objectId");
        objectType = intent.getStringExtra("objectType");

        if (mode == TYPE_MULTI_SELECT){
            Serializable serializable = intent.getSerializableExtra("data");
            if (serializable != null) {
                selectedList = (ArrayList<CoilingVo>) serializable;
            }
        }else if (mode == TYPE_SINGLE_SELECT){
        	selectedCoiling = (CoilingVo) intent.getSerializableExtra("data");
        }
    }

    private void setupViews(){
        titleView.setText("我的卡券");
        // The confirm button starts visible; showEmpty hides it while no coupon is listed.
        editButton.setVisibility(View.VISIBLE);
        emptyRefresh.setColorSchemeColors(Color.parseColor("#13B6F7"));
        adapter = new CoilingAdapter(coilingList);
        listView.setAdapter(adapter);
        // The first load is posted 50 ms later with the spinner turned on here, since loadCoilings
        // never starts an indicator itself.
        emptyRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefresh.setRefreshing(true);
                loadCoilings(1);
            }
        }, 50);

    }

    private void addCoilings(List<CoilingVo> list, int loadType) {

        // A refresh clears the list first, so flags the user set on old rows are lost; the new
        // items get flags only from the caller's pre-selection.
        if (loadType == 1) {
            coilingList.clear();
        }

        if (list != null && list.size() > 0){
            coilingList.addAll(list);

            if (mode == TYPE_MULTI_SELECT){//多选
                if (selectedList != null && selectedList.size() > 0){
                    // Matches pre-selected coupons by getId() with ==, over the whole list rather
                    // than just the appended items.
                    for (CoilingVo coiling : coilingList){
                        for (CoilingVo coiling2 : selectedList){
                            if (coiling.getId() == coiling2.getId()){
                            	coiling.setExtra_isSelect(true);
                                break;
                            }
                        }
                    }
                }
            }else if (mode == TYPE_SINGLE_SELECT){//单选
                // The pre-selected coupon is flagged even when its status is not usable, since
                // this pass ignores status.
                if (selectedCoiling != null){
                    for (CoilingVo coiling : coilingList){
                        if (coiling.getId() == selectedCoiling.getId()){
                        	coiling.setExtra_isSelect(true);
                            break;
                        }
                    }
                }
            }
        }
        // Runs even when nothing was added, so a refresh that cleared the list redraws it empty.
        adapter.notifyDataSetChanged();
        if (loadType == 1) {
        	// After a refresh the list scrolls back to the first row.
        	listView.setSelection(0);
        }
    }

	private void initPlaceholder() {
		
	}
}
