/*
 * Shows a resume's education entries, received as the "bean" extra, and sends each add or edit to
 * EduExpItemEditActivity under request code 100. onActivityResult folds the editor's reply back
 * into eduExpList, which the adapter shares, so the list is changed in place and then
 * notifyDataSetChanged is called. When no entries arrive, the editor opens at once, and the screen
 * closes itself once the list is empty. finish always returns the current list to the caller as
 * RESULT_OK.
 */
package com.valtador.app.activity.center.mycv.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.adapter.mycv.EduExpAdapter;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.view.DialogView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 教育经历信息
 */
public class EduExpListActivity extends BaseActivity {


	private TextView addButton = null;
	private ListView listView = null;

	private List<EduExpVo> eduExpList = null;
	private EduExpAdapter adapter = null;

	private DialogView dialog;
	private String resumeId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gernal_edu_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.education_list_lv);
		addButton = (TextView) findViewById(R.id.add_education_tv);
	}

	@Override
	protected void initListener() {
		// The list and adapter are built here, and initData later uses both, so this must run
		// before initData.
		resumeId = getIntent().getStringExtra("resumeId");
		ToastUtil.logDebug("EduExpListActivity resumeId:" + resumeId);
		eduExpList = new ArrayList<EduExpVo>();
		adapter = new EduExpAdapter(this, eduExpList, resumeId, true);
	}

	@Override
	protected void initData() {

		dialog = new DialogView(context);
		setTitleText("教育经历");
		setBackIcon(R.drawable.z_sel_titlebar_back_150);
		addButton.setText("添加教育经历");
		listView.setAdapter(adapter);

		List<EduExpVo> beanlist = (List<EduExpVo>) getIntent().getSerializableExtra("bean");
		// With an empty or missing list, the editor opens straight away to create the first entry.
		if (beanlist != null && beanlist.size() > 0) {
			eduExpList.clear();
			eduExpList.addAll(beanlist);
			adapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(context, EduExpItemEditActivity.class);
			intent.putExtra("resumeId", resumeId);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void initExtra() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(context, EduExpItemEditActivity.class);
				// selectIndex travels to the editor and comes back in the result, so the edited
				// entry can be put back at the same position.
				intent.putExtra("bean", (Serializable) eduExpList.get(position));
				intent.putExtra("resumeId", resumeId);
				intent.putExtra("listsize", eduExpList.size());
				intent.putExtra("selectIndex", position);
				((Activity) context).startActivityForResult(intent, 100);
			}

		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is only set up when there is exactly one entry and isGood() reports
				// it incomplete; its right button reopens that entry at index 0.
				if ((eduExpList.size() < 2) && (!eduExpList.get(0).isGood())) {
					dialog.setTitle("请先完善上一条教育经历\n再进行添加");
					dialog.setLeftButton("取消", new DialogView.ClickListener() {
						@Override
						public void onClick2() {

						}
					});
					dialog.setRightButton("去完善", new DialogView.ClickListener() {
						@Override
						public void onClick2() {

							Intent intent = new Intent(context, EduExpItemEditActivity.class);
							intent.putExtra("bean", (Serializable) eduExpList.get(0));
							intent.putExtra("resumeId", resumeId);
							intent.putExtra("listsize", eduExpList.size());
							intent.putExtra("selectIndex", 0);
							((Activity) context).startActivityForResult(intent, 100);
						}
					});


				} else {
					// No selectIndex is sent for a new entry, so the result reads the default of
					// -1 and the entry is appended.
					Intent intent = new Intent(context, EduExpItemEditActivity.class);
					intent.putExtra("resumeId", resumeId);
					startActivityForResult(intent, 100);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			EduExpVo bean = (EduExpVo) data.getSerializableExtra("bean");
			int selectIndex = data.getIntExtra("selectIndex", -1);
			ToastUtil.logDebug("Result selectIndex:" + selectIndex);
			if (bean != null) {
				// For example, with three entries and a returned selectIndex of 1, the old entry
				// is removed and the new one is inserted at 1, keeping the order.
				if (selectIndex == -1) {
					eduExpList.add(bean);
				} else if (selectIndex > -1 && selectIndex < eduExpList.size()) {
					eduExpList.remove(selectIndex);
					eduExpList.add(selectIndex, bean);
				}
			} else {
				// A null bean means the editor deleted the entry; an index outside 0 to size-1
				// changes nothing.
				if (selectIndex > -1 && selectIndex < eduExpList.size()) {
					eduExpList.remove(selectIndex);
				}
				if (eduExpList.size() == 0) {
					finish();
					return;
				}
			}
			adapter.notifyDataSetChanged();
		} else if (requestCode == 100 && resultCode == RESULT_CANCELED && eduExpList.size() == 0) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Because this runs on every close, including the back button, the caller always gets the
		// list as it stands, possibly empty.
		Intent data = new Intent();
		data.putExtra("bean", (Serializable) eduExpList);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
