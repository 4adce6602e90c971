/*
 * Shows a school-experience record as two lists, honors and duties, opens an edit screen to add or
 * change an entry, and hands the updated record back to the caller. The record and two ids arrive
 * through the starting Intent, and the record's lists are copied into field lists that both the
 * adapters and finish() share. Edit screens report back through onActivityResult, which adds,
 * replaces or removes an entry by position. finish() then writes both lists into the record and
 * returns it as the result. initData relies on initView and initListener having already set the
 * views and adapters.
 */
package com.valtador.app.activity.center.mycv.school;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valtador.app.R;
import com.valtador.app.adapter.mycv.SchExpDutyAdapter;
import com.valtador.app.adapter.mycv.SchExpHonorAdapter;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.DutyVo;
import com.valtador.app.bean.center.mycv.HonorVo;
import com.valtador.app.bean.center.mycv.SchExpVo;
import com.valtador.app.helper.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 在校期间的经历列表activity
 */
public class SchExpListActivity extends BaseActivity implements View.OnClickListener{
	private ListView honorListView;
	private ListView dutyListView;

	/**
	 * Record received as extra "bean"; it stays null when none was passed, and finish() then
	 * builds a new one.
	 */
	private SchExpVo schExp = null;
	private SchExpHonorAdapter honorAdapter = null;
	private SchExpDutyAdapter dutyAdapter = null;
	/**
	 * Backing lists owned by this screen and bound to the adapters; every change to them is
	 * followed by notifyDataSetChanged so the ListViews redraw.
	 */
	private List<HonorVo> honorList = null;
	private List<DutyVo> dutyList = null;
	private String resumeId = null;
	private String commonId = null ;

	/**
	 * These request codes tell onActivityResult which list a returned entry belongs to.
	 */
	private static final int REQUEST_HONOR = 100;
	private static final int REQUEST_DUTY = 101;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_gernal_school_list);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dutyList.clear();
		honorList.clear();
		honorList = null;
		dutyList = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initListener() {
		
		resumeId = getIntent().getStringExtra("resumeId");
		commonId = getIntent().getStringExtra("commonId");
		schExp = (SchExpVo)getIntent().getSerializableExtra("bean");
		
		// The lists are created before the adapters, so each adapter holds the same list instance
		// that refreshLists, onActivityResult and finish later change.
		honorList = new ArrayList<HonorVo>();
		dutyList = new ArrayList<DutyVo>();
		honorAdapter = new SchExpHonorAdapter(this,honorList,true,commonId,resumeId);
		dutyAdapter = new SchExpDutyAdapter(this,dutyList,true,commonId,resumeId);
	}

	@Override
	protected void initData() {
		setTitleText("在校表现");
		setBackIcon(R.drawable.z_sel_titlebar_back_150);
		// The ListViews come from initView and the adapters from initListener, so both must have
		// run before this point or these calls fail on null.
		honorListView.setAdapter(honorAdapter);
		dutyListView.setAdapter(dutyAdapter);
		
		if(schExp != null){
			refreshLists();
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshLists(){
		// The record's entries are copied into the existing backing lists rather than swapping
		// references, so the adapters keep seeing them. A null or empty source only hides its
		// ListView and leaves the backing list untouched.
		final List<HonorVo> honorLVData = schExp.getSchExpHonorLVData();
		final List<DutyVo> dutyLVData = schExp.getSchExpDutyLVData();
		if(honorLVData != null && honorLVData.size() > 0){
			honorListView.setVisibility(View.VISIBLE);
			honorList.clear();
			honorList.addAll(honorLVData);
			honorAdapter.notifyDataSetChanged();
		}else{
			honorListView.setVisibility(View.GONE);
		}
		if(dutyLVData != null && dutyLVData.size() > 0){
			dutyListView.setVisibility(View.VISIBLE);
			dutyList.clear();
			dutyList.addAll(dutyLVData);
			dutyAdapter.notifyDataSetChanged();
		}else{
			dutyListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initExtra() {
		findViewById(R.id.add_sch_duty_tv).setOnClickListener(this);
		findViewById(R.id.add_sch_honor_tv).setOnClickListener(this);
		
		honorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The tapped entry is sent with its position, so the edit screen's result can
				// replace or remove that same slot.
				final Intent honorIntent = new Intent(context,SchExpHonorEditActivity.class);
				honorIntent.putExtra("bean", (Serializable) honorList.get(position));
				honorIntent.putExtra("honorIndex",position);
				honorIntent.putExtra("commonId", commonId);
				honorIntent.putExtra("resumeId", resumeId);
				((Activity)context).startActivityForResult(honorIntent,REQUEST_HONOR);
			}
		});
		dutyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				final Intent dutyIntent = new Intent(context,SchExpDutyEditActivity.class);
				dutyIntent.putExtra("bean", (Serializable) dutyList.get(position));
				dutyIntent.putExtra("dutyIndex",position);
				dutyIntent.putExtra("commonId", commonId);
				dutyIntent.putExtra("resumeId", resumeId);
				((Activity)context).startActivityForResult(dutyIntent,REQUEST_DUTY);
			}
		});
	}

	@Override
	protected void initView() {
		honorListView = (ListView)findViewById(R.id.sch_honor_list_lv);
		dutyListView = (ListView)findViewById(R.id.sch_duty_list_lv);
	}

	@Override
	public void onClick(View v) {
		// cl stays null for any other view id, so no screen is started.
		Class cl = null;
		int requestCode = 0;
		switch (v.getId()) {
			case R.id.add_sch_honor_tv:{
				cl = SchExpHonorEditActivity.class;
				requestCode = REQUEST_HONOR;
			}
			break;
			case R.id.add_sch_duty_tv:{
				cl = SchExpDutyEditActivity.class;
				requestCode = REQUEST_DUTY;
			}
			break;
			default:
				break;
		}
		if(cl != null){
			Intent intent = new Intent(SchExpListActivity.this,cl);
			// Unlike an item tap, no entry and no position are sent for a new entry.
			intent.putExtra("commonId", commonId);
			intent.putExtra("resumeId", resumeId);
			startActivityForResult(intent,requestCode);
		}
	}

	@Override
	public void finish() {
		// Without an incoming record a fresh one is created, so the caller always receives a bean,
		// even one with empty lists.
		if(schExp == null){
			schExp = new SchExpVo();
		}
		// The record is given this screen's own list objects, so the returned bean carries every
		// add, edit and delete made here.
		schExp.setSchExpDutyLVData(dutyList);
		schExp.setSchExpHonorLVData(honorList);
		Intent intent = new Intent();
		intent.putExtra("bean", schExp);
		setResult(Activity.RESULT_OK, intent);
		ToastUtil.logDebug("finish success");
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// The position is read from extra "index"; -1 means none was given and selects the
			// append path below.
			int index = data.getIntExtra("index", -1);

			if(requestCode == REQUEST_HONOR){ //修改honor
				ToastUtil.logDebug("onActivityResult honorCode");
				HonorVo honor = (HonorVo)data.getSerializableExtra("bean");
				if(honor != null){
					ToastUtil.logDebug("onActivityResult honorvo != null");
					honorListView.setVisibility(View.VISIBLE);
					// With a returned entry, -1 appends it and a valid position replaces it in
					// place. For example, with three entries and index 1, entry 1 is removed and
					// the new one inserted at 1, so the order is kept. A position out of range is
					// only logged.
					if(index == -1){
						honorList.add(honor);
						honorAdapter.notifyDataSetChanged();
						ToastUtil.logDebug("onActivityResult index == -1    schExpHonorLVData.add");
					}else if(index > -1 && index < honorList.size()){
						honorList.remove(index);
						honorList.add(index,honor);
						honorAdapter.notifyDataSetChanged();
						ToastUtil.logDebug("onActivityResult  schExpHonorLVData update");
					} else {
						ToastUtil.logDebug("onActivityResult  schExpHonorLVData unknown");
					}
				}else if(index > -1 && index < honorList.size()){
					honorList.remove(index);
					honorAdapter.notifyDataSetChanged();
					if(honorList.size() == 0){
						honorListView.setVisibility(View.GONE);
					}
					ToastUtil.logDebug("onActivityResult  schExpHonorLVData delete");
				}else{
					ToastUtil.logDebug("onActivityResult  schExpHonorLVData unknown2");
				}
			}else if(requestCode == REQUEST_DUTY){ //修改duty
				ToastUtil.logDebug("onActivityResult dutyCode");
				// The same add, replace and delete rules as the honor branch apply here to the
				// duty list and view.
				DutyVo duty = (DutyVo)data.getSerializableExtra("bean");
				if(duty != null){
					dutyListView.setVisibility(View.VISIBLE);
					ToastUtil.logDebug("onActivityResult DutyVo != null");
					if(index == -1){
						dutyList.add(duty);
						dutyAdapter.notifyDataSetChanged();
						ToastUtil.logDebug("onActivityResult index == -1    schExpDutyLVData.add");
					}else if(index > -1 && index < dutyList.size()){
						dutyList.remove(index);
						dutyList.add(index, duty);
						dutyAdapter.notifyDataSetChanged();
						ToastUtil.logDebug("onActivityResult  schExpDutyLVData update");
					} else {
						ToastUtil.logDebug("onActivityResult  schExpDutyLVData unknown");
					}
				}else if(index > -1 && index < dutyList.size()){
					dutyList.remove(index);
					dutyAdapter.notifyDataSetChanged();
					if(dutyList.size() == 0){
						dutyListView.setVisibility(View.GONE);
					}
					ToastUtil.logDebug("onActivityResult  schExpDutyLVData delete");
				}else{
					ToastUtil.logDebug("onActivityResult  schExpDutyLVData unknown2");
				}
			}
		}
	}
}
