// Stand-in for com.aigestudio.wheelpicker.view.WheelCurvedPicker (AigeStudio WheelPicker): the wheel drawn as a
// drum, items shrinking and fading away from the centre, the centre item in the current-text colour.
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

public class WheelCurvedPicker extends AbstractWheelPicker {
    public WheelCurvedPicker(Context context) {
        this(context, null);
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centreY = getHeight() / 2f;
        float x = getWidth() / 2f;
        float baseSize = paint.getTextSize();
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = itemIndex - half; i <= itemIndex + half; i++) {
            if (i < 0 || i >= data.size()) continue;
            float y = centreY + (i - itemIndex) * h + scrollY;
            double angle = (y - centreY) / (h * half) * (Math.PI / 2);
            if (Math.abs(angle) >= Math.PI / 2) continue;
            // Here items only shrink and fade by the cosine of their angle; the library's
            // WheelCurvedPicker turns each item with a 3D Camera rotation.
            float depth = (float) Math.cos(angle);
            paint.setTextSize(baseSize * (0.6f + 0.4f * depth));
            paint.setColor(Math.abs(y - centreY) < h / 2 ? currentTextColor : textColor);
            paint.setAlpha((int) (255 * depth));
            float drawY = centreY + (float) Math.sin(angle) * h * half * 2 / (float) Math.PI;
            canvas.drawText(data.get(i), x, drawY - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setTextSize(baseSize);
    }
}
