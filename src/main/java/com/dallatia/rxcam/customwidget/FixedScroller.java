package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.view.animation.Interpolator;

/** A pager's scroller that turns a page in a fixed time. */
public class FixedScroller extends android.widget.Scroller {

    private static final int DURATION = 300;

    public FixedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
