/*
 * A CheckBox under another name: checked means on, and all its behavior is inherited.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** An on/off switch. */
public class Switch extends CheckBox {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
