/*
 * A ViewPager whose swipe paging is off until setPagingEnable(true) is called. While it is off,
 * both touch hooks return false before the parent sees the event, so pages change only from code.
 */
package com.bellavex;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BottomNavigationViewPager extends ViewPager {
    private boolean isPagingEnable = false;

    public BottomNavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuiting means the parent's drag tracking never runs while paging is disabled.
        return isPagingEnable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isPagingEnable && super.onTouchEvent(event);
    }

    public void setPagingEnable(boolean enabled) {
        isPagingEnable = enabled;
    }

    public boolean isPagingEnable(){
        return isPagingEnable;
    }
}
