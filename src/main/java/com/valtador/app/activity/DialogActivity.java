/*
 * Builds a prompt whose title comes from the launching intent's "message" extra and clears the
 * ACCOUNT_ERR flag in AppConfig. Of its two buttons, one closes the activity and the other opens
 * LoginActivity before closing.
 */
package com.valtador.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.valtador.app.R;
import com.valtador.app.activity.login.LoginActivity;
import com.valtador.app.cache.AppConfig;
import com.valtador.app.view.DialogView;

/**
 * 弹出提示框
 */

public class DialogActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Kept so the listener below can pass this activity to the Intent, since inside an
        // anonymous class `this` is the listener.
        final Activity activity = this;

        // Drops the fullscreen flag and resets system UI visibility so the status bar shows while
        // the prompt is up.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // 获取弹出信息
        String message = getIntent().getStringExtra("message");
        // Reset before the null check, so the flag is cleared whether or not a message was passed.
        AppConfig.putBoolean("ACCOUNT_ERR", false);
        if(message == null) {
            finish();
        }

        // 显示提示消息
        DialogView mDialogView = new DialogView(DialogActivity.this);
        mDialogView.setCancelable(false);
        mDialogView.setTitle(message);
        mDialogView.setLeftButton("确定", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        mDialogView.setRightButton("重新登录", new DialogView.ClickListener() {
            @Override
            public void onClick2() {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                // Finishing right after starting login takes the prompt off the back stack.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
