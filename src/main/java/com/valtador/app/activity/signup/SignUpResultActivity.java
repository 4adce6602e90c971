/*
 * Shows the outcome of an activity sign-up, built from the serialized CommitEntity passed under
 * the "bean" extra. initListener picks a message and a button action from the entity's login type
 * and colors parts of the message with spans. If a PayParams extra is also present, it opens the
 * payment screen on top of this one. The login buttons start LoginActivity with request code 100,
 * and onActivityResult only logs that result. A Handler can run a countdown in the hint text that
 * ends by closing the screen.
 */
package com.valtador.app.activity.signup;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.center.active.MyActivityListActivity;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.base.BaseActivity;
import com.valtador.app.bean.activity.CommitEntity;
import com.valtador.app.bean.pay.PayParams;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.helper.UserSession;
import com.valtador.app.pay.NewPayActivity;

public class SignUpResultActivity extends BaseActivity {
    private int hintColor = Color.parseColor("#999999");
    private int linkColor = Color.parseColor("#5FACF1");
    private int highlightColor = Color.parseColor("#5FACF1");
    private int defaultLoginType = 2;

    /**
     * Message what is read as seconds left: 0 closes the screen, and any other value writes that
     * number into the hint and queues message 0 one second later. A message with what 5 therefore
     * shows the 5-second text and then finishes after one second.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                finish();
                return true;
            }
            hintView.setText(msg.what + "s后自动跳转到文章详情,您还可以可前往<我的活动>中查看报名进度。");
            handler.sendEmptyMessageDelayed(0, 1000);
            return true;
        }
    });
    private TextView hintView, commitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
        setTitleText("活动报名结果");
        setBackIcon(R.drawable.z_sel_titlebar_back_150);
    }

    @Override
    protected void initView() {
        hintView = (TextView) findViewById(R.id.hint_tv);
        commitView = (TextView) findViewById(R.id.commit_tv);
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initListener() {
        // Without the bean the method returns before any text or listener is set and before the
        // payment extra is read, so the layout's own texts remain.
        CommitEntity bean = (CommitEntity) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            return;
        }
        int loginType = bean.getLoginType();
        String loginName = bean.getLoginName();
        String loginPass = bean.getLoginPass();
        //1.拼接+跳转处理
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);//高亮的文字
        ForegroundColorSpan linkSpan = new ForegroundColorSpan(linkColor);
        // A login type outside 1 to 5 matches no case: the hint is set to the empty builder and
        // the commit button keeps its layout text with no click listener.
        switch (loginType) {
            case 1:
            case 2://提示使用已有账号登录
                builder.append("请使用账号(")
                        .append(loginName)
                        .append(")登录,\r\n前往<我的活动>中查看报名进度。");

                // Offset 6 is the length of the fixed opening before the account name, so for a
                // login name of "abc" characters 6 to 9 get the highlight color; loginName must
                // not be null here, since its length is taken.
                builder.setSpan(highlightSpan, 6, 6 + loginName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮文字 颜色
                commitView.setText("去登录");
                commitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(context, LoginActivity.class), 100);
                    }
                });
                break;
            case 3:

            case 5://系统已自动注册账号
                builder.append("恭喜！")
                        .append("系统已为您自动注册,账号为")
                        .append(loginName)
                        .append(",初始密码为您报名时填写的")
                        .append("手机号码,")
                        .append("登录后可前往<我的活动>中查看报名进度。");
                /**把一个或多个样式对象（如CharacterStyle）放入可编辑的文本缓冲区中 */
                builder.setSpan(highlightSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮文字 颜色
                // Offsets count the fixed parts: 3 characters of greeting, 13 before the account
                // name, 13 after it, then 4 for the phone label. With a 5-character name the three
                // calls give ranges 0–3, 16–21 and 34–38.
                builder.setSpan(highlightSpan, 3 + 13, 3 + 13 + loginName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮文字 颜色
                builder.setSpan(highlightSpan, 3 + 13 + loginName.length() + 13, 3 + 13 + loginName.length() + 13 + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置高亮文字 颜色

                commitView.setText("去登录");
                commitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(context, LoginActivity.class), 100);
                    }
                });

                break;
            case 4://可前往<我的活动>中查看报名进度。
                builder.append("可前往<我的活动>查看报名进度。");
                commitView.setText("查看我的活动");
                commitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a logged-in user moves on to MyActivityListActivity, and this
                        // screen closes then; otherwise a toast asks to log in first and the
                        // screen stays.
                        if (UserSession.isLoggedIn()) {
                            startActivity(new Intent(context, MyActivityListActivity.class));
                            finish();
                        } else {
                            ToastUtil.showToast(context, "请先登录");
                        }
                    }
                });
                break;
        }
        hintView.setText(builder);

        //2.有支付参数时直接进入支付页面
        PayParams payParams = (PayParams) getIntent().getSerializableExtra("payParams");
        // The payment screen is started without finishing this one, so returning from it lands
        // back on the result message.
        if (payParams != null) {
            Intent intent = new Intent(context, NewPayActivity.class);
            intent.putExtra("bean", payParams);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the login buttons above; the result is only logged, and the hint and
        // button are not refreshed after login.
        if (requestCode == 100) {
            ToastUtil.logDebug("login success =" + (resultCode == RESULT_OK));
        }
    }
}
