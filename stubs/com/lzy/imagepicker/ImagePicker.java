// Stand-in for the lzy imagepicker library (com.lzy.imagepicker.ImagePicker, not served by a registry): keeps the
// picker's options, set under the names its callers use, and the app's image loader.
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static ImagePicker instance;
    private ImageLoader imageLoader;
    private boolean crop, multiMode, saveRectangle, showCamera;
    private CropImageView.Style style = CropImageView.Style.CIRCLE;
    private int focusWidth, focusHeight, outPutX, outPutY;

    public static synchronized ImagePicker t() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void a(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader h() {
        return imageLoader;
    }

    public void a(boolean crop) {
        this.crop = crop;
    }

    public void b(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void c(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void d(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void a(CropImageView.Style style) {
        this.style = style;
    }

    public void c(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void b(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void d(int outPutX) {
        this.outPutX = outPutX;
    }

    public void e(int outPutY) {
        this.outPutY = outPutY;
    }
}
