/*
 * Lets the user create or edit one work-experience entry of a resume, then save it to or delete it
 * from the server. The intent supplies the resume id, an optional existing entry and its list
 * index. An existing entry's fields are copied into origin strings and shown in the form. Every
 * edit compares the form against those strings, or against emptiness for a new entry, to enable
 * the save menu. Saving validates, posts, copies the sent values into the entry and finishes;
 * deleting posts the entry id and finishes. finish returns the entry and index only after a server
 * call succeeded.
 */
package com.valtador.app.activity.center.mycv.jobexp;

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
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.JobExpVo;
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

public class JobExpItemEditActivity extends BaseActivity implements View.OnClickListener {
	private TextView startTimeTv, endTimeTv, counterTv;
	private Button deleteBtn = null;

	private EditText departmentEdt, companyEdt, positionEdt, contentEdt;
	private PopupWindow popupWindow = null;
	private View editLayout;

	/**
	 * The entry being edited; null means a new one. It comes from the intent, is created after a
	 * new entry's first successful save, and is set to null after a successful delete.
	 */
	private JobExpVo jobExp = null;

	/**
	 * Snapshot of the entry's fields taken in initListener, with null values turned into empty
	 * strings so TextUtils.equals in hasChanges matches an untouched empty field.
	 */
	private String originCompany = "";
	private String originDepartment = "";
	private String originPosition = "";
	private String originBeginDate = "";
	private String originEndDate = "";
	private String originContent = "";
	/**
	 * True only after the last server reply reported success; finish reads it to choose between
	 * RESULT_OK with data and RESULT_CANCELED.
	 */
	private boolean saved = false;
	/**
	 * Position of the entry in the caller's list, passed back unchanged in the result; -1 when the
	 * intent carries none.
	 */
	private int selectIndex = -1;
	private String resumeId = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gernal_job);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests by the same tags that deleteJob and submitJob set, so their
		// callbacks don't run for a destroyed activity.
		OkHttpUtils.getInstance().cancelTag("https://www.careerapp.example/app/resumeWorkexp/delete");
		OkHttpUtils.getInstance().cancelTag("https://www.careerapp.example/app/resumeWorkexp/create");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns true, consuming the key, when handleBack shows the save prompt; returns
			// false after it finishes directly.
			return handleBack();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the cursor after any restored text in each field whenever the screen resumes.
		InputHelper.moveCursorToEnd(companyEdt);
		InputHelper.moveCursorToEnd(positionEdt);
		InputHelper.moveCursorToEnd(contentEdt);
		InputHelper.moveCursorToEnd(departmentEdt);
	}

	@Override
	protected void initView() {
		counterTv = (TextView) findViewById(R.id.input_counter_tv);
		startTimeTv = (TextView) findViewById(R.id.job_start_time_edt);
		endTimeTv = (TextView) findViewById(R.id.job_end_time_edt);
		departmentEdt = (EditText) findViewById(R.id.job_department_edt);
		companyEdt = (EditText) findViewById(R.id.job_comp_name_edt);
		positionEdt = (EditText) findViewById(R.id.job_position_edt);
		contentEdt = (EditText) findViewById(R.id.job_content_edt);
		deleteBtn = (Button) findViewById(R.id.info_delete_btn);
		editLayout = findViewById(R.id.edit_layout);
	}

	@Override
	protected void initListener() {
		// initData reads jobExp and the origin strings, so these intent reads must already have
		// run when it does.
		resumeId = getIntent().getStringExtra("resumeId");
		jobExp = (JobExpVo) getIntent().getSerializableExtra("bean");
		selectIndex = getIntent().getIntExtra("selectIndex", -1);
		ToastUtil.logDebug("selectIndex:" + selectIndex);

		if (jobExp != null) {
			originCompany = jobExp.getCompany() == null ? "" : jobExp.getCompany();
			originDepartment = jobExp.getDepartment() == null ? "" : jobExp.getDepartment();
			originPosition = jobExp.getPosition() == null ? "" : jobExp.getPosition();
			originBeginDate = jobExp.getBeginDate() == null ? "" : jobExp.getBeginDate();
			originEndDate = jobExp.getEndDate() == null ? "" : jobExp.getEndDate();
			// The description is stored as HTML; turning it into plain text lets hasChanges
			// compare it with the field's text.
			originContent = HtmlUtils.fromHtml(jobExp.getDescription()).toString();
		}

	}

	@Override
	protected void initData() {

		setTitleText("编辑工作经历");
		setBackIcon(R.drawable.z_sel_titlebar_back_150);
		setMenuText("保存");

		// The delete button is shown only for an existing entry, since deleteJob sends that
		// entry's id.
		if (jobExp != null) {
			restoreOriginal();
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			deleteBtn.setVisibility(View.GONE);
		}
		// The menu starts disabled; its enabled state doubles as the unsaved-changes flag that
		// handleBack reads.
		setMenuEnabled(false);
	}

	@Override
	protected void initExtra() {

		setBackClickListener(new OnIdTextClickListener() {
			@Override
			public void onIdTextClick(int id, String text) {
				handleBack();
			}
		});

		setMenuClickListener(new OnIdTextClickListener() {
			@Override
			public void onIdTextClick(int id, String text) {
				validateAndSave();
			}
		});

		startTimeTv.setOnClickListener(this);
		endTimeTv.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		// Each single-line field recomputes hasChanges on every text change, so the save menu
		// follows the form live.
		departmentEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setMenuEnabled(hasChanges());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		companyEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setMenuEnabled(hasChanges());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		positionEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setMenuEnabled(hasChanges());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// While the content field has focus, the base class's presenter is attached to the edit
		// layout and counter with the value 100 and a keyboard listener whose callbacks do
		// nothing; losing focus unregisters it.
		contentEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					presenter.attach(editLayout, counterTv, 100, new InputHelper.KeyboardListener() {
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
		contentEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setMenuEnabled(hasChanges());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Caps content at 200 characters. A paste that brings it to 203 is cut to its
				// first 200, a toast is shown, the cursor moved to the end and the counter reads
				// 200/200. The setText call re-enters this watcher with 200 characters, which pass
				// the check.
				String allText = s.toString();
				int currentLength = allText.length();
				if (currentLength > 200) {
					String tempS = allText.substring(0, 200);
					contentEdt.setText(tempS);
					ToastUtil.showToast(context, "已经超字数了");
					Selection.setSelection(s, contentEdt.length());
					currentLength = 200;
				}
				counterTv.setText(currentLength + "/200");
			}
		});
	}

	/**
	 * Copies the snapshot back into the form.
	 */
	private void restoreOriginal() {
		companyEdt.setText(originCompany);
		positionEdt.setText(originPosition);
		contentEdt.setText(originContent);
		departmentEdt.setText(originDepartment);
		startTimeTv.setText(originBeginDate);
		endTimeTv.setText(originEndDate);
	}

	/**
	 * For a new entry any non-empty field counts as a change; for an existing one, any field that
	 * differs from its snapshot. Example: company "A" typed to "AB" returns true, and deleting
	 * back to "A" returns false, disabling save again. Content goes through HtmlUtils.fromHtml as
	 * the snapshot did, so both sides are compared in the same form.
	 */
	private boolean hasChanges() {

		String newCompany = companyEdt.getText().toString();
		String newDepartment = departmentEdt.getText().toString();
		String newPosition = positionEdt.getText().toString();
		String newBeginDate = startTimeTv.getText().toString();
		String newEndDate = endTimeTv.getText().toString();
		String newContent =
				HtmlUtils.fromHtml(contentEdt.getText().toString()).toString();

		if (jobExp == null) {
			return !TextUtils.isEmpty(newCompany)
					|| !TextUtils.isEmpty(newDepartment)
					|| !TextUtils.isEmpty(newBeginDate)
					|| !TextUtils.isEmpty(newEndDate)
					|| !TextUtils.isEmpty(newPosition)
					|| !TextUtils.isEmpty(newContent);
		} else {
			return !TextUtils.equals(originCompany, newCompany)
					|| !TextUtils.equals(originDepartment, newDepartment)
					|| !TextUtils.equals(originBeginDate, newBeginDate)
					|| !TextUtils.equals(originEndDate, newEndDate)
					|| !TextUtils.equals(originPosition, newPosition)
					|| !TextUtils.equals(originContent, newContent);
		}
	}

	/**
	 * Clears the company, position, content and date fields, hides delete and disables the menu;
	 * called after a successful delete before finishing.
	 */
	private void resetFields() {
		companyEdt.setText("");
		positionEdt.setText("");
		contentEdt.setText("");
		startTimeTv.setText("");
		endTimeTv.setText("");
		deleteBtn.setVisibility(View.GONE);
		setMenuEnabled(false);
	}

	/**
	 * With unsaved changes, shows a dialog whose save button runs validateAndSave and whose cancel
	 * button finishes without saving, then returns true. Otherwise finishes at once and returns
	 * false.
	 */
	private boolean handleBack() {
		if (isMenuEnabled()) {//有修改
			DialogView dialog = new DialogView(context);
			dialog.setTitle("是否保存编辑的信息?");
			dialog.setRightButton("保存", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					validateAndSave();
				}
			});
			dialog.setLeftButton("取消", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					finish();
				}
			});
			dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
		}
		else{
			finish();
			return false;
		}
		return true;
	}

	/**
	 * Checks the fields in order: company, position, content, start and end date; the first empty
	 * one only shows a toast. Only the dates are trimmed, so a company of spaces passes. Content
	 * under 5 characters, such as "abc", opens a non-cancelable dialog: the left button submits
	 * anyway, the right one only closes it so the user can keep editing.
	 */
	private void validateAndSave() {
		final String company = companyEdt.getText().toString();
		final String position = positionEdt.getText().toString();
		final String department = departmentEdt.getText().toString();
		final String content = contentEdt.getText().toString();
		final String startTime = startTimeTv.getText().toString().trim();
		final String endTime = endTimeTv.getText().toString().trim();

		if (TextUtils.isEmpty(company)) {
			ToastUtil.showToast(context, "公司不能为空~");
			return;
		} else if (TextUtils.isEmpty(position)) {
			ToastUtil.showToast(context, "职位不能为空~");
			return;
		} else if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(context, "工作内容不能为空~");
		} else if (TextUtils.isEmpty(startTime)) {
			ToastUtil.showToast(context, "开始时间不能为空~");
			return;
		} else if (TextUtils.isEmpty(endTime)) {
			ToastUtil.showToast(context, "结束时间不能为空~");
			return;
		} else if (content.length() < 5) {
			DialogView dialog = new DialogView(context);
			dialog.setTitle("亲，更完善的工作内容可获得更多优质的职位哦！\n");
			dialog.setCancelable(false);

			dialog.setLeftButton("先这样", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					submitJob(company, position, content, endTime, startTime, department);
				}
			});
			dialog.setRightButton("再改改", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
				}
			});
		} else {
			submitJob(company, position, content, endTime, startTime, department);
		}
	}

	/**
	 * After a success the entry and selectIndex go back with RESULT_OK; after a delete jobExp is
	 * null, so the bean extra is null. Backing out or a failed save gives RESULT_CANCELED.
	 */
	@Override
	public void finish() {
		if (saved) {
			Intent data = new Intent();
			data.putExtra("bean", jobExp);
			data.putExtra("selectIndex", selectIndex);
			setResult(RESULT_OK, data);
			ToastUtil.logDebug("finish  success");
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Confirmation dialog: the left button confirms and calls deleteJob, the right one
			// does nothing.
			case R.id.info_delete_btn:
				DialogView dialog = new DialogView(context);
				dialog.setTitle("是否删除?");
				dialog.setMessage("删除此工作经历将无法恢复");
				dialog.setLeftButtonTextColor(Color.parseColor("#666666"));
				dialog.setRightButton("取消", new DialogView.ClickListener() {
					@Override
					public void onClick2() {
					}
				});
				dialog.setLeftButton("确定", new DialogView.ClickListener() {
					@Override
					public void onClick2() {
						deleteJob();
					}
				});
				break;
			case R.id.job_start_time_edt:
				// Hides the keyboard for each text field before opening the picker; type 0 picks
				// the start date, type 1 the end date.
				InputHelper.hideKeyboard(context, companyEdt);
				InputHelper.hideKeyboard(context, departmentEdt);
				InputHelper.hideKeyboard(context, positionEdt);
				InputHelper.hideKeyboard(context, contentEdt);
				showDatePicker(0, startTimeTv);
				break;
			case R.id.job_end_time_edt:
				InputHelper.hideKeyboard(context, companyEdt);
				InputHelper.hideKeyboard(context, departmentEdt);
				InputHelper.hideKeyboard(context, positionEdt);
				InputHelper.hideKeyboard(context, contentEdt);
				showDatePicker(1, endTimeTv);
				break;
		}
	}

	/**
	 * Posts the entry id and resume id; it is reached only through the delete button, which
	 * initData shows only when jobExp is set. On a success reply the entry is dropped, the form
	 * cleared and the screen finished with RESULT_OK; otherwise the server message is shown and
	 * saved stays false.
	 */
	private void deleteJob() {
		PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.careerapp.example/app/resumeWorkexp/delete")
				.tag("https://www.careerapp.example/app/resumeWorkexp/delete")
				.params("id", String.valueOf(jobExp.getId()))
				.params("resumeId", resumeId);
		request.execute(new StringResultCallback(context) {
			@Override
			public void handleSuccess(String result, Call call, Response response) {

				ResCommon rc = new Gson().fromJson(result, ResCommon.class);
				saved = rc.isSuccess();
				if (saved) {
					jobExp = null;
					resetFields();
					finish();
				} else {
					ToastUtil.showToast(context, rc.getMessage());
				}
			}

			@Override
			public void handleFailure(Call call, Response response, Exception e) {
				ToastUtil.showToast(context, "网络错误");
			}
		});

	}

	/**
	 * Sends one create-or-update request: id "0" for a new entry, otherwise the existing id. The
	 * description is converted to HTML, and the department parameter is left out when empty.
	 */
	private void submitJob(String company, String position, String desc, String endTime, String startTime, String department) {


		NSHttpParams params = new NSHttpParams();
		params.putUnique("resumeWorkexp.resumeId", resumeId);
		params.putUnique("resumeWorkexp.company", company);
		params.putUnique("resumeWorkexp.position", position);
		params.putUnique("resumeWorkexp.description", HtmlUtils.toHtmlText(desc));
		params.putUnique("resumeWorkexp.endDate", endTime);
		params.putUnique("resumeWorkexp.beginDate", startTime);
		params.putUnique("userId", UserSession.getUserId());
		if (!TextUtils.isEmpty(department))
			params.putUnique("resumeWorkexp.department", department);
		if (jobExp == null)
			params.putUnique("id", "0");
		else
			params.putUnique("id", String.valueOf(jobExp.getId()));

		PostRequest request = (PostRequest) RequestFactory.userRequest("https://www.careerapp.example/app/resumeWorkexp/create")
				.tag("https://www.careerapp.example/app/resumeWorkexp/create")
				.params(params);
		request.execute(new StringResultCallback(context) {
			@Override
			public void handleSuccess(String result, Call call, Response response) {

				ResId re = new Gson().fromJson(result, ResId.class);
				saved = re.isSuccess();
				// A success disables the menu, so a later back press won't prompt; a failure reply
				// leaves it enabled for another try.
				setMenuEnabled(!saved);

				if (saved) {
					// A new entry takes its id from the reply's entity. Every field is then set
					// from the values just sent, with the description in the HTML form that was
					// posted, so the caller gets the saved state without reloading.
					if (jobExp == null) {
						jobExp = new JobExpVo();
						jobExp.setId(re.getEntity().getId());
					}
					jobExp.setCompany(company);
					jobExp.setPosition(position);
					jobExp.setBeginDate(startTime);
					jobExp.setEndDate(endTime);
					jobExp.setDepartment(department);
					jobExp.setDescription(HtmlUtils.toHtmlText(desc));
					finish();
				} else {
					ToastUtil.showToast(context, re.getMessage());
				}
			}

			@Override
			public void handleFailure(Call call, Response response, Exception e) {
				ToastUtil.showToast(context, "网络错误");
				saved = false;
				// Keeps save enabled after a network error so the user can retry.
				setMenuEnabled(true);
			}
		});

	}

	/**
	 * Builds a fresh year-month popup on each call, dismissing any one still showing. Start and
	 * end pickers share the same offsets, only the end picker passes present as true, and any
	 * other type gets different offsets and a gap of 20.
	 */
	private void showDatePicker(final int type, final TextView timeTv) {

		int gap = 0;
		int verticalOffset = 0;
		int horizontalOffset = 0;
		boolean present = false;

		if (type == 0) {
			verticalOffset = -18;
			horizontalOffset = 16;
		} else if (type == 1) {
			verticalOffset = -18;
			horizontalOffset = 16;
			present = true;
		} else {
			verticalOffset = -20;
			horizontalOffset = 20;
			gap = 20;
		}

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		popupWindow = new YearMonthPickerPopup(this, timeTv, verticalOffset, gap, horizontalOffset, 0, present, new OnStringPairListener() {
			@Override
			public void onStringPair(String s1, String s2) {

				// A picked start date is kept only if ResumeCheck.isLaterThan(start, current end)
				// holds, and a picked end date only if isLaterThan(current start, end) holds;
				// either check runs only when the other date is set. A rejected pick shows a toast
				// and leaves the field unchanged. s1 is not used.
				if (type == 0) {
					String currentEndStr = endTimeTv.getText().toString().trim();
					if (!TextUtils.isEmpty(currentEndStr)) {
						if (!ResumeCheck.isLaterThan(s2, currentEndStr)) {
							ToastUtil.showToast(context, getString(R.string.wrong_date1));
							return;
						}
					}
					startTimeTv.setText(s2);
				} else if (type == 1) {
					String startStr = startTimeTv.getText().toString().trim();
					if (!TextUtils.isEmpty(startStr)) {
						if (!ResumeCheck.isLaterThan(startStr, s2)) {
							ToastUtil.showToast(context, getString(R.string.wrong_date2));
							return;
						}
					}
					endTimeTv.setText(s2);
				}

				// Date labels have no text watchers, so the menu state is refreshed here after an
				// accepted pick.
				setMenuEnabled(hasChanges());
			}
		});
		popupWindow.showAtLocation(findViewById(R.id.container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
