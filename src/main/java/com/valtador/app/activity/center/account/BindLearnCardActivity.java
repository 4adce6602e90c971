/*
 * Lets the user type a learning card number and bind it to their account. The save button trims
 * the input and passes it to bindCard, which rejects an empty number, signs the single parameter
 * and sends it through RequestFactory.userRequest. On success the returned entity string becomes
 * the card limit time in the cached AppUserVo, which is saved back through UserSession before the
 * screen closes.
 */
package com.valtador.app.activity.center.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.bean.common.ResCommon;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.util.http.NSHttpParams;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.ClearEditTextNew;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定学习卡
 */
public class BindLearnCardActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditTextNew cardInput;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_learn_card);
	}

	@Override
	protected void initView() {}

	@Override
	protected void initData() {
		// Views are wired here in initData, not in initView, so cardInput must be assigned before
		// any click can reach onClick.
		cardInput = (ClearEditTextNew) findViewById(R.id.bind_card_ed);
		findViewById(R.id.bind_card_cancel).setOnClickListener(this);
		findViewById(R.id.bind_card_save).setOnClickListener(this);
	}

	@Override
	protected void initListener() {}
	
	@Override
	protected void initExtra() {}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_card_cancel: finish(); break;
		case R.id.bind_card_save: 
			// Because of the trim, a number made only of spaces becomes empty and is rejected in
			// bindCard.
			String cardNo = cardInput.getText().toString().trim();
			bindCard(cardNo); 
			break;
		default: break;
		}
	}
	
	/**
	 * 绑定学习卡
	 * @param cardNo 学习卡号
	 */
	private void bindCard(final String cardNo){
		if(TextUtils.isEmpty(cardNo)) {
			ToastUtil.showToast(this, "请输入学习卡卡号");
			return;
		}
		
		String url = "https://www.learning.example/app/user/toAppUserExpUpdate";
		NSHttpParams params = new NSHttpParams();
		params.putUnique("userExpand.cardcode", cardNo);
		// Signing comes after every value is put, and the params object it returns replaces the
		// original one.
		params = NSHttpParams.toSign(context, params);
		
		RequestFactory.userRequest(url).params(params).tag(this)
				.execute(new StringResultCallback(context) {
					@Override
					public void handleSuccess(String result, Call call, Response response) {
						// A refusal from the server shows the server's message, and a null parse
						// result shows nothing. Network failures go to handleFailure instead.
						ResCommon res = new Gson().fromJson(result, ResCommon.class);
						if(res != null){
							if(res.isSuccess()){
								// The entity holds the card's limit time. The cached user is
								// marked bound with flag 1 and this number, then saved so
								// UserSession returns the updated user.
								String date = res.getEntity();
								AppUserVo user = UserSession.getUser();
								user.setIsBindCard(1);
								user.setCardNumber(cardNo);
								user.setCardLimitTime(date);
								UserSession.saveUser(user);
								ToastUtil.showToast(BindLearnCardActivity.this, "绑定成功");
								BindLearnCardActivity.this.finish();
							}else{
								ToastUtil.showToast(BindLearnCardActivity.this, res.getMessage());
							}
						}
					}
					
					@Override
					public void handleFailure(Call call, Response response, Exception e) {
						ToastUtil.showToast(BindLearnCardActivity.this, "网络累了，想歇歇~");
					}
				});
	}
}
