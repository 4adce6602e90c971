/*
 * Converts design pixel values to device pixels against a 1080 by 1920 design, and replaces a
 * view's layout params with a type matching its parent.
 */
package com.valtador.app.helper;

import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtador.app.app.MyApplication;

public class LayoutUtil {


	public static int scaleHeight(int rawPixel) {
		// Example: 300 on a 1280-tall screen gives 200.0 + 0.5, truncated to 200; non-positive
		// values, including negative constants such as MATCH_PARENT, pass through unchanged.
		return (rawPixel > 0) ? (int) ((rawPixel * MyApplication.screenHeight / 1920f) + 0.5) : rawPixel;
	}

	public static int scaleWidth(int rawPixel) {
		return (rawPixel > 0) ? (int) ((rawPixel * MyApplication.screenWidth / 1080f) + 0.5) : rawPixel;
	}
	
	public static int scaleHeight(int rawPixel, boolean fullScreen) {
		int screenHeightLocal = MyApplication.screenHeight;
		if (fullScreen) {
			screenHeightLocal = MyApplication.designHeight;
		}
		return (rawPixel > 0) ? (int) ((rawPixel * screenHeightLocal / 1920f) + 0.5) : rawPixel;
	}
	
	public static int scaleWidth(int rawPixel, boolean fullscreen) {
		int screenWidthLocal = MyApplication.screenWidth;
		if (fullscreen) {
			screenWidthLocal = MyApplication.designWidth;
		}
		return (rawPixel > 0) ? (int) ((rawPixel * screenWidthLocal / 1080f) + 0.5) : rawPixel;
	}
	
	public static void setMarginsAndParams(View view, int width, int height, int leftMargin, int topMargin) {
		if (view == null) {
			return;
		}
		
		// Right and bottom margins are always 0, replacing any existing params; other parent types
		// keep the old ones. CollapsingToolbarLayout extends FrameLayout, so both of the last two
		// branches run for it and the last wins.
		ViewGroup.LayoutParams oldParams = new ViewGroup.LayoutParams(width, height);
		ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(oldParams);
		newParams.setMargins(leftMargin, topMargin, 0, 0);
		if (view.getParent() instanceof LinearLayout) {
	        view.setLayoutParams(new LinearLayout.LayoutParams(newParams)); 
	    }
		
		if (view.getParent() instanceof RelativeLayout) {
	        view.setLayoutParams(new RelativeLayout.LayoutParams(newParams)); 
	    }
		if (view.getParent() instanceof FrameLayout) {
	        view.setLayoutParams(new FrameLayout.LayoutParams(newParams)); 
	    }
		if (view.getParent() instanceof CollapsingToolbarLayout) {
	        view.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(newParams)); 
	    }
	}
}
