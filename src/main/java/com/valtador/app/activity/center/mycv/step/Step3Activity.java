/*
 * Collects a job seeker's intended city, position, job type and salary, and posts them as the
 * resume intention for the resume and user ids passed in the Intent. City and position come back
 * from CityActivity and PickPositionActivity through onActivityResult. Job type and salary come
 * from bottom popups that store the chosen ids in jobType and salary. After every change
 * refreshSubmitState enables submit only when all four texts are non-empty. A successful post, or
 * the skip button, finishes the earlier login, register and step screens through their static
 * instance fields, sets userState, brings up MainActivity on tab 0 and closes this page.
 */
package com.valtador.app.activity.center.mycv.step;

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
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.center.mycv.citypicker.CityActivity;
import com.valtador.app.activity.center.mycv.school.PickPositionActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.activity.login.RegisterActivity;
import com.valtador.app.listener.OnStringIntStringListener;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.ResId;
import com.valtador.app.bean.common.enumtype.SortType;
import com.valtador.app.bean.home.SortModel;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.OptionPopupWindow;
import com.valtador.app.view.OptionPickerWindow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 引导-步骤3：填写求职意向
 */
public class Step3Activity extends BaseActivity implements
		View.OnClickListener {
	private PopupWindow popupWindow = null;
	private View container = null;
	private View backMenu;// 返回菜单
	private View goNext;// 跳过
	private Button submitButton;// 提交
	private TextView cityText, jobText, jobTypeText, salaryText;// 意向城市,意向职位,工作类型,薪资范围
	/**
	 * Id of the chosen job type, set by the sort popup listener; stays 0 until a type is picked.
	 */
	private int jobType = 0;// 工作类型
	/**
	 * Id of the chosen salary range; reset to 0 whenever the job type changes, so an old range is
	 * never sent with a new type.
	 */
	private int salary = 0;
	private int pendingIndex = 0;
	private String resumeId = null;// 简历编号
	private String userId = null;// 用户编号
	/**
	 * Cities returned by CityActivity; their names are shown in cityText and their ids are joined
	 * and sent in submit.
	 */
	private List<SortModel> selectedCities;// 已选择工作地点
	private static final int REQUEST_JOB = 100;
	private static final int REQUEST_CITY = 101;
	/**
	 * Static handle to the live page, set in initExtra and cleared in onDestroy, so other screens
	 * can finish it.
	 */
	public static Step3Activity instance;

	@Override
	protected void initExtra() {
		instance = this;
		resumeId = getIntent().getStringExtra("resumeId");
		userId = getIntent().getStringExtra("userId");
		selectedCities = new ArrayList<SortModel>();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a result without data returns here, before refreshSubmitState, and
		// leaves every field as it was.
		if (data == null || resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_JOB:
			String result = data.getStringExtra("data");
			jobText.setText(result);
			break;
		case REQUEST_CITY:// 接收传入的数据
			@SuppressWarnings("unchecked")
			List<SortModel> citys = (List<SortModel>) data
					.getSerializableExtra("city");
			String str = "";
			// When the returned list is null or empty, selectedCities keeps its old entries but
			// cityText is cleared to "", which disables submit.
			if (citys != null && citys.size() > 0) {
				selectedCities.clear();
				selectedCities.addAll(citys);
				StringBuilder builder = new StringBuilder();
				for (SortModel city : selectedCities) {
					builder.append(city.getName());
					builder.append(",");
				}
				// Drops the trailing comma: for 北京 and 上海 the builder holds "北京,上海," (length 6),
				// lastIndexOf is 5, and the substring gives "北京,上海".
				int lastIndexOf = builder.length() - 1;
				if (lastIndexOf > 1) {
					str = builder.substring(0, lastIndexOf);
				}
			}
			cityText.setText(str);
			break;
		default:
			break;
		}
		refreshSubmitState();
	}

	@Override
	public void onClick(View v) {
		String text = "";
		switch (v.getId()) {
		case R.id.info_intentCity_tv:
			text = cityText.getText().toString();
			Intent intent = new Intent(context, CityActivity.class);
			// When no city is shown, CityActivity receives the placeholder "未选择" instead of an
			// empty string.
			if (TextUtils.isEmpty(text)) {
				text = "未选择";
			}
			intent.putExtra("selectCity", text);
			startActivityForResult(intent, REQUEST_CITY);
			break;
		case R.id.info_intentJob_tv:
			Intent in = new Intent(context, PickPositionActivity.class);
			text = jobText.getText().toString();
			// Prefills the picker with the current position only when one is already shown.
			if (!TextUtils.isEmpty(text)) {
				in.putExtra("data", text);
			}
			startActivityForResult(in, REQUEST_JOB);
			break;
		case R.id.info_intentType_tv:
			showSortPopup(SortType.jobTypeList.toString(), jobTypeText);
			break;
		case R.id.info_intentSalary_tv:
			// The salary picker is built from the job type text (see showSalaryPicker), so it is
			// refused until a type is chosen.
			text = jobTypeText.getText().toString();
			if (TextUtils.isEmpty(text)) {
				ToastUtil.showToast(context, "请先选择工作类型~");
				break;
			}
			showSalaryPicker(SortType.salaryList.toString(), salaryText);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void initData() {
		// Submit starts disabled; only refreshSubmitState turns it on once all four fields have
		// text.
		submitButton.setEnabled(false);
		submitButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);
	}

	@Override
	protected void initListener() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		backMenu.setOnClickListener(new View.OnClickListener() {// 返回菜单
			@Override
			public void onClick(View v) {
				finish();// 注意：仅本页面
			}
		});
		// Skip does the same teardown as a successful submit, but posts nothing.
		goNext.setOnClickListener(new View.OnClickListener() {// 跳过
			@Override
			public void onClick(View v) {
				// 关闭登录注册相关页面
				if (LoginActivity.current != null)
					LoginActivity.current.finish();
				if (RegisterActivity.instance != null)
					RegisterActivity.instance.finish();
				if (Step2Activity.instance != null)
					Step2Activity.instance.finish();
				if (Step1Activity.instance != null)
					Step1Activity.instance.finish();
				AppConfig.putBoolean("userState", true);
				if (MainActivity.instance != null)
					MainActivity.instance.switchTabSmoothly(0);// 切换到第0个标签
				else
					startActivity(new Intent(context, MainActivity.class));
				finish();// 注意：仅本页面
			}
		});

		cityText.setOnClickListener(this);
		jobText.setOnClickListener(this);
		jobTypeText.setOnClickListener(this);
		salaryText.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		container = findViewById(R.id.container);
		backMenu = findViewById(R.id.back_menu);
		goNext = findViewById(R.id.go_next);
		submitButton = (Button) findViewById(R.id.input_main);
		cityText = (TextView) findViewById(R.id.info_intentCity_tv);
		jobText = (TextView) findViewById(R.id.info_intentJob_tv);
		jobTypeText = (TextView) findViewById(R.id.info_intentType_tv);
		salaryText = (TextView) findViewById(R.id.info_intentSalary_tv);
	}

	/**
	 * Toggles both the enabled flag and the background drawable, so the button's look always
	 * matches whether it can be pressed.
	 */
	private void refreshSubmitState() {
		String salary = salaryText.getText().toString();
		String city = cityText.getText().toString();
		String job = jobText.getText().toString();
		String type = jobTypeText.getText().toString();
		if (TextUtils.isEmpty(salary) || TextUtils.isEmpty(city)
				|| TextUtils.isEmpty(job) || TextUtils.isEmpty(type)) {
			submitButton.setEnabled(false);
			submitButton.setBackgroundResource(R.drawable.z_shape_login_disclickable);
		} else {
			submitButton.setEnabled(true);
			submitButton.setBackgroundResource(R.drawable.z_sel_big_btn_bg);
		}
	}

	// 提交简历意向
	private void submit() {
		// City and job type are trimmed before the empty check; position and salary are checked as
		// shown.
		String cityStr = cityText.getText().toString().trim();
		String job = jobText.getText().toString();
		String jobTypeStr = jobTypeText.getText().toString().trim();
		String salaryStr = salaryText.getText().toString();
		if (TextUtils.isEmpty(cityStr)) {
			ToastUtil.showToast(context, "意向城市不能为空~");
			return;
		}
		if (TextUtils.isEmpty(job)) {
			ToastUtil.showToast(context, "意向职位不能为空~");
			return;
		}
		if (TextUtils.isEmpty(jobTypeStr)) {
			ToastUtil.showToast(context, "工作类型不能为空~");
			return;
		}
		if (TextUtils.isEmpty(salaryStr)) {
			ToastUtil.showToast(context, "期望薪资不能为空~");
			return;
		}
		// 拼接已选城市的编号
		String str = "";
		// City ids are joined the same way as the names: ids 3 and 7 build "3,7," and the trailing
		// comma is cut to give "3,7".
		if (selectedCities != null && selectedCities.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (SortModel city : selectedCities) {
				builder.append(city.getId());
				builder.append(",");
			}
			// 去除末尾的逗号
			str = builder.substring(0, builder.length() - 1);
		}
		NSHttpParams params = new NSHttpParams();
		params.putUnique("userId", userId);
		params.putUnique("id", "0");
		params.putUnique("resumeIntension.position", job);
		params.putUnique("resumeIntension.resumeId", resumeId);
		params.putUnique("resumeIntension.workAids", str);
		params.putUnique("resumeIntension.workName", cityStr);
		// The numeric ids from the popups are sent, not the shown texts; they travel as decimal
		// strings.
		params.putUnique("resumeIntension.salaryValue", salary + "");
		params.putUnique("resumeIntension.jobType", jobType + "");
		// 输出提交参数
		ToastUtil.logDebug("httpParams:" + params.toString());
		String url = "https://www.app.example/app/resume/resumeIntension";
		// The request is tagged with its own URL.
		RequestFactory.userRequest(url).tag(url).params(params)
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String result, Call call,
							Response response) {
						try {
							// Any exception while parsing or handling the reply is caught and
							// printed, so the page simply stays open.
							ResId resId = new Gson().fromJson(result, ResId.class);
							if (resId.isSuccess()) {
								if (LoginActivity.current != null)
									LoginActivity.current.finish();
								if (RegisterActivity.instance != null)
									RegisterActivity.instance.finish();
								if (Step2Activity.instance != null)
									Step2Activity.instance.finish();
								if (Step1Activity.instance != null)
									Step1Activity.instance.finish();
								AppConfig.putBoolean("userState", true);
								if (MainActivity.instance != null)
									MainActivity.instance
											.switchTabSmoothly(0);// 切换到第0个标签
								else
									startActivity(new Intent(context, MainActivity.class));
								finish();// 注意：仅本页面
							} else {
								ToastUtil.showToast(Step3Activity.this.context,
										resId.getMessage());
								// After a server-side failure the message is shown and the button
								// is enabled again for another try.
								submitButton.setEnabled(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void handleRequest(BaseRequest request) {
						super.handleRequest(request);
						// Disables submit while the request is in flight, which blocks double
						// posts; handleAfter turns it back on.
						submitButton.setEnabled(false);
					}

					@Override
					public void handleAfter(@Nullable String error,
							@Nullable Exception e) {
						super.handleAfter(error, e);
						submitButton.setEnabled(true);
					}
				});
	}

	/**
	 * Dismisses any popup still showing before a new one is built, so only one option popup is
	 * open at a time.
	 */
	private void showSortPopup(String key, TextView strView) {
		if (this.popupWindow != null && popupWindow.isShowing())
			this.popupWindow.dismiss();
		popupWindow = null;
		OnStringIntStringListener listener = new OnStringIntStringListener() {
			@Override
			public void onStringIntString(String key, int id, String strResult) {
				strView.setText(strResult + "");
				// Picking a job type also clears the salary text and value, so the salary must be
				// picked again for the new type.
				if (key.equals(SortType.jobTypeList.toString())) {
					jobType = id;
					salaryText.setText("");
					salary = 0;
				} else if (key.equals(SortType.salaryList.toString())) {
					salary = id;
				}
				// Runs after each pick, so clearing salary above disables submit until a new
				// salary is chosen.
				refreshSubmitState();
			}
		};
		popupWindow = new OptionPopupWindow(this, key, strView, listener);
		this.popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Passes the current job type text to OptionPickerWindow and writes the picked text and id
	 * straight into salaryText and salary. This window is not kept in popupWindow, so
	 * showSortPopup does not dismiss it.
	 */
	private void showSalaryPicker(String key, TextView strView) {
		String currentJobType = jobTypeText.getText().toString();
		OnStringIntStringListener listener = new OnStringIntStringListener() {
			@Override
			public void onStringIntString(String key, int id, String strResult) {
				salaryText.setText(strResult);
				salary = id;
				refreshSubmitState();
			}
		};
		new OptionPickerWindow(this, key, strView,
				currentJobType, listener).showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
