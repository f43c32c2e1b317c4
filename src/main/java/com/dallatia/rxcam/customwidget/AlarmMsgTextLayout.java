package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The badge with the number of unread alarms on a menu row. */
public class AlarmMsgTextLayout extends TextView {

    public AlarmMsgTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
