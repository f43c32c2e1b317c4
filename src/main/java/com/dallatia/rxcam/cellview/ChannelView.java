/*
 * Lays out a fixed grid of ChannelCell objects, type rows by channels columns, with square cells
 * sized from the screen width in portrait or height in landscape, and draws each cell's background
 * by selection, its number, and the grid lines. A touch takes two calls: getCellAtPoint records
 * the cell under a point in mTouchedCell, then onTouchCellRefresh toggles it and redraws.
 * setChannelCellDataAndRefreshUI loads selection from a byte array and keeps it in mChannelBytes,
 * and getChannelBytes writes the current selection back into that same array.
 */
package com.dallatia.rxcam.cellview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.dallatia.rxcam.R;

public class ChannelView extends View {
    
    private static final String TAG = "ChannelView";
    
    public static final int CURRENT_MOUNT = 0;
    public static final int PREVIOUS_MOUNT = -1;
    public static final int NEXT_MOUNT = 1;
    
    private Context mContext;
    
    private Paint mBackgroundColor;
    private Paint mBackgroundColorSelect;
    private Paint mLinePaint;
    private Paint mWeekTitlePant;
    
    private int mTypeSize;
    private int mChannelsSize;
    
    private ChannelCell[][] mCells;
    private int mCellWidth = 120;
    private int mCellHeight = 120;
    
    /**
     * Cell chosen by the last getCellAtPoint call, or null when that point fell outside the grid;
     * onTouchCellRefresh toggles it.
     */
    private ChannelCell mTouchedCell = null;
    
    /**
     * Static, so every ChannelView shares it; each constructor sets it from its own cell height
     * before initCells, where new cells copy it into their paints.
     */
    private static float CELL_TEXT_SIZE;
    
    private int mWidth = 0;
    private int mHeight = 0;
    
    
    private byte[] mChannelBytes;
    public static final int DEFAULT_BOARD_SIZE = 100;
    
    
    /**
     * The context must be an Activity, since it is cast to one to read the display size; type
     * gives the row count and channels the column count.
     */
    public ChannelView(Context context, int type, int channels) {
        super(context, null);
        
        this.mContext = context;
        
        this.mTypeSize = type;
        this.mChannelsSize = channels;
        mCells = new ChannelCell[mTypeSize][mChannelsSize];
        this.mContext = context;
        
        initView();
        
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        final float scale = context.getResources().getDisplayMetrics().density;
        
        // Example: portrait, 1080 px wide, density 3 gives 15*2*3+0.5 = 90.5, cast to 90, so each
        // cell is (1080 - 90) / 6 = 165 px square.
        int sss = getResources().getConfiguration().orientation;
        if (sss == Configuration.ORIENTATION_PORTRAIT) {
            mCellWidth = mCellHeight = (screenWidth - (int) (15 * 2 * scale + 0.5f)) / 6;
        } else {
            mCellWidth = mCellHeight = (screenHeight - (int) (15 * 2 * scale + 0.5f)) / 6;
        }
        
        CELL_TEXT_SIZE = mCellHeight * 0.5f;
        mWeekTitlePant.setTextSize(mCellHeight * 0.3f);
        
        
        mWidth = mCellWidth * mChannelsSize;
        mHeight = mCellHeight * mTypeSize;
        initCells();
    }
    
    
    private void initView() {
        mBackgroundColor = new Paint();
        mBackgroundColor.setColor(getResources().getColor(R.color.calendar_cell_bg));
        
        mBackgroundColorSelect = new Paint();
        mBackgroundColorSelect.setColor(getResources().getColor(R.color.show_timebar_time_color));
        
        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.calendar_line1));
        mLinePaint.setStrokeWidth(2);
        
        mWeekTitlePant = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mWeekTitlePant.setColor(getResources().getColor(R.color.item_text_color));
        mWeekTitlePant.setFakeBoldText(true);
    }
    
    private void initCells() {
        
        // bound is moved across the grid, so each cell gets its own copy; otherwise later offsets
        // would shift cells already made.
        Rect bound = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight);
        for (int row = 0; row < mCells.length; ++row) {
            for (int col = 0; col < mCells[row].length; ++col) {
                mCells[row][col] = new ChannelCell(row, col, new Rect(bound), CELL_TEXT_SIZE, mContext);
                bound.offset(mCellWidth, 0);
            }
            bound.offset(0, mCellHeight);
            bound.left = getPaddingLeft();
            bound.right = getPaddingLeft() + mCellWidth;
        }
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reports the full grid size worked out in the constructor, whatever limits the parent's
        // measure specs give.
        setMeasuredDimension(mWidth, mHeight);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ChannelCell[] cellRow : mCells) {
            for (ChannelCell cell : cellRow) {
                // One Paint is reused for every cell, so its colour is set again before each cell
                // is filled.
                if (cell.isSelect()) {
                    mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_normal));
                } else {
                    mBackgroundColorSelect.setColor(getResources().getColor(R.color.show_timebar_time_color));
                }
                Rect rect = cell.getBound();
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, mBackgroundColorSelect);
                
                cell.draw(canvas);
            }
        }
        
        // Using <= draws one more line than there are columns, closing the right edge; the row
        // loop below does the same for the bottom.
        for (int col = 0; col <= mChannelsSize; ++col) {
            float x = col * mCellWidth + getPaddingLeft() + 0.5f;
            canvas.drawLine(x, getPaddingTop(), x, getPaddingTop() + mCellHeight * mTypeSize, mLinePaint);
        }
        for (int row = 0; row <= mTypeSize; ++row) {
            float y = row * mCellHeight + getPaddingTop();
            canvas.drawLine(getPaddingLeft(), y - 0.5f, getPaddingLeft() + mCellWidth * mChannelsSize, y - 0.5f, mLinePaint);
        }
    }
    
    /**
     * Stores the hit cell in mTouchedCell rather than returning it. Example with no padding and
     * 100 px cells: (250, 130) gives column 2, row 1, so mCells[1][2].
     */
    public void getCellAtPoint(int x, int y) {
        x -= getPaddingLeft();
        int iColHeight = (y - getPaddingTop()) / mCellHeight;
        int iColWidth = x / mCellWidth;
        if (iColWidth >= 0 && iColWidth < mChannelsSize && iColHeight >= 0 && iColHeight < mTypeSize) {
            mTouchedCell = mCells[iColHeight][iColWidth];
        } else {
            mTouchedCell = null;
        }
    }
    
    public ChannelCell getmTouchedCell() {
        return mTouchedCell;
    }
    
    public void setmTouchedCell(ChannelCell mTouchedCell) {
        this.mTouchedCell = mTouchedCell;
    }
    
    public void onTouchCellRefresh() {
        if (mTouchedCell == null) {
            return;
        }
        if (mTouchedCell.isSelect()) {
            mTouchedCell.setSelect(false);
        } else {
            mTouchedCell.setSelect(true);
        }
        invalidate();
    }
    
    /**
     * Column col reads index cellLength - col - 1 + boardLength; with 8 columns boardLength is 24,
     * so column 0 reads index 31 and column 7 index 24. A non-null array thus needs at least 32
     * bytes while there are 32 or fewer columns; a null array clears every cell.
     */
    public void setChannelCellDataAndRefreshUI(byte[] cellData) {
        this.mChannelBytes = cellData;
        int cellLength = 0;
        int boardLength = 0;
        // Every row reads the same bytes, so all rows receive the same selection.
        for (int row = 0; row < mCells.length; ++row) {
            cellLength = mCells[row].length;
            // 通道按倒序存放在32字节数据的末尾，'1' 表示选中
            boardLength = 32 - cellLength;
            if (boardLength < 0) {
                boardLength = 0;
            }
            for (int col = 0; col < cellLength; ++col) {
                boolean select = false;
                if (cellData != null && cellData[cellLength - col - 1 + boardLength] == 49) {
                    select = true;
                }
                ChannelCell cell = mCells[row][col];
                if (cell != null) {
                    cell.setSelect(select);
                }
            }
        }
        invalidate();
    }
    
    /**
     * Writes '1' or '0' for each column of the first row into the stored array, at the same
     * reversed positions the setter reads, then stops after that row and returns the array. With
     * no stored array, every row is skipped and null is returned.
     */
    public byte[] getChannelBytes() {
        
        int cellLength = 0;
        int boardLength = 0;
        
        for (int row = 0; row < mCells.length; ++row) {
            cellLength = mCells[row].length;
            boardLength = 32 - cellLength;
            if (boardLength < 0) {
                boardLength = 0;
            }
            
            if (mChannelBytes == null) {
                continue;
            }
            for (int col = 0; col < cellLength; ++col) {
                if (mCells[row][col].isSelect()) {
                    mChannelBytes[(cellLength - col - 1 + boardLength)] = 49;
                } else {
                    mChannelBytes[cellLength - col - 1 + boardLength] = 48;
                }
            }
            break;
        }
        return mChannelBytes;
    }
    
    
}
