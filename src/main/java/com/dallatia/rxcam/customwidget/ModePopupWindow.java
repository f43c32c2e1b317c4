/*
 * Builds a full-width row of equally weighted buttons, one per entry in MODES. A click posts
 * message 101 to the given Handler with arg1 set to that cell count, then closes the popup.
 * showWindow places the row so that its bottom edge sits yOffset pixels above the anchor's top.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/** The choice of the split: 1, 4, 6, 8, 9 or 16 cells; a choice sends 101 with arg1 the count. */
public class ModePopupWindow extends PopupWindow {

    public static final int[] MODES = {1, 4, 6, 8, 9, 16};

    public ModePopupWindow(Context context, final Handler handler) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        // Capturing the final loop variable gives each listener its own count.
        for (final int mode : MODES) {
            Button button = new Button(context);
            button.setText(String.valueOf(mode));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.obtainMessage(101, mode, 0).sendToTarget();
                    dismiss();
                }
            });
            // Zero width with weight 1 splits the row evenly among the six buttons.
            layout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }

    /** Shows the choices across the screen, just above the anchor, so that each has room. */
    public void showWindow(View anchor, int yOffset) {
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        // With BOTTOM gravity, y is measured up from the bottom of the window. For example, a root
        // height of 1920, an anchor top at 1700 and a yOffset of 10 give 230, which puts the
        // popup's bottom at 1690.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 0, anchor.getRootView().getHeight() - at[1] + yOffset);
    }
}
