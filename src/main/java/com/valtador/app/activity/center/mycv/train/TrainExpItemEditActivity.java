/*
 * An edit screen for one training-experience entry of a resume: it creates a new entry, or edits
 * or deletes the entry passed in the launching Intent as "bean". The Intent data is read into
 * snapshot fields, which are copied into the form and later compared against it to decide whether
 * the save menu is enabled. Save and delete post the form to the server, and on success the screen
 * finishes. finish() then returns RESULT_OK with the current entry and the caller's selectIndex,
 * or RESULT_CANCELED if nothing was stored. The back key, the title-bar back button and the save
 * menu all route through confirmExit() or save().
 */
package com.valtador.app.activity.center.mycv.train;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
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
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.TrainExpVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.bean.common.ResId;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.helper.format.HtmlUtils;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.valtador.app.view.YearMonthPickerPopup;

import okhttp3.Call;
import okhttp3.Response;

public class TrainExpItemEditActivity extends BaseActivity implements View.OnClickListener {
	private View containerView;
	private EditText organizationEdit;
	private EditText courseEdit;
	private EditText contentEdit;

	private View editLayout;

	private TextView counterView;

	private TextView startTimeView;
	private TextView endTimeView;

	private Button deleteButton = null;

	private PopupWindow popupWindow = null;

	/**
	 * The entry being edited, or null when creating a new one; a successful save fills it and a
	 * successful delete resets it to null.
	 */
	private TrainExpVo trainExp = null;
	/**
	 * Snapshot of the incoming entry, with null mapped to "" and content/detail converted to plain
	 * text, used by isModified() as the baseline.
	 */
	private String beginDate = "";
	private String endDate = "";
	private String organization = "";
	private String content = "";
	private String detail = "";

	/**
	 * Decides the result in finish(); it is set only from the server's success flag in the save
	 * and delete callbacks.
	 */
	private boolean saved = false;

	/**
	 * Position passed in by the caller (default -1), handed back unchanged in the result so the
	 * caller can locate the row.
	 */
	private int selectIndex = -1;

	private String resumeId = null;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		this.setContentView(R.layout.activity_gernal_train);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any in-flight save or delete request by its URL tag, so no callback touches
		// views of a destroyed activity.
		OkHttpUtils.getInstance().cancelTag("https://www.resume-app.example/app/resumeTrainexp/create");
		OkHttpUtils.getInstance().cancelTag("https://www.resume-app.example/app/resumeTrainexp/delete");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the back key only when confirmExit() shows the save prompt; otherwise the
		// screen has already finished.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return confirmExit();

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.train_start_time_edt:
			// All three edits are told to hide the keyboard because any one of them may hold focus
			// when a date field is tapped.
			InputHelper.hideKeyboard(context,organizationEdit);
			InputHelper.hideKeyboard(context,courseEdit);
			InputHelper.hideKeyboard(context,contentEdit);
			// Mode 0 selects the start date and mode 1 the end date; showDatePicker uses the mode
			// to pick the year range and the ordering check.
			showDatePicker(0, startTimeView);
			break;
		case R.id.train_end_time_edt:
			InputHelper.hideKeyboard(context,organizationEdit);
			InputHelper.hideKeyboard(context,courseEdit);
			InputHelper.hideKeyboard(context,contentEdit);
			showDatePicker(1, endTimeView);
			break;
		case R.id.info_delete_btn:
			final DialogView dialog0 = new DialogView(context);
			dialog0.setTitle("是否删除?");
			dialog0.setMessage("删除此培训经历将无法恢复");
			dialog0.setLeftButtonTextColor(Color.parseColor("#666666"));
			dialog0.setRightButton("取消", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
				}
			});
			dialog0.setLeftButton("确定", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					// Delete is reachable only when trainExp is non-null, since initData hides the
					// delete button for a new entry.
					delete();
				}
			});
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Places the caret after any prefilled text in each edit whenever the screen resumes.
		InputHelper.moveCursorToEnd(organizationEdit);
		InputHelper.moveCursorToEnd(courseEdit);
		InputHelper.moveCursorToEnd(contentEdit);
	}

	@Override
	public void finish() {
		if (saved) {
			Intent intent = new Intent();
			// After a successful delete trainExp is null, so the caller receives RESULT_OK with a
			// null "bean", which distinguishes removal from an update.
			intent.putExtra("bean", trainExp);
			intent.putExtra("selectIndex", selectIndex);
			setResult(RESULT_OK, intent);
			ToastUtil.logDebug("finish  success");
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	// 保存
	private void save() {
		// Text fields are sent untrimmed, while dates are trimmed; the checks below stop at the
		// first empty field in form order and show its toast.
		final String organizationText = organizationEdit.getText().toString();
		final String contentText = courseEdit.getText().toString();
		final String detailText = contentEdit.getText().toString();
		final String beginDateText = startTimeView.getText().toString().trim();
		final String endDateText = endTimeView.getText().toString().trim();

		if (TextUtils.isEmpty(organizationText)) {
			ToastUtil.showToast(context,"培训公司不能为空~");
			return;
		}
		if (TextUtils.isEmpty(contentText)) {
			ToastUtil.showToast(context,"培训课程不能为空~");
			return;
		}
		if (TextUtils.isEmpty(detailText)) {
			ToastUtil.showToast(context,"培训内容不能为空~");
			return;
		}
		if (TextUtils.isEmpty(beginDateText)) {
			ToastUtil.showToast(context,"培训开始时间不能为空~");
			return;
		}
		if (TextUtils.isEmpty(endDateText)) {
			ToastUtil.showToast(context,"培训结束时间不能为空~");
			return;
		}

		NSHttpParams httpParams = new NSHttpParams();

		httpParams.putUnique("resumeTrainexp.resumeId",resumeId);
		// Content and detail go through HtmlUtils.toHtmlText before sending, which is why
		// initListener reads them back with fromHtml.
		httpParams.putUnique("resumeTrainexp.detail", HtmlUtils.toHtmlText(detailText));
		httpParams.putUnique("resumeTrainexp.content", HtmlUtils.toHtmlText(contentText));
		httpParams.putUnique("resumeTrainexp.beginDate",beginDateText);
		httpParams.putUnique("resumeTrainexp.endDate",endDateText);
		httpParams.putUnique("resumeTrainexp.organization",organizationText);
		httpParams.putUnique("userId", UserSession.getUserId());

		//新建时id为0，否则为已有记录的id
		if(this.trainExp == null){
			httpParams.putUnique("id","0");
		}else{
			httpParams.putUnique("id",String.valueOf(this.trainExp.getId()));
		}

		OkHttpUtils.post("https://www.resume-app.example/app/resumeTrainexp/create")
				.tag("https://www.resume-app.example/app/resumeTrainexp/create")
				.params(httpParams)
				.execute(new StringResultCallback(context) {

					@Override
					public void handleSuccess(String body, Call call, Response response) {
						ResId res = new Gson().fromJson(body,ResId.class);

						// The menu is disabled on success so a second tap cannot resend the save;
						// on a server-side failure it stays enabled for a retry.
						saved = res.isSuccess();
						setMenuEnabled(!saved);
						if (res.isSuccess()) {

							// A new entry takes its id from the response entity; an existing entry
							// keeps its id and only its fields are overwritten.
							if (trainExp == null) {
								trainExp = new TrainExpVo();
								trainExp.setId(res.getEntity().getId());
							}

							trainExp.setOrganization(organizationText);
							trainExp.setContent(HtmlUtils.toHtmlText(contentText));
							trainExp.setBeginDate(beginDateText);
							trainExp.setEndDate(endDateText);
							trainExp.setDetail(HtmlUtils.toHtmlText(detailText));
							finish();
						} else {
							ToastUtil.showToast(context,res.getMessage());
						}
					}
					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.showToast(context,"网络错误");
						// A transport failure re-enables the menu so the user can save again.
						saved = false;
						setMenuEnabled(true);
					}
				});
	}

	// 删除
	private void delete() {
		RequestFactory.userRequest("https://www.resume-app.example/app/resumeTrainexp/delete")
				.tag("https://www.resume-app.example/app/resumeTrainexp/delete")
				.params("id", String.valueOf(this.trainExp.getId()))
				.params("resumeId", this.resumeId)
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String body, Call call, Response response) {
						ResCommon res = new Gson().fromJson(body,ResCommon.class);
						// On success the form is cleared and the menu disabled before finishing,
						// so a later confirmExit() cannot offer to save the deleted entry.
						saved = res.isSuccess();
						if (saved) {
							trainExp = null;
							clearForm();
							finish();
						} else {
							ToastUtil.showToast(context,res.getMessage());
						}
					}

					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.showToast(context,"网络错误");
					}
				});
	}

	/**
	 * Returns true when the "save changes?" dialog was shown, where "保存" saves and "取消" finishes
	 * without saving. Returns false when nothing was pending and the screen has already finished.
	 * The menu-enabled flag stands for "unsaved edits".
	 */
	private boolean confirmExit() {
		if (isMenuEnabled()) {
			DialogView dialog = new DialogView(context);
			dialog.setTitle("是否保存编辑的信息?");
			dialog.setRightButton("保存", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					save();
				}
			});
			dialog.setLeftButton("取消", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					finish();
				}
			});
			dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
			return true;
		} else {
			finish();
			return false;
		}
	}

	/**
	 * For a new entry any non-empty field counts as a change; for an existing one each field is
	 * compared to the snapshot. Detail is passed through fromHtml first to match how the snapshot
	 * was built.
	 */
	private boolean isModified() {
		String organizationText = organizationEdit.getText().toString();
		String contentText = courseEdit.getText().toString();
		String beginDateText = startTimeView.getText().toString();
		String endDateText = endTimeView.getText().toString();
		String detailText = HtmlUtils.fromHtml(contentEdit.getText().toString()).toString();

		if (trainExp == null) {
			if (!TextUtils.isEmpty(organizationText) || !TextUtils.isEmpty(contentText) || !TextUtils.isEmpty(beginDateText) || !TextUtils.isEmpty(endDateText) || !TextUtils.isEmpty(detailText))
				return true;
		} else {
			if (!TextUtils.equals(organization, organizationText) || !TextUtils.equals(content, contentText)) {
				return true;
			}
			if (!TextUtils.equals(beginDate, beginDateText) || !TextUtils.equals(endDate, endDateText) || !TextUtils.equals(detail, detailText))
				return true;
		}
		return false;
	}

	private void clearForm() {
		organizationEdit.setText("");
		courseEdit.setText("");
		contentEdit.setText("");
		startTimeView.setText("");
		endTimeView.setText("");
		deleteButton.setVisibility(View.GONE);
		// Leaves the menu disabled so the emptied form does not count as pending edits.
		setMenuEnabled(false);
	}

	@Override
	protected void initView() {
		containerView = findViewById(R.id.container);
		counterView = (TextView) findViewById(R.id.input_counter_tv);
		organizationEdit = (EditText) findViewById(R.id.train_org_edt);
		courseEdit = (EditText) findViewById(R.id.train_course_edt);
		contentEdit = (EditText) findViewById(R.id.train_content_edt);
		editLayout = findViewById(R.id.edit_layout);
		startTimeView = (TextView) findViewById(R.id.train_start_time_edt);
		endTimeView = (TextView) findViewById(R.id.train_end_time_edt);
		deleteButton = (Button) findViewById(R.id.info_delete_btn);
	}

	@Override
	protected void initListener() {
		// Must run before initData, which copies these snapshot fields into the views.
		trainExp = (TrainExpVo) getIntent().getSerializableExtra("bean");
		resumeId = getIntent().getStringExtra("resumeId");
		selectIndex = getIntent().getIntExtra("selectIndex",-1);
		ToastUtil.logDebug("selectIndex" + selectIndex);
		if (trainExp != null) {
			beginDate = trainExp.getBeginDate() == null ? "" : trainExp.getBeginDate();
			endDate = trainExp.getEndDate() == null ? "" : trainExp.getEndDate();
			organization = trainExp.getOrganization() != null ? trainExp.getOrganization() : "";
			// Content and detail are always passed to HtmlUtils.fromHtml, without the null guard
			// used for the dates and organization.
			content = HtmlUtils.fromHtml(trainExp.getContent()).toString();
			detail = HtmlUtils.fromHtml(trainExp.getDetail()).toString();
		}
	}

	@Override
	protected void initData() {
		setTitleText("编辑培训经历");
		setBackIcon(R.drawable.z_sel_titlebar_back_150);
		setMenuText("保存");

		if (trainExp != null) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}

		organizationEdit.setText(organization);
		courseEdit.setText(content);
		contentEdit.setText(detail);
		startTimeView.setText(beginDate);
		endTimeView.setText(endDate);

		// Filling the edits above fires their TextWatchers, which may enable the menu; disabling
		// it afterwards makes the freshly loaded form start out unmodified.
		setMenuEnabled(false);
	}

	@Override
	protected void initExtra() {
		setBackClickListener(new OnIdTextClickListener() {
			@Override
			public void onIdTextClick(int id, String value) {
				confirmExit();
			}
		});
		setMenuClickListener(new OnIdTextClickListener() {
			@Override
			public void onIdTextClick(int id, String value) {
				save();
			}
		});

		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		organizationEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only enables the menu, when the text is non-empty and differs from the stored
				// organization; an emptied field leaves the menu state as it was.
				String name = s.toString();
				if (!name.equals("")) {
					if (trainExp == null || !name.equals(trainExp.getOrganization()))
						setMenuEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		courseEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = s.toString();
				if (!name.equals("")) {
					if (trainExp == null || !name.equals(trainExp.getContent()))
						setMenuEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// While the detail field has focus, presenter is attached to editLayout and
					// counterView with a limit of 100. Losing focus unregisters the layout
					// listener.
					presenter.attach(editLayout, counterView, 100, new InputHelper.KeyboardListener() {

						@Override
						public void onKeyboardShown() {

						}

						@Override
						public void onKeyboardHidden() {

						}
					});
				} else {
					presenter.unregisterLayoutListener();
				}

			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if (!text.equals("")) {
					if (trainExp == null || !text.equals(trainExp.getDetail()))
						setMenuEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enforces the 100-character limit. A paste making 105 characters is cut to 100,
				// and setText re-enters this watcher with exactly 100, so it does not loop. The
				// counter then reads "100/100".
				String text = s.toString();
				int len = text.length();
				if (len > 100) {
					text = text.substring(0, 100);
					contentEdit.setText(text);
					ToastUtil.showToast(context,"已经超字数了");
					Selection.setSelection(s, contentEdit.length());
					len = 100;
				}
				counterView.setText(len + "/100");
			}
		});
	}

	// 选择时间
	private void showDatePicker(final int mode, final TextView textView) {
		// Defaults are used only for a mode other than 0 or 1. Both date modes use offsets -18..0
		// and selectedYearIndex 16, and only the end date allows canSelectNow.
		int startYearOffset = -20, endYearOffset = 20;
		int selectedYearIndex = 20;
		boolean canSelectNow = false;

		if (mode == 0) {
			startYearOffset = -18;
			endYearOffset = 0;
			selectedYearIndex = 16;
			canSelectNow = false;
		} else if (mode == 1) {
			startYearOffset = -18;
			endYearOffset = 0;
			selectedYearIndex = 16;
			canSelectNow = true;
		}

		// Any picker already showing is dismissed so that only one popup is open at a time.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;

		popupWindow = new YearMonthPickerPopup(this, textView, startYearOffset, endYearOffset, selectedYearIndex, 0, canSelectNow, new OnStringPairListener() {
			@Override
			public void onStringPair(String text, String date) {
				if (mode == 0) {
					String otherDate = endTimeView.getText().toString().trim();
					// A start date is accepted only if the end field is empty or
					// ResumeCheck.isLaterThan(start, end) holds; otherwise a toast shows and the
					// date is not set.
					if (TextUtils.isEmpty(otherDate) || ResumeCheck.isLaterThan(date, otherDate)) {
						startTimeView.setText(date);
					} else {
						ToastUtil.showToast(context,getString(R.string.wrong_date1));
						return;
					}
				} else if (mode == 1) {
					String otherDate = startTimeView.getText().toString().trim();
					// The end date applies the same check with the arguments as (start, end). A
					// rejected pick returns before isModified(), so the menu state is unchanged.
					if (TextUtils.isEmpty(otherDate) || ResumeCheck.isLaterThan(otherDate, date)) {
						endTimeView.setText(date);
					} else {
						ToastUtil.showToast(context,getString(R.string.wrong_date2));
						return;
					}
				}
				// Unlike the text watchers, a date pick can also disable the menu when the form
				// now matches the snapshot again.
				setMenuEnabled(isModified());
			}
		});

		// The popup is anchored to the root container at the bottom center of the screen.
		popupWindow.showAtLocation(containerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
