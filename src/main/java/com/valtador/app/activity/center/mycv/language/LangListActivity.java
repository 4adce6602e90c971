/*
 * Lists a resume's language entries and sends each add or edit to LangItemEditActivity with
 * request code 100, passing the ids and the current list as "langLVData". onActivityResult folds
 * the returned LangVo back into langList using the returned "index": -1 appends, a valid index
 * replaces that entry, and a null bean deletes it. finish() always returns the list under "bean"
 * with RESULT_OK. initListener sets the button text and builds the adapter, so initView must run
 * before it and initData after it.
 */
package com.valtador.app.activity.center.mycv.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.adapter.mycv.LangListAdapter;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.LangVo;
import com.valtador.app.helper.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：语言能力
 */
public class LangListActivity extends BaseActivity {
    private TextView addTextView = null;
    private ListView listView;
    private List<LangVo> langList;
    private LangListAdapter langAdapter = null;
    /**
     * These ids are read from the launching intent and forwarded both to the adapter and to every
     * editor launch.
     */
    private String commonId = null;
    private String resumeId = null;

    /**
     * The result is RESULT_OK even when the list is empty, so the caller receives an empty list
     * after the last language is deleted.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("bean", (Serializable) langList);
        setResult(Activity.RESULT_OK, intent);
        ToastUtil.logDebug("finish success");
        super.finish();
    }

    @Override
    protected void initListener() {
        // This method touches addTextView and creates the adapter, so calling it before initView
        // would fail on a null view.
        commonId = getIntent().getStringExtra("commonId");
        resumeId = getIntent().getStringExtra("resumeId");
        addTextView.setText("添加语言");
        langList = new ArrayList<>();
        langAdapter = new LangListAdapter(this, langList, true, commonId, resumeId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            LangVo newBean = (LangVo) data.getSerializableExtra("bean");
            // The editor reports the edited position under "index"; -1 is both the default and the
            // marker for a new entry.
            int index = data.getIntExtra("index", -1);
            if (newBean != null) {
                if (index == -1) {
                    langList.add(newBean);
                } else if (index > -1 && index < langList.size()) {
                    langList.remove(index);
                    langList.add(index, newBean);
                }
            } else {
                // A null bean deletes the entry. For example, removing index 0 from a one-item
                // list leaves zero items, so the screen closes and returns the empty list.
                if (index > -1 && index < langList.size()) {
                    langList.remove(index);
                }
                if (langList.size() == 0) {
                    finish();
                    return;
                }
            }
            langAdapter.notifyDataSetChanged();
        } else if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the editor with no entries, as after the automatic launch from initData,
            // closes this screen too.
            if (langList.size() == 0) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_edu_list);
    }

    @Override
    protected void initData() {
        setTitleText("语言能力");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        // The adapter was built over langList in initListener, so filling langList below and
        // notifying refreshes the rows.
        listView.setAdapter(langAdapter);
        List<LangVo> temp = (List<LangVo>) getIntent().getSerializableExtra("bean");
        if (temp != null && temp.size() > 0) {
            langList.clear();
            langList.addAll(temp);
            langAdapter.notifyDataSetChanged();
        } else {
            // With no incoming languages, the editor opens immediately and receives the
            // still-empty list as "langLVData".
            Intent intent = new Intent(context, LangItemEditActivity.class);
            intent.putExtra("commonId", commonId);
            intent.putExtra("resumeId", resumeId);
            intent.putExtra("langLVData", (Serializable) langList);
            ((Activity) context).startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void initExtra() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LangItemEditActivity.class);
                // The clicked entry and its position go out together so the result can replace or
                // delete exactly that row.
                intent.putExtra("bean", (Serializable) langList.get(position));
                intent.putExtra("index", position);
                intent.putExtra("resumeId", resumeId);
                intent.putExtra("langLVData", (Serializable) langList);
                intent.putExtra("commonId", commonId);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });

        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No index is sent, so the returned bean arrives with -1 and is appended.
                Intent intent = new Intent(context, LangItemEditActivity.class);
                intent.putExtra("commonId", commonId);
                intent.putExtra("resumeId", resumeId);
                intent.putExtra("langLVData", (Serializable) langList);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.education_list_lv);
        addTextView = (TextView) findViewById(R.id.add_education_tv);
    }
}
