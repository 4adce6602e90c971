/*
 * An ImageView with pinch zoom, active only after enable() creates the gesture detector; before
 * that, touches go to ImageView unchanged. scale holds the total zoom, kept between 1 and 4. The
 * first real zoom copies the current image matrix and switches to MATRIX scaling, so later scales
 * build on that matrix.
 */
package com.valtador.app.view.scaleview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的 ImageView（调用 enable() 后生效）
 */
public class ScaleImageView extends ImageView {

    private ScaleGestureDetector detector;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        detector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Reduces the gesture factor so the total stays within 1 to 4. At scale 3.5 with a
                // gesture of 1.5, min(4, 5.25) = 4, so factor = 4 / 3.5 ≈ 1.14.
                float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
                if (scale == 1f && factor != 1f) {
                    // Copying the image matrix before switching to MATRIX keeps the image where
                    // the old scale type placed it instead of jumping. Returning to scale 1 does
                    // not restore that scale type.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                scale *= factor;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (detector != null) {
            detector.onTouchEvent(event);
            // Events during a pinch, or with more than one finger, are consumed so ImageView's own
            // click handling never sees them.
            if (detector.isInProgress() || event.getPointerCount() > 1) return true;
        }
        return super.onTouchEvent(event);
    }
}
