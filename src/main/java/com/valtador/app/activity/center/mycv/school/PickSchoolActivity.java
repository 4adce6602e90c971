/*
 * Lets the user pick a school name from SchoolInfoVo entries or type one, and returns it as the
 * "data" extra. initListener reads the incoming "data" string and copies the list that dao.c
 * returns into both allSchools, kept for restoring, and schools, which is shown. It then creates
 * the adapter that initData binds. Typing 1 to 9 trimmed characters replaces schools with entries
 * whose schoolName contains the text, and an empty box restores the full list. A row tap returns
 * that school's name with RESULT_OK; when a search finds nothing, the commit button returns the
 * typed text instead.
 */
package com.valtador.app.activity.center.mycv.school;

import android.content.Intent;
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
import com.valtador.app.bean.db.school.SchoolInfoVo;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索学校选择列表
 */
public class PickSchoolActivity extends BaseActivity {
    /**
     * 关键字输入框(若用户没有搜索到结果,则把该控件的内容作为其学校名填入)
     */
    private EditText inputEditText;

    /**
     * 取消按钮
     */
    private TextView cancelView;

    /**
     * 返回按钮
     */
    private View backMenu;

    /**
     * 确定按钮
     */
    private TextView commitView;

    private a_2 dao;

    private ListView schoolListView;

    private SchoolAdapter schoolAdapter;

    /**
     * The list on display. SchoolAdapter reads this field on every call, so it is cleared and
     * refilled in place.
     */
    private List<SchoolInfoVo> schools;

    /**
     * 用于恢复显示学校
     */
    private List<SchoolInfoVo> allSchools;

    /**
     * Cleared while a search refills schools and set again after it; searches start only while it
     * is true.
     */
    private boolean searchIdle = true;

    /**
     * 启动该窗口的时候传递的参数（如果存在的话）
     */
    private String initialKeyword = null;

    @SuppressWarnings("unchecked")
    @Override
    protected void initListener() {
        initialKeyword = getIntent().getStringExtra("data");
        dao = a_2.a(context);
        schools = new ArrayList<>();
        allSchools = new ArrayList<>();
        // A null or empty list leaves both lists empty, so the list starts blank.
        List<SchoolInfoVo> _schools = (List<SchoolInfoVo>) dao.c(SchoolInfoVo.class);
        if (_schools != null && _schools.size() > 0) {
            allSchools.addAll(_schools);
            schools.addAll(_schools);
        }
        schoolAdapter = new SchoolAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_school);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (schools != null) {
            schools.clear();
            schools = null;
        }
        if (allSchools != null) {
            allSchools.clear();
            allSchools = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back-key release records RESULT_CANCELED before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_CANCELED);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void initData() {

        schoolListView.setAdapter(schoolAdapter);

        cancelView.setVisibility(View.VISIBLE);
        commitView.setVisibility(View.GONE);

        // Setting the text fires the watcher, so an incoming name of 1 to 9 trimmed characters
        // opens the screen already filtered.
        if (!TextUtils.isEmpty(initialKeyword)) {
            inputEditText.setText(initialKeyword);
        }
    }

    @Override
    protected void initExtra() {
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭页面并且返回空结果
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        backMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes without setting a result of its own.
                finish();
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is trimmed, so blank input cancels instead of returning an empty name.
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

        // 搜索框文本改变监听
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String keyword = s.toString().trim();
                int length = keyword.length();

                // Only 1 to 9 trimmed characters search; exactly 10 does nothing, and more than 10
                // are cut below. For example, "abc" asks for schoolName like "%abc%".
                if (length > 0 && length < 10 && searchIdle) {
                    searchIdle = false;
                    b_2 queryParam = j
                            .d(SchoolInfoVo.class).a("schoolName", "like",
                                    "%" + keyword + "%");
                    List<SchoolInfoVo> datas = dao.a(queryParam);
                    // 将结果设置到数据列表并刷新
                    if (datas != null && datas.size() > 0) {
                        schools.clear();
                        for (SchoolInfoVo item : datas) {
                            schools.add(item);
                        }
                        cancelView.setVisibility(View.VISIBLE);
                        commitView.setVisibility(View.GONE);
                    } else {
                        cancelView.setVisibility(View.GONE);
                        commitView.setVisibility(View.VISIBLE);
                        schools.clear();
                    }
                    schoolAdapter.notifyDataSetChanged();
                    searchIdle = true;
                }

                // 字符串为空字符串的时候
                if (length == 0 && allSchools.size() > 0) {
                    schools.clear();
                    schools.addAll(allSchools);
                    schoolAdapter.notifyDataSetChanged();
                }

                // Truncating re-enters this watcher with 10 characters, which neither searches nor
                // truncates again.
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

        // 搜索结果ListView点击事件
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                Intent backData = new Intent();
                // position indexes the current schools list, which holds the filtered hits after a
                // search.
                backData.putExtra("data", schools.get(position).getSchoolName());
                setResult(RESULT_OK, backData);
                finish();
            }

        });
    }

    @Override
    protected void initView() {
        // These lookups must happen before initData and initExtra use the views.
        inputEditText = (EditText) findViewById(R.id.input_edt);
        cancelView = (TextView) findViewById(R.id.cancel_tv);

        commitView = (TextView) findViewById(R.id.commit_tv);

        backMenu = findViewById(R.id.back_menu);
        schoolListView = (ListView) findViewById(R.id.school_list_view);
    }

    /**
     * Keeps no list of its own and reads the activity's schools field on every call. Refilling
     * that list and calling notifyDataSetChanged is enough to update the rows.
     */
    private class SchoolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, as after onDestroy, shows as empty.
            return schools != null ? schools.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return schools.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SchoolInfoVo item = schools.get(position);
            SchoolViewHolder holder = null;
            // New rows are inflated with the parent for layout params but are not attached; reused
            // rows take their holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_search_school, parent, false);
                holder = new SchoolViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.shool_name_tv);
                AutoUtils.autoSize(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SchoolViewHolder) convertView.getTag();
            }

            String tempStr = item.getSchoolName();
            // A null school name shows as an empty row.
            holder.nameView.setText(tempStr == null ? "" : tempStr);
            return convertView;
        }

        class SchoolViewHolder {
            TextView nameView;
        }

    }
}
