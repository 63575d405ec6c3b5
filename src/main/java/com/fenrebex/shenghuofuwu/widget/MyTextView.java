/*
 * Colors chosen parts of this TextView's text with foreground-color spans. One overload finds each
 * non-overlapping occurrence of a marker and colors it. The other joins nicknames with commas and
 * colors each comma black. Both compute positions on the final string, then call setText once.
 */
package com.fenrebex.shenghuofuwu.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.bean.PraiseBean;

import java.util.ArrayList;
import java.util.List;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setSpecifiedTextsColor(String strings, String sign, int color) {
        String temp = strings;
        List<Integer> indexes = new ArrayList();
        int signLen = sign.length();
        int gross = 0;
        int index = 0;      // 保存sign第一个字符所在位置
        // temp is the text after the last match, and gross turns its local index back into a
        // position in strings. For example, "abab" with sign "ab" records 0, then 2, and stops at
        // the empty remainder, so matches never overlap.
        do {
            // 空的sign不做匹配
            index = signLen > 0 ? temp.indexOf(sign) : -1;
            if (index != -1) {
                gross += index;     // 保存sign第一个字符所在位置
                indexes.add(gross);
                gross += signLen;   // 偏移位置----这句很关键
                temp = strings.substring(gross);
            }
        } while (index != -1);

        SpannableStringBuilder builder = new SpannableStringBuilder(strings);

        for (int x : indexes) {
            // 改变颜色
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            builder.setSpan(fcs, x, x + signLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(builder);
    }

    public void setSpecifiedTextsColor(List<PraiseBean> txt) {
        String txtS = "";
        //每个逗号之后的位置
        List<Integer> sizeLin = new ArrayList<>();
        int count = 0;
        //获取所有item的大小
        for (int i = 0; i < txt.size(); i++) {
            if (i != txt.size() - 1) {
                txtS += txt.get(i).getUser_nickname() + ",";
                // String.valueOf turns a null nickname into "null", matching the concatenation
                // above, so count stays just past the comma.
                count += String.valueOf(txt.get(i).getUser_nickname()).length() + 1;
                sizeLin.add(count);
            } else {
                txtS += txt.get(i).getUser_nickname();
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(txtS);
        // For "Al", "Bo", "Cy", sizeLin is [3, 6], so the spans cover 2–3 and 5–6, which are the
        // two commas. An empty list yields empty text.
        for (int i = 0; i < sizeLin.size(); i++) {
            ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
            //设置每一个字体的样式
            builder.setSpan(blackSpan, sizeLin.get(i) - 1, sizeLin.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }
}
