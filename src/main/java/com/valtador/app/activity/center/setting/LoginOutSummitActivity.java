/*
 * Last step of account deletion: shows the user's mobile number and a protocol link, and requires
 * the protocol checkbox before submitting. initListener starts the function-list request, keeps
 * the reasons checked in the "data" entity from the previous screen, and attaches
 * ReasonSummitAdapter. The adapter is filled from the function-list response, not from the
 * reasons. Submitting joins the selected reason ids with commas and posts them with the device
 * type. On success it logs out third-party sessions and opens MainActivity with a jumpToLogin
 * flag.
 */
package com.valtador.app.activity.center.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okhttputils.request.PostRequest;
import com.valtador.app.R;
import com.valtador.app.activity.login.ProtocolActivity;
import com.valtador.app.activity.login.ThirdPartyLoginHelper;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.LoginOutFunctEntity;
import com.valtador.app.bean.LoginOutReasonEntity;
import com.valtador.app.bean.LoginOutSummitEntity;
import com.valtador.app.bean.common.AppUserVo;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.launcher.MainActivity;
import com.valtador.app.util.http.RequestFactory;
import com.valtador.app.util.http.StringResultCallback;
import com.valtador.app.view.NoUnderlineSpan;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class LoginOutSummitActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView reasonPhoneView;
    private CheckBox protocolCheckBox;
    private TextView protocolView;
    private TextView summitView;
    private RecyclerView reasonListView;
    ReasonSummitAdapter reasonAdapter;

    /**
     * Mirrors the checkbox and starts false, so submitting is refused until the user ticks the
     * protocol.
     */
    private boolean protocolChecked = false;

    /**
     * Holds only the items whose isChecked was true in the passed entity, in their original order.
     */
    List<LoginOutReasonEntity.EntityDTO> selectedReasons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_out_summit);
    }

    @Override
    protected void initView() {
        reasonPhoneView = (TextView) findViewById(R.id.reason_phone_tv);
        protocolCheckBox = (CheckBox) findViewById(R.id.summit_protocol_check_box);
        protocolView = (TextView) findViewById(R.id.summit_protocol_tv);
        summitView = (TextView) findViewById(R.id.summit_tv);
        reasonListView = (RecyclerView) findViewById(R.id.recycler_view);

        summitView.setOnClickListener(this);

        protocolCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initListener() {
        loadFunctions();
        Intent intent = getIntent();
        // The "data" extra must be present, because its list is iterated without a null check.
        LoginOutReasonEntity entity = (LoginOutReasonEntity) intent.getSerializableExtra("data");
        selectedReasons = new ArrayList<>();
        for (LoginOutReasonEntity.EntityDTO re : entity.getEntity()) {
            if (re.isChecked()) {
                selectedReasons.add(re);
            }
        }
        reasonAdapter = new ReasonSummitAdapter();
        reasonListView.setLayoutManager(new LinearLayoutManager(this));
        reasonListView.setAdapter(reasonAdapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        protocolChecked = isChecked;
    }

    @Override
    public void onClick(View v) {
        if (!protocolChecked) {
            ToastUtil.showToast(LoginOutSummitActivity.this, "请先阅读协议");
            return;
        }
        submitLogout();
    }


    @Override
    protected void initData() {
        // 标题栏
        setTitleText("注销账号");
        setBackIcon(R.mipmap.ico_title_back);

        AppUserVo vo = UserSession.getUser();

        // The resource is formatted with the mobile number of the user in UserSession.
        String str = String.format(getString(R.string.reason_phone_str), vo.getMobile());
        reasonPhoneView.setText(str);

        SpannableString ss = new SpannableString(getString(R.string.destroy_protoctl_str));
        // Colours the 11 characters from index 7 to 18, exclusive, so the protocol text must be at
        // least 18 characters long; the clickable span below covers the same range.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.x3C75FF)), 7, 7+11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new NoUnderlineSpan(){

            @Override
            public void onClick(@NonNull View widget) {
                // Opens the deletion protocol page in ProtocolActivity with a fixed title and
                // address.
                Intent intent = new Intent(LoginOutSummitActivity.this, ProtocolActivity.class);
                intent.putExtra("title", "优聘用户注销协议");
                intent.putExtra("url", "https://static.jobportal.example/protocol/logout.html");
                startActivity(intent);
            }
        }, 7, 7+11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what lets the clickable span receive taps; without it the text
        // would only be coloured.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolView.setText(ss);

    }

    @Override
    protected void initExtra() {

    }

    private void loadFunctions() {
        RequestFactory.userRequest("https://www.jobportal.example/app/logout/funct")
                .tag(this)
                .execute(new StringResultCallback(LoginOutSummitActivity.this) {

                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        Gson gson = new Gson();
                        LoginOutFunctEntity entity = gson.fromJson(json, LoginOutFunctEntity.class);

                        // A null or failed response leaves the adapter without items.
                        if (entity == null)
                            return;
                        if (!entity.isSuccess())
                            return;

                        List<LoginOutFunctEntity.EntityBean> data = entity.getEntity();

                        reasonAdapter.setItems(data);
                    }
                });
    }

    private void submitLogout() {
        StringBuilder reason = new StringBuilder();

        // Ids are joined with commas, e.g. ids 3, 7 and 9 give "3,7,9"; an empty selection gives
        // an empty string.
        for (int i = 0; i < selectedReasons.size(); i++) {
            reason.append(selectedReasons.get(i).getId().toString());
            if (i < selectedReasons.size() - 1)
                reason.append(",");
        }

        RequestFactory.userRequest("https://www.jobportal.example/app/logout/applyfor").tag(this).
                params("device_type", "android")
                .params("reason", reason.toString())
        
                .execute(new StringResultCallback(LoginOutSummitActivity.this) {

                    @Override
                    public void handleSuccess(String json, Call call, Response response) {
                        Gson gson = new Gson();
                        LoginOutSummitEntity entity = gson.fromJson(json, LoginOutSummitEntity.class);

                        // On success it shows a toast, calls logoutAll with true and starts
                        // MainActivity with the jumpToLogin flag; this activity itself is not
                        // finished here.
                        if (entity.getSuccess()) {
                            ToastUtil.showToast(LoginOutSummitActivity.this, "注销成功！");
                            ThirdPartyLoginHelper.logoutAll(LoginOutSummitActivity.this, true);
                            Intent intent = new Intent(LoginOutSummitActivity.this, MainActivity.class);
                            intent.putExtra("flag", "jumpToLogin");
                            startActivity(intent);
                        }
                    }
                });
    }
}
