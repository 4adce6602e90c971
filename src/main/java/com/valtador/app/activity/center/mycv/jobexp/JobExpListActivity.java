/*
 * Shows a resume's job-experience entries in a list and hands each add or edit to
 * JobExpItemEditActivity, always with request code 100. onActivityResult merges the returned entry
 * into the shared jobExps list: it appends when no index comes back, replaces in place at a valid
 * index, or removes the entry when the bean is null. finish() always returns the whole list to the
 * caller under "bean". The views found in initView and the list created in initListener must both
 * exist before initData builds the adapter over them.
 */
package com.valtador.app.activity.center.mycv.jobexp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.adapter.mycv.JobExpAdapter;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.JobExpVo;
import com.valtador.app.helper.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：工作经历
 */
public class JobExpListActivity extends BaseActivity {
    private TextView addButton = null;
    private ListView listView;
    /**
     * This list backs the adapter and is changed in place, so the rows update after
     * notifyDataSetChanged; finish() sends the same list back.
     */
    private List<JobExpVo> jobExps;
    private JobExpAdapter jobExpAdapter = null;
    private String resumeId = null;

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.education_list_lv);
        addButton = (TextView) findViewById(R.id.add_education_tv);
    }

    /**
     * Every exit, including back navigation and the automatic exits in onActivityResult, reports
     * RESULT_OK with the current list, so the caller gets an empty list rather than a cancellation
     * once the last entry is gone.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("bean", (Serializable) jobExps);
        setResult(Activity.RESULT_OK, intent);
        ToastUtil.logDebug("finish  success");
        super.finish();
    }

    @Override
    protected void initListener() {
        resumeId = getIntent().getStringExtra("resumeId");
        jobExps = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selectIndex of -1 means the editor was opened for a new entry. A non-null bean with an
        // out-of-range index is ignored, but the adapter is still refreshed.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            JobExpVo newBean = (JobExpVo) data.getSerializableExtra("bean");
            int selectIndex = data.getIntExtra("selectIndex", -1);
            ToastUtil.logDebug("Result selectIndex:" + selectIndex);
            if (newBean != null) {
                if (selectIndex == -1) {
                    jobExps.add(newBean);
                } else if (selectIndex > -1 && selectIndex < jobExps.size()) {
                    jobExps.remove(selectIndex);
                    jobExps.add(selectIndex, newBean);
                }
            } else {
                // A null bean means delete. For example, with three entries and selectIndex 1,
                // entry 1 is removed and two remain; if the count reaches zero, the screen closes
                // at once instead of showing an empty list.
                if (selectIndex > -1 && selectIndex < jobExps.size()) {
                    jobExps.remove(selectIndex);
                }
                if (jobExps.size() == 0) {
                    finish();
                    return;
                }
            }
            jobExpAdapter.notifyDataSetChanged();
        } else if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the editor while no entries exist, as when initData opened it
            // automatically, closes this screen as well.
            if (jobExps.size() == 0) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gernal_job_list);
    }

    @Override
    protected void initData() {
        setTitleText("工作经历");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
        addButton.setText("添加工作经历");
        // The adapter holds the same jobExps object, so the clear and addAll below show up after
        // notifyDataSetChanged.
        jobExpAdapter = new JobExpAdapter(this, jobExps, resumeId, true);
        listView.setAdapter(jobExpAdapter);
        // With no incoming entries, the editor opens straight away; the empty-list checks in
        // onActivityResult then close this screen if nothing is saved.
        List<JobExpVo> temp = (List<JobExpVo>) getIntent().getSerializableExtra("bean");
        if (temp != null && temp.size() > 0) {
            jobExps.clear();
            jobExps.addAll(temp);
            jobExpAdapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(context, JobExpItemEditActivity.class);
            intent.putExtra("resumeId", resumeId);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void initExtra() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, JobExpItemEditActivity.class);
                // The clicked position is sent as selectIndex so the result can replace or delete
                // that same entry.
                intent.putExtra("bean", (Serializable) jobExps.get(position));
                intent.putExtra("resumeId", resumeId);
                intent.putExtra("selectIndex", position);
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No selectIndex is sent, so the result arrives with the default -1 and is
                // appended.
                Intent intent = new Intent(context, JobExpItemEditActivity.class);
                intent.putExtra("resumeId", resumeId);
                startActivityForResult(intent, 100);
            }
        });
    }
}
