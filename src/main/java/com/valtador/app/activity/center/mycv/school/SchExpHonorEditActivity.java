/*
 * Lets the user add or edit one in-school award entry on a resume, made of a name and a time. The
 * launching intent supplies an optional existing HonorVo, its index and the resume and common ids.
 * The form is prefilled from these, and the save menu item is enabled only while hasChanges()
 * reports a difference. Save posts the form to the update endpoint and delete posts the index to
 * the delete endpoint. A successful reply sets the shared success flag, which finish() reads to
 * return the bean and index as RESULT_OK instead of RESULT_CANCELED; both back paths go through
 * confirmExit().
 */
package com.valtador.app.activity.center.mycv.school;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.HonorVo;
import com.valtador.app.bean.center.mycv.http.ResIndexs;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.YearMonthPickerPopup;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @desc 在校期间获得的奖项新增编辑activity
 */
public class SchExpHonorEditActivity extends BaseActivity implements View.OnClickListener{
	private Button deleteButton = null;
	private EditText nameEdit;
	private TextView timeText;

	private View container = null;
	private PopupWindow popupWindow = null;

	/**
	 * Written only by the network callbacks; finish() reads it to choose the result code, so every
	 * finish() before a successful reply yields RESULT_CANCELED.
	 */
	private boolean success = false;

	private HonorVo honor = null;
	/**
	 * Stay empty for a new entry or when the bean has null fields, so hasChanges() compares
	 * against "" rather than null.
	 */
	private String originalName = "";
	private String originalTime = "";

	/**
	 * Stays -1 when the intent has no index; it is sent to the server and handed back to the
	 * caller unchanged.
	 */
	private int honorIndex = -1;
	private String commonId = null;
	private String resumeId = null;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_gernal_school_prize);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels in-flight requests tagged with the same URL strings that deleteHonor() and
		// saveHonor() use as tags.
		OkHttpUtils.getInstance().cancelTag("https://www.resume-app.example/app/honor/update");
		OkHttpUtils.getInstance().cancelTag("https://www.resume-app.example/app/honor/delete");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns confirmExit()'s answer: true consumes the key while the save prompt is shown,
		// and false after it has already finished an unchanged form.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return confirmExit();
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void initListener() {
		// Reads the intent extras; initData() needs originalName and originalTime set here, and
		// views bound by initView(), before it fills the form.
		resumeId = getIntent().getStringExtra("resumeId");
		commonId = getIntent().getStringExtra("commonId");

		honor = (HonorVo)getIntent().getSerializableExtra("bean");
		honorIndex = getIntent().getIntExtra("honorIndex",-1);

		if(honor != null){
			originalName = honor.getName() == null?"":honor.getName();
			originalTime = honor.getTime() == null?"":honor.getTime();
		}
	}

	@Override
	protected void initData() {
		setTitleText("编辑获奖情况");
		setBackIcon(R.drawable.z_sel_titlebar_back_150);
		setMenuText("保存");
		
		nameEdit.setText(originalName);
		timeText.setText(originalTime);
		
		// Delete is only offered for an existing entry, since a new one has nothing on the server
		// to remove.
		if(honor != null){
			deleteButton.setVisibility(View.VISIBLE);
		}else{
			deleteButton.setVisibility(View.GONE);
		}
		
		// Starts disabled because the prefilled fields equal the originals.
		setMenuEnabled(false);
	}

	@Override
	protected void initExtra() {
		setBackClickListener(new OnIdTextClickListener() {

			@Override
			public void onIdTextClick(int id, String text) {
				confirmExit();
			}
		});
		setMenuClickListener(new OnIdTextClickListener() {

			@Override
			public void onIdTextClick(int id, String text) {
				saveHonor();
			}
		});

		timeText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only name edits re-evaluate here; time changes are re-evaluated in the picker
				// callback in showTimePicker().
				setMenuEnabled(hasChanges());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable editDug) {}
		});
	}

	@Override
	protected void initView() {
		container = findViewById(R.id.container);
		nameEdit = (EditText)findViewById(R.id.prize_name_edt);
		timeText = (TextView)findViewById(R.id.prize_abtain_time_edt);
		deleteButton = (Button)findViewById(R.id.info_delete_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_delete_btn:{
			DialogView deleteDialog = new DialogView(context);
			deleteDialog.setTitle("是否删除?");
			deleteDialog.setMessage("删除此获奖情况将无法恢复");
			deleteDialog.setLeftButtonTextColor(Color.parseColor("#666666"));
			deleteDialog.setRightButton("取消", new DialogView.ClickListener() {
				@Override
				public void onClick2() {

				}
			});
			deleteDialog.setLeftButton("确定", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					deleteHonor();
				}
			});
		}
		break;
		case R.id.prize_abtain_time_edt:{
			// Hides the keyboard so it does not cover the bottom-anchored picker popup.
			InputHelper.hideKeyboard(context, nameEdit);
			showTimePicker(0, timeText);
		}
		break;
		default:
			break;
		}
	}
	
	/**
	 * For a new entry any non-empty field counts as a change. For an existing one, either field
	 * differing from its original counts, with no trimming: originalName "A" against a field
	 * holding "A " returns true.
	 */
	private boolean hasChanges(){
		String hnameString = nameEdit.getText().toString();
		String timeString = timeText.getText().toString();
		boolean hasChange = false;
		if(honor == null){
			if(
					!TextUtils.isEmpty(hnameString)
					|| !TextUtils.isEmpty(timeString)
					){
				hasChange = true;
			}
		}else{
			if(
					!TextUtils.equals(originalName, hnameString)
					|| !TextUtils.equals(originalTime, timeString)
					){
				hasChange = true;
			}
		}
		return hasChange;
	}
	
	/**
	 * Clears both fields, hides delete and disables save, matching the state of a fresh new entry.
	 */
	private void resetForm(){
		nameEdit.setText("");
		timeText.setText("");
		deleteButton.setVisibility(View.GONE);
		setMenuEnabled(false);
	}

	/**
	 * With changes, "保存" runs saveHonor(), which finishes only on a successful reply, and "取消"
	 * discards through finish(). Returns true so the back key is consumed while the dialog
	 * decides.
	 */
	private boolean confirmExit(){

		if(hasChanges()){
			final DialogView saveDialog = new DialogView(context);
			saveDialog.setTitle("是否保存编辑的信息?");
			saveDialog.setRightButton("保存",new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					saveHonor();
				}
			});
			saveDialog.setLeftButton("取消", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					finish();
				}
			});
			saveDialog.setLeftButtonTextColor(Color.parseColor("#666666"));
			return true;
		}
		finish();
		return false;
	}

	/**
	 * The entry is identified by honorIndex within resumeId. On success honor is cleared before
	 * finish(), so the OK result carries a null bean beside the index.
	 */
	private void deleteHonor(){
		RequestFactory
				.userRequest("https://www.resume-app.example/app/honor/delete")
				.tag("https://www.resume-app.example/app/honor/delete")
				.params("userId", UserSession.getUserId())
				.params("index", String.valueOf(honorIndex))
				.params("resumeId", resumeId)
				
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String result, Call call, Response response) {
						ResCommon res = new Gson().fromJson(result, ResCommon.class);
						success = res.isSuccess();
						if(success){
							honor = null;
							resetForm();
							finish();
						}else{
							ToastUtil.showToast(context, res.getMessage());
						}
					}
					
					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.showToast(context, "网络错误");
						success = false;
					}
				});
	}


	/**
	 * Only the time is trimmed; the name is checked and sent exactly as typed. Either empty field
	 * stops here with a toast and no request.
	 */
	private void saveHonor(){
		final String hnameString = nameEdit.getText().toString();
		final String timeString = timeText.getText().toString().trim();
		if(TextUtils.isEmpty(hnameString)){
			ToastUtil.showToast(context, "名称不能为空~");
			return;
		}
		if(TextUtils.isEmpty(timeString)){
			ToastUtil.showToast(context, "获取时间不能为空~");
			return;
		}
		
		NSHttpParams httpParams = new NSHttpParams();
		httpParams.putUnique("userId", UserSession.getUserId());
		httpParams.putUnique("honorIndex", String.valueOf(honorIndex));
		httpParams.putUnique("honor.name", hnameString);
		httpParams.putUnique("honor.time", timeString);
		// commonId and resumeId are passed through exactly as read from the intent.
		httpParams.putUnique("id", commonId);
		httpParams.putUnique("resumeId", resumeId);

		OkHttpUtils
				.post("https://www.resume-app.example/app/honor/update")
				.tag("https://www.resume-app.example/app/honor/update")
				.params(httpParams)
				
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String result, Call call, Response response) {
						ResIndexs res = new Gson().fromJson(result, ResIndexs.class);
						success = res.isSuccess();
						// Save stays disabled after success and is re-enabled after a rejected or
						// failed request so the user can retry.
						setMenuEnabled(!success);
						if(success){
							// A new entry gets a bean here so finish() has something to return to
							// the caller.
							if(honor == null){
								honor = new HonorVo();
							}
							honor.setName(hnameString);
							honor.setTime(timeString);
							finish();
						}else{
							ToastUtil.showToast(context, res.getMessage());
						}
					}
					
					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.showToast(context, "网络错误");
						success = false;
						setMenuEnabled(!success);
					}
				});
	}

	@Override
	public void finish() {
		// success is false whenever finish() is reached from confirmExit() without a successful
		// request, so the caller then sees RESULT_CANCELED.
		if(success){
			Intent intent = new Intent();
			intent.putExtra("bean", honor);
			intent.putExtra("index",honorIndex);
			setResult(Activity.RESULT_OK, intent);
			ToastUtil.logDebug("finish success");
		}else{
			setResult(Activity.RESULT_CANCELED);
		}
		ToastUtil.logDebug("finish honorIndex:"+honorIndex);

		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//光标停留在name后面
		InputHelper.moveCursorToEnd(nameEdit);
	}

	/*弹出循环时间选择框*/
	private void showTimePicker(final int mode,final TextView textView){
		// Dismisses any showing picker and replaces it, so at most one popup is open at a time.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		popupWindow = null;
		popupWindow = new YearMonthPickerPopup(this,textView, -18, 0, 15, 0, false, new OnStringPairListener() {

			@Override
			public void onStringPair(String key, String value) {
				// onClick always passes mode 0. For an existing entry, picking the value already
				// shown is ignored; otherwise the text is set and save is re-evaluated.
				if(	mode == 0
						&& (honor == null
						|| !value.equals(timeText.getText().toString()))
						){
					timeText.setText(value);
					setMenuEnabled(hasChanges());
				}
			}
		});
		// Anchored to the bottom centre of the root container found in initView().
		popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
