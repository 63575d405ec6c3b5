/*
 * Puts an activity's own layout under a toolbar. The constructor builds a vertical LinearLayout
 * that fills its parent, adds the inflated toolbar layout at the top, and gives the caller's
 * layout all the height that is left. Callers hand getContentView to the activity as its content
 * and use getToolBar for the toolbar itself. setTitle writes into the centered TextView found
 * inside that toolbar layout.
 */
package com.fenrebex.shenghuofuwu.utils;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.shenghuofuwu.R;

/**
 * 给 Activity 的布局加上标题栏: 上面是 Toolbar (返回图标 + 居中标题), 下面是 Activity 自己的布局.
 */
public class ToolBarHelper {

    /*整体布局*/
    private LinearLayout mContentView;
    /*标题栏*/
    private Toolbar mToolBar;
    /*居中的标题*/
    private TextView mTitle;

    public ToolBarHelper(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Passing mContentView with attachToRoot false lets the XML's layout attributes become
        // LinearLayout params, while the view is still added explicitly on the following lines.
        View toolbar = inflater.inflate(R.layout.layout_tool_bar, mContentView, false);
        mToolBar = (Toolbar) toolbar.findViewById(R.id.id_tool_bar);
        mTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        mContentView.addView(toolbar);

        // Activity 的布局占满标题栏下面的空间
        View userView = inflater.inflate(layoutId, mContentView, false);
        // Height 0 with weight 1 overrides whatever height the inflated XML declares, so the
        // layout always fills exactly the space under the toolbar.
        mContentView.addView(userView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public View getContentView() {
        return mContentView;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
