/*
 * Runs a course search screen with a search box, six fixed hot keywords and up to six remembered
 * past keywords, and shows results in a course list fragment. A search can start from the
 * keyboard's search key, a hot tag, a history cell or a MESSAGE_SEARCH message on the handler.
 * Each of these calls showResult(true), which pushes the keyword onto the history, hides the
 * keyboard and the search layout, and puts a new CourseListFragment carrying the keyword into the
 * result container. Emptying the box calls showResult(false), which shows the search layout again.
 * History is read from keys search_history_course0 to search_history_course5 in initData and
 * written back to the same keys in onStop.
 */
package com.valtador.app.activity.course;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import com.lzy.okhttputils.OkHttpUtils;
import com.valtador.app.R;
import com.valtador.app.base.GdhBaseActivity;
import com.valtador.app.fragment.course.CourseListFragment;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.cache.SharedPrefsCache;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述、课程搜索页面
 */
public class CourseSearchActivity extends GdhBaseActivity {

    /**
     * Message code for a search. This activity's handler reads arg1 as an index into hotTags. The
     * same code is also sent to the fragment's handler whenever the search box is touched.
     */
    public final static int MESSAGE_SEARCH = 1001;

    //课程分类学习
    private int courseType = 0;

    //搜索布局
    private LinearLayout searchLayout;

    //搜索结果布局
    private LinearLayout resultLayout;

    //搜索框图标
    private ImageView searchIcon;

    //搜索输入框
    private EditText editText;

    //搜索框清除按钮布局
    private LinearLayout clearLayout;

    //搜索框清除按钮图标
    private ImageView clearIcon;

    //取消按钮
    private TextView cancelView;

    //热门搜索布局
    private LinearLayout hotSearchLayout;

    //热门搜索标题
    private TextView hotSearchLabel;

    //热门搜索标签布局
    private TagFlowLayout hotSearchTagLayout;

    private GridView hotSearchGridView;

    //历史搜索布局
    private LinearLayout historySearchLayout;

    //历史搜索Grid布局
    private GridView historySearchGridView;

    //清除历史按钮
    private TextView clearHistoryButton;

    //是否已经搜索显示
    private boolean searchShown = false;

    //热门搜索Adapter
    private HotAdapter hotAdapter;

    //历史表搜索Adapter
    private HistoryAdapter historyAdapter;

    //热门搜索词
    private List<String> hotTags;

    //搜索历史词列表
    private LinkedList<String> historyKeywords;

    /**
     * The current result fragment. A fresh instance replaces it on every search. Until the first
     * search, the one made in initData only receives touch notifications.
     */
    private CourseListFragment courseListFragment;

    private FragmentManager fragmentManager;

    private FragmentTransaction fragmentTransaction;

    /**
     * Exposed through getHandler so other code can post MESSAGE_SEARCH with arg1 set to a hot tag
     * index.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_search);
        try {
            // The order of these calls matters. Views must be found first. initData then fills
            // hotTags and historyKeywords, which setupAdapters hands to the adapters, and
            // bindListeners needs those adapters. An exception stops every later step and is only
            // printed, leaving the screen partly set up.
            findViews();
            initData();
            setupAdapters();
            bindListeners();
            initHandler();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 从Activity携带意图信息
     */
    private void readIntent() {

        // The default of 0 is kept when the caller sends no course_type extra.
        courseType = getIntent().getIntExtra("course_type", courseType);
    }

    /**
     * 初始化适配器
     */
    private void setupAdapters() {
        hotSearchLabel.setText("热门搜索");
        // The keyboard then offers a search key, which onEditorAction checks for.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The tag adapter gets the hotTags list itself, so a tag position is also a valid hotTags
        // index in onTagClick.
        hotSearchTagLayout.setAdapter(new TagAdapter<String>(hotTags) {
            @Override
            public View getView(FlowLayout parent, int position, String hotTag) {
                try {
                    View view = LayoutInflater.from(CourseSearchActivity.this).inflate(R.layout.tag_flow_view_search, null);
                    TextView tag = (TextView) view.findViewById(R.id.tag_title);
                    tag.setText(hotTag);
                    return view;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        });

        // The adapter shares the historyKeywords list, so changes made in showResult, by clear
        // history or by a cell's delete button show up after notifyDataSetChanged.
        historyAdapter = new HistoryAdapter(this, historyKeywords);
        historySearchGridView.setAdapter(historyAdapter);

    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text, whether typed away or set by setText(""), hides the clear icon and
                // switches back to the search layout.
                if (InputHelper.isTextEmpty(editText)) {
                    clearIcon.setVisibility(View.GONE);
                    showResult(false);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //软键盘回车键
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank or whitespace-only input starts no search. Returning true consumes every
                // editor action, so the keyboard's default handling never runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && !InputHelper.isTrimmedTextEmpty(editText)) {

                    showResult(true);
                }
                return true;
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //点击输入框时通知列表页
                if (courseListFragment != null && courseListFragment.getHandler() != null) {
                    courseListFragment.getHandler().sendEmptyMessage(MESSAGE_SEARCH);
                }
                return false;
            }
        });

        //清除
        clearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText("") already fires onTextChanged, which calls showResult(false) as well.
                editText.setText("");
                showResult(false);
                InputHelper.showKeyboard(CourseSearchActivity.this, editText);
            }
        });

        //返回
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //清除历史
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory list is cleared. The saved slots become empty when onStop
                // writes the now-empty list.
                historyKeywords.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });

        hotSearchTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag position indexes hotTags directly. Setting the text also fires
                // onTextChanged, which shows the clear icon.
                editText.setText(hotTags.get(position));
                InputHelper.moveCursorToEnd(editText);

                showResult(true);
                // Returning false leaves the click to the tag layout's own handling.
                return false;
            }
        });
    }

    private void initData() {
        readIntent();

        courseListFragment = new CourseListFragment();
        fragmentManager = getSupportFragmentManager();

        hotTags = new ArrayList<String>();
        historyKeywords = new LinkedList<String>();
        historyKeywords.clear();

        //查询历史搜索
        for (int i = 0; i < 6; i++) {
            // Reads slots 0 to 5 in order and skips empty ones, so gaps close up. For example,
            // slots "a", "", "b" give the list [a, b].
            String history = SharedPrefsCache.getString3("search_history_course" + i);
            if (!TextUtils.isEmpty(history)) {
                historyKeywords.add(history);
            }
        }

        // These six entries are the positions that hot tags and a MESSAGE_SEARCH arg1 refer to, 0
        // to 5.
        hotTags.add("云计算");
        hotTags.add("大数据");
        hotTags.add("网络");
        hotTags.add("存储");
        hotTags.add("Linux");
        hotTags.add("Oracle");
    }

    private void initHandler() {
        // A Handler built with no looper argument binds to the thread that creates it, here the
        // main thread in onCreate, so handleMessage may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MESSAGE_SEARCH) {
                    int index = msg.arg1;
                    // Clearing first fires onTextChanged with empty text, so showResult(false)
                    // runs before showResult(true). The text also changes even when the same
                    // keyword is sent twice in a row. An arg1 outside 0 to 5 throws from
                    // hotTags.get.
                    editText.setText("");
                    editText.setText(hotTags.get(index));

                    InputHelper.moveCursorToEnd(editText);

                    showResult(true);
                }
            }
        };
    }

    /**
     * 查找控件
     */
    private void findViews() {
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        searchIcon = (ImageView) findViewById(R.id.search);
        editText = (EditText) findViewById(R.id.editText);
        clearLayout = (LinearLayout) findViewById(R.id.clear_layout);
        clearIcon = (ImageView) findViewById(R.id.clear);
        cancelView = (TextView) findViewById(R.id.cancel);
        hotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_layout);
        hotSearchLabel = (TextView) findViewById(R.id.hot_search_label);
        hotSearchGridView = (GridView) findViewById(R.id.hot_search_gridview);
        hotSearchTagLayout = (TagFlowLayout) findViewById(R.id.hot_search_tagFlowLayout);

        historySearchLayout = (LinearLayout) findViewById(R.id.history_search_layout);
        historySearchGridView = (GridView) findViewById(R.id.history_search_gridview);
        clearHistoryButton = (TextView) findViewById(R.id.clear_history);
    }

    /**
     * 释放资源
     */
    private void releaseResources() {
        // Cancels OkHttp requests that were tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);

        if (handler != null) {
            // A null token removes every pending callback and message, so nothing reaches
            // handleMessage after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        if (hotTags != null) {
            hotTags.clear();
            // onStop runs before onDestroy, so the history has already been saved by the time
            // these lists are dropped.
            hotTags = null;
        }

        if (historyKeywords != null) {
            historyKeywords.clear();
            historyKeywords = null;
        }
    }

    /**
     * 描述：界面的事件传递，点击输入框以外时隐藏软键盘
     *
     * @param ev 事件对象
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked. The event is always passed on to super, so normal
        // touch handling still happens.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (InputHelper.isTouchOutsideView(v, ev)) {
                InputHelper.hideKeyboard(CourseSearchActivity.this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the live list, not a copy. It is null after onDestroy.
     */
    public List<String> getHotTags() {
        return hotTags;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Clean-up errors are printed so they cannot break the destroy path.
            releaseResources();
        } catch (Exception ex) {
            ex.printStackTrace();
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

        // Always writes all six slots. Slots past the list's end get "" so keywords left from
        // earlier sessions are erased. For example, [x, y] becomes slot0=x, slot1=y and slots 2 to
        // 5 empty, which initData reads back as [x, y].
        for (int i = 0; i < 6; i++) {
            if (i >= historyKeywords.size()) {
                SharedPrefsCache.putString("search_history_course" + i, "");
            } else {
                SharedPrefsCache.putString("search_history_course" + i, historyKeywords.get(i));
            }
        }
    }

    /**
     * 历史搜索网格Adapter
     *
     */
    class HistoryAdapter extends BaseAdapter {

        private Context context;

        private List<String> items;

        public HistoryAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {

            if (items != null) {
                // Caps the grid at six cells to match the six saved slots. A null list shows
                // nothing.
                return items.size() < 6 ? items.size() : 6;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {

            // Returns the boxed position, not the keyword. Cells read the keyword from items in
            // bindView.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. Its views are cached in a holder stored
            // with setTag.
            View view = convertView;
            try {
                HistoryHolder holder = null;
                if (view == null) {
                    holder = new HistoryHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_course_search_history_gridview, null);

                    //往holder对象中设置控件值
                    initHolder(position, view, holder);

                    view.setTag(holder);

                    // Scales only freshly inflated rows, so recycled rows are not scaled a second
                    // time.
                    AutoUtils.autoSize(view);
                } else {
                    //存在直接从缓存中取
                    holder = (HistoryHolder) view.getTag();
                }

                bindView(position, view, holder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;

        }

        private void initHolder(int position, View view, HistoryHolder holder) {
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.clearLayout = (LinearLayout) view.findViewById(R.id.clear_layout);
        }

        /**
         * 给 View 控件设置数据
         *
         * @param position 位置
         * @param view     视图
         * @param holder   holder
         */
        private void bindView(final int position, View view, HistoryHolder holder) {
            // Listeners are set again on every bind, so a recycled row's listener uses its current
            // position.
            holder.title.setText(items.get(position));

            holder.title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editText.setText(items.get(position));
                    InputHelper.moveCursorToEnd(editText);
                    showResult(true);
                }
            });

            holder.clearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Removes from the shared historyKeywords list. The change stays in memory
                    // until onStop saves it.
                    items.remove(position);
                    HistoryAdapter.this.notifyDataSetChanged();
                }
            });
        }

        class HistoryHolder {
            TextView title;
            LinearLayout clearLayout;
        }
    }

    /**
     * 热门搜索网格Adapter
     *
     */
    class HotAdapter extends BaseAdapter {

        /**
         * Builds the same kind of grid as HistoryAdapter, but its cells have no delete button.
         */
        private Context context;

        private List<String> items;

        public HotAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {

            if (items != null) {
                return items.size() < 6 ? items.size() : 6;
            }
            return 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                HotHolder holder = null;
                if (view == null) {
                    holder = new HotHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.item_course_search_hot_gridview, null);

                    //往holder对象中设置控件值
                    initHolder(position, view, holder);

                    view.setTag(holder);

                    AutoUtils.autoSize(view);
                } else {
                    //存在直接从缓存中取
                    holder = (HotHolder) view.getTag();
                }

                bindView(position, view, holder);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;

        }

        private void initHolder(int position, View view, HotHolder holder) {
            holder.title = (TextView) view.findViewById(R.id.title);
        }

        /**
         * 给 View 控件设置数据
         *  @param position 位置
         * @param view     视图
         * @param holder   holder
         */
        private void bindView(final int position, View view, HotHolder holder) {
            // Rebinding sets a new listener each time, so a recycled cell searches for its current
            // keyword.
            holder.title.setText(items.get(position));

            holder.title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    editText.setText(items.get(position));
                    InputHelper.moveCursorToEnd(editText);

                    showResult(true);
                }
            });
        }

        class HotHolder {
            TextView title;
        }
    }

    /**
     * @param isShow boolean
     * 描述: 切换搜索布局与搜索结果布局的显示
     */
    private void showResult(boolean isShow) {
        if (isShow) {

            // The newest keyword goes to index 0, the loop drops later copies of it, and the list
            // is then cut to six. For example, [b, a, c] searching "a" becomes [a, b, a, c], and
            // i=2 matches, giving [a, b, c].
            historyKeywords.addFirst(InputHelper.getTrimmedText(editText));
            for (int i = 1; i < historyKeywords.size(); i++) {
                if (InputHelper.getTrimmedText(editText).equals(historyKeywords.get(i))) {
                    historyKeywords.remove(i);
                }
            }
            // One removeLast is enough because only one keyword was added, so the list is at most
            // one over six.
            if (historyKeywords.size() > 6) {
                historyKeywords.removeLast();
            }
            historyAdapter.notifyDataSetChanged();

            // The keyboard is hidden and focus cleared so the result list gets the full screen.
            InputHelper.hideKeyboard(this.getApplicationContext(), editText);

            editText.clearFocus();

            cancelView.setVisibility(View.VISIBLE);

            searchLayout.setVisibility(View.GONE);

            resultLayout.setVisibility(View.VISIBLE);

            // Each search gets a new fragment so its arguments carry the new keyword. replace
            // removes whatever fragment the result container held before.
            courseListFragment = new CourseListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("course_type", courseType);
            bundle.putBoolean("search_flag", true);
            bundle.putString("search_keyword", InputHelper.getTrimmedText(editText));
            courseListFragment.setArguments(bundle);

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.result_layout, courseListFragment, "course_list");
            fragmentTransaction.show(courseListFragment);
            // commit schedules the transaction, so the fragment is attached later on the main
            // thread, not here.
            fragmentTransaction.commit();
            // Marks that a fragment has been added, so the else branch only hides one after a
            // search has shown it.
            searchShown = true;
        } else {
            searchLayout.setVisibility(View.VISIBLE);

            resultLayout.setVisibility(View.GONE);

            // Before any search there is no added fragment to hide, so no transaction is made.
            if (searchShown) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(courseListFragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Returns null until initHandler has run in onCreate.
     */
    public Handler getHandler() {

        return handler;
    }

}
