/*
 * Combines a per-instance soft-keyboard watcher with static text, cursor and keyboard utilities
 * for Android views. An attach method must run first: it stores the root view, the anchor view and
 * a KeyboardListener, then registers layoutListener on the root's ViewTreeObserver. On each layout
 * pass the listener infers keyboard height from the visible window frame, scrolls the root so the
 * anchor stays above the keyboard, and notifies once per open and once per close; the listening
 * flag pauses this without unregistering.
 */
package com.valtador.app.helper;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valtador.app.app.MyApplication;
import com.valtador.app.view.ClearEditTextNew;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputHelper {

    /**
     * 定义处理键盘遮盖的回调接口
     */
    public interface KeyboardListener {
        /***键盘可见**/
        public void onKeyboardShown();
        /***键盘隐藏**/
        public void onKeyboardHidden();
    }
    /**
     * Null until an attach method runs; the layout listener and resetScroll scroll this view, and
     * the listener reads the visible frame from its root.
     */
    private View rootView;
    private View anchorView;
    private KeyboardListener listener;
    /**
     * Extra pixels added to the scroll when the keyboard opens; the attach variants with an offset
     * store it already scaled by scaleToScreen.
     */
    private int scrollOffset = 0;
    private boolean keyboardShown = false;
    private boolean fullScreen = false;
    private int keyboardHeight = 0;
    /**
     * While false, layout passes are ignored entirely, including keyboardHeight updates, so
     * keyboardShown can lag behind the real keyboard until the next pass after listening resumes.
     */
    private boolean listening = true;
    /***监听软键盘的全局布局的监听事件**/
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (listening) {
                // In full screen, height comes from the root view itself; otherwise the stored
                // MyApplication.screenHeight is used, and the keyboard height is the gap between
                // that height and the bottom of the visible frame.
                int screenHeight = fullScreen ? rootView.getRootView().getHeight() : MyApplication.screenHeight;
                Rect rect = new Rect();
                rootView.getRootView().getWindowVisibleDisplayFrame(rect);
                // Example: height 1920 and visible bottom 1100 give 820, above the 100-pixel
                // threshold, so the keyboard counts as shown; values from 1 to 100 change neither
                // state.
                int keyboardHeightLocal = screenHeight - rect.bottom;
                keyboardHeight = keyboardHeightLocal;
                //大于100像素视为键盘打开
                if (keyboardHeightLocal > 100 && !keyboardShown) {
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    // Example: an anchor at top 1000 and 150 tall ends at 1150, so with a visible
                    // bottom of 1100 the root scrolls by 50 plus scrollOffset; an anchor already
                    // above the bottom is not scrolled.
                    int scrollHeight = (location[1] + anchorView.getHeight()) - rect.bottom;
                    if (scrollHeight > 0) {
                        rootView.scrollTo(0, scrollHeight + scrollOffset);
                    }
                    keyboardShown = true;
                    // The listener is called without a null check, so each attach variant needs a
                    // non-null listener and anchor before the first layout pass.
                    listener.onKeyboardShown();
                } else {
                    //高度为0视为键盘关闭
                    if (keyboardHeightLocal == 0 && keyboardShown) {
                        // Only an exact zero height counts as closed; the root returns to the top
                        // and the listener is told once.
                        rootView.scrollTo(0, 0);
                        keyboardShown = false;
                        listener.onKeyboardHidden();
                    }
                }
            }
        }
    };

    /**
     * 注册获取软件盘可见或隐藏的全局布局改变监听
     */
    private void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /***重置View位置**/
    public void resetScroll() {
        // Scrolls back and calls onKeyboardHidden even if the keyboard was never recorded as
        // shown; before any attach rootView is null and nothing happens.
        if (rootView != null) {
            rootView.scrollTo(0, 0);
            keyboardShown = false;
            listener.onKeyboardHidden();
        }
    }

    /**使监听事件立即生效**/
    public void enableListening() {
        listening = true;
    }

    /***判断字符串内是否有颜文字**/
    public static boolean containsEmoji(String source) {
        // Matches any character in three ranges, two written as surrogate pairs and one in the
        // basic plane, recompiling the pattern on every call; find returns true at the first
        // match, and a null source throws.
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(source);
        return matcher.find();
    }
    /***将字符串内的颜文字替换成给定字符串**/
    public static String replaceEmoji(String str, String replace) {
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        // replaceAll reads $ and backslash in replace as group references and escapes, so a
        // literal replacement containing them needs Matcher.quoteReplacement.
        String result = matcher.replaceAll(replace);
        return result;
    }

    /**
     * 判断点击位置是否在输入框之外
     */
    public static boolean isTouchOutsideView(View view, MotionEvent event) {
        // Null and views that are not edit fields return false, the same result as a touch inside.
        if (view != null && (view instanceof ClearEditTextNew || view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置  
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are exclusive: for a view at left 0, top 200, 300 wide and 100 tall, a touch
            // at (150, 250) is inside, but one at (150, 300) on the bottom edge counts as outside.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //获取去除首尾空白后的文本字符数
    public static int getTrimmedLength(TextView view) {
        if (view != null) {
            return view.getText().toString().trim().length();
        }
        return 0;
    }

    //获取文本的子字符串
    public static String getTrimmedSubstring(TextView view, int start, int end) {
        // Clamps both indices into the trimmed text, and a negative end means its end: "  hello  "
        // trims to "hello", so start 1, end -1 gives "ello". A start still above end after
        // clamping makes substring throw.
        if (view != null) {
            if (start < 0)
                start = 0;
            if (start > view.getText().toString().trim().length())
                start = view.getText().toString().trim().length();
            if (end < 0)
                end = view.getText().toString().trim().length();
            if (end > view.getText().toString().trim().length())
                end = view.getText().toString().trim().length();
            return view.getText().toString().trim().substring(start, end);
        }
        return "";
    }

    // 显示光标
    public static void showCursor(EditText view) {
        view.setCursorVisible(true);
    }
    // 隐藏光标
    public static void hideCursor(EditText view) {
        view.setCursorVisible(false);
    }
    public static void moveCursorToEnd(EditText view) {
        if (view != null) {
            view.setSelection(view.getText().toString().length());
        }
    }

    public static boolean isKeyboardActive(Context context, View view) {
        if (view != null) {
            return ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive(view);
        }
        return false;
    }

    public static void showKeyboard(Context context, View view) {
        if (view != null) {
            // Focus is taken before showSoftInput because the input method attaches to the focused
            // view.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getTrimmedText(TextView view) {
        if (view != null) {
            return view.getText().toString().trim();
        }
        return "";
    }

    public static String getRawText(TextView view) {
        if (view != null) {
            return view.getText().toString();
        }
        return "";
    }

    public static String getLowerText(TextView view) {
        if (view != null) {
            return view.getText().toString().toLowerCase();
        }
        return "";
    }

    public static String getUpperText(TextView view) {
        if (view != null) {
            return view.getText().toString().toUpperCase();
        }
        return "";
    }

    public static String getTrimmedLowerText(TextView view) {
        if (view != null) {
            return view.getText().toString().trim().toLowerCase();
        }
        return "";
    }

    public static String getTrimmedUpperText(TextView view) {
        if (view != null) {
            return view.getText().toString().trim().toUpperCase();
        }
        return "";
    }

    private String getSubstring(TextView view, int start, int end) {
        if (view != null) {
            if (start < 0)
                start = 0;
            if (start > view.getText().toString().length())
                start = view.getText().toString().length();
            if (end < 0)
                end = view.getText().toString().length();
            if (end > view.getText().toString().length())
                end = view.getText().toString().length();
            return view.getText().toString().substring(start, end);
        }
        return "";
    }

    /**
     * Same clamping on a plain string: ("abc", -2, 10) returns "abc", and null returns an empty
     * string.
     */
    public static String safeSubstring(String text, int start, int end) {
        if (text != null) {
            if (start < 0)
                start = 0;
            if (start > text.length())
                start = text.length();
            if (end < 0)
                end = text.length();
            if (end > text.length())
                end = text.length();
            return text.substring(start, end);
        }
        return "";
    }

    public static int getLength(TextView view) {
        if (view != null) {
            return view.getText().toString().length();
        }
        return 0;
    }

    public static boolean isTextEmpty(TextView view) {
        if (view != null) {
            return TextUtils.isEmpty(view.getText().toString());
        }
        return true;
    }

    public static boolean isTrimmedTextEmpty(TextView view) {
        if (view != null) {
            return TextUtils.isEmpty(view.getText().toString().trim());
        }
        return true;
    }

    public static void highlightSpan(TextView view, int color, int start, int length) {
        // Rebuilds from the plain text, dropping earlier spans; the last argument is the span's
        // end index, so start 2 and 5 colour characters 2 to 4.
        SpannableString spans = new SpannableString(getRawText(view));
        spans.setSpan(new ForegroundColorSpan(color), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spans);
    }

    public static void appendPhoneSeparator(String mobile, EditText edPatMobile) {
        if (mobile == null || mobile.length() == 0) {
            return;
        }
        if (edPatMobile == null) {
            return;
        }

        // Appends a space at 3 or 8 characters: "138" gets one, and "138 1234", eight characters
        // counting that space, gets another, giving 3-4-4 grouping.
        int length = mobile.length();
        if (length == 3 || length == 8) {
            edPatMobile.append(" ");
        }
    }
    public void unregisterLayoutListener() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public int scaleToScreen(int rawPixel) {
        int screenHeightLocal = MyApplication.screenHeight;
        if (fullScreen) {
            screenHeightLocal = MyApplication.designHeight;
        }
        // Scales against a 1920-pixel design height with rounding: 100 on a 1280-tall screen gives
        // 66.67 + 0.5, truncated to 67; zero and negatives pass through. attachFullScreen sets
        // fullScreen first so this sees it.
        return (rawPixel > 0) ? (int) ((rawPixel * screenHeightLocal / 1920f) + 0.5) : rawPixel;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void attach(View root, View view, KeyboardListener listener) {
        this.listener = listener;
        this.rootView = root;
        this.anchorView = view;
        registerLayoutListener();
    }

    public void attach(View root, View view, int offset, KeyboardListener listener) {
        this.listener = listener;
        this.rootView = root;
        this.anchorView = view;
        this.scrollOffset = scaleToScreen(offset);
        registerLayoutListener();
    }

    public void attachFullScreen(boolean fullScreen, View root, View view, KeyboardListener listener) {
        this.fullScreen = fullScreen;
        this.listener = listener;
        this.rootView = root;
        this.anchorView = view;
        registerLayoutListener();
    }

    public void attachFullScreen(boolean fullScreen, View root, View view, int offset, KeyboardListener listener) {
        this.fullScreen = fullScreen;
        this.listener = listener;
        this.rootView = root;
        this.anchorView = view;
        this.scrollOffset = scaleToScreen(offset);
        registerLayoutListener();
    }

    /**
     * 禁用监听事件的方法
     */
    public void disableListening() {
        listening = false;
    }

}
