/*
 * Wraps one full-size ChannelView and routes touches to it. Down and move pass the point to
 * getCellAtPoint, up calls onTouchCellRefresh, and every event asks for a redraw.
 */
package com.dallatia.rxcam.cellview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A user's channel grid: holds its ChannelView and turns touches into channel toggles.
 */
public class ChannelLayout extends FrameLayout {

    private ChannelView mainView;

    public ChannelLayout(Context context, int type, int channels) {
        super(context);
        mainView = new ChannelView(context, type, channels);
        mainView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mainView);
    }

    public ChannelView getMainView() {
        return mainView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Other actions, such as cancel, only trigger the redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mainView.getCellAtPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mainView.onTouchCellRefresh();
                break;
        }
        postInvalidate();
        // Consuming every event keeps the rest of the gesture coming to this layout.
        return true;
    }
}
