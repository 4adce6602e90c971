/*
 * Lets the user choose account-deletion reasons before going to the confirmation step.
 * initListener requests the reason list, and a successful non-null response is stored in
 * reasonEntity and handed to ReasonAdapter. The next button requires that list to be loaded and at
 * least one item to report isChecked. It then passes the whole entity to LoginOutSummitActivity,
 * which filters the checked reasons itself.
 */
package com.valtador.app.activity.center.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.LoginOutReasonEntity;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LoginOutReasonActivity extends BaseActivity implements View.OnClickListener{
    private TextView nextView;
    private RecyclerView reasonListView;
    /**
     * Stays null until a successful load, and a null value blocks the next step; onClick reads the
     * checked state from the same item objects the adapter was given.
     */
    private LoginOutReasonEntity reasonEntity;

    ReasonAdapter reasonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loginout_reason);
    }

    @Override
    protected void initView() {
        nextView = (TextView) findViewById(R.id.next_tv);
        reasonListView = (RecyclerView) findViewById(R.id.recycler_view);
        nextView.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        reasonListView.setLayoutManager(manager);
        reasonAdapter = new ReasonAdapter();
        reasonListView.setAdapter(reasonAdapter);
    }

    @Override
    protected void initListener() {
        loadReasons();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Tapping before the list has loaded, or after a failed load, only shows a prompt.
        if(reasonEntity == null){
            ToastUtil.showToast(this,"选择注销原因");
            return;
        }

        List<LoginOutReasonEntity.EntityDTO> list = reasonEntity.getEntity();
        boolean check = false;
        // The loop stops at the first checked item, since one is enough to continue.
        for(LoginOutReasonEntity.EntityDTO en : list){
            if(en.isChecked()) {
                check = true;
                break;
            }
        }

        if(check){
            Intent intent = new Intent(this, LoginOutSummitActivity.class);
            // The whole entity is sent, unchecked items included, and the next screen filters out
            // the checked ones.
            intent.putExtra("data", reasonEntity);
            startActivity(intent);
        }else{
            ToastUtil.showToast(this,"请选择注销原因！");
        }
    }

    @Override
    protected void initData() {
        // 标题栏
        setTitleText("选择注销原因");
        setBackIcon(R.mipmap.ico_title_back);

    }

    @Override
    protected void initExtra() {

    }

    private void loadReasons() {
        RequestFactory.userRequest("https://www.jobportal.example/app/logout/reason")
                .tag(this)
                .execute(new StringResultCallback(LoginOutReasonActivity.this) {

                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        Gson gson = new Gson();
                        LoginOutReasonEntity entity = gson.fromJson(json, LoginOutReasonEntity.class);

                        // A failed response, or one without entity items, leaves reasonEntity null
                        // and the list empty.
                        if(!entity.getSuccess()){
                            return;
                        }

                        if(entity.getEntity() == null)
                            return;
                        reasonEntity = entity;
                        reasonAdapter.setItems(entity.getEntity());

                    }
                });
    }
}
