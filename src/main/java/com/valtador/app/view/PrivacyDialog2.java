/*
 * Shows a dialog asking the user to accept the privacy policy; two parts of its message text are
 * coloured and open a protocol page when tapped. Views are found and wired in onCreate, so they
 * exist only once the dialog is created. Agreeing calls the listener given to setAgreeListener and
 * then dismisses. Cancelling dismisses and then closes every activity through the hosting
 * MainActivity.
 */
package com.valtador.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.valtador.app.R;
import com.valtador.app.activity.login.ProtocolActivity;
import com.valtador.app.launcher.MainActivity;

/**
 * 隐私政策自定义dialog
 */
public class PrivacyDialog2 extends Dialog implements View.OnClickListener{

    private TextView cancelTv, agreeTv, contentTv;
    /**
     * Kept for the cancel path, which casts it to MainActivity, so the dialog must be built with
     * that activity for cancelling to work.
     */
    private Context context;
    private View.OnClickListener agreeListener;

    public PrivacyDialog2(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public PrivacyDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected PrivacyDialog2(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Starts ProtocolActivity with a fixed title and page address as extras, using the dialog's
     * own context; both tappable text ranges call this.
     */
    private void  openPrivacyPolicy(){
        Intent intent1 = new Intent(getContext(), ProtocolActivity.class);
        intent1.putExtra("title","隐私政策");
        intent1.putExtra("url","https://static.jobportal.example/protocol/privacy.html");
        getContext().startActivity(intent1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.private_protocol_agree_tv:
                // setAgreeListener must have been called before the user can tap agree; the
                // callback runs before the dialog closes.
                agreeListener.onClick(view);
                dismiss();
                break;
            case R.id.private_protocol_cancel_tv:
                // Dismissed first so the dialog is gone before the activities are finished.
                dismiss();
                ((MainActivity) context).finishAllActivities();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_private_protocol_layout);
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Runs from onCreate after setContentView, since findViewById only finds these views once the
     * layout is set.
     */
    private void initViews(){
        contentTv = (TextView)findViewById(R.id.private_protocol_content_tv);
        cancelTv = (TextView)findViewById(R.id.private_protocol_cancel_tv);
        agreeTv = (TextView)findViewById(R.id.private_protocol_agree_tv);
        cancelTv.setOnClickListener(this);
        agreeTv.setOnClickListener(this);
        SpannableString spannableString = new SpannableString(getContext().getString(R.string.private_protocol_content_str));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.x3C75FF));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.x3C75FF));
        // Offsets are character positions in the string resource with the end excluded, so each
        // range covers nine characters; editing the resource text means moving these numbers to
        // match.
        spannableString.setSpan(colorSpan1,41,50, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan2,103,112, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The clickable spans cover the same two ranges as the colour spans, and both open the
        // same privacy page.
        spannableString.setSpan(new NoUnderlineSpan(){
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        super.onClick(widget);
                                        openPrivacyPolicy();
                                    }
                                }
                ,41,50, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(){
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        super.onClick(widget);
                                        openPrivacyPolicy();
                                    }
                                }
                ,103,112,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The link movement method lets the text view pass taps on to the spans; without it, their
        // onClick is never reached.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(spannableString);
    }

    public void setAgreeListener(View.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
    }
}
