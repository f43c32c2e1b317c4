/*
 * Reports each press and release to a RepeatListener, then still runs the normal ImageButton touch
 * handling, so clicks and the pressed look keep working.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

/** An image button that tells its listener when it is pressed down and when it is let go. */
public class RepeatingImageButton extends ImageButton {

    public interface RepeatListener {
        void onRepeat(ImageView view, boolean isPressDown);
    }

    private RepeatListener mListener;

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepeatListener(RepeatListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener set, it behaves like a plain ImageButton.
        if (mListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mListener.onRepeat(this, true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mListener.onRepeat(this, false);
            }
        }
        return super.onTouchEvent(event);
    }
}
