/*
 * Lets the user pick a position name from a three-level tree of PositionVo entries, linked by
 * parentId, or type one freely, and hands it back to the caller as the "data" extra. initListener
 * reads the incoming "data" string, creates the lists and their adapters, and starts
 * LoadPositionsTask. That task fills the first column with level-1 entries and, when a level-3
 * name equals the incoming string, preloads and marks the matching entry and its ancestors in all
 * three columns. initData binds the adapters that initListener creates, so initListener must run
 * first. Tapping a first-column entry fills the second column through selectProvince and the third
 * through selectCity, and tapping a third-column entry ends the screen with its name. Typing
 * switches the first column to level-3 names that contain the text, and emptying the box restores
 * the saved level-1 list.
 */
package com.valtador.app.activity.center.mycv.school;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import c.f.a.a_2;
import c.f.a.e.b_2;
import c.f.a.e.j;

import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.db.position.PositionVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级列表选择
 */
public class PickPositionActivity extends BaseActivity {

    /**
     * Search box; its text filters the first column, and the commit button returns it as typed
     * when nothing matches.
     */
    private EditText inputEditText;

    /**
     * Shown while the list has results; a search with no matches swaps it for commitView.
     */
    private TextView cancelView;

    /**
     * Shown only after a search finds no level-3 match; it returns the typed text.
     */
    private TextView commitView;

    private View backMenu;

    private a_2 dao;

    private ListView firstListView;

    private PositionAdapter provinceAdapter;

    /**
     * First column's list: level-1 entries while browsing, level-3 search hits while inSearch is
     * true. The adapter holds this same object, so it is only cleared and refilled until
     * onDestroy.
     */
    private List<PositionVo> provinces;

    private ListView secondListView;

    private PositionAdapter cityAdapter;

    /**
     * Level-2 children of the checked first-column entry.
     */
    private List<PositionVo> cities;

    private ListView thirdListView;

    private PositionAdapter districtAdapter;

    /**
     * Level-3 children of the checked second-column entry; a tap on one of them returns its name.
     */
    private List<PositionVo> districts;

    /**
     * 用于恢复数据
     */
    private List<PositionVo> allProvinces;

    /**
     * Cleared while a search refills provinces and set again afterwards; a search starts only
     * while it is true.
     */
    private boolean searchIdle = true;

    /**
     * Set by any text change and cleared only when the box is emptied with level-1 data loaded. It
     * decides whether a first-column tap returns a name or opens the next columns.
     */
    private boolean inSearch = false;

    /**
     * 启动该窗口的时候传递的参数（如果存在的话）
     */
    private String initialKeyword = null;

    @Override
    protected void initListener() {

        // Any exception in this setup is printed and not rethrown.
        try {
            initialKeyword = getIntent().getStringExtra("data");
            dao = a_2.a(context);

            provinces = new ArrayList<>();
            cities = new ArrayList<>();
            districts = new ArrayList<>();
            allProvinces = new ArrayList<>();

            // 初始化适配器
            provinceAdapter = new PositionAdapter(provinces, 1, firstListView);
            cityAdapter = new PositionAdapter(cities, 2, secondListView);
            districtAdapter = new PositionAdapter(districts, 3, thirdListView);

            // The task matches the incoming string against level-3 names and fills the lists. The
            // adapters are told about the change only in onPostExecute.
            LoadPositionsTask task = new LoadPositionsTask();
            task.execute(initialKeyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The adapters hold these same list objects, so clearing them here also empties what the
        // adapters show.
        if (provinces != null) {
            provinces.clear();
            provinces = null;
        }
        if (cities != null) {
            cities.clear();
            cities = null;
        }
        if (districts != null) {
            districts.clear();
            districts = null;
        }
        if (allProvinces != null) {
            allProvinces.clear();
            allProvinces = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back-key release records RESULT_CANCELED before the default handling, so the caller
        // gets a cancel with no data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_CANCELED);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initData() {

        // Only the second and third columns are hidden; the first stays visible for the level-1
        // list or search hits.
        setListsVisibility(View.GONE);

        firstListView.setAdapter(provinceAdapter);
        secondListView.setAdapter(cityAdapter);
        thirdListView.setAdapter(districtAdapter);

        cancelView.setVisibility(View.VISIBLE);
        commitView.setVisibility(View.GONE);

        // Setting the text fires the TextWatcher. A keyword of 1 to 9 trimmed characters therefore
        // replaces the first column with matching level-3 names at once and hides the other
        // columns.
        if (!TextUtils.isEmpty(initialKeyword)) {
            inputEditText.setText(initialKeyword);
        }
    }

    @Override
    protected void initExtra() {
        // Finishes without setting a result of its own, unlike the cancel button.
        backMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭页面并且返回空结果
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed, so an all-space entry counts as empty and cancels.
                String content = inputEditText.getText().toString().trim();

                if (TextUtils.isEmpty(content)) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent backData = new Intent();
                    backData.putExtra("data", content);
                    setResult(RESULT_OK, backData);
                }
                finish();
            }
        });

        // 第一级
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In search mode the first column holds level-3 matches, so a tap returns that
                // name directly. Otherwise the tap opens the next two columns for the chosen
                // level-1 entry.
                if (inSearch) {
                    Intent backData = new Intent();
                    // 关闭页面并且返回结果
                    backData.putExtra("data",
                            provinces.get(position).getProName());
                    setResult(RESULT_OK, backData);
                    finish();
                } else {
                    // Both lower columns are filled before they are made visible.
                    selectProvince(position);
                    setListsVisibility(View.VISIBLE);
                }
            }
        });

        // 第二级
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the third column is reloaded; the first column's checked entry stays as it
                // is.
                selectCity(position);
            }
        });

        // 第三级
        thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A third-column tap ends the screen with that entry's name in either mode.
                Intent backData = new Intent();
                backData.putExtra("data", districts.get(position).getProName());
                setResult(RESULT_OK, backData);
                finish();
            }
        });

        // 搜索框文本改变监听
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit, including one that empties the box, hides the lower columns and enters
                // search mode; only the empty-box branch below leaves it.
                setListsVisibility(View.GONE);
                inSearch = true;
                String keyword = s.toString().trim();
                int length = keyword.length();

                // Searches only for 1 to 9 trimmed characters. Exactly 10 characters neither
                // searches nor truncates, and more than 10 are cut back below.
                if (length > 0 && length < 10 && searchIdle) {
                    searchIdle = false;
                    // Wrapping in % on both sides means typing "ab" asks for level-3 entries whose
                    // proName contains "ab"; 3 and this pattern fill the two ? slots in order.
                    keyword = "%" + keyword + "%";
                    b_2 queryParam = j.d(
                            PositionVo.class).a("level=? and proName like ?", new Object[]{3, keyword});
                    List<PositionVo> datas = dao.a(queryParam);
                    // 将结果设置到数据列表并刷新
                    if (datas != null && datas.size() > 0) {
                        provinces.clear();
                        for (PositionVo item : datas) {
                            provinces.add(item);
                        }
                        cancelView.setVisibility(View.VISIBLE);
                        commitView.setVisibility(View.GONE);
                    } else {
                        cancelView.setVisibility(View.GONE);
                        commitView.setVisibility(View.VISIBLE);
                        provinces.clear();
                    }
                    provinceAdapter.notifyDataSetChanged();
                    searchIdle = true;
                }
                // 字符串为空字符串的时候
                if (length == 0 && allProvinces.size() > 0) {
                    inSearch = false;
                    provinces.clear();
                    provinces.addAll(allProvinces);
                    provinceAdapter.notifyDataSetChanged();
                }

                // Over-long input is cut to its first 10 trimmed characters and the cursor moved
                // to the end. setText re-enters this watcher with 10 characters, which then
                // neither searches nor truncates again.
                if (length > 10) {
                    inputEditText.setText(keyword.substring(0, 10));
                    inputEditText.setSelection(10);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置列表控件的显示状态
     */
    private void setListsVisibility(int flag) {
        secondListView.setVisibility(flag);
        thirdListView.setVisibility(flag);
    }

    /**
     * 加载第一级数据并定位初始关键字的task
     */
    private class LoadPositionsTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // Becomes true only when some level-3 name equals the keyword; onPostExecute uses it
            // to decide whether to show the lower columns.
            boolean flag = false;
            try {
                // Asks in one call for entries whose level is 1 or 3. Level-1 entries fill the
                // first column, and level-3 entries are checked against the keyword.
                b_2 queryParam = j.d(PositionVo.class).a(
                        "level", "in", new int[]{1, 3});
                List<PositionVo> datas = dao.a(queryParam);

                // The incoming "data" string, which may be null when the extra was absent.
                String keyword = params[0];
                // 将结果设置到数据列表并刷新
                if (datas != null && datas.size() > 0) {
                    // Only the first level-3 entry whose name equals the keyword is expanded;
                    // later equal names are skipped.
                    boolean isInitalized = false;

                    for (PositionVo item : datas) {
                        int tempLevel = item.getLevel();
                        if (tempLevel == 1) { // 第一级
                            allProvinces.add(item);
                            provinces.add(item);
                        } else if (tempLevel == 3) { // 第三级
                            if (!isInitalized) {
                                // The matched entry's parentId names its level-2 parent. Its
                                // siblings, which have level 3 and the same parentId, fill the
                                // third column, with equal-named ones checked.
                                int parentId = item.getParentId();
                                String tempName = item.getProName();
                                // 检查当前项是否与关键字一致
                                if (TextUtils.equals(keyword, tempName)) {
                                    isInitalized = true;
                                    // 设置第三级
                                    queryParam = j.d(
                                            PositionVo.class)
                                            .a("level=? and parentId=?", new Object[]{3, parentId});
                                    // Reassigning datas does not disturb the outer for-each, which
                                    // keeps its own iterator over the first list.
                                    datas = dao.a(queryParam);
                                    districts.clear();
                                    if (datas != null && datas.size() > 0) {
                                        for (PositionVo item2 : datas) {
                                            String tempName2 = item2
                                                    .getProName();
                                            if (TextUtils.equals(tempName2,
                                                    keyword)) {
                                                item2.setChecked(true);
                                            }
                                            districts.add(item2);
                                        }
                                    }
                                    // 查找父级（第二级）
                                    item = dao.b(PositionVo.class,
                                            parentId);
                                    if (item != null) {
                                        parentId = item.getParentId();
                                        tempName = item.getProName();
                                        // 设置第二级
                                        queryParam = j
                                                .d(PositionVo.class)
                                                .a("level=? and parentId=?", new Object[]{2, parentId});
                                        datas = dao.a(queryParam);
                                        cities.clear();
                                        if (datas != null && datas.size() > 0) {
                                            for (PositionVo item2 : datas) {
                                                String tempName2 = item2
                                                        .getProName();
                                                if (TextUtils.equals(tempName2,
                                                        tempName)) {
                                                    item2.setChecked(true);
                                                }
                                                cities.add(item2);
                                            }
                                        }

                                        // 选中第一级
                                        item = dao.b(
                                                PositionVo.class,
                                                parentId);
                                        if (item != null) {
                                            tempName = item.getProName();
                                            for (int i = 0; i < provinces
                                                    .size(); i++) {
                                                PositionVo item2 = provinces
                                                        .get(i);
                                                String tempName2 = item2
                                                        .getProName();
                                                if (TextUtils.equals(tempName2,
                                                        tempName)) {
                                                    item2.setChecked(true);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Set whenever the keyword matched, even if a parent lookup
                                    // returned null.
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception yields false, so the lower columns stay hidden; entries added
                // before it remain in the lists.
                e.printStackTrace();
                return false;
            }
            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and empties all four lists, so a rerun
            // does not duplicate entries.
            allProvinces.clear();
            provinces.clear();
            cities.clear();
            districts.clear();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // All three adapters refresh on the main thread, and each one also scrolls its list to
            // its checked row.
            provinceAdapter.notifyDataSetChanged();
            cityAdapter.notifyDataSetChanged();
            districtAdapter.notifyDataSetChanged();

            if (result) {
                // 如果找到了指定项则打开列表展现
                setListsVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 第一级选中项更改后重加载第二级
     */
    private void selectProvince(int position) {
        // Clears every mark so that exactly one first-column entry ends up checked.
        for (PositionVo item : provinces) {
            item.setChecked(false);
        }

        PositionVo item = provinces.get(position);
        item.setChecked(true);

        // The chosen entry's id is the parentId of its level-2 children.
        int parentId = item.getId();

        provinceAdapter.notifyDataSetChanged();

        b_2 queryParam = j.d(PositionVo.class).a(
                "level=? and parentId=?", new Object[]{2, parentId});
        List<PositionVo> datas = dao.a(queryParam);
        // districts is emptied here. selectCity refills it when cities exist; otherwise the third
        // column is refreshed empty.
        cities.clear();
        districts.clear();

        if (datas != null && datas.size() > 0) {
            for (PositionVo item2 : datas) {
                cities.add(item2);
            }
            // 第二级第一项选中
            cities.get(0).setChecked(true);
            selectCity(0);
        } else {
            districtAdapter.notifyDataSetChanged();
        }

        cityAdapter.notifyDataSetChanged();
    }

    /**
     * 第二级选中项更改后重加载第三级
     */
    private void selectCity(int position) {
        // position must lie within cities; selectProvince passes 0 only when cities is non-empty.
        for (PositionVo item : cities) {
            item.setChecked(false);
        }

        PositionVo item = cities.get(position);
        item.setChecked(true);

        int parentId = item.getId();

        cityAdapter.notifyDataSetChanged();

        b_2 queryParam = j.d(PositionVo.class).a("level=? and parentId=?", new Object[]{3, parentId});
        List<PositionVo> datas = dao.a(queryParam);
        districts.clear();
        if (datas != null && datas.size() > 0) {
            for (PositionVo item2 : datas) {
                districts.add(item2);
            }
            // Marks the first district, so the refresh below scrolls the third column to it.
            districts.get(0).setChecked(true);
        }

        districtAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // These lookups must happen before initData and initExtra use the views.
        inputEditText = (EditText) findViewById(R.id.input_edt);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        backMenu = findViewById(R.id.back_menu);

        commitView = (TextView) findViewById(R.id.commit_tv);

        firstListView = (ListView) findViewById(R.id.first_list_view);
        secondListView = (ListView) findViewById(R.id.second_list_view);
        thirdListView = (ListView) findViewById(R.id.third_list_view);
    }

    /**
     * Adapter for one column that shows the activity's list passed in, colours checked rows, and
     * scrolls its ListView to the first checked row on each refresh.
     */
    private class PositionAdapter extends BaseAdapter {

        private List<PositionVo> items;

        /**
         * 1, 2 or 3; picks the background of unchecked rows.
         */
        private int level;

        private ListView listView;

        public PositionAdapter(List<PositionVo> items, int level, ListView listView) {
            this.items = items;
            this.level = level;
            this.listView = listView;
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PositionVo item = items.get(position);
            PositionViewHolder holder = null;
            // Rows are inflated once and reused through the holder kept in the tag;
            // AutoUtils.autoSize runs only on new rows.
            if (convertView == null) {
                holder = new PositionViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_search_school, null);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.shool_name_tv);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PositionViewHolder) convertView.getTag();
            }

            String tempStr = item.getProName();
            holder.nameView.setText(tempStr == null ? "" : tempStr);
            // textView颜色特殊处理
            if (item.isChecked()) {
                // 选中
                holder.nameView.setTextColor(Color.parseColor("#3272F1"));
                holder.nameView.setBackgroundResource(R.color.white);
            } else {
                holder.nameView.setTextColor(Color.parseColor("#333333"));
                if (level == 1) {
                    holder.nameView.setBackgroundColor(Color
                            .parseColor("#FFF2F2F2"));
                } else if (level == 2) {
                    holder.nameView.setBackgroundColor(Color
                            .parseColor("#FFFDFDFD"));
                } else if (level == 3) {
                    holder.nameView.setBackgroundColor(Color
                            .parseColor("#FFF2F2F2"));
                }
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // After the normal refresh it scrolls to the first checked item; with none checked the
            // scroll position is left unchanged.
            super.notifyDataSetChanged();
            for (int i = 0; i < items.size(); i++) {
                PositionVo item = items.get(i);
                if (item.isChecked()) {
                    listView.smoothScrollToPosition(i);
                    break;
                }
            }
        }

        class PositionViewHolder {
            TextView nameView;
        }
    }
}
