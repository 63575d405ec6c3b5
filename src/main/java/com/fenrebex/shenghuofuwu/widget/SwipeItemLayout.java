/*
 * List row that holds a content view and a menu view. The content fills the row and the menu is
 * laid out just beyond its right edge. The menu is shown by scrolling the whole row left, with
 * scrollX between 0 and the menu width. swipe follows the finger directly. smoothOpenMenu and
 * smoothCloseMenu animate using one of two Scrollers, stepped each frame by mScrollRunnable, while
 * closeMenu stops any animation and snaps back. isOpen is set to the target state when an
 * animation starts, not when it ends.
 */
package com.fenrebex.shenghuofuwu.widget;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可侧滑的列表行: 左边是内容, 右边藏着菜单 (如删除). 整行向左滑动露出菜单, 由 SwipeListView 驱动.
 * 两个 View 都是它的子 View, 所以 findViewById 能找到两边的控件.
 */
public class SwipeItemLayout extends FrameLayout {

    private View contentView;
    private View menuView;
    private Scroller mOpenScroller;
    private Scroller mCloseScroller;
    private Scroller mScroller;
    private boolean isOpen;

    /**
     * @param closeInterpolator 关闭动画的插值器, 为 null 时用默认的
     * @param openInterpolator  打开动画的插值器, 为 null 时用默认的
     */
    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        mCloseScroller = closeInterpolator == null ? new Scroller(getContext()) : new Scroller(getContext(), closeInterpolator);
        mOpenScroller = openInterpolator == null ? new Scroller(getContext()) : new Scroller(getContext(), openInterpolator);
        // Uses AbsListView params because the row is returned to a ListView as an item view.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 内容占满整行, 菜单紧贴在内容右边 (屏幕外)
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(0, 0, width, height);
        // Example: row 1080 wide, menu 200 wide: the menu sits at 1080 to 1280, and a scrollX of
        // 200 brings it fully on screen.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
    }

    public int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 跟随手指: offset 为菜单露出的宽度
     */
    public void swipe(int offset) {
        // Clamps the offset: -50 becomes 0, and 300 becomes 200 with a 200 px menu.
        scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
    }

    public void smoothOpenMenu() {
        isOpen = true;
        startScroll(mOpenScroller, getMenuWidth());
    }

    public void smoothCloseMenu() {
        isOpen = false;
        startScroll(mCloseScroller, 0);
    }

    public void closeMenu() {
        isOpen = false;
        // Removing the pending frame first stops it from moving the row again after the snap.
        removeCallbacks(mScrollRunnable);
        mOpenScroller.forceFinished(true);
        mCloseScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private void startScroll(Scroller scroller, int toX) {
        // Both are stopped so only one animation moves the row; mScroller picks which one the
        // runnable reads.
        mOpenScroller.forceFinished(true);
        mCloseScroller.forceFinished(true);
        mScroller = scroller;
        // Runs 250 ms from the current position, e.g. from scrollX 80 to 200 it moves by 120.
        scroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, 250);
        // Removing the runnable before posting it again keeps only one runnable pending, so the
        // row moves once per frame.
        removeCallbacks(mScrollRunnable);
        postOnAnimation(mScrollRunnable);
    }

    /*每一帧移动一步, 直到动画结束*/
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns false once the animation is over, which ends the chain of posts; mScroller
            // is always set before this runnable is first posted.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postOnAnimation(this);
            }
        }
    };
}
