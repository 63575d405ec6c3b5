/*
 * ListView that sends horizontal drags on SwipeItemLayout rows to that row. On the down event,
 * onInterceptTouchEvent records the touch point and the row under it; if another menu is open, it
 * closes that menu and sets mIgnore so the rest of the gesture is swallowed. startSwipe runs on
 * moves in both the intercept path and onTouchEvent, and switches into swiping once horizontal
 * travel passes the touch slop. onTouchEvent then drags the row and, on release, opens or closes
 * it based on half the menu width. mOpenView tracks the open row, and adapter changes close it.
 */
package com.fenrebex.shenghuofuwu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 支持 SwipeItemLayout 行的 ListView: 在一行上横向拖动可打开或关闭它的菜单, 同时只开一行;
 * 点击和竖向滚动照常. 其它行是普通的 ListView 行.
 */
public class SwipeListView extends ListView {

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /*按下时的行*/
    private SwipeItemLayout mTouchView;
    /*已经打开菜单的行*/
    private SwipeItemLayout mOpenView;
    /*正在横向拖动*/
    private boolean mSwiping;
    /*这次触摸只用来关闭打开的菜单*/
    private boolean mIgnore;
    private int mStartOffset;

    public SwipeListView(Context context) {
        super(context);
        init();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The platform's scaled slop: the distance a finger must travel before movement counts as
        // a drag.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Rows are reused under a new adapter, so an open menu would otherwise appear on an
        // unrelated item.
        closeOpenMenu();
        if (adapter != null) {
            // 数据变了, 行会被复用, 先关掉打开的菜单
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    closeOpenMenu();
                }

                @Override
                public void onInvalidated() {
                    closeOpenMenu();
                }
            });
        }
    }

    private void closeOpenMenu() {
        if (mOpenView != null) {
            mOpenView.closeMenu();
            mOpenView = null;
        }
    }

    /**
     * 坐标下的行, 不是 SwipeItemLayout 时为 null
     */
    private SwipeItemLayout findSwipeItem(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position, and the first visible position converts it to
        // a child index, e.g. position 12 with first visible 10 gives child 2.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mIgnore = false;
                mTouchView = findSwipeItem(mDownX, mDownY);
                if (mOpenView != null) {
                    // 点在打开的菜单上: 交给菜单处理 (如删除)
                    boolean onMenu = mTouchView == mOpenView
                            && mDownX >= mOpenView.getWidth() - mOpenView.getScrollX();
                    // Example: on a 1080 px row scrolled 200, a tap at x 900 counts as on the menu
                    // and reaches the menu's own views normally.
                    if (!onMenu) {
                        // 点在别处: 只关闭菜单, 这次触摸不再有点击或滚动
                        mOpenView.smoothCloseMenu();
                        mOpenView = null;
                        mIgnore = true;
                        // Returning true here sends the rest of the gesture to this list's
                        // onTouchEvent, where mIgnore swallows it up to the up or cancel event, so
                        // no row is clicked.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 在一行上横向拖动超过 mTouchSlop 时开始侧滑; 先竖向拖动的这次触摸不再侧滑
     */
    private boolean startSwipe(MotionEvent ev) {
        // mTouchView is null when the touch is not on a swipe row or when vertical scrolling
        // already won; mSwiping stops the swipe from being started twice.
        if (mTouchView == null || mSwiping) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // Example with a slop of 16: dx 20 and dy 5 start a swipe; dx 20 and dy 25 do not.
        if (dx > mTouchSlop && dx > dy) {
            mSwiping = true;
            // Starting from the current scroll lets a drag on an already open row continue from
            // 200 instead of jumping to 0.
            mStartOffset = mTouchView.getScrollX();
            getParent().requestDisallowInterceptTouchEvent(true);
            // 取消 ListView 已开始的按下/长按
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The cancel goes to ListView's own handler, bypassing this override, to clear the
            // pressed state and any pending long press.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        if (dy > mTouchSlop) {
            // Once the vertical slop is crossed first, the row is dropped, so the rest of the
            // gesture is plain list scrolling.
            mTouchView = null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mIgnore) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mIgnore = false;
            }
            return true;
        }
        // When no child took the down event, moves arrive here instead of at
        // onInterceptTouchEvent, so the start check is needed in both places.
        if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        if (mSwiping) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Example: from offset 0, a finger 150 px left of the down point gives
                    // swipe(150); from an open 200, moving 50 px right gives 150.
                    mTouchView.swipe(mStartOffset - (int) (ev.getX() - mDownX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSwiping = false;
                    // 露出超过一半就打开, 否则关上
                    if (mTouchView.getScrollX() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothOpenMenu();
                        // Any other open row was already closed on the down event, so at most one
                        // row stays open.
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothCloseMenu();
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    break;
            }
            // All events are consumed while swiping, so the list neither scrolls nor clicks.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
