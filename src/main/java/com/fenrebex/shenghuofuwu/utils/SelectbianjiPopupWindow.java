/*
 * Builds a full-width, content-high share popup from a layout and hands every item click to the
 * caller's listener, which tells the items apart by view id.
 */
package com.fenrebex.shenghuofuwu.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenrebex.shenghuofuwu.R;

/**
 * 分享弹窗: 微信好友 (ll_haoyou), 朋友圈 (ll_pengyouquan), 取消. 点击都交给传入的监听.
 */
public class SelectbianjiPopupWindow extends PopupWindow {

    private View mMenuView;

    public SelectbianjiPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with a null parent, since the popup supplies its own window.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.share_popupwindow, null);
        mMenuView.findViewById(R.id.ll_haoyou).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.ll_pengyouquan).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.tv_share_cancel).setOnClickListener(itemsOnClick);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击弹窗外面或按返回键时关闭
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable must be set for outside touches and Back to dismiss the window;
        // the transparent color keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
