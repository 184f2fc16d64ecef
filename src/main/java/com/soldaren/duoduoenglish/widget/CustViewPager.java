/*
 * ViewPager whose swipe paging can be switched off with setScrollable; paging starts enabled.
 */
package com.soldaren.duoduoenglish.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustViewPager extends ViewPager {

    private boolean scrollable = true;

    public CustViewPager(Context context) {
        super(context);
    }

    public CustViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off the pager never intercepts, so child views still receive their touches.
        if (this.scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming the event here stops the pager from scrolling and keeps the event from
        // reaching a parent's onTouchEvent.
        if (!this.scrollable) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
