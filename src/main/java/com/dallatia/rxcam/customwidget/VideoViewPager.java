/*
 * A ViewPager whose swiping can be switched off with setNoScroll(true). While it is off, the pager
 * neither intercepts nor handles touches, so its children receive them.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

/** The pager of the live pages; paging can be locked. */
public class VideoViewPager extends ViewPager {

    private boolean noScroll = false;
    private List<MultiViewLayout> mPageViews;

    public VideoViewPager(Context context) {
        super(context);
    }

    public VideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initVideoPageView(List<MultiViewLayout> pageViews) {
        this.mPageViews = pageViews;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While locked, this returns false without calling super, so the pager's drag handling
        // never sees the event.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
