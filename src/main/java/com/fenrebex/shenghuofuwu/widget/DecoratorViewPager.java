package com.fenrebex.shenghuofuwu.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 全屏看图的 ViewPager: 横向滑动时不让父控件拦截触摸事件, 竖向滑动时交给父控件.
 */
public class DecoratorViewPager extends ViewPager {

    private float startX;
    private float startY;

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dX = Math.abs(ev.getX() - startX);
                float dY = Math.abs(ev.getY() - startY);
                getParent().requestDisallowInterceptTouchEvent(dX >= dY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
