/*
 * Shows popups that fill the window and sit at the bottom of a root view, keeping the most
 * recently built one in a single static field that dismissPopup closes and clears. Each show
 * method inflates its content and wraps it with attachPopupContent. It then sets the
 * layout-in-screen flag on the new popup and shows it at the bottom of an anchor view.
 * showConfirmPopup also fills a shared confirm layout with optional message and hint text and
 * wires its two buttons. Because the state is static, building a new popup replaces the reference
 * to the previous one without dismissing it.
 */
package com.valtador.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtador.app.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.reflect.Field;

public class DialogHelper {

    /**
     * Shared by every method here; holds the popup built by the latest attachPopupContent call, or
     * null after dismissPopup.
     */
    private static PopupWindow currentPopup = null;

    /**
     * Returns at once when nothing is held, so a second call does nothing; clearing the field
     * afterwards stops later calls from dismissing the same popup again.
     */
    public static void dismissPopup(){
        if(currentPopup == null){
            return;
        }
        currentPopup.dismiss();
        currentPopup = null;
    }

    /**
     * Builds a popup sized to fill the window around the given view and stores it in currentPopup,
     * replacing any earlier reference without dismissing it; a null view leaves the field as it
     * was.
     */
    private static void attachPopupContent(View contentView){
        if (contentView == null) {
            return;
        }
        currentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background is set alongside outside-touchable because PopupWindow needs one
        // to react to outside touches on older platform versions; the empty BitmapDrawable draws
        // nothing.
        currentPopup.setBackgroundDrawable(new BitmapDrawable());
        currentPopup.setOutsideTouchable(true);
        currentPopup.setTouchable(true);
        currentPopup.setAnimationStyle(R.style.popwindow_anim_style);
    }

    /**
     * Show PopupWindow at the bottom of the screen
     * @param context
     *  context
     * @param popViewId
     *  layout id of popup content, it will cover the whole window
     * @param rootViewId
     *  layout id of root window content
     * @param listener
     *  shown listener, can be null
     */
    public static void showPopupWindow(Context context, int popViewId, int rootViewId, PopupShownListener listener){
        // Any missing argument returns before anything is inflated, so no popup is built or shown;
        // rootViewId is only used when context is not an Activity.
        if (context == null) {
            return;
        }
        if (popViewId == 0) {
            return;
        }
        if (rootViewId == 0) {
            return;
        }
        // init to show
        View contentView = LayoutInflater.from(context).inflate(popViewId, null, false);
        attachPopupContent(contentView);
        // Must follow attachPopupContent, because setLayoutInScreen writes to whatever
        // currentPopup holds at that moment.
        setLayoutInScreen(true);
        // An Activity anchors the popup to its window's decor view; any other context inflates
        // rootViewId and uses that view as the anchor instead.
        View rootView = context instanceof Activity
                ? ((Activity) context).getWindow().getDecorView()
                : LayoutInflater.from(context).inflate(rootViewId, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the static field when tapped, so it dismisses whichever popup is current
                // at that moment; the field itself is left set.
                DialogHelper.currentPopup.dismiss();
            }
        });
        currentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        if (listener != null) {
            // The listener gets the inflated content after the popup is showing, so it can look up
            // and fill child views.
            listener.onPopupShown(contentView);
        }
    }

    /**
     * Writes PopupWindow's private mLayoutInScreen field through reflection on API 21 and later;
     * if the field is absent or inaccessible the stack trace is printed and the popup is shown
     * without the change.
     */
    private static void setLayoutInScreen(boolean inScreen) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            try {
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(DialogHelper.currentPopup,inScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the shared confirm layout with an optional message and hint. The popup is shown before
     * its views are filled, and each button dismisses it unless a caller-supplied cancel listener
     * replaces that default.
     */
    public static void showConfirmPopup(Activity activity, int rootViewId, String contentText, String hint, final View.OnClickListener summitListener, final View.OnClickListener cancelListener) {
        if (activity == null) {
            return;
        }
        if (rootViewId == 0) {
            return;
        }
        // init to show
        View contentView = LayoutInflater.from(activity).inflate(R.layout.comm_popup_window, null, false);
        attachPopupContent(contentView);
        setLayoutInScreen(true);
        final View rootView = activity.getWindow().getDecorView();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.currentPopup.dismiss();
            }
        });
        currentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        TextView contentTV = contentView.findViewById(R.id.content_tv);
        TextView hintTV = contentView.findViewById(R.id.hint_tv);
        TextView summitTV = contentView.findViewById(R.id.btn_summit);
        TextView cancelTV = contentView.findViewById(R.id.btn_cancel);
        LinearLayout contentLayout = (AutoLinearLayout) contentView.findViewById(R.id.content_ly);
        View contentLine = contentView.findViewById(R.id.content_line);
        // TextUtils.isEmpty treats both null and an empty string as empty, so either hides the
        // message row and its divider line together.
        if (!TextUtils.isEmpty(contentText)) {
            contentLayout.setVisibility(View.VISIBLE);
            contentLine.setVisibility(View.VISIBLE);
            contentTV.setText(contentText);
        } else {
            contentLayout.setVisibility(View.GONE);
            contentLine.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(hint)) {
            hintTV.setVisibility(View.VISIBLE);
            hintTV.setText(hint);
        } else {
            hintTV.setVisibility(View.GONE);
        }

        // The caller's submit callback runs first, while the popup is still showing, then
        // dismissPopup closes it and clears the field.
        if (summitListener != null) {
            summitTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    summitListener.onClick(view);
                    dismissPopup();
                }
            });
        } else {
            summitTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                }
            });
        }
        // A supplied cancel listener is installed as is and does not dismiss, so the caller must
        // call dismissPopup itself to close the popup.
        if (cancelListener != null) {
            cancelTV.setOnClickListener(cancelListener);
        } else {
            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissPopup();
                }
            });
        }
    }
}
