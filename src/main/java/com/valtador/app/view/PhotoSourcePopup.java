/*
 * Shows a full-width panel of photo-source buttons over a dimmed backdrop. The caller's single
 * click listener receives clicks from the take video, take photo and pick photo buttons, and these
 * buttons do not close the popup themselves. Cancel closes it, and so does a release above the
 * panel's top edge.
 */
package com.valtador.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valtador.app.R;

public class PhotoSourcePopup extends PopupWindow {

    private View contentView;

    private Button takeVideoButton;
    private Button takePhotoButton;
    private Button pickPhotoButton;

    private Button cancelButton;

    /**
     * init the PopupWindow
     * 初始化PopupWindow
     *
     * @param activity :activity that PopupWindow attached to
     * @param listener :listener for buttons: take video || take photo || pick photo
     */
    public PhotoSourcePopup(Activity activity, View.OnClickListener listener, boolean bShowTakeVideo) {
        super(activity);

        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.layout_popdown, null);
        takeVideoButton = (Button) contentView.findViewById(R.id.btn_take_video);
        takePhotoButton = (Button) contentView.findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) contentView.findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        // A GONE button also gives up its space in the layout, so the remaining buttons close the
        // gap.
        if (bShowTakeVideo) {
            takeVideoButton.setVisibility(View.VISIBLE);
        } else {
            takeVideoButton.setVisibility(View.GONE);
        }

        // 取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() { // 将PopupWindow 自动消失
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置按钮监听
        pickPhotoButton.setOnClickListener(listener);
        // The video button gets the listener even when hidden; a GONE view receives no clicks.
        takeVideoButton.setOnClickListener(listener);
        takePhotoButton.setOnClickListener(listener);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, so it receives key events such as back.
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Semi-transparent black fills the area around the panel.
        this.setBackgroundDrawable(dw);
        // 设置弹窗内容区域的触摸事件，点击消失
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取弹窗区域的坐标
                View pop_layout = contentView.findViewById(R.id.pop_layout);
                // The panel's top edge relative to contentView; anything above it is the dimmed
                // area.
                int y = pop_layout.getTop();

                int tmpY = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 如果触摸区域在弹窗区域之外，消失
                    if (tmpY < y) {
                        // Only a release on the dimmed area above the panel closes the popup.
                        dismiss();
                    }
                }
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming here, so
                // ACTION_UP is seen.
                return true;
            }
        });
    }
}
