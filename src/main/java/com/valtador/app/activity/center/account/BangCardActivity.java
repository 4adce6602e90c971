/*
 * Shows the learning cards bound to the current user and links to the screen that binds a new one.
 * Each onResume calls loadBangCards, which fetches the list from ApiUrls.bindCardInfo and parses
 * it with Gson into ResBangCard. It then either fills the ListView with a new ListAdapter or
 * reveals the empty layout. When UserSession reports no login, onCreate builds a DialogView whose
 * left button cancels and closes this screen and whose right button starts LoginActivity. The back
 * button also ends the screen with RESULT_CANCELED.
 */
package com.valtador.app.activity.center.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.GetRequest;
import com.valtador.app.R;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.center.BangCardEntity;
import com.valtador.app.bean.center.CardEntity;
import com.valtador.app.bean.center.ResBangCard;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.config.ApiUrls;
import com.valtador.app.helper.UserSession;
import com.valtador.app.listener.OnIdTextClickListener;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.DialogView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定学习卡列表
 */
public class BangCardActivity extends BaseActivity {
	private static final int REQUEST_CODE = 101;
	private View rootLayout;
	private View emptyLayout;
	
	private ListView listView;
	private AppUserVo user;
	private View bangedLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bang_card);
		
		if(!UserSession.isLoggedIn()){
			DialogView view = new DialogView(this);
			view.setMessage("您还没登录现在去登录？");
			// The left button returns RESULT_CANCELED to the caller and closes. The right button
			// only starts LoginActivity and does not finish, so this screen stays on the back
			// stack beneath the login screen.
			view.setLeftButton("再看看", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			view.setRightButton("去登录", new DialogView.ClickListener() {
				@Override
				public void onClick2() {
					Intent intent = new Intent(BangCardActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void initView() {
		rootLayout = findViewById(R.id.root_layout);
		emptyLayout = findViewById(R.id.card_empty);
		bangedLayout = findViewById(R.id.banged_layout);
		listView = (ListView) findViewById(R.id.list_lv);
		
		// BindLearnCardActivity is started without asking for a result, so the list picks up a new
		// card through the reload in onResume.
		findViewById(R.id.learn_card_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BangCardActivity.this, BindLearnCardActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {}

	@Override
	protected void initListener() {
		setTitleText("学习卡");
		setBackIcon(R.mipmap.ico_title_back);
		
		user = UserSession.getUser();
	}
	
	@Override
	protected void initExtra() {
		setBackClickListener(new OnIdTextClickListener() {
			@Override
			public void onIdTextClick(int v, String text) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume refreshes the list after returning from BindLearnCardActivity
		// or from login.
		loadBangCards();
	}
	
	/**
	 * Adapter over a fixed list of CardEntity. A null list counts as empty, and each row's
	 * position doubles as its id.
	 */
	public static class ListAdapter extends BaseAdapter {
		private Context context = null;
		private List<CardEntity> list = null;
		
		public ListAdapter(Context context, List<CardEntity> list) {
			this.context = context;
			this.list = list;
		}
		
		@Override
    	public int getCount() {
			return list != null? list.size():0;
    	}

		@Override
    	public Object getItem(int pos) {
	    	return list.get(pos);
    	}

		@Override
    	public long getItemId(int pos) {
	    	return pos;
    	}

		@Override
    	public View getView(int pos, View convertView, ViewGroup parent) {
			CardEntity data = list.get(pos);
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder kept in the view tag, so the findViewById
			// lookups and AutoUtils scaling run only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_card_list, parent, false);
				holder.numberText = (TextView) convertView.findViewById(R.id.number);
				holder.dateText = (TextView) convertView.findViewById(R.id.date);
				AutoUtils.auto(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// For a null entry the texts are not set, so a recycled row keeps whatever it showed
			// before.
			if(data != null){
				holder.numberText.setText(data.getCardCode());
				// The date line is the begin and end strings joined inside full-width parentheses,
				// in the form （有效期:begin 至 end）.
				holder.dateText.setText("（有效期:" + data.getBeginTimeStr() + " 至 " + data.getEndTimeStr() + "）");
			}
			
			return convertView;
    	}
		
		private class ViewHolder {
			TextView numberText;
			TextView dateText;
		}
	}
	
	/**
	 * 加载学习卡列表
	 */
	private void loadBangCards(){
		// The request is tagged with this activity, and StringResultCallback delivers the raw
		// response body as a string to handleSuccess.
		RequestFactory.optionalUserRequest(ApiUrls.bindCardInfo)
				.tag(this).execute(new StringResultCallback(context) {
					
					@Override
					public void handleSuccess(String result, Call call, Response response) {
						// An empty body, a failed result or a null entity leaves the screen
						// unchanged. A non-empty card list hides the empty layout and sets a new
						// adapter. An empty or null list shows the empty layout but does not
						// replace an adapter set earlier.
						if(!TextUtils.isEmpty(result)){
							ResBangCard res = new Gson().fromJson(result, ResBangCard.class);
							if(res.isSuccess()){
								BangCardEntity entity = res.getEntity();
								if(entity != null){
									List<CardEntity> list = entity.getCardList();
									if(list != null && list.size()>0){
										emptyLayout.setVisibility(View.GONE);
										listView.setAdapter(new ListAdapter(BangCardActivity.this.context, list));
									}else{
										emptyLayout.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				});
	}
}
