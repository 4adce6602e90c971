/*
 * Shows a captcha check in a dialog: each time it is created or shown it draws a fresh image from
 * CaptchaImageUtil and keeps that image's code in lower case. The submit button compares the typed
 * text against the stored code without regard to case. A match calls the optional finish listener
 * and then closes the dialog, while an empty or wrong entry only shows a toast and leaves the
 * dialog open. Tapping the image or the refresh icon swaps in a new code, and closing hides the
 * keyboard first.
 */
package com.valtador.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.helper.InputHelper;
import com.valtador.app.helper.ToastUtil;
import com.valtador.app.util.image.CaptchaImageUtil;

public class ImageCodeDialog extends Dialog implements View.OnClickListener {

    ImageView refreshView;
    ImageView closeView;
    ImageView codeImage;
    ClearEditTextNew codeEdit;
    TextView summitView;

    /**
     * Lower-case code of the image on screen; it is replaced on every refresh, so text typed for
     * an earlier image no longer matches.
     */
    String expectedCode;

    public ImageCodeDialog(@NonNull Context context) {
        super(context);
    }

    public ImageCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ImageCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        summitView = findViewById(R.id.image_code_summit);
        closeView = findViewById(R.id.image_code_close_im);
        refreshView = findViewById(R.id.image_code_refresh_im);
        codeEdit = findViewById(R.id.image_coed_edit);
        codeImage = findViewById(R.id.image_code_im);

        summitView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        codeImage.setOnClickListener(this);
    }

    /**
     * 切换验证码图片
     */
    private void refreshCode() {

        // The views exist only after onCreate has bound them; show() calls this before
        // super.show(), so on the first show it returns here and onCreate supplies the first image
        // instead.
        if (null == codeImage) {
            return;
        }

        // Clears any earlier entry so it is not checked against the new image.
        codeEdit.setText("");
        // The bitmap is made first and the code is then read from the same shared CaptchaImageUtil
        // instance.
        codeImage.setImageBitmap(CaptchaImageUtil.getInstance().createBitmap());
        // 保存当前验证码
        expectedCode = CaptchaImageUtil.getInstance().getCode().toLowerCase();
    }

    @Override
    public void dismiss() {

        // Before onCreate the edit field is unbound, so the keyboard is hidden only once the views
        // exist.
        if (null != codeImage) {
            InputHelper.hideKeyboard(getContext(), codeEdit);
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_code_close_im: {
                dismiss();
                break;
            }
            case R.id.image_code_im:
            case R.id.image_code_refresh_im: {
                refreshCode();
                break;
            }
            case R.id.image_code_summit: {
                // 判断用户输入的图片验证码是否正确
                String code = codeEdit.getText().toString();

                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(getContext(), "请输入验证码");
                    return;
                }

                // Both sides are lower case, so typing "AbC" matches a stored "abc".
                if (!code.toLowerCase().equals(expectedCode)) {
                    ToastUtil.showToast(getContext(), "图片验证码错误，请重新输入");
                    return;
                }

                // The listener runs before dismiss, while the dialog is still on screen.
                if (listener != null) {
                    listener.finish();
                }

                dismiss();

                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_image_code);

        // Views must be bound before refreshCode, which returns early while codeImage is null.
        bindViews();

        refreshCode();
    }

    @Override
    public void show() {
        // Each display gets a new image and clears the input.
        refreshCode();
        super.show();
    }

    /**
     * 设置完成监听事件
     */
    OnFinishListener listener;

    public void setFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Called once the typed code matches the image.
     */
    public interface OnFinishListener {
        void finish();
    }
}
