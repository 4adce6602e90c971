/*
 * A popup window that fills the screen, dims what lies behind it, shows an image that Glide loads
 * from the given URL, and closes when any part of its content is tapped.
 */
package com.valtador.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.valtador.app.R;

/**
 * 全屏显示二维码图片的弹窗，点击任意处关闭
 */
public class QrCodePopup extends PopupWindow {

    public QrCodePopup(Activity activity, String imageUrl) {
        super(activity);
        // Inflated with no parent; setWidth and setHeight below give the size instead of the
        // layout's own parameters.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_qr_code, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.qr_code_image);
        Glide.with(activity).load(imageUrl).into(imageView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the back key close the popup; together with the background drawable, touches
        // outside it close it as well.
        setFocusable(true);
        // Alpha 0xb0 over black dims the screen behind the image.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
