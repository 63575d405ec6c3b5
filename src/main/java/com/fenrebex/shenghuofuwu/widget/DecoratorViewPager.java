/*
 * Adds nothing to InsideViewPager; both constructors forward their arguments, so it inherits the
 * horizontal-versus-vertical hand-off to its parent.
 */
package com.fenrebex.shenghuofuwu.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 全屏看图的 ViewPager: 和首页轮播一样, 横向滑动时不让父控件拦截触摸事件.
 */
public class DecoratorViewPager extends InsideViewPager {

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
