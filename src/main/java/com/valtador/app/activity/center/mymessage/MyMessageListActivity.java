/*
 * Shows the user's messages in pages of twenty from ApiUrls.userLetter, with pull-to-refresh,
 * load-more and an edit mode for deleting several messages at once. loadMessages fetches a page
 * and handleListResponse parses it. showMessages merges it into one LinkedList and posts that
 * page's ids back to deleteLetterInbox with operationCode 2. Both adapters hold that same list,
 * and selection is kept on each entity's extra_isSelect flag, so the select-all, per-row and
 * delete controls all recount from it. Deletes send comma-joined ids and reload page 1 on success,
 * and each request is tagged with the activity so onDestroy can cancel it.
 */
package com.valtador.app.activity.center.mymessage;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.center.mymessage.MyMessageEntity;
import com.valtador.app.bean.center.mymessage.PublicEntity;
import com.valtador.app.bean.center.mymessage.TotalEntity;
import com.valtador.app.bean.common.PageEntity;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ProgressView;
import com.valtador.module.RefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的消息箱
 */

public class MyMessageListActivity extends GdhBaseActivity{

    /**
     * Load types passed to loadMessages and on to its callbacks; REFRESH restarts at page 1 and
     * replaces the list, LOAD_MORE advances one page and appends.
     */
    private static final int REFRESH = 1;
    private static final int LOAD_MORE = 2;

    private View titleLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView editButton;

    /**
     * Pull-to-refresh wrapper around the empty-state ProgressView; showEmptyMessage makes it
     * visible when no messages are held, and a successfully parsed page hides it.
     */
    private SwipeRefreshLayout emptyRefreshLayout;
    private ProgressView progressView;
    /**
     * Wraps the list; its refresh gesture reloads page 1 and its load gesture requests the next
     * page.
     */
    private RefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Bottom bar holding select-all and delete, shown only while editMode is true.
     */
    private LinearLayout editLayout;
    private TextView selectAllView;
    private TextView deleteAllView;

    /**
     * Both adapters are built over the same messages list, so a change made through one is seen by
     * the other; listView shows selectAdapter.
     */
    private SwipeMessageAdapter swipeAdapter;
    private SelectMessageAdapter selectAdapter;

    /**
     * Holds every loaded page in server order; cleared on REFRESH, appended on LOAD_MORE, and set
     * to null in releaseResources, so it must not be read after onDestroy.
     */
    private LinkedList<MyMessageEntity> messages;
    /**
     * Entities gathered by the delete button click; cleared by a REFRESH in showMessages or by
     * leaving edit mode.
     */
    private List<MyMessageEntity> selectedList;

    /**
     * Read by SelectMessageAdapter.bindItem to show or hide each row's checkbox.
     */
    private boolean editMode = false;
    /**
     * Mirrors the select-all label: true goes with 取消全选, false with 全选.
     */
    private boolean allSelected = false;
    /**
     * Comma-terminated id list built by the delete click, e.g. ids 5 and 9 give "5,9,".
     */
    private String selectedIds = "";

    /**
     * currentPage is 1-based; totalPages comes from the last parsed page, clamped to at least 1,
     * and load-more stops once currentPage passes it.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int totalPages = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_myjob_list);

        // Order matters: views must be found before initAdapters touches them, and initData must
        // create messages before the adapters take a reference to it.
        try{
            findViews();
            initData();
            initAdapters();
            bindListeners();
        }catch(Exception e){
            // Setup exceptions are only printed, so the activity can stay open with some fields
            // still null.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Cancels pending requests and drops the lists after the framework teardown.
            releaseResources();
        }catch(Exception e){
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

    private void findViews() {

        titleLayout = (View)findViewById(R.id.title_layout);
        backButton = (ImageButton)findViewById(R.id.back);
        titleView = (TextView)findViewById(R.id.title);

        emptyRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.emptyRefreshLayout);
        progressView = (ProgressView)findViewById(R.id.progressView);

        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        listView = (ListView)findViewById(R.id.listView);

        editButton = (TextView)findViewById(R.id.edit);

        editLayout = (LinearLayout)findViewById(R.id.edit_layout);
        selectAllView = (TextView)findViewById(R.id.select_all);
        deleteAllView = (TextView)findViewById(R.id.delete_all);
    }

    private void initHelper() {
    }

    private void initData() {
        initHelper();
        // Each adapter keeps its own reference to this list, so reassigning the field would leave
        // them showing the old one; the rest of the code only clears and appends to it.
        messages = new LinkedList<MyMessageEntity>();

        selectedList = new ArrayList<MyMessageEntity>();
    }

    private void initAdapters() {
        titleLayout.setVisibility(View.VISIBLE);
        titleView.setText("通知中心");
        // Colours only the empty-state refresh spinner.
        emptyRefreshLayout.setColorSchemeColors(Color.parseColor("#13B6F7"));
        swipeAdapter = new SwipeMessageAdapter(MyMessageListActivity.this , messages);
        selectAdapter = new SelectMessageAdapter(MyMessageListActivity.this , messages);

        listView.setAdapter(selectAdapter);
        // Starts the delete label at zero selected; every later update writes the same 删除(n) form.
        deleteAllView.setText("删除(" + "0" + ")");

        // The Runnable turns the spinner on and fetches page 1 about 50 ms later, after onCreate
        // has returned.
        emptyRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                emptyRefreshLayout.setRefreshing(true);
                loadMessages(REFRESH);
            }
        }, 50L);
    }

    private void initPlaceholder() {
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both refresh gestures, on the empty view and on the list, reload page 1.
        emptyRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages(REFRESH);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                loadMessages(REFRESH);
            }
        });

        // Load-more on scroll; loadMessages itself stops once currentPage passes totalPages.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMessages(LOAD_MORE);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Leaving edit mode resets all selection state: the collected list, the id
                    // string, the delete count, the select-all flag and each entity's flag.
                    // Entering it only reveals the bar and redraws rows so their checkboxes
                    // appear.
                    if(editMode){
                        editMode = false;
                        editButton.setText("删除");
                        editLayout.setVisibility(View.GONE);
                        selectAdapter.notifyDataSetChanged();
                        selectedList.clear();
                        selectedIds = "";
                        deleteAllView.setText("删除(" + "0" + ")");
                        allSelected = false;
                        selectAllView.setText("全选");
                        int size = messages.size();
                        for(int i = 0 ; i < size ; i ++){
                            MyMessageEntity entity = messages.get(i);
                            entity.setExtra_isSelect(false);
                        }
                    }else{
                        editMode = true;
                        editButton.setText("完成");
                        editLayout.setVisibility(View.VISIBLE);
                        selectAdapter.notifyDataSetChanged();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Sets every loaded entity's flag together; the count is then recomputed from
                    // the flags, so it reads either 0 or the list size.
                    if(allSelected){
                        allSelected = false;
                        selectAllView.setText("全选");
                        int size = messages.size();
                        for(int i = 0 ; i < size ; i ++){
                            MyMessageEntity entity = messages.get(i);
                            entity.setExtra_isSelect(false);
                        }
                    }else{
                        allSelected = true;
                        selectAllView.setText("取消全选");
                        int size = messages.size();
                        for(int i = 0 ; i < size ; i ++){
                            MyMessageEntity entity = messages.get(i);
                            entity.setExtra_isSelect(true);
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                    int size = messages.size();
                    int selectNum = 0;
                    for (int i = 0; i < size; i++) {
                        if (messages.get(i).isExtra_isSelect()) {
                            selectNum++;
                        }
                    }
                    deleteAllView.setText("删除(" + selectNum + ")");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Adds each flagged entity to selectedList and its id to selectedIds; nothing
                    // is sent when no row is flagged.
                    int size = messages.size();
                    for(int i = 0 ; i < size ; i ++){
                        MyMessageEntity entity = messages.get(i);
                        if(entity.isExtra_isSelect()){
                            selectedList.add(messages.get(i));
                            selectedIds += messages.get(i).getId() + ",";
                        }
                    }
                    // The whole id string goes out in one request; on success deleteMessages
                    // reloads page 1, and showMessages then empties both collections.
                    if(selectedList.size() > 0 ){
                        deleteMessages(selectedIds , -1 ,selectedList);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void releaseResources() {
        // Every request in this activity is tagged with it, so this cancels pending page loads,
        // operationCode 2 calls and deletes.
        OkHttpUtils.getInstance().cancelTag(this);

        // The null checks cover an onCreate that threw before initData created the lists.
        if (messages != null) {
            messages.clear();
            messages = null;
        }
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
    }

    private void loadMessages(final int loadType) {
        // Paging trace: with totalPages 3 and currentPage 3, LOAD_MORE makes it 4, which exceeds
        // 3, so the spinner stops and no request is sent; currentPage stays 4 until a REFRESH sets
        // it back to 1.
        if (loadType == REFRESH) {
            currentPage = 1;
        } else if (loadType == LOAD_MORE) {
            currentPage++;
            if (currentPage > totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
        }
        // loadType is final so the callbacks can tell which spinner to stop and whether to roll
        // back currentPage.
        RequestFactory.userRequest(ApiUrls.userLetter)
                .tag(MyMessageListActivity.this)
                .params("userId", String.valueOf(UserSession.getUserId()))
                .params("currentPage", String.valueOf(currentPage))
                .params("pageSize", String.valueOf(pageSize))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String responseString, Call call, Response response) {
                        try {
                            // A parse error falls back to the empty placeholder, which appears
                            // only if nothing is loaded.
                            handleListResponse(responseString, loadType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showEmptyMessage("感觉不会再爱了，一条消息都没有");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        // Undoes the increment so the next load-more asks for the same page again.
                        if (loadType == LOAD_MORE) {
                            currentPage--;
                        }
                        showEmptyMessage("网络累了，想歇歇~");
                    }
                    @Override
                    public void handleRequest(com.lzy.okhttputils.request.BaseRequest request) {
                    }
                    @Override
                    public void handleAfter(@Nullable String errorMessage, @Nullable Exception e) {
                        // Stops only the spinner that this load type started.
                        if (loadType == REFRESH) {
                            emptyRefreshLayout.setRefreshing(false);
                            refreshLayout.setRefreshing(false);
                        } else if(loadType == LOAD_MORE){
                            refreshLayout.setLoading(false);
                        }
                    }
                });
    }

    private void handleListResponse(String responseString, int loadType) {

        // Stops at each missing level: a non-success state shows the empty placeholder, while a
        // null entity or page returns and leaves the list and views as they were.
        Gson gson = new Gson();
        PublicEntity baseEntity = gson.fromJson(responseString, PublicEntity.class);
        if(baseEntity == null || !"success".equals(baseEntity.getState())){
            showEmptyMessage("感觉不会再爱了，一条消息都没有");
            return;
        }
        TotalEntity entity = baseEntity.getEntity();
        if(entity == null){
            return;
        }
        PageEntity pageEntity = entity.getMsgReceivePage();
        if(pageEntity == null) {
            return;
        }

        // e.g. a reported total of 0 becomes 1, so a load-more from page 1 moves to 2 and stops
        // without a request.
        totalPages = pageEntity.getTotalPageSize();
        if(totalPages < 1) {
            totalPages = 1;
        }
        // After merging, the empty view is hidden; the following showEmptyMessage restores it only
        // if the merged list is still empty, as after a REFRESH that returned no rows.
        showMessages(entity , loadType);
        emptyRefreshLayout.setVisibility(View.GONE);
        progressView.gone();
        editButton.setVisibility(View.VISIBLE);
        showEmptyMessage("感觉不会再爱了，一条消息都没有");
    }

    private void showEmptyMessage(String message) {
        // Does nothing while any message is loaded, so a failed load-more leaves the list on
        // screen. Only the network message gets a 再试试 button, which reloads page 1.
        if(messages.size() < 1){
            emptyRefreshLayout.setVisibility(View.VISIBLE);
            progressView.visible();
            progressView.setImageBackgroundResource(R.drawable.x_error_message);
            progressView.setText(message);
            if("网络累了，想歇歇~".equals(message)){
                progressView.setButton("再试试", new ProgressView.OnButtonClickListener() {
                    @Override
                    public void onButtonClick() {
                        emptyRefreshLayout.setRefreshing(true);
                        loadMessages(REFRESH);
                    }
                });
            }

            // With no rows there is nothing to edit, so edit mode is switched off and its controls
            // hidden; selection state and labels are left as they are.
            editButton.setVisibility(View.GONE);
            editMode = false;
            editButton.setText("删除");
            editLayout.setVisibility(View.GONE);
        }
    }

    private void showMessages(TotalEntity entity, int loadType) {
        // REFRESH replaces the whole list, so selection state tied to the old entities is dropped
        // with it.
        if (loadType == REFRESH) {
            messages.clear();
            selectedList.clear();
            selectedIds = "";
            deleteAllView.setText("删除" + "(0)");
        }

        // Each page with rows triggers a second request to deleteLetterInbox carrying the same
        // user id, these rows' comma-terminated ids and operationCode 2; its response is ignored.
        List<MyMessageEntity> list = entity.getMsgReceiveList();
        if(list != null && list.size() > 0) {
            messages.addAll(list);
            StringBuilder readIds = new StringBuilder();
            for (MyMessageEntity message : list) {
                readIds.append(message.getId()).append(",");
            }
            RequestFactory.userRequest(ApiUrls.deleteLetterInbox)
                    .tag(MyMessageListActivity.this)
                    .params("userId", UserSession.getUserId())
                    .params("msgReceiveIds", readIds.toString())
                    .params("operationCode", "2")
                    .execute(new StringResultCallback(context) {
                        @Override
                        public void handleSuccess(String responseString, okhttp3.Call call, Response response) {

                        }
                    });
        }

        // Both adapters share the list, so both are told it changed.
        swipeAdapter.notifyDataSetChanged();
        selectAdapter.notifyDataSetChanged();

        if (loadType == REFRESH) {
            // Only REFRESH scrolls back to the top; appended pages keep the scroll position.
            listView.setSelection(0);
        }

        // Recounts selection so the delete label and select-all toggle match the list; e.g. 20
        // selected rows plus 20 new unselected ones give 删除(20) and the 全选 label. With an empty
        // list both counts are 0, so the toggle shows 取消全选.
        int size = messages.size();
        int selectNum = 0;
        for(int i = 0 ; i < size ; i ++){
            MyMessageEntity temp = messages.get(i);
            if(temp.isExtra_isSelect()){
                selectNum ++ ;
            }
        }
        deleteAllView.setText("删除(" + selectNum + ")");
        if(size == selectNum){
            allSelected = true;
            selectAllView.setText("取消全选");
        }else{
            allSelected = false;
            selectAllView.setText("全选");
        }
    }

    /**
     * messageId may be one id or the comma-terminated list from the delete bar; the list spinner
     * runs until handleAfter.
     */
    private void deleteMessages(String messageId , final int position , final List<MyMessageEntity> _selectedList) {
        refreshLayout.setRefreshing(true);
        RequestFactory.userRequest(ApiUrls.deleteLetterInbox)
                .tag(MyMessageListActivity.this)
                .params("msgReceiveIds", String.valueOf(messageId))
                .execute(new StringResultCallback(context) {
                    @Override
                    public void handleSuccess(String responseString, Call call, Response response) {
                        try {
                            Gson gson = new Gson();
                            // Parsed with the common PublicEntity rather than the message-package
                            // one used for the list; a non-success state returns without a toast.
                            com.valtador.app.bean.common.PublicEntity baseEntity = gson.fromJson(responseString, com.valtador.app.bean.common.PublicEntity.class);
                            if(baseEntity == null || !"success".equals(baseEntity.getState())){
                                return;
                            }
                            ToastUtil.showToast(MyMessageListActivity.this , "删除成功");
                            // Reloading page 1 goes through showMessages, which clears
                            // selectedList and selectedIds.
                            refreshLayout.setRefreshing(true);
                            loadMessages(REFRESH);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(MyMessageListActivity.this, "系统繁忙");
                        }
                    }

                    @Override
                    public void handleFailure(Call call, Response response, Exception e) {
                        ToastUtil.showToast(MyMessageListActivity.this, "网络累了，想歇歇~");
                    }
                    @Override
                    public void handleAfter(@Nullable String errorMessage, @Nullable Exception e) {
                        // Stops the list spinner whatever the outcome.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
    //推送通知 + 系统通知
    class SwipeMessageAdapter extends BaseAdapter {

        private Context context;
        /**
         * Remembers each row's SwipeRevealLayout open state under the key given to bind.
         */
        private final ViewBinderHelper viewBinderHelper;
        /**
         * The activity's messages list itself, so reorders here change what the activity holds.
         */
        private LinkedList<MyMessageEntity> items;

        public SwipeMessageAdapter(Context context, LinkedList<MyMessageEntity> items) {

            this.context = context;

            viewBinderHelper = new ViewBinderHelper();
            // only one row may be open at a time
            viewBinderHelper.setOpenOnlyOne(true);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity; bindItem reads items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            try{
                SwipeViewHolder holder = null;
                // Holder reuse: views are looked up once per inflated row and kept in its tag, and
                // bindItem refills every row, new or recycled.
                if (convertView == null) {
                    holder = new SwipeViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mymessage_listview_swipe, null);

                    bindViews(position , convertView , holder);

                    // store the holder with the view.
                    convertView.setTag(holder);
                    // Scales only newly inflated rows; recycled rows were scaled when first
                    // created.
                    AutoUtils.autoSize(convertView);
                }else{
                    holder = (SwipeViewHolder) convertView.getTag();
                }

                bindItem(position , convertView , holder);

            }catch(Exception e){
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindItem(final int position, View convertView, final SwipeViewHolder holder) {

            final MyMessageEntity entity = items.get(position);

            // Every row uses its system-notice form; the push layout is hidden.
            holder.pushLayout.setVisibility(View.GONE);
            holder.systemLayout.setVisibility(View.VISIBLE);
            holder.systemContent.setText(entity.getContent());
            String addTime = entity.getAddTime();
            // Keeps at most the first ten characters of addTime via InputHelper.safeSubstring.
            addTime = InputHelper.safeSubstring(addTime , 0 ,10);
            holder.systemDate.setText(addTime);

            // Moves the tapped row's entity to the front of the shared list. Open rows are closed
            // and their stored states forgotten first, because those states are keyed by position,
            // which the move shifts.
            holder.stickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        viewBinderHelper.closeAll();
                        viewBinderHelper.forgetAll();
                        // position was captured at bind time, so it matches this entity only while
                        // the list is unchanged since that bind.
                        items.remove(position);
                        items.addFirst(entity);
                        notifyDataSetChanged();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        viewBinderHelper.closeAll();
                        viewBinderHelper.forgetAll();
                        // Sends only this entity's id; on success the list reloads from page 1.
                        deleteMessages(String.valueOf(entity.getId()) , position ,null);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // The key is the position as a string, which is why positional state is forgotten
            // before reordering.
            viewBinderHelper.bind(holder.swipeLayout, String.valueOf(position));
        }

        private void bindViews(int position, View convertView, final SwipeViewHolder holder) {

            holder.swipeLayout = (SwipeRevealLayout)convertView.findViewById(R.id.swipe_layout);

            holder.stickView = (TextView)convertView.findViewById(R.id.stick);
            holder.deleteView = (TextView)convertView.findViewById(R.id.delete);

            holder.aboveLayout = (LinearLayout)convertView.findViewById(R.id.above_layout);
            holder.pushLayout = (RelativeLayout)convertView.findViewById(R.id.push_layout);
            holder.imgUrl = (ImageView)convertView.findViewById(R.id.img_url);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.date = (TextView)convertView.findViewById(R.id.date);

            holder.systemLayout = (LinearLayout)convertView.findViewById(R.id.system_layout);
            holder.systemContent = (TextView)convertView.findViewById(R.id.system_content);
            holder.systemDate = (TextView)convertView.findViewById(R.id.system_date);
        }

        /**
         * Per-row view cache stored in the row's tag.
         */
        class SwipeViewHolder {
            SwipeRevealLayout swipeLayout;

            TextView stickView;
            TextView deleteView;

            LinearLayout aboveLayout;

            RelativeLayout pushLayout;

            ImageView imgUrl;
            TextView title;
            TextView content;
            TextView date;

            LinearLayout systemLayout;
            TextView systemContent;
            TextView systemDate;
        }
    }

    //推送通知   + 系统通知(选择模式)
    class SelectMessageAdapter extends BaseAdapter {

        private Context context;
        /**
         * The activity's messages list, so selection flags set here are the ones the activity
         * counts.
         */
        private LinkedList<MyMessageEntity> items;

        public SelectMessageAdapter(Context context, LinkedList<MyMessageEntity> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity; bindItem reads items directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            try{
                SelectViewHolder holder = null;

                // Same holder reuse as SwipeMessageAdapter: lookups once per inflated row, a full
                // rebind every time.
                if (convertView == null) {
                    holder = new SelectViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_center_mymessage_listview_select, null);

                    bindViews(position ,convertView , holder);

                    // store the holder with the view.
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                }else{
                    holder = (SelectViewHolder) convertView.getTag();
                }

                bindItem(position ,convertView , holder);
            }catch(Exception e){
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindItem(final int position, View convertView, final SelectViewHolder holder) {
            holder.pushDivider.setVisibility(View.GONE);
            // The last row hides its divider and others show it, judged against getCount at bind
            // time.
            if(position == (getCount()-1)){
                holder.systemDivider.setVisibility(View.GONE);
            }else{
                holder.systemDivider.setVisibility(View.VISIBLE);
            }
            final MyMessageEntity entity = items.get(position);
            holder.pushLayout.setVisibility(View.GONE);
            holder.systemLayout.setVisibility(View.VISIBLE);
            holder.systemContent.setText(entity.getContent());
            String addTime = entity.getAddTime();
            addTime = InputHelper.safeSubstring(addTime , 0 ,10);
            holder.systemDate.setText(addTime);

            // editMode is the activity's field, so flipping it and calling notifyDataSetChanged
            // shows or hides every row's checkbox.
            if(editMode){
                holder.selectLayout.setVisibility(View.VISIBLE);
            }else{
                holder.selectLayout.setVisibility(View.GONE);
            }

            // The icon is set from the entity's flag on each bind so a recycled row never keeps
            // another row's state.
            if(entity.isExtra_isSelect()){
                holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
            }else{
                holder.selectIcon.setBackgroundResource(R.drawable.x_select);
            }

            // Tapping a row flips its flag and icon, then recounts all items to refresh the delete
            // label and select-all toggle. The listener captures this bind's entity and holder and
            // is replaced on each rebind.
            holder.aboveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(entity.isExtra_isSelect()){
                            entity.setExtra_isSelect(false);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select);
                        }else{
                            entity.setExtra_isSelect(true);
                            holder.selectIcon.setBackgroundResource(R.drawable.x_select_sel);
                        }
                        int size = items.size();
                        int selectNum = 0;
                        for(int i = 0 ; i < size ; i ++){
                            MyMessageEntity temp = items.get(i);
                            if(temp.isExtra_isSelect()){
                                selectNum ++ ;
                            }
                        }
                        deleteAllView.setText("删除(" + selectNum + ")");
                        if(size == selectNum){
                            allSelected = true;
                            selectAllView.setText("取消全选");
                        }else{
                            allSelected = false;
                            selectAllView.setText("全选");
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        private void bindViews(int position, View convertView, final SelectViewHolder holder) {
            holder.selectLayout = (LinearLayout)convertView.findViewById(R.id.select_layout);
            holder.selectIcon = (ImageView)convertView.findViewById(R.id.select);

            holder.aboveLayout = (LinearLayout)convertView.findViewById(R.id.above_layout);

            holder.pushLayout = (RelativeLayout)convertView.findViewById(R.id.push_layout);
            holder.imgUrl = (ImageView)convertView.findViewById(R.id.img_url);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.date = (TextView)convertView.findViewById(R.id.date);

            holder.systemLayout = (LinearLayout)convertView.findViewById(R.id.system_layout);
            holder.systemContent = (TextView)convertView.findViewById(R.id.system_content);
            holder.systemDate = (TextView)convertView.findViewById(R.id.system_date);
            // The dividers are plain Views, so no cast is needed.
            holder.systemDivider = convertView.findViewById(R.id.system_divider);
            holder.pushDivider = convertView.findViewById(R.id.push_divider);
        }

        class SelectViewHolder {

            LinearLayout selectLayout;
            ImageView selectIcon;

            LinearLayout aboveLayout;

            RelativeLayout pushLayout;

            ImageView imgUrl;
            TextView title;
            TextView content;
            TextView date;

            LinearLayout systemLayout;
            TextView systemContent;
            TextView systemDate;

            View systemDivider;
            View pushDivider;
        }
    }

}
