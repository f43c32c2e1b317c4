package com.dallatia.rxcam.cellview;

import android.content.Context;
import android.graphics.Rect;

/**
 * One cell of a schedule grid: the row is the record type (mType 0 normal, 1 motion, 2 alarm) and
 * the column the hour or half hour.
 */
public class HourCell {

    protected Rect mBound = null;
    protected int mRow = 0;
    protected int mCol = 0;
    protected int mType = 0;
    private boolean isSelect = false;

    public HourCell(int row, int col, int type, Rect bound, Context context) {
        this.mRow = row;
        this.mCol = col;
        this.mType = type;
        this.mBound = bound;
    }

    public Rect getBound() {
        return mBound;
    }

    public int getmType() {
        return mType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
