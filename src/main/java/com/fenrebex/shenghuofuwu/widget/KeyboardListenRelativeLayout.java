/*
 * Detects the soft keyboard from this layout's own size changes. onSizeChanged keeps mMaxHeight as
 * the tallest height seen at the current width, reports SHOW once when the height drops below it,
 * and reports HIDE once when the height returns to it. notifyState passes each change to the
 * listener, if one is set.
 */
package com.fenrebex.shenghuofuwu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出和收起的 RelativeLayout (窗口需 adjustResize): 宽度不变而高度变小为弹出,
 * 恢复到最大高度为收起.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    /*没有键盘时的高度*/
    private int mMaxHeight;
    private boolean mHasKeyboard;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout. A new width, as after rotation, makes the old maximum
        // meaningless, so both cases start over with no keyboard.
        if (oldh == 0 || w != oldw) {
            // 第一次布局或屏幕旋转: 重新记录高度
            mMaxHeight = h;
            mHasKeyboard = false;
            return;
        }
        // A taller height found later raises the maximum without reporting anything.
        if (h > mMaxHeight) {
            mMaxHeight = h;
        }
        // Example: with a maximum of 1800, h 1000 reports SHOW; a later h 1200 reports nothing
        // because mHasKeyboard is already true; h 1800 reports HIDE.
        if (h < mMaxHeight && !mHasKeyboard) {
            mHasKeyboard = true;
            notifyState(KEYBOARD_STATE_SHOW);
        } else if (h == mMaxHeight && mHasKeyboard) {
            mHasKeyboard = false;
            notifyState(KEYBOARD_STATE_HIDE);
        }
    }

    private void notifyState(int state) {
        // The listener is optional; with none set, state changes are still tracked but not
        // reported.
        if (onKeyboardStateChangedListener != null) {
            onKeyboardStateChangedListener.onKeyboardStateChanged(state);
        }
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
