/*
 * Wraps text in a new Spannable without adding any emoji spans, so callers can pass the result
 * where a Spannable is expected.
 */
package com.fenrebex.shenghuofuwu.toolclass.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情文字：本应用没有表情图片资源，文字原样返回
 */
public class SmileUtils {
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return spannableFactory.newSpannable(text);
    }
}
