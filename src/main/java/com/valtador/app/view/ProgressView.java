/*
 * A full-size state view that inflates view_progress and switches between a loading layout and an
 * error layout with an image, a text and an optional retry button. Each error setter calls
 * showError first, so setting only the text already hides the loading layout. The retry button and
 * the whole-view click both set clicked. showLoadingLayoutAfterClick switches back to loading only
 * when such a click came before it.
 */
package com.valtador.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtador.app.R;

/**
 * 全屏状态视图：加载中 / 出错或空数据（图片、提示文字、重试按钮）
 */
public class ProgressView extends FrameLayout {

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    private View loadingLayout;
    private View errorLayout;
    private ImageView imageView;
    private TextView textView;
    private Button button;
    /**
     * Set by the retry handlers and cleared by showLoadingLayoutAfterClick, so one click allows
     * exactly one switch back to loading.
     */
    private boolean clicked = false;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_progress, this, true);
        loadingLayout = findViewById(R.id.progress_loading_layout);
        errorLayout = findViewById(R.id.progress_error_layout);
        imageView = (ImageView) findViewById(R.id.progress_error_image);
        textView = (TextView) findViewById(R.id.progress_error_text);
        button = (Button) findViewById(R.id.progress_error_button);
    }

    public void showLoadingLayout() {
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
    }

    /** 点击重试后显示加载中 */
    public void showLoadingLayoutAfterClick() {
        // Clears the flag, so a second call without a new click does nothing.
        if (clicked) {
            clicked = false;
            showLoadingLayout();
        }
    }

    public void showErrorLayout(int resId, String text) {
        setVisibility(VISIBLE);
        setImageBackgroundResource(resId);
        setText(text);
        // The button is hidden here, so call setButton after this method when a retry button
        // should show.
        button.setVisibility(GONE);
    }

    /**
     * Called by each error setter, so the two layouts are never both visible through these
     * methods.
     */
    private void showError() {
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
    }

    public void gone() {
        setVisibility(GONE);
    }

    public void visible() {
        setVisibility(VISIBLE);
    }

    public void setText(String text) {
        showError();
        textView.setText(text);
    }

    public void setImageBackgroundResource(int resId) {
        showError();
        imageView.setBackgroundResource(resId);
    }

    /**
     * Replaces any earlier listener on the button. A null listener is allowed, and the click then
     * only marks clicked.
     */
    public void setButton(String text, final OnButtonClickListener listener) {
        showError();
        button.setVisibility(VISIBLE);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                if (listener != null) listener.onButtonClick();
            }
        });
    }

    /** 点击整个视图时重试 */
    public void setOnClickListener(final OnButtonClickListener listener) {
        // This overload wraps the listener in View.setOnClickListener, so the whole view becomes
        // the retry target. The listener is called without a null check, so it must not be null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                listener.onButtonClick();
            }
        });
    }

    /** 图片、文字、按钮的上边距（px） */
    public void setMarginTop(int imageTop, int textTop, int buttonTop) {
        setTopMargin(imageView, imageTop);
        setTopMargin(textView, textTop);
        setTopMargin(button, buttonTop);
    }

    private static void setTopMargin(View view, int top) {
        // The cast needs MarginLayoutParams from the view's parent in view_progress, or it throws
        // ClassCastException; setLayoutParams makes the new margin take effect.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = top;
        view.setLayoutParams(params);
    }
}
