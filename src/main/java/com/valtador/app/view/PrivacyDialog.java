/*
 * Shows a privacy notice with cancel and agree buttons. Cancel only closes the dialog, while agree
 * passes the clicked view to the listener set by setAgreeListener and then closes it. Text given
 * to setContent is held until show(), which copies it into the content view once the layout is
 * built. That view exists only after onCreate has run. Empty text is ignored, so the layout's own
 * text stays in place.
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
import android.widget.TextView;

import com.valtador.app.R;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private TextView contentView;
    private TextView cancelView;
    private TextView agreeView;

    private View.OnClickListener agreeListener;

    private Context context;
    /**
     * Pending notice text; it is set only by setContent and never to an empty value.
     */
    private String content;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public PrivacyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PrivacyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        contentView = findViewById(R.id.private_protocol_content_tv);
        cancelView = findViewById(R.id.private_protocol_cancel_tv);
        agreeView = findViewById(R.id.private_protocol_agree_tv);

        cancelView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.private_protocol_cancel_tv:
                // 取消
                dismiss();

                break;
            // The listener receives the agree button's view and runs before the dialog closes.
            case R.id.private_protocol_agree_tv:
                // 同意

                agreeListener.onClick(v);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_permisson_layout);

        bindViews();
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so contentView is bound only after this call and
        // the text must be set afterwards.
        super.show();

        if (!TextUtils.isEmpty(this.content)) {
            this.contentView.setText(this.content);
        }
    }

    public PrivacyDialog setContent(String content) {

        // Empty or null input keeps any earlier text and still returns this dialog for chaining.
        if (TextUtils.isEmpty(content)) {
            return this;
        }

        this.content = content;

        return this;
    }

    public void setAgreeListener(View.OnClickListener listener) {
        this.agreeListener = listener;
    }
}
