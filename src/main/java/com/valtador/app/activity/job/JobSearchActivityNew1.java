/*
 * Runs a search screen in one of four modes, picked by the "search_type" intent extra: job,
 * company, combined and course. onCreate calls findViews, initData, initSearchUi, bindListeners
 * and initHandler in that order, because the UI setup reads the mode, tag list and history list
 * that initData fills. Typed searches, the IME search key, hot-tag taps and history taps all lead
 * to performSearch. It records the trimmed keyword in a capped history, switches between the
 * search panel and the result container, and commits a newly built result fragment with a Bundle
 * of arguments. The chosen city lives in MyApplication.currentCity, and onStop persists it along
 * with the per-mode history.
 */
package com.valtador.app.activity.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArraySet;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.activity.city.CityPickerActivity;
import com.valtador.app.app.MyApplication;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.bean.job.ConditionEntity;
import com.valtador.app.bean.job.TypeEntity;
import com.valtador.app.fragment.course.CourseLibFragment;
import com.valtador.app.fragment.job.JobCompanyListFragmentNew;
import com.valtador.app.fragment.job.JobListFragmentNew;
import com.valtador.app.fragment.search.SearchResultFragment;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.LayoutUtil;
import com.valtador.app.cache.AppConfig;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 功能：搜索公司、职位、听课、课程
 */
public class JobSearchActivityNew1 extends GdhBaseActivity {

    //Message对象value1取值:1001 刷新传递搜索顺序当前类别
    public final static int SEARCH_REFRESH_WHAT = 1001;
    //搜索类型：1-职位，2-公司，3-听课（综合），4-课程
    public int searchType = 1;
    /**
     * These are the four values searchType can hold. initData and onStop use them to choose the
     * history cache key, and course and combined modes share one key.
     */
    public static final int SEARCH_TYPE_JOB = 1;
    public static final int SEARCH_TYPE_COMPANY = 2;
    public static final int SEARCH_TYPE_ALL = 3;
    public static final int SEARCH_TYPE_COURSE = 4;

    //是否已显示Fragment：true-已显示过Fragment，false-尚未显示Fragment
    private boolean fragmentShown    = false;
    //选择城市的requestCode
    private final static int REQUEST_CODE_CITY = 101;
    //Handler实例对象
    private Handler           handler;

    //职位、公司搜索相关
    private TextView             sortLocationView;
    /**
     * Clicking this layout starts the city picker with REQUEST_CODE_CITY, and onActivityResult
     * writes the picked city into sortLocationView.
     */
    private LinearLayout         sortLocationLayout;
    /**
     * searchLayout and resultLayout are shown one at a time: performSearch makes one visible and
     * hides the other. resultLayout is also the container that every result fragment is replaced
     * into.
     */
    private LinearLayout         searchLayout;
    private LinearLayout         resultLayout;
    private EditText             searchEdit;
    /**
     * Shown instead of cancelView only in company mode, when the search panel opens without a
     * search. Tapping it returns to the company list fragment.
     */
    private TextView             backToListView;
    /**
     * Tapping clearLayout empties the keyword and returns to the search panel. clearIcon inside it
     * is visible only while the field holds text.
     */
    private LinearLayout         clearLayout;
    private ImageView            clearIcon;
    private TextView             cancelView;
    //公司热门职位
    private LinearLayout         hotSearchLayout;
    private TextView             hotSearchLabel;
    private TagFlowLayout        hotSearchTags;
    /**
     * Holds the hot-search tags. On a tag tap, the tag's value becomes the keyword or classify
     * title, and its id becomes the classify or company id passed on.
     */
    private List<TypeEntity>     typeList;
    private HotTagAdapter        tagAdapter;
    //搜索历史
    private LinearLayout         historySearchLayout;
    private GridView             historyGrid;
    private TextView             clearHistoryView;
    /**
     * Holds the most recent keyword first. performSearch moves a repeated keyword to the front and
     * trims the list to six, and onStop saves it as a set.
     */
    private LinkedList<String>   historyList;
    private HistoryAdapter       historyAdapter;

    //搜索结果Fragment
    private JobListFragmentNew            jobFragment;
    /**
     * Holds the combined-mode result fragment, which performSearch creates anew for each search.
     */
    private SearchResultFragment          searchFragment;
    private JobCompanyListFragmentNew companyFragment;
    private FragmentManager               fragmentManager;
    /**
     * Reused for every fragment swap; each use begins a new transaction from fragmentManager and
     * commits it at once.
     */
    private FragmentTransaction           transaction;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the soft keyboard is hidden if the touch falls outside the focused
        // view. The event is still passed to super, so the tapped view reacts as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (InputHelper.isTouchOutsideView(view, ev)) {
                InputHelper.hideKeyboard(this, view);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The city picker can finish without returning data, and then nothing changes.
        if (data == null) {
            return;
        }
        // -1 is the value of Activity.RESULT_OK, so only a successful pick is applied.
        int CITY_RESULT_OK = -1;//RESULT_OK = -1;
        if (resultCode != CITY_RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CITY:
                try {
                    String city = data.getStringExtra("city");
                    MyApplication.currentCity = city;
                    String rawText = InputHelper.getRawText(sortLocationView);
                    // A refresh happens only when the new city differs from the one shown, so
                    // re-picking the same city sends no messages.
                    if(!rawText.equals(MyApplication.currentCity)){
                        //更新城市信息
                        sortLocationView.setText(MyApplication.currentCity);
                        //刷新Fragment
                        if (null != jobFragment && null != jobFragment.getHandler()) {
                            // Message 1002 goes to each list fragment that exists and has a
                            // handler, so only fragments that are ready get it.
                            jobFragment.getHandler().sendEmptyMessage(1002);
                        }
                        if (null != companyFragment && null != companyFragment.getMessageHandler()) {
                            companyFragment.getMessageHandler().sendEmptyMessage(1002);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search_new1);

        // Order matters here: views must be found before anything touches them. initData must also
        // set searchType and fill typeList and historyList before initSearchUi builds the adapters
        // from them. Any exception is only logged, which can leave the screen partly set up.
        try {
            findViews();
            initData();
            initSearchUi() ;
            bindListeners();
            initHandler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Cancels requests and clears the lists; a failure is logged rather than thrown out of
            // onDestroy.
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
        // The city is re-read on every start, so the label follows MyApplication.currentCity even
        // if it changed while this screen was stopped.
        sortLocationView.setText(MyApplication.currentCity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The city is persisted on every stop, not only when the picker changes it.
        AppConfig.putString("select_city", MyApplication.currentCity);
        if(null != historyList){
            //保存搜索历史
            Set<String> tmpSet = new ArraySet<String>();
            for (String item : historyList) {
                tmpSet.add(item);
            }
            // The key depends on the mode. Company and job each have their own key, while course
            // and combined share CACHE_HISTORY_ALL, matching the keys initData reads.
            if(searchType == SEARCH_TYPE_COMPANY){//公司历史记录
                AppConfig.putStringSet("CACHE_HISTORY_COMPANY", tmpSet);
            }else if(searchType == SEARCH_TYPE_JOB){//职位历史记录
                AppConfig.putStringSet("CACHE_HISTORY_JOB", tmpSet);
            }else if(searchType == SEARCH_TYPE_COURSE || searchType == SEARCH_TYPE_ALL){//托管课程、综合搜索历史记录
                AppConfig.putStringSet("CACHE_HISTORY_ALL", tmpSet);
            }
        }
    }

    /**
     * 加载搜索类型
     */
    private void loadSearchType() {
        Intent intent = getIntent();
        // The current field value is the fallback, so a missing extra leaves the screen in job
        // mode.
        searchType = intent.getIntExtra("search_type", searchType);
    }

    private void initSearchUi() {
        // Company mode opens straight to the result panel with an empty keyword. Job and combined
        // modes start on the search panel with the back link hidden. Course mode sets no hint or
        // label here.
        if (searchType == SEARCH_TYPE_COMPANY) {//搜索公司
            searchEdit.setHint("搜索公司");
            hotSearchLabel.setText("热门公司");
            showResult(true);
        } else if (searchType == SEARCH_TYPE_JOB) {//搜索职位
            searchEdit.setHint("请输入职位或公司名");
            hotSearchLabel.setText("职位类别（根据职位类别找工作）");
            backToListView.setVisibility(View.GONE);
        } else if(searchType == SEARCH_TYPE_ALL){//综合搜索
            searchEdit.setHint("搜索我感兴趣的内容");
            hotSearchLabel.setText("热门搜索");
            backToListView.setVisibility(View.GONE);
        }

        // Makes the keyboard's action key a search key, which the editor-action listener below
        // responds to.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        //热门搜索
        tagAdapter = new HotTagAdapter(typeList);
        hotSearchTags.setAdapter(tagAdapter);
        tagAdapter.notifyDataChanged();

        //搜索历史
        historyAdapter = new HistoryAdapter(this, historyList);
        historyGrid.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

        // With newFlag set, a search runs at once. It uses the first hot tag's value and id, or
        // "0" and 0 when there are no tags. In company mode, the false last argument opens the
        // company page for that id.
        boolean newFlag = getIntent().getBooleanExtra("newFlag", false);
        if (newFlag) {
            if(null != typeList && typeList.size() > 0){
                TypeEntity searchItem = typeList.get(0);
                performSearch(true,searchItem.getValue(),searchItem.getId(),false);
            }else{
                performSearch(true,"0",0,false);
            }
        }
    }

    private void bindListeners() {
        //返回到搜索列表
        backToListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                backToListView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                InputHelper.hideKeyboard(context, searchEdit);
                searchEdit.clearFocus();
                //显示结果列表
                cancelView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                fragmentShown = true;

                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.result_layout, companyFragment,"job_list");
                transaction.show(companyFragment);
                transaction.commit();

                // Message.obtain reuses a pooled message, and obj carries the untrimmed keyword.
                Message message = Message.obtain();
                message.obj = searchEdit.getText().toString();
                message.what = 1002;
                companyFragment.getMessageHandler().sendMessage(message);
            }
        });
        sortLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JobSearchActivityNew1.this, CityPickerActivity.class);
                // The picked city comes back through onActivityResult under REQUEST_CODE_CITY.
                startActivityForResult(intent, REQUEST_CODE_CITY);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, by typing or by setText(""), also switches back to the
                // search panel through showResult(false).
                if (InputHelper.isTextEmpty(searchEdit)) {
                    if (null != clearIcon)
                        clearIcon.setVisibility(View.GONE);
                    showResult(false);
                } else {
                    if (null != clearIcon)
                        clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // A blank or whitespace-only keyword does nothing. Returning true in every
                        // case marks the action as handled here.
                        if (!InputHelper.isTrimmedTextEmpty(searchEdit)) {
                            showResult(true);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // In company mode, focusing the field brings up the search panel over the company
                // list.
                if (hasFocus && searchType == SEARCH_TYPE_COMPANY) {
                    showResult(false);
                }
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (jobFragment != null && jobFragment.getHandler() != null) {
                    // Each touch on the field sends SEARCH_REFRESH_WHAT to the current job list
                    // fragment, if it has a handler.
                    jobFragment.getHandler().sendEmptyMessage(SEARCH_REFRESH_WHAT);
                }
                return false;//注意：这里一定要返回false，否则无法监听到onClick事件
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setText("") fires the text watcher, which already calls showResult(false). The
                // explicit call repeats it, and then the keyboard is raised for new input.
                searchEdit.setText("");
                showResult(false);
                InputHelper.showKeyboard(JobSearchActivityNew1.this, searchEdit);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears only the in-memory list; onStop then saves the empty list over the stored
                // history for this mode.
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });

        //热门搜索或大搜索条件处点击事件
        hotSearchTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The tag's value is put into the field and searched along with its id. Because
                // isMajorTitle is false, company mode opens the company page for that id instead
                // of listing results.
                String searchKey = typeList.get(position).getValue();
                int searchValue = typeList.get(position).getId();
                searchEdit.setText(searchKey);
                performSearch(true, searchKey, searchValue, false);
                return false;
            }
        });
    }

    private void initData() {
        loadSearchType();
        // Placeholder fragments give the handlers and the back link a target before any search;
        // performSearch replaces them with new instances.
        jobFragment = new JobListFragmentNew();
        companyFragment = new JobCompanyListFragmentNew();
        fragmentManager = getSupportFragmentManager();

        typeList = new ArrayList<>();
        historyList = new LinkedList<>();
        if(searchType == SEARCH_TYPE_COMPANY){//公司
            //加载历史记录
            for (String item : AppConfig.getStringSet2("CACHE_HISTORY_COMPANY", new ArraySet<String>())) {
                historyList.add(item);
            }
            //加载条件数据
            String conditionJson = AppConfig.getStringValue("CACHE_JOB_CONDITION");
            if(!TextUtils.isEmpty(conditionJson)){
                Gson gson = new Gson();
                ConditionEntity job = gson.fromJson(conditionJson, ConditionEntity.class);
                List<TypeEntity> hotCps = job.getHotCps();
                if(null != hotCps && hotCps.size() > 0){
                    typeList.clear();
                    typeList.addAll(hotCps);
                }
            }
        }else if(searchType == SEARCH_TYPE_JOB){//职位
            //加载历史记录
            for (String item : AppConfig.getStringSet2("CACHE_HISTORY_JOB", new ArraySet<String>())) {
                historyList.add(item);
            }
            //加载条件数据
            String conditionJson = AppConfig.getStringValue("CACHE_JOB_CONDITION");
            if(!TextUtils.isEmpty(conditionJson)){
                Gson gson = new Gson();
                ConditionEntity job = gson.fromJson(conditionJson, ConditionEntity.class);
                List<TypeEntity> majors = job.getMajors();
                if(null != majors && majors.size() > 0){
                    typeList.clear();
                    for (TypeEntity major : majors) {
                        // Job mode uses the cached majors but skips the "不限" entry, so only
                        // concrete categories become tags.
                        if(!"不限".equals(major.getValue())){
                            typeList.add(major);
                        }
                    }
                }
            }
        }else if(searchType == SEARCH_TYPE_COURSE || searchType == SEARCH_TYPE_ALL){
            if(searchType == SEARCH_TYPE_COURSE){//托管课程
                //加载历史记录
                for (String item : AppConfig.getStringSet2("CACHE_HISTORY_ALL", new ArraySet<String>())) {
                    historyList.add(item);
                }
                //加载条件数据
                typeList.clear();
                    
                // Course mode uses a fixed tag list whose ids are the array indexes. For example,
                // the third entry, "数通", gets id 2.
                String[] courses = {"云计算", "大数据","数通", "存储","安全","红帽","甲骨文","java"};
                for (int i = 0; i < courses.length; i++) {
                    typeList.add(new TypeEntity(i,courses[i]));
                }
            }else if(searchType == SEARCH_TYPE_ALL){//综合搜索
                //加载历史记录
                for (String item : AppConfig.getStringSet2("CACHE_HISTORY_ALL", new ArraySet<String>())) {
                    historyList.add(item);
                }
                //加载条件数据
                typeList.clear();
                // Combined mode also uses a fixed list with index ids, so "HCIA" at index 4 gets
                // id 4.
                String[] searchs = {"数通", "云计算", "存储", "大数据","HCIA","HCIP","HCIE","IT互联网","市场商务","电子电气","财经法务","媒体设计"};
                for (int i = 0; i < searchs.length; i++) {
                    typeList.add(new TypeEntity(i,searchs[i]));
                }
            }
        }
    }

    private void initHandler() {
        // On SEARCH_REFRESH_WHAT, the keyword is cleared and a classify search runs with title
        // "classify_title" and id 0. Clearing the text fires the text watcher first, so
        // showResult(false) runs before this search shows the results again.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == SEARCH_REFRESH_WHAT) {
                    int current = msg.arg1;
                    searchEdit.setText("");
                    performSearch(true, "classify_title", 0, true);
                }
            }
        };
    }

    private void findViews() {
        sortLocationLayout = (LinearLayout) findViewById(R.id.sort_location_layout);
        sortLocationView = (TextView) findViewById(R.id.sort_location);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        searchEdit = (EditText) findViewById(R.id.editText);
        clearLayout = (LinearLayout) findViewById(R.id.clear_layout);
        clearIcon = (ImageView) findViewById(R.id.clear);
        cancelView = (TextView) findViewById(R.id.cancel);
        backToListView = (TextView) findViewById(R.id.back_to_list);
        hotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_layout);
        hotSearchLabel = (TextView) findViewById(R.id.hot_search_label);
        hotSearchTags = (TagFlowLayout) findViewById(R.id.hot_search_tagFlowLayout);
        historySearchLayout = (LinearLayout) findViewById(R.id.history_search_layout);
        historyGrid = (GridView) findViewById(R.id.history_search_gridview);
        clearHistoryView = (TextView) findViewById(R.id.clear_history);
    }

    private void releaseResources() {
        // Cancels pending OkHttp requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);

        //Handler移除回调和消息
        if(null != handler){
            // Passing null removes every pending message and callback, so none reaches
            // handleMessage after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        // By now onStop has already saved the history, so clearing and nulling the lists loses
        // nothing.
        if(null != historyList){
            historyList.clear();
            historyList = null;
        }
        if(null != typeList){
            typeList.clear();
            typeList = null;
        }
    }

    /**
     * Returns null until onCreate has run initHandler.
     */
    public Handler getHandler() {
        return handler;
    }

    public String getKeyword() {
        // Returns the raw field text, without trimming.
        return searchEdit.getText().toString();
    }

    /**
     * 执行搜索
     */
    private void showResult(boolean search) {
        // Passes isMajorTitle true with an empty key and id 0. So a keyword search never opens a
        // company page directly, and it sends an empty classify title.
        performSearch(search, "", 0, true);
    }

    private void performSearch(boolean search, String searchKey, int searchValue, boolean isMajorTitle) {
        // Only in company mode, and only when the search panel is shown, does the back link
        // replace the cancel button.
        if(!search && searchType == SEARCH_TYPE_COMPANY){
            backToListView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
        }else{
            backToListView.setVisibility(View.GONE);
            cancelView.setVisibility(View.VISIBLE);
        }
        try {
            if (search) {
                //保存搜索
                if (!InputHelper.isTrimmedTextEmpty(searchEdit)) {
                    // The keyword goes to the front, and later equal entries are removed. For
                    // example, searching "b" with ["a","b","c"] first gives ["b","a","b","c"], and
                    // the loop then removes index 2 to leave ["b","a","c"].
                    historyList.addFirst(InputHelper.getTrimmedText(searchEdit));
                    for (int i = 1; i < historyList.size(); i++) {
                        if (InputHelper.getTrimmedText(searchEdit).equals(historyList.get(i))) {
                            historyList.remove(i);
                        }
                    }
                    // Cuts the list back to six by dropping the oldest entry; getCount also shows
                    // at most six.
                    if (historyList.size() > 6) {
                        historyList.removeLast();
                    }
                    historyAdapter.notifyDataSetChanged();
                }

                //隐藏键盘
                InputHelper.hideKeyboard(this, searchEdit);
                searchEdit.clearFocus();

                cancelView.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                Bundle bundle = new Bundle();
                // The trimmed keyword is passed only when it is non-blank, so an empty search
                // sends no "search_keyword".
                if (!InputHelper.isTrimmedTextEmpty(searchEdit)) {
                    bundle.putString("search_keyword", InputHelper.getTrimmedText(searchEdit));
                }

                // Classify arguments are added only for classify searches. Job mode below adds
                // them in every case.
                if (isMajorTitle) {
                    bundle.putString("classify_title", searchKey);
                    bundle.putInt("classify_id", searchValue);
                }

                //根据搜索类型选择显示的Fragment列表
                if (searchType == SEARCH_TYPE_COMPANY) { //公司搜索
                    //Fragment实例化
                    companyFragment = new JobCompanyListFragmentNew();
                    if (!isMajorTitle) {
                        searchEdit.setText("");
                        Intent intent = new Intent(context, JobCompanyActivity.class);
                        intent.putExtra("companyId", String.valueOf(searchValue));
                        startActivity(intent);
                    } else {
                        companyFragment.setArguments(bundle);
                    }

                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.result_layout, companyFragment,"company_list");
                    transaction.show(companyFragment);
                    transaction.commit();
                } else if (searchType == SEARCH_TYPE_JOB) {//职位搜索
                    jobFragment = new JobListFragmentNew();

                    // Job results always get job_type 0 plus the classify title and id; for a
                    // plain keyword search these are "" and 0.
                    bundle.putInt("job_type", 0);
                    bundle.putString("classify_title", searchKey);
                    bundle.putInt("classify_id", searchValue);
                    jobFragment.setArguments(bundle);

                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.result_layout, jobFragment,"job_list");
                    transaction.show(jobFragment);
                    transaction.commit();
                } else if (searchType == SEARCH_TYPE_ALL) {//综合搜索
                    searchFragment = new SearchResultFragment();
                    // Combined mode also passes the untrimmed text under the key "keyWorld".
                    bundle.putString("keyWorld", searchEdit.getText().toString());
                    searchFragment.setArguments(bundle);

                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.result_layout, searchFragment,"all_list");
                    transaction.show(searchFragment);
                    transaction.commit();
                } else if(searchType == SEARCH_TYPE_COURSE){//托管课程
                    Fragment mCourseLibFragment = new CourseLibFragment();
                    // Course mode overwrites "search_keyword" with the untrimmed text, so spaces
                    // typed around the keyword are kept.
                    bundle.putString("search_keyword", searchEdit.getText().toString());
                    mCourseLibFragment.setArguments(bundle);

                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.result_layout, mCourseLibFragment,"course_list");
                    transaction.show(mCourseLibFragment);
                    transaction.commit();
                }
                // Records that a result fragment has been committed, which the hide branch below
                // checks before hiding anything.
                fragmentShown = true;
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                // Hiding is skipped until a search has committed a fragment. Company mode hides
                // companyFragment, and every other mode hides jobFragment.
                if (fragmentShown) {
                    if (searchType == SEARCH_TYPE_COMPANY) {
                        transaction = fragmentManager.beginTransaction();
                        transaction.hide(companyFragment);
                        transaction.commit();
                    } else {
                        transaction = fragmentManager.beginTransaction();
                        transaction.hide(jobFragment);
                        transaction.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps historyList itself, so removals made here change the same list that performSearch and
     * onStop use.
     */
    private class HistoryAdapter extends BaseAdapter {
        private List<String> historyItems;
        private Context context;

        public HistoryAdapter(Context context, List<String> recordList) {
            this.context = context;
            this.historyItems = recordList;
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells, even if the list is longer; an absent list gives an
            // empty grid.
            if (null != historyItems) {
                if (historyItems.size() < 6)
                    return historyItems.size();
                else
                    return 6;
            } else {
                return 0;
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            try {

                ViewHolder holder;
                // Recycled cells reuse their ViewHolder from the tag, so findViewById and
                // AutoUtils sizing run only once per inflated view.
                if (convertView == null) {
                    holder = new ViewHolder();
                    // Inflated with a null parent, so the GridView supplies the cell's layout
                    // params.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_course_search_history_gridview, null);
                    bindViewHolder(position, convertView, holder);
                    convertView.setTag(holder);
                    AutoUtils.autoSize(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Binding runs on every call, whether the cell is new or recycled, so each cell
                // shows the entry at its current position.
                bindItem(position, convertView, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private void bindViewHolder(int position, View convertView, ViewHolder holder) {
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.clearView = (LinearLayout) convertView.findViewById(R.id.clear_layout);
        }

        /**
         * Listeners are rebound on each getView, so each one captures the position the cell shows
         * now rather than an earlier one.
         */
        private void bindItem(final int position, View convertView, ViewHolder holder) {
            holder.titleView.setText(historyItems.get(position));

            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an entry fills the field, puts the cursor at the end and runs the
                    // search, which also moves the entry to the front of the history.
                    searchEdit.setText(historyItems.get(position));
                    InputHelper.moveCursorToEnd(searchEdit);
                    showResult(true);
                }
            });

            holder.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by position from the shared list and refreshes the grid, so the
                    // remaining entries shift up one cell.
                    historyItems.remove(position);
                    HistoryAdapter.this.notifyDataSetChanged();
                }
            });
        }

        class ViewHolder {

            TextView titleView;
            LinearLayout clearView;
        }
    }

    /**
     * Builds one tag view per TypeEntity. Its look depends on the entity's selected flag, and tag
     * taps are handled by the listener in bindListeners.
     */
    private class HotTagAdapter extends TagAdapter<TypeEntity> {

        private List<TypeEntity> items;

        public HotTagAdapter(List<TypeEntity> items) {
            
            super(items);
            this.items = items;
        }

        @Override
        public View getView(FlowLayout parent, int position, TypeEntity entity) {
            try {
                // Inflates a new view for each tag without recycling. Selected tags get white text
                // on the filled main background, and the others get grey text with a border.
                View view = LayoutInflater.from(context).inflate(R.layout.tag_flow_view_job_condition, null);
                LinearLayout full_layout = (LinearLayout) view.findViewById(R.id.full_layout);
                TextView tag_title = (TextView) view.findViewById(R.id.tag_title);

                // The minimum width of 180 is passed through LayoutUtil.scaleWidth, so tags stay a
                // consistent width across screens.
                tag_title.setMinWidth(LayoutUtil.scaleWidth(180));
                tag_title.setText(entity.getValue());
                if (entity.isSelected()) {
                    tag_title.setTextColor(Color.WHITE);
                    tag_title.setBackgroundResource(R.drawable.x_fillet_bg_main_5dp);
                } else {
                    tag_title.setTextColor(Color.parseColor("#666666"));
                    tag_title.setBackgroundResource(R.drawable.x_fillet_border_job_tag);
                }

                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // null is returned only when inflating or binding the tag throws.
            return null;
        }
    }
}
