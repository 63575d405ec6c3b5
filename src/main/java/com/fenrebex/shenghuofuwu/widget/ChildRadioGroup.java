/*
 * Adds no behavior to RadioGroup: both constructors only forward their arguments, so it can be
 * built from code or from XML.
 */
package com.fenrebex.shenghuofuwu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup; 代码里用它的 LayoutParams 给轮播指示点设置大小.
 */
public class ChildRadioGroup extends RadioGroup {

    public ChildRadioGroup(Context context) {
        super(context);
    }

    public ChildRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
