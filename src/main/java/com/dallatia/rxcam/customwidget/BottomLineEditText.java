package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field drawn with a line under it. */
public class BottomLineEditText extends EditText {

    public BottomLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
