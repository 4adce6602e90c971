/*
 * Draws a vertical index of # and A to Z in equal-height cells and reports the letter under the
 * finger while it is pressed or dragged. onTouchEvent maps the touch y to a cell and calls the
 * listener only when the cell changes. Any other action resets current, so the same letter fires
 * again on the next press.
 */
package com.valtador.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：按下或滑动到某个字母时回调该字母
 */
public class AlphabetListView extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    /**
     * Index of the last reported letter; -1 means none, so the first touch always reports.
     */
    private int current = -1;

    public AlphabetListView(Context context) {
        this(context, null);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted to pixels with scaledDensity, so the text follows the system font size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at the cell middle plus a third of the text size, which roughly
            // centers the glyph; e.g. a height of 540 gives 20px cells, so # is drawn at 10 plus
            // size/3.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to 27 cells; e.g. height 540 and y 100 give index 5, the letter E. Touches
        // above or below the view give out-of-range indexes, which the check below ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != current && index >= 0 && index < LETTERS.length) {
                    current = index;
                    if (listener != null) listener.onLetterChanged(LETTERS[index]);
                }
                return true;
            default:
                // Up, cancel and any other action clear current, so pressing the same letter again
                // reports it again.
                current = -1;
                return true;
        }
    }
}
