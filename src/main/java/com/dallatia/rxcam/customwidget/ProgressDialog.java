package com.dallatia.rxcam.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A wait dialog: a spinning progress bar that cannot be cancelled. */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, com.dallatia.rxcam.R.style.dialog_style);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
