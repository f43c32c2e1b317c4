package com.dallatia.rxcam.viewpage;

import android.support.v4.view.ViewPager;

/** Shows which page of a pager is on screen. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
