/*
 * Changes or sets the account password, picking the mode from the "TITLE" intent extra. "修改密码"
 * selects change mode, which shows and requires the old password. "设置密码" selects set mode, which
 * hides that field. Any other title leaves mode at 0 and the old field's visibility untouched. The
 * submit handler validates the three inputs and calls changePassword. On a "success" state it
 * stores the new password locally, calls ThirdPartyLoginHelper.logoutAll, shows a tip, and after
 * 500 ms starts MainActivity and finishes.
 */
package com.valtador.app.activity.center.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.login.ThirdPartyLoginHelper;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.ResGeneral;
import com.valtador.app.helper.TipsUtil;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改密码
 */
public class ChagePassWord extends BaseActivity {
	private static final int MODE_CHANGE = 1;
	private static final int MODE_SET = 2;
	
	private String title;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	
	/**
	 * Mode 0 is kept when neither title matched. In that mode the submit check does not require
	 * the old password.
	 */
	private int mode = 0;
	private View oldPasswordLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chage_pass_word);
	}

	@Override
	protected void initView() {
		oldPasswordLayout = findViewById(R.id.change_password_old_ly);
		oldPasswordInput = (EditText) findViewById(R.id.account_center_old_tv);
		newPasswordInput = (EditText) findViewById(R.id.change_password_new1_edt);
		confirmPasswordInput = (EditText) findViewById(R.id.change_password_new2_edt);
		
		findViewById(R.id.change_pwd_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three fields are trimmed, so leading or trailing spaces never count toward
				// the length limits.
				String oldPassword = oldPasswordInput.getText().toString().trim();
				String newPassword = newPasswordInput.getText().toString().trim();
				String confirmPassword = confirmPasswordInput.getText().toString().trim();
				
				// Checks run in order and stop at the first failure with a toast. The new password
				// must be 6 to 12 characters after trimming: 5 characters fails the lower bound,
				// 13 fails the upper, and 6 or 12 pass. The confirmation meets the same bounds
				// before the equality test.
				if(mode == MODE_CHANGE && TextUtils.isEmpty(oldPassword)){
					ToastUtil.showToast(ChagePassWord.this, "旧密码不能为空");
					return;
				}
				if(TextUtils.isEmpty(newPassword)){
					ToastUtil.showToast(ChagePassWord.this, "新密码不能为空");
					return;
				}
				if(newPassword.length()<6){
					ToastUtil.showToast(ChagePassWord.this, "密码长度不小于6位");
					return;
				}
				if(newPassword.length()>12){
					ToastUtil.showToast(ChagePassWord.this, "密码长度大于12位");
					return;
				}
				if(TextUtils.isEmpty(confirmPassword)){
					ToastUtil.showToast(ChagePassWord.this, "确认密码不能为空");
					return;
				}
				if(confirmPassword.length()<6){
					ToastUtil.showToast(ChagePassWord.this, "密码长度不小于6位");
					return;
				}
				if(confirmPassword.length()>12){
					ToastUtil.showToast(ChagePassWord.this, "密码长度大于12位");
					return;
				}
				if(!newPassword.equals(confirmPassword)){
					ToastUtil.showToast(ChagePassWord.this, "两次输入不一致");
					return;
				}
				
				changePassword(oldPassword, newPassword);
			}
		});
	}

	@Override
	protected void initListener() {
		// The title is read here and used in initData, so both mode and the title bar text depend
		// on initListener running first.
		title = getIntent().getStringExtra("TITLE");
	}
	
	@Override
	protected void initData() {
		if("修改密码".equals(title)){
			mode = MODE_CHANGE;
		}else if("设置密码".equals(title)){
			mode = MODE_SET;
		}
		//.顶部栏
		String txt = this.title;
		// A missing extra yields an empty title instead of null.
		setTitleText(txt == null ? "" : txt);
		setBackIcon(R.mipmap.ico_title_back);
		
		//.只有修改密码显示旧密码输入
		if(mode == MODE_SET){
			oldPasswordLayout.setVisibility(View.GONE);
		}else if(mode == MODE_CHANGE){
			oldPasswordLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void initExtra() {
		setBackClickListener(new OnIdTextClickListener() {
			@Override
			public void onIdTextClick(int v, String text) {
				ChagePassWord.this.finish();
			}
		});
	}
	
	/**
	 * 修改密码
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 */
	private void changePassword(final String oldPassword, final String newPassword){
		// The new password goes out twice, as value and newpassword, with typefield set to
		// password. In set mode oldpassword carries the trimmed, possibly empty, text of the
		// hidden field.
		RequestFactory.userRequest("https://www.learning.example/app/user/toAppUserUpdate")
				.params("typefield", "password")
				.params("value", newPassword)
				.params("oldpassword", oldPassword)
				.params("newpassword", newPassword)
				.params("uid", UserSession.getUserId())
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String result, Call call, Response response) {
						ResGeneral res = new Gson().fromJson(result, ResGeneral.class);
						if(res != null){
							// Success means the state string equals "success". Any other state
							// shows getMsg, and a null parse result shows nothing.
							if("success".equals(res.getState())){
								//.修改成功
								AppUserVo user = UserSession.getUser();
								user.setPassword(newPassword);
								UserSession.saveUser(user);
								
								//.退出所用登录
								ThirdPartyLoginHelper.logoutAll(ChagePassWord.this, true);
								
								TipsUtil.showTips(ChagePassWord.this, "密码修改成功，请重新登录", R.mipmap.ico_tips_success);
								
								// The 500 ms delay keeps this screen up while the tip shows. Then
								// MainActivity starts and this activity finishes.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(ChagePassWord.this, MainActivity.class);
										startActivity(intent);
										ChagePassWord.this.finish();
									}
								}, 500);
							}else{
								ToastUtil.showToast(ChagePassWord.this, res.getMsg());
							}
						}
					}
				});
	}

}
