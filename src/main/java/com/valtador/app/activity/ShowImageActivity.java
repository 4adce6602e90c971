/*
 * Shows one image, taken from the URL in the "image" intent extra, in a zoomable view that closes
 * the screen when tapped. onCreate applies the transparent theme, inflates the layout, turns on
 * scaling and then passes the URL and view to ImageLoader2.
 */
package com.valtador.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valtador.app.R;
import com.valtador.app.util.image.ImageLoader2;
import com.valtador.app.view.scaleview.ScaleImageView;

public class ShowImageActivity extends Activity {
    private ScaleImageView scaleImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(R.style.Transparent);
        setContentView(R.layout.activity_show_img);
        scaleImageView = (ScaleImageView) findViewById(R.id.scale_image_view);
        // This is null when the caller sent no "image" extra.
        String imgUrl = getIntent().getStringExtra("image");
        scaleImageView.enable();//可以放大缩小
        scaleImageView.setAdjustViewBounds(true);
        ImageLoader2.loadImage(this, imgUrl, scaleImageView);
        scaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the image closes the viewer.
                finish();
            }
        });
    }
}
