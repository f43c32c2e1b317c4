package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** The picture surface of a cell: tells whether it is zoomed in. */
public class OpenGLSurfaceView extends View {

    public boolean isZoonUp = false;

    public OpenGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
