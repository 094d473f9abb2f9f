/*
 * A ViewPager whose swipe paging can be switched off. When canScroll is false, both touch handling
 * and interception return false, so touches go to the children and pages change only through code.
 */
package com.ct108.sdk.identity.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势滑动翻页的ViewPager
 */
public class CtViewPager extends ViewPager {

    private boolean canScroll = true;

    public CtViewPager(Context context) {
        super(context);
    }

    public CtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the pager does no touch handling at all while paging is
        // disabled.
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
