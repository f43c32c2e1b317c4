/*
 * Holds one cell of the channel grid: its bounds, zero-based column index and a selection flag,
 * and draws its one-based number centred in the bounds with its own bold paint. ChannelView
 * creates the cells, flips the flag and reads it back; draw itself does not look at the flag.
 */
package com.dallatia.rxcam.cellview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dallatia.rxcam.R;

public class ChannelCell {
    
    protected Rect mBound = null;
    protected int mRow = 0;
    protected int mIndex = 1;
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private boolean isSelect = false;
    
    public ChannelCell(int row, int index, Rect bound, float textSize, Context mContext) {
        super();
        this.mRow = row;
        this.mIndex = index;
        this.mBound = bound;
        
        mPaint.setTextSize(textSize);
        mPaint.setColor(mContext.getResources().getColor(R.color.calendar_paint_def));
        mPaint.setFakeBoldText(true);
        
        // dx is half the label's width and dy half the text height (ascent is negative, hence the
        // minus), so draw's baseline at centerY + dy centres the text; for index 9 the label
        // measured is "10".
        this.dx = (int) mPaint.measureText(String.valueOf(index + 1)) / 2;
        this.dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;
    }
    
    int dx;
    int dy;
    
    protected void draw(Canvas canvas) {
        canvas.drawText(String.valueOf(mIndex + 1),
                        mBound.centerX() - dx,
                        mBound.centerY() + dy,
                        mPaint);
    }
    
    public int getmIndex() {
        return mIndex;
    }
    
    public boolean hitTest(int x, int y) {
        return mBound.contains(x, y);
    }
    
    public Rect getBound() {
        return mBound;
    }
    
    public boolean isSelect() {
        return isSelect;
    }
    
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
    
    @Override
    public String toString() {
        return String.valueOf(mIndex) + "(" + mBound.toString() + ")";
    }
    
}
