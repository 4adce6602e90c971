/*
 * Shows a resume's training experiences and edits them one at a time through
 * TrainExpItemEditActivity, always with request code 100. The incoming list under "bean" is copied
 * into trainExps, which the adapter displays. Each editor result adds, replaces or removes one
 * entry according to "selectIndex". initListener must run before initData, because initData binds
 * the adapter that initListener creates.
 */
package com.valtador.app.activity.center.mycv.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.adapter.mycv.TrainExpAdapter;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.TrainExpVo;
import com.valtador.app.helper.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainExpListActivity extends BaseActivity {
	private ListView listView;
	private TextView addTrainView = null;
	private List<TrainExpVo> trainExps = null;
	private TrainExpAdapter adapter = null;
	private String resumeId = null;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		this.setContentView(R.layout.activity_gernal_train_list);
	}

	@Override
	public void finish() {
		// Every exit, the back button included, returns the current list under "bean" with
		// RESULT_OK, so the caller always receives the edits.
		Intent intent = new Intent();
		intent.putExtra("bean", (Serializable) trainExps);
		setResult(RESULT_OK, intent);
		ToastUtil.logDebug("finish success");
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			TrainExpVo trainExp = (TrainExpVo) data.getSerializableExtra("bean");
			int selectIndex = data.getIntExtra("selectIndex",-1);
			ToastUtil.logDebug("Result selectIndex:" + selectIndex);
			if (trainExp != null) {
				// The add button sends no "selectIndex", so the default -1 marks a new entry that
				// is appended.
				if (selectIndex == -1) {
					trainExps.add(trainExp);
				} else {
					// Remove then insert at the same index keeps the order. For example, index 1
					// in a list of 3 stays at position 1. An out-of-range index is ignored.
					if(selectIndex>-1 && selectIndex<trainExps.size()) {
						trainExps.remove(selectIndex);
						trainExps.add(selectIndex, trainExp);
					}
				}
			} else {
				// A null bean with a valid index means the editor deleted that entry. Removing the
				// last entry closes this screen and returns an empty list.
				if(selectIndex>-1 && selectIndex<trainExps.size()) {
					trainExps.remove(selectIndex);
				}

				if(trainExps.size()==0){
					finish();
					return;
				}
			}
			adapter.notifyDataSetChanged();
		} else if (requestCode == 100 && resultCode == RESULT_CANCELED) {
			// Cancelling an editor while the list is empty closes this screen, such as the editor
			// opened automatically by initData.
			if (trainExps.size() == 0) {
				finish();
			}
		}
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.train_list_lv);
		addTrainView = (TextView) findViewById(R.id.add_train_tv);
	}

	@Override
	protected void initListener() {
		resumeId = getIntent().getStringExtra("resumeId");

		trainExps = new ArrayList<TrainExpVo>();
		adapter = new TrainExpAdapter(this, trainExps,resumeId,true);
	}

	@Override
	protected void initData() {
		setTitleText("培训经历");
		setBackIcon(R.drawable.z_sel_titlebar_back_150);
		addTrainView.setText("添加培训经历");

		listView.setAdapter(adapter);
		List<TrainExpVo> trainList = (List<TrainExpVo>) getIntent().getSerializableExtra("bean");
		if (trainList != null && trainList.size() > 0) {
			trainExps.clear();
			trainExps.addAll(trainList);
			adapter.notifyDataSetChanged();
		} else {
			// With no incoming entries, the editor opens at once instead of showing an empty list.
			Intent intent = new Intent(context, TrainExpItemEditActivity.class);
			intent.putExtra("resumeId",resumeId);
			((Activity) context).startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void initExtra() {
		addTrainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TrainExpItemEditActivity.class);
				intent.putExtra("resumeId",resumeId);
				startActivityForResult(intent, 100);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, TrainExpItemEditActivity.class);
				intent.putExtra("bean", (Serializable) trainExps.get(position));
				intent.putExtra("resumeId",resumeId);
				// The position comes back as "selectIndex", so the result replaces or deletes this
				// same entry.
				intent.putExtra("selectIndex", position);
				((Activity) context).startActivityForResult(intent, 100);
			}
		});
	}

}
