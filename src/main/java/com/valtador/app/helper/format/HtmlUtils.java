/*
 * Converts between plain text, HTML and styled text. It parses HTML into Spanned, escapes text
 * into HTML with line breaks, builds strings with one colored segment, and masks a range of
 * characters.
 */
package com.valtador.app.helper.format;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class HtmlUtils {

    public static Spanned fromHtml(String source) {
        // Null becomes the empty string before it reaches Html.fromHtml.
        return Html.fromHtml(source == null ? "" : source);
    }

    /** 纯文本转为 html(转义, 换行转 <br/>) */
    public static String toHtmlText(String text) {
        // Escaping runs first, so the <br/> tags inserted afterwards are not escaped themselves.
        return TextUtils.htmlEncode(text).replace("\n", "<br/>");
    }

    /** prefix + 着色的 text + suffix */
    public static SpannableStringBuilder appendColoredText(int color, String prefix, String text, String suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        // The span covers exactly the appended text, from the prefix length to the new length;
        // e.g. a one-character prefix and text "3" color the range 1 to 2.
        int start = builder.length();
        builder.append(text);
        // EXCLUSIVE_EXCLUSIVE stops the suffix appended next from taking on the color.
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder.append(suffix);
    }

    public static SpannableStringBuilder appendRedText(String prefix, String text, String suffix) {
        return appendColoredText(Color.RED, prefix, text, suffix);
    }

    /** 从 start 起的 count 个字符替换为 separator(如隐藏手机号) */
    public static String insertSeparator(String text, int start, int count, String separator) {
        // Null, or a start at or beyond the end, returns the text unchanged.
        if (text == null || text.length() <= start) {
            return text;
        }
        // end is clamped to the text length, and separator is added once per replaced character;
        // e.g. "abcdefgh" with start 2, count 3 and "*" gives "ab***fgh".
        int end = Math.min(text.length(), start + count);
        StringBuilder sb = new StringBuilder(text.substring(0, start));
        for (int i = start; i < end; i++) {
            sb.append(separator);
        }
        return sb.append(text.substring(end)).toString();
    }
}
