// Stand-in for com.ufreedom.uikit.FloatingText (UFreedom FloatingText): a short text such as "+1" that floats
// up from a view and fades out. FloatingTextBuilder: textColor, textSize (px), textContent, build;
// attach2Window() adds it to the activity's window; startFloating(View) plays it above that view.
package com.ufreedom.uikit;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FloatingText {
    private final Activity activity;
    private final int textColor;
    private final int textSize;
    private final String text;
    private TextView textView;

    private FloatingText(FloatingTextBuilder builder) {
        activity = builder.activity;
        textColor = builder.textColor;
        textSize = builder.textSize;
        text = builder.text;
    }

    public void attach2Window() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setVisibility(View.INVISIBLE);
        content.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void startFloating(View anchor) {
        int[] anchorAt = new int[2];
        int[] parentAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        ((View) textView.getParent()).getLocationInWindow(parentAt);
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        textView.animate().cancel();
        textView.setX(anchorAt[0] - parentAt[0] + (anchor.getWidth() - textView.getMeasuredWidth()) / 2f);
        textView.setY(anchorAt[1] - parentAt[1] - textView.getMeasuredHeight());
        textView.setAlpha(1f);
        textView.setVisibility(View.VISIBLE);
        textView.animate().translationYBy(-2f * textView.getMeasuredHeight()).alpha(0f).setDuration(800).start();
    }

    public static class FloatingTextBuilder {
        private final Activity activity;
        private int textColor = Color.RED;
        private int textSize = 40;
        private String text = "";

        public FloatingTextBuilder(Activity activity) {
            this.activity = activity;
        }

        public FloatingTextBuilder textColor(int color) {
            textColor = color;
            return this;
        }

        public FloatingTextBuilder textSize(int size) {
            textSize = size;
            return this;
        }

        public FloatingTextBuilder textContent(String text) {
            this.text = text;
            return this;
        }

        public FloatingText build() {
            return new FloatingText(this);
        }
    }
}
