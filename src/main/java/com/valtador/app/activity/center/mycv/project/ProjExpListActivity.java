/*
 * Shows a resume's project experience entries in a list and lets the user add, edit or delete them
 * through ProjExpItemEditActivity, launched with request code 100. Entries arrive as the "bean"
 * extra, live in one list shared with the adapter, and that list goes back to the caller as "bean"
 * whenever the screen finishes. initView and initListener must run before initData, because
 * initData uses the views and the adapter they create. When no entries are passed in, the edit
 * screen opens at once, and an empty list after editing closes this screen.
 */
package com.valtador.app.activity.center.mycv.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.adapter.mycv.ProjExpAdapter;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.ProjExpVo;
import com.valtador.app.helper.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjExpListActivity extends BaseActivity {
    private ListView listView;
    private TextView addTv = null;
    private ProjExpAdapter projExpAdapter = null;
    /**
     * The adapter holds this same list, so changes are made in place and then announced with
     * notifyDataSetChanged.
     */
    private List<ProjExpVo> projExpList;
    private String resumeId = null;
    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.education_list_lv);
        addTv = (TextView) findViewById(R.id.add_education_tv);
    }
    @Override
    public void finish() {
        Intent intent = new Intent();
        // Each finish, including back navigation, returns the current list with RESULT_OK, even
        // when it is empty.
        intent.putExtra("bean", (Serializable) projExpList);
        setResult(RESULT_OK, intent);
        ToastUtil.logDebug("finish  success");
        super.finish();
    }

    @Override
    protected void initListener() {
        resumeId = getIntent().getStringExtra("resumeId");
        projExpList = new ArrayList<ProjExpVo>();
        // Creates the backing list before initData fills it and attaches the adapter.
        projExpAdapter = new ProjExpAdapter(this, projExpList, resumeId, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 covers both adding and editing, and selectIndex tells them apart.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ProjExpVo projExpVo = (ProjExpVo) data.getSerializableExtra("bean");
            int selectIndex = data.getIntExtra("selectIndex", -1);
            ToastUtil.logDebug("Result selectIndex:" + selectIndex);
            if (projExpVo != null) {
                // A selectIndex of -1 means the edit screen was opened by the add button, so the
                // entry is appended.
                if (selectIndex == -1) {
                    projExpList.add(projExpVo);
                } else if (selectIndex > -1 && selectIndex < projExpList.size()) {
                    projExpList.remove(selectIndex);
                    projExpList.add(selectIndex, projExpVo);
                }
            } else {
                if (selectIndex > -1 && selectIndex < projExpList.size()) {
                    projExpList.remove(selectIndex);
                }
                if (projExpList.size() == 0) {
                    finish();
                    return;
                }
            }
            projExpAdapter.notifyDataSetChanged();
        } else if (requestCode == 100 && resultCode == RESULT_CANCELED) {
            if (projExpList.size() == 0) finish();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_edu_list);
    }

    @Override
    protected void initData() {
        setTitleText("项目经验");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        addTv.setText("添加项目经验");
        listView.setAdapter(projExpAdapter);
        List<ProjExpVo> list = (List<ProjExpVo>) getIntent().getSerializableExtra("bean");
        //如果项目经验存在
        if (list != null && list.size() > 0) {
            projExpList.clear();
            projExpList.addAll(list);
            projExpAdapter.notifyDataSetChanged();
        } else {
            // With no entries, the add screen opens directly. Its result or cancellation is
            // handled in onActivityResult.
            Intent intent = new Intent(context, ProjExpItemEditActivity.class);
            intent.putExtra("resumeId", resumeId);
            ((Activity) context).startActivityForResult(intent, 100);
        }

    }

    @Override
    protected void initExtra() {
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjExpItemEditActivity.class);
                intent.putExtra("resumeId", resumeId);
                startActivityForResult(intent, 100);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                Intent intent = new Intent(context, ProjExpItemEditActivity.class);
                // Sends the entry and its position so the result can replace it at the same index.
                intent.putExtra("bean", (Serializable) projExpList.get(position));
                intent.putExtra("selectIndex", position);
                intent.putExtra("resumeId", resumeId);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
    }
}
