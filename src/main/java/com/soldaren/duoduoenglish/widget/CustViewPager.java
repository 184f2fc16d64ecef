package com.soldaren.duoduoenglish.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustViewPager extends ViewPager {

    /**
     * When false, swiping no longer changes pages.
     */
    private boolean scrollble = true;

    public CustViewPager(Context context) {
        super(context);
    }

    public CustViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollble() {
        return scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.scrollble) {
            return super.onInterceptTouchEvent(ev);
        }
        // Not intercepting lets child views still receive touches while paging is off.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.scrollble) {
            // Consuming the event without calling super blocks swipe paging.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }
}
