package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;

/** The grid of a live page's cells. */
public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
