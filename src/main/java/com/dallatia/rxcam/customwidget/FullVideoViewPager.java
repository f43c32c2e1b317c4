package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;

/** The pager of the full-screen cells, one cell a page. */
public class FullVideoViewPager extends ViewPager {

    public FullVideoViewPager(Context context) {
        super(context);
    }
}
