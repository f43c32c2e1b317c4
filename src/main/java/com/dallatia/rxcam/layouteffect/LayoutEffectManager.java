package com.dallatia.rxcam.layouteffect;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows a pressed tool button as pressed for a moment; then message 10004 (arg1 0, obj the
 * button's layout) puts it back.
 */
public class LayoutEffectManager {

    private static final int DELAY_MS = 300;
    private Handler mHandler;

    public void init(Handler handler, Activity activity) {
        this.mHandler = handler;
    }

    public void delayTimeAndHideIcon(View view) {
        if (mHandler == null || !(view instanceof LinearLayout)) {
            return;
        }
        view.setClickable(false);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(10004, 0, 0, view), DELAY_MS);
    }
}
