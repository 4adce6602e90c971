/*
 * Collects one education entry for a resume (school, major, degree, start and end month) and saves
 * it before moving on to Step3Activity. The resume and user ids arrive as intent extras, and when
 * both are usable loadEducation prefills the five text views from the server. School and major
 * come back from picker activities through onActivityResult, degree comes from an
 * OptionPopupWindow and the dates from a YearMonthPickerPopup, and the two popups share one
 * popupWindow field. Every change calls updateSubmitButton, and submitEducation posts the signed
 * fields, then opens Step3Activity on success.
 */
package com.valtador.app.activity.center.mycv.step;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.school.PickSchoolActivity;
import com.valtador.app.activity.center.mycv.school.PickSubjectActivity;
import com.valtador.app.listener.OnStringPairListener;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.mycv.EduExpVo;
import com.valtador.app.bean.center.mycv.step.ResStep2;
import com.valtador.app.bean.common.ResId;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.check.ResumeCheck;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.OptionPopupWindow;
import com.valtador.app.view.YearMonthPickerPopup;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 简历完善—学历信息2 <br/>
 */
public class Step2Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Static handle to the live screen: set in initExtra and cleared in onDestroy, so it is null
	 * once the activity is destroyed.
	 */
	public static Step2Activity instance;
	/**
	 * Holds whichever popup (degree options or date picker) was opened last, so that opening
	 * another one can dismiss it first.
	 */
	private PopupWindow popupWindow = null;// 弹出式菜单对象
	private View container;
	private View backMenu;
	/** 下一项 */
	private View goNext;
	private TextView schoolText;
	private TextView professionText;
	private TextView degreeText;
	private TextView startDateText;
	private TextView endDateText;
	private Button submitButton;

	/**
	 * Both ids are read from the intent in initExtra, and either may be null if the caller did not
	 * supply it.
	 */
	private String resumeId = null;
	private String userId = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The current school text is sent as the "data" extra only when it is non-empty, so the
		// picker opens blank for a new entry.
		case R.id.info_school_tv: {
			Intent intent = new Intent(context, PickSchoolActivity.class);
			String current = schoolText.getText().toString();
			if (!TextUtils.isEmpty(current)) {
				intent.putExtra("data", current);
			}
			startActivityForResult(intent, REQUEST_SCHOOL);
			break;
		}
		case R.id.info_profession_tv: {
			Intent intent = new Intent(context, PickSubjectActivity.class);
			String current = professionText.getText().toString();
			if (!TextUtils.isEmpty(current)) {
				intent.putExtra("data", current);
			}
			startActivityForResult(intent, REQUEST_SUBJECT);
			break;
		}
		// The SortType key selects which option list the popup shows, and the callback checks the
		// same key before writing the value.
		case R.id.info_degree_tv:
			showPicker(SortType.eduDegreeList.toString(), degreeText);
			break;
		case R.id.info_startSchool_tv:
			// The first argument picks the bounds in showDatePicker: 0 for the start date and 1
			// for the end date.
			showDatePicker(0, startDateText);
			break;
		case R.id.info_endSchool_tv:
			showDatePicker(1, endDateText);
			break;
		default:
			break;
		}
	}

	private static final int REQUEST_SCHOOL = 100;
	private static final int REQUEST_SUBJECT = 101;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored when the picker was cancelled or returned no intent. If the "data"
		// extra is missing, String.valueOf turns null into the literal text "null", which counts
		// as a filled field.
		if (data != null && Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_SCHOOL:
				String school = data.getStringExtra("data");
				schoolText.setText(String.valueOf(school));
				break;
			case REQUEST_SUBJECT:
				String major = data.getStringExtra("data");
				professionText.setText(String.valueOf(major));
				break;
			default:
				break;
			}
			// Recomputed after either result, because a picked school or major may complete the
			// five required fields.
			updateSubmitButton();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any load or submit request tagged with this activity, so their callbacks no
		// longer reach the destroyed views.
		instance = null;
		OkHttpUtils.getInstance().cancelTag(this);
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitEducation();

			}

		});
		backMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Skips to the next step without saving, but still forwards the same resumeId and userId.
		goNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Step2Activity.this,
						Step3Activity.class);
				intent.putExtra("resumeId", resumeId);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});
		schoolText.setOnClickListener(this);
		professionText.setOnClickListener(this);
		degreeText.setOnClickListener(this);
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		container = findViewById(R.id.container);
		backMenu = findViewById(R.id.back_menu);
		goNext = findViewById(R.id.go_next);
		submitButton = (Button) findViewById(R.id.input_main);
		schoolText = (TextView) findViewById(R.id.info_school_tv);
		professionText = (TextView) findViewById(R.id.info_profession_tv);
		degreeText = (TextView) findViewById(R.id.info_degree_tv);
		startDateText = (TextView) findViewById(R.id.info_startSchool_tv);
		endDateText = (TextView) findViewById(R.id.info_endSchool_tv);
	}

	@Override
	protected void initExtra() {
		// A prefill is only attempted for a real user (non-null and not "0") with a non-empty
		// resume id; otherwise the form starts empty.
		instance = this;
		resumeId = getIntent().getStringExtra("resumeId");
		userId = getIntent().getStringExtra("userId");
		if (userId != null && !userId.equals("0") && !TextUtils.isEmpty(resumeId)) {
			loadEducation();
		}

	}

	@Override
	protected void initData() {
		// The button starts disabled because all fields start empty, and only updateSubmitButton
		// or a request callback re-enables it.
		submitButton.setEnabled(false);
		submitButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);

	}

	/**
	 * The type picks the year and month bounds handed to YearMonthPickerPopup: 0 uses the
	 * start-date bounds and 1 the end-date bounds, while any other value keeps the defaults and
	 * skips the ordering check in the callback.
	 */
	private void showDatePicker(final int type, final TextView target) {
		int strMaxYear = 20;
		int strMinYear = -20;
		int maxIndex = 20, maxMonth = 0;
		if (type == 0) {
			strMinYear = -18;
			strMaxYear = 1;
			maxIndex = 15;
			maxMonth = 8;
		} else if (type == 1) {
			strMinYear = -15;
			strMaxYear = 4;
			maxIndex = 15;
			maxMonth = 5;
		}
		// Only one popup is kept on screen: a visible one is dismissed before the field is
		// replaced.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		// 弹出式菜单对象
		popupWindow = new YearMonthPickerPopup(this, target, strMinYear,
				strMaxYear, maxIndex, maxMonth, false, new OnStringPairListener() {
					@Override
					public void onStringPair(String s1, String s2) {
						// For a start date, the picked value s2 is kept when no end date is set
						// yet, or when ResumeCheck.isLaterThan(s2, endText) is true. Otherwise a
						// toast is shown and the text stays unchanged.
						if (type == 0) {
							String tempEndDate = endDateText.getText()
									.toString();
							if (TextUtils.isEmpty(tempEndDate)
									|| ResumeCheck.isLaterThan(s2, tempEndDate)) {
								target.setText(s2);
							} else {
								ToastUtil.showToast(context,
										getString(R.string.wrong_date1));
								// Returning here also skips updateSubmitButton, which is not
								// needed because no field changed.
								return;
							}
						} else if (type == 1) {
							// For an end date the arguments are swapped, so the current start text
							// goes first and the new value second.
							final String tenpStartDate = startDateText
									.getText().toString();
							if (TextUtils.isEmpty(tenpStartDate)
									|| ResumeCheck.isLaterThan(tenpStartDate,
									s2)) {
								target.setText(s2);
							} else {
								ToastUtil.showToast(context,
										getString(R.string.wrong_date2));
								return;
							}
						}
						// Runs only after a value was accepted.
						updateSubmitButton();

					}
				});
		// 设置layout在PopupWindow中显示的位置
		popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void showPicker(final String key, final TextView targetView) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		popupWindow = new OptionPopupWindow(this, key, targetView,
				new OnStringIntStringListener() {
					@Override
					public void onStringIntString(String name, int position,
												  String value) {
						// The value is applied only for the degree list key, but the button state
						// is recomputed either way.
						if (name.equals(SortType.eduDegreeList.toString())) {
							targetView.setText(value);
						}
						updateSubmitButton();
					}
				});

		// 设置layout在PopupWindow中显示的位置
		popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 更新保存按钮状态 */
	private void updateSubmitButton() {
		String schoolStr = schoolText.getText().toString();
		String professionStr = professionText.getText().toString();
		String degreeStr = degreeText.getText().toString();
		String startSchoolStr = startDateText.getText().toString();
		String endSchoolStr = endDateText.getText().toString();

		if (TextUtils.isEmpty(schoolStr) || TextUtils.isEmpty(professionStr)
				|| TextUtils.isEmpty(degreeStr)
				|| TextUtils.isEmpty(startSchoolStr)
				|| TextUtils.isEmpty(endSchoolStr)) {
			submitButton.setEnabled(false);
			submitButton
					.setBackgroundResource(R.drawable.z_shape_login_disclickable);
		} else {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.z_sel_big_btn_bg);
		}
	}

	/** 获取学历信息 */
	private void loadEducation() {
		RequestFactory
				.userRequest("https://www.jobapp.example/app/resume/gidueTwoPage")
				.tag(this)
				.params("userId", userId)
				.params("resumeId", resumeId)
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String s, Call call, Response response) {
								// Parsing errors and a null entity land in the catch, which only
								// prints the stack trace and leaves the fields as they were.
								try {
								ToastUtil.logDebug("try_onSuccess ：" + s);
								Gson gson = new Gson();
								ResStep2 step2 = gson.fromJson(s,
										ResStep2.class);
								if (step2.isSuccess()) {
									EduExpVo eduvo = step2.getEntity();
									String school = eduvo.getSchool();
									String major = eduvo.getMajor();
									String degree = eduvo.getDegree();
									String beginDate=eduvo.getBeginDate();
									String endDate=eduvo.getEndDate();
									// An empty school or major is written as "" so that old text
									// is cleared. Degree and dates also treat the literal string
									// "null" from the server as empty.
									if (!TextUtils.isEmpty(school)) {
										schoolText.setText(school);
									} else {
										schoolText.setText("");
									}
									if (!TextUtils.isEmpty(major)) {
										professionText.setText(major);
									} else {
										professionText.setText("");
									}
									if (degree == null || "null".equals(degree)) {
										degreeText.setText("");
									} else {
										degreeText.setText(degree);
									}
									if (beginDate == null || "null".equals(beginDate)) {
										startDateText.setText("");
									} else {
										startDateText.setText(beginDate);
									}
									if (endDate == null || "null".equals(endDate)) {
										endDateText.setText("");
									} else {
										endDateText.setText(endDate);
									}
								} else {
									ToastUtil.showToast(context,
											step2.getMessage());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}

					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						super.handleFailure(call, response, e);
						ToastUtil.showToast(context,
								"服务器异常");

					}

					@Override
					public void handleRequest(BaseRequest request) {
						super.handleRequest(request);
						// The button is disabled while the load is in flight, so a half-filled
						// form cannot be submitted.
						submitButton.setEnabled(false);
						submitButton
								.setBackgroundResource(R.drawable.z_shape_login_disclickable);
					}

					@Override
					public void handleAfter(@Nullable String s, @Nullable Exception e) {
						super.handleAfter(s, e);
						// First re-enabled unconditionally, then updateSubmitButton disables it
						// again when any field is still empty. The net state follows the loaded
						// data, whether the load succeeded or failed.
						submitButton.setEnabled(true);
						submitButton.setBackgroundResource(R.drawable.z_sel_big_btn_bg);
							updateSubmitButton();
					}
				});
	}

	/** 提交学历信息 */
	private void submitEducation() {
		// Only degree and end date are trimmed before the emptiness checks; the other three are
		// sent exactly as displayed.
		String degree = degreeText.getText().toString().trim();
		String endSchool = endDateText.getText().toString().trim();
		String startSchool = startDateText.getText().toString();
		String school = schoolText.getText().toString();
		String profession = professionText.getText().toString();
		
		if (TextUtils.isEmpty(school) ) {
			ToastUtil.showToast(context, "学校名称不能为空~");
			return;
		} 
		
		if (TextUtils.isEmpty(profession)) {
			ToastUtil.showToast(context, "专业不能为空~");
			return;
		}
		
		if (TextUtils.isEmpty(degree)) {
			ToastUtil.showToast(context, "学历没填写~");
			return;
		}
		
		if (TextUtils.isEmpty(startSchool)) {
			ToastUtil.showToast(context, "入学时间不能为空~");
			return;
		}
		
		if (TextUtils.isEmpty(endSchool)) {
			ToastUtil.showToast(context, "毕业时间不能为空~");
			return;
		} 

		NSHttpParams httpParams = new NSHttpParams();
		httpParams.putUnique("userId", userId);
		// The id is always sent as "0" together with the resume id, and every field goes into the
		// request through putUnique.
		httpParams.putUnique("id", "0");
		httpParams.putUnique("resumeEducational.resumeId", resumeId);
		httpParams.putUnique("resumeEducational.beginDate", startSchool);
		httpParams.putUnique("resumeEducational.endDate", endSchool);
		httpParams.putUnique("resumeEducational.school", school);
		httpParams.putUnique("resumeEducational.major", profession);
		httpParams.putUnique("resumeEducational.degree", degree);
		ToastUtil.logDebug("httpParams:" + httpParams.toString());
		RequestFactory
				.userRequest("https://www.jobapp.example/app/resume/ResumeEducational")
				.tag(this)
				.params(NSHttpParams.toSign(context, httpParams))
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String s, Call call, Response response) {
							try {
								Gson gson = new Gson();
								ResId step = gson.fromJson(s,
										ResId.class);
								// On success this screen stays in the back stack and Step3Activity
								// opens with the same ids. On a server-reported failure, its
								// message is shown.
								if (step.isSuccess()) {
									Intent intent = new Intent(Step2Activity.this,
											Step3Activity.class);
									intent.putExtra("resumeId", resumeId);
									intent.putExtra("userId", userId);
									startActivity(intent);
								} else {
									ToastUtil
											.showToast(context, step.getMessage());
									submitButton.setEnabled(true);
								}
							} catch (Exception e) {
								// Any parse error, including an unreadable body, shows the generic
								// server-error toast.
								ToastUtil.showToast(context, "服务器异常");
							}

					}

					@Override
					public void handleRequest(BaseRequest request) {
						super.handleRequest(request);
						submitButton.setEnabled(false);
						submitButton
								.setBackgroundResource(R.drawable.z_shape_login_disclickable);
					}

					@Override
					public void handleAfter(@Nullable String s, @Nullable Exception e) {
						super.handleAfter(s, e);
						// Re-enables the button after every attempt, whatever the outcome. Unlike
						// the load callback, it does not re-check that the fields are filled.
						submitButton.setEnabled(true);
						submitButton.setBackgroundResource(R.drawable.z_sel_big_btn_bg);
					}
				});
	}
}
