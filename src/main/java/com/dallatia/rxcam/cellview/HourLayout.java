/*
 * Builds an HourView with one string label per hour index, from 0 to HOURS_SIZE - 1, and makes it
 * fill the frame. Touches are forwarded to it: down and move pass the point to getCellAtPoint, up
 * calls onTouchCellRefresh, and every event asks for a redraw.
 */
package com.dallatia.rxcam.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The hour schedule grid: holds its HourView and turns touches into cell toggles.
 */
public class HourLayout extends FrameLayout {

    private HourView mainView;

    public HourLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> hourTitle = new ArrayList<String>();
        // The labels are the indices written as text, so the first one is "0".
        for (int i = 0; i < HourView.HOURS_SIZE; i++) {
            hourTitle.add(String.valueOf(i));
        }
        mainView = new HourView(context);
        mainView.setWeekTitle(hourTitle);
        mainView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mainView);
    }

    public HourView getMainView() {
        return mainView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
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
        // Returning true consumes the down event, so the move and up events of that gesture are
        // delivered here as well.
        return true;
    }
}
