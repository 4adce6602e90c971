/*
 * A VideoView that lets the normal measurement run, then replaces the result with the full size
 * the parent's measure specs allow, so it fills its container without keeping the video's aspect
 * ratio.
 */
package com.valtador.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullSceen extends VideoView {

	public FullSceen(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FullSceen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullSceen(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// With an UNSPECIFIED spec, getDefaultSize returns the 0 passed in. With AT_MOST or
		// EXACTLY it returns the spec's size.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

}
