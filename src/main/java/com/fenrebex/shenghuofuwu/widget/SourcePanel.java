/*
 * GridView that measures as tall as all its rows and never scrolls, for use inside a scroll view.
 */
package com.fenrebex.shenghuofuwu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView: 高度为所有行的高度, 自己不滚动.
 */
public class SourcePanel extends GridView {

    public SourcePanel(Context context) {
        super(context);
    }

    public SourcePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size, kept under the 30-bit MeasureSpec limit, lets the grid
        // take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
