// Stand-in for the lzy imagepicker library (com.lzy.imagepicker.view.CropImageView): its crop styles.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        /**
         * This stub's Style has only CIRCLE; the library's Style also has RECTANGLE.
         */
        CIRCLE
    }
}
