/*
 * A dialog that shows a title, a message and a confirm button from the dialog_message layout.
 * Pressing confirm always dismisses the dialog, then calls the optional listener set through
 * setOnConfirmListener.
 */
package com.valtador.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valtador.app.R;

/**
 * 标题 + 内容 + 确定按钮的提示对话框
 */
public class MessageDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private View.OnClickListener confirmListener;

    public MessageDialog(Context context) {
        super(context, R.style.StyleDialogView);
        setContentView(R.layout.dialog_message);
        titleView = (TextView) findViewById(R.id.message_dialog_title);
        messageView = (TextView) findViewById(R.id.message_dialog_message);
        findViewById(R.id.message_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the listener, so the listener runs with the dialog
                // already closed; with no listener set, confirm only closes it.
                dismiss();
                if (confirmListener != null) confirmListener.onClick(v);
            }
        });
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
