package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.service.NotificationService;

/**
 * A screen's title bar: a back button on the left, the title, and a next button on the right.
 */
public class HeadLayout extends LinearLayout {

    public View undo_layout;
    public View next_layout;
    private TextView mUndoText, mTitleText, mNextText;
    private ImageView mNextIcon;
    private TextView mAlarmCount;

    public HeadLayout(Context context) {
        this(context, null);
    }

    public HeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.head_layout, this, true);
        undo_layout = findViewById(R.id.head_undo_layout);
        next_layout = findViewById(R.id.head_next_layout);
        mUndoText = (TextView) findViewById(R.id.head_undo_text);
        mTitleText = (TextView) findViewById(R.id.head_title_text);
        mNextText = (TextView) findViewById(R.id.head_next_text);
        mNextIcon = (ImageView) findViewById(R.id.head_next_icon);
        mAlarmCount = (TextView) findViewById(R.id.head_alarm_count);
    }

    /** Resource ids of the back text, the title, the next text and the next icon; 0 for none. */
    public void setTitle(int undoRes, int titleRes, int nextRes, int nextIconRes) {
        setTitle(undoRes, titleRes, nextRes);
        if (nextIconRes != 0) {
            mNextIcon.setImageResource(nextIconRes);
            mNextIcon.setVisibility(VISIBLE);
            next_layout.setVisibility(VISIBLE);
        }
    }

    public void setTitle(int undoRes, int titleRes, int nextRes) {
        undo_layout.setVisibility(undoRes == 0 ? INVISIBLE : VISIBLE);
        if (undoRes != 0) {
            mUndoText.setText(undoRes);
        }
        if (titleRes != 0) {
            mTitleText.setText(titleRes);
        }
        next_layout.setVisibility(nextRes == 0 ? INVISIBLE : VISIBLE);
        if (nextRes != 0) {
            mNextText.setText(nextRes);
        }
        mNextIcon.setVisibility(GONE);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    /** Shows the number of unread alarms beside the title, or nothing when there is none. */
    public void refreshAlarmIcon() {
        int count = NotificationService.getAlarmListNotSel();
        mAlarmCount.setText(String.valueOf(count));
        mAlarmCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
