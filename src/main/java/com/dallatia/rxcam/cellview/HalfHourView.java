/*
 * Draws a grid of 48 square columns: a top row of titles, then HourCell rows for normal recording,
 * motion detection and, only when alarmInNum is non-zero, alarm. Selected cells get a colour per
 * row type, unselected ones a common colour. getCellAtPoint records the cell under a point,
 * skipping the title row, and onTouchCellRefresh toggles it. setHourCellDataAndRefreshUI loads
 * selection from three byte arrays, one per row, and keeps them; each get...HourBytes method
 * writes its row back into its stored array as '1' or '0', with index equal to column.
 */
package com.dallatia.rxcam.cellview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dallatia.rxcam.R;

import java.util.List;

public class HalfHourView extends View {
    
    private static final String TAG = "HalfHourView";
    
    public static final int CURRENT_MOUNT = 0;
    public static final int PREVIOUS_MOUNT = -1;
    public static final int NEXT_MOUNT = 1;
    public static final int DEFAULT_BOARD_SIZE = 100;
    
    private Context mContext;
    
    private Paint mBackgroundColor;
    private Paint mBackgroundColorSelect;
    private Paint mLinePaint;
    
    /**
     * Column count, and also the number of bytes each row reads and writes.
     */
    public static final int HOURS_SIZE = 48;// 24小时×2
    
    private int mCellWidth = 120;
    private int mCellHeight = 120;
    
    private List<String> weekTitle = null;
    private Paint mWeekTitlePant;
    
    private HourCell[][] mCells;
    private HourCell mTouchedCell = null;
    
    private int mWidth = 0;
    private int mHeight = 0;
    
    // 行数：标题行 + 0 正常 1 移动检测 2 报警
    public int TYPE_SIZE = 4;
    
    /**
     * Arrays from the last setHourCellDataAndRefreshUI call, kept by reference and overwritten in
     * place by the matching getter.
     */
    private byte[] mNormalHourBytes;
    private byte[] mMotionHourBytes;
    private byte[] mAlarmHourBytes;
    
    
    /**
     * The context must be an Activity, as it is cast to one for the display size. With alarmInNum
     * 0 the grid has three rows (title, normal, motion); any other value adds the alarm row.
     */
    public HalfHourView(Context context, AttributeSet attrs, int alarmInNum) {
        super(context, attrs);
        
        this.mContext = context;
        mAlarmInNum = alarmInNum;
        if (mAlarmInNum == 0) {
            TYPE_SIZE = 3;
        } else {
            TYPE_SIZE = 4;
        }
        
        initView();
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        
        final float scale = context.getResources().getDisplayMetrics().density;
        
        // Example: portrait, 1080 px wide at density 3 gives (1080 - 90) / 6 = 165 px cells, so
        // the view is 165 * 48 = 7920 px wide and 660 px tall with four rows.
        int sss = getResources().getConfiguration().orientation;
        if (sss == Configuration.ORIENTATION_PORTRAIT) {
            mCellWidth = mCellHeight = (screenWidth - (int) (15 * 2 * scale + 0.5f)) / 6;
        } else {
            mCellWidth = mCellHeight = (screenHeight - (int) (15 * 2 * scale + 0.5f)) / 6;
        }
        mWidth = mCellWidth * HOURS_SIZE;
        mHeight = mCellHeight * TYPE_SIZE;
        initCells();
    }
    
    /**
     * Passes alarmInNum 0, so there is no alarm row; the context must still be an Activity.
     */
    public HalfHourView(Context context) {
        this(context, null, 0);
        this.mContext = context;
    }
    
    public void setWeekTitle(List<String> weekTitle) {
        this.weekTitle = weekTitle;
        invalidate();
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
        
        // One row fewer than TYPE_SIZE because the title row has no cells, so bound starts one
        // cell height down and mCells[r] sits on screen row r + 1.
        mCells = new HourCell[TYPE_SIZE - 1][HOURS_SIZE];
        Rect bound = new Rect(getPaddingLeft(), getPaddingTop() + mCellHeight, getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight * 2);
        // type ends up equal to row for each of the rows that can exist; onDraw uses it to pick
        // the selected colour.
        int type = 3;
        for (int row = 0; row < mCells.length; ++row) {
            for (int col = 0; col < mCells[row].length; ++col) {
                if (row == 0) {
                    type = 0;
                } else if (row == 1) {
                    type = 1;
                } else if (row == 2) {
                    type = 2;
                }
                mCells[row][col] = new HourCell(row, col, type, new Rect(bound), mContext);
                bound.offset(mCellWidth, 0);
            }
            bound.offset(0, mCellHeight);
            bound.left = getPaddingLeft();
            bound.right = getPaddingLeft() + mCellWidth;
        }
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
        // Title text size follows the cell height and is set here, so it is in place before the
        // first onDraw.
        mWeekTitlePant.setTextSize(mCellHeight * 0.3f);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Fills the whole grid, title row included, before cells and lines are drawn over it.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mCellWidth * HOURS_SIZE, getPaddingTop() + mCellHeight * TYPE_SIZE, mBackgroundColor);
        
        if (weekTitle != null) {
            // Titles go left to right, one per column of the top row, each centred from its
            // measured width and text height.
            Rect rect = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight);
            for (String title : weekTitle) {
                
                int dx = (int) (mWeekTitlePant.measureText(title) / 2);
                int dy = (int) ((-mWeekTitlePant.ascent() + mWeekTitlePant.descent()) / 2);
                
                canvas.drawText(title, rect.centerX() - dx, rect.centerY() + dy, mWeekTitlePant);
                rect.offset(mCellWidth, 0);
            }
        }
        
        //绘制背景颜色--0正常录像 1移动侦测录像 2 报警
        
        for (HourCell[] cellRow : mCells) {
            for (HourCell cell : cellRow) {
                if (cell == null) {
                    continue;
                }
                // One Paint is reused, so its colour is set for every cell: by type when selected,
                // a shared colour otherwise.
                if (cell.isSelect()) {
                    if (cell.getmType() == 0) {
                        mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_normal));
                    } else if (cell.getmType() == 1) {
                        mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_motion));
                    } else if (cell.getmType() == 2) {
                        mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
                    }
                } else {
                    mBackgroundColorSelect.setColor(getResources().getColor(R.color.show_timebar_time_color));
                }
                Rect rect = cell.getBound();
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, mBackgroundColorSelect);
            }
        }
        
        // Using <= draws one line more than there are columns or rows, closing the right and
        // bottom edges.
        for (int col = 0; col <= HOURS_SIZE; ++col) {
            float x = col * mCellWidth + getPaddingLeft() - 0.5f;
            canvas.drawLine(x, getPaddingTop(), x, getPaddingTop() + mCellHeight * TYPE_SIZE, mLinePaint);
        }
        for (int row = 0; row <= TYPE_SIZE; ++row) {
            float y = row * mCellHeight + getPaddingTop();
            canvas.drawLine(getPaddingLeft(), y - 0.5f, getPaddingLeft() + mCellWidth * HOURS_SIZE, y - 0.5f, mLinePaint);
        }
    }
    
    /**
     * Screen row 0 is the title row, so only rows 1 to TYPE_SIZE - 1 hit a cell, mapped to
     * mCells[row - 1]. Example with no padding and 100 px cells: (250, 130) gives row 1, column 2,
     * so mCells[0][2] in the normal row; (250, 50) lands in the title row and clears mTouchedCell.
     */
    public void getCellAtPoint(int x, int y) {
        x -= getPaddingLeft();
        int iColHeight = (y - getPaddingTop()) / mCellHeight;
        int iColWidth = x / mCellWidth;
        if (iColWidth >= 0 && iColWidth < HOURS_SIZE && iColHeight >= 1 && iColHeight < TYPE_SIZE) {
            mTouchedCell = mCells[iColHeight - 1][iColWidth];
        } else {
            mTouchedCell = null;
        }
    }
    
    public HourCell getmTouchedCell() {
        return mTouchedCell;
    }
    
    public void setmTouchedCell(HourCell mTouchedCell) {
        this.mTouchedCell = mTouchedCell;
    }
    
    /**
     * Does nothing if the last point missed the grid; otherwise flips that cell and requests a
     * redraw.
     */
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
     * Byte col of each array sets column col of its row, so a non-null array needs at least 48
     * entries; a null array, or a byte other than '1', leaves cells unselected. The alarm array is
     * only read when the alarm row exists.
     */
    public void setHourCellDataAndRefreshUI(byte[] normalHourBytes, byte[] motionHourBytes, byte[] alarmHourBytes) {
        this.mNormalHourBytes = normalHourBytes;
        this.mMotionHourBytes = motionHourBytes;
        this.mAlarmHourBytes = alarmHourBytes;
        
        boolean select;
        int cellLength;
        for (int row = 0; row < mCells.length; ++row) {
            cellLength = mCells[row].length;
            for (int col = 0; col < cellLength; ++col) {
                select = false;
                if ((row == 0 && normalHourBytes != null && normalHourBytes[col] == 49)) {
                    select = true;
                } else if ((row == 1 && motionHourBytes != null && motionHourBytes[col] == 49)) {
                    select = true;
                } else if ((row == 2 && alarmHourBytes != null && alarmHourBytes[col] == 49)) {
                    select = true;
                }
                HourCell cell = mCells[row][col];
                if (cell != null) {
                    cell.setSelect(select);
                }
            }
        }
        invalidate();
    }
    
    /**
     * Writes '1' or '0' for each normal-row column into the stored normal array and returns it;
     * returns null when no array was loaded, since the loop then skips every row.
     */
    public byte[] getNormalHourBytes() {
        
        int cellLength = 0;
        
        for (int row = 0; row < mCells.length; ++row) {
            cellLength = mCells[row].length;
            
            if (row != 0) {
                continue;// 只设置第一行的值
            }
            if (mNormalHourBytes == null) {
                continue;
            }
            for (int col = 0; col < cellLength; ++col) {
                if (mCells[row][col].isSelect()) {
                    mNormalHourBytes[col] = 49;
                } else {
                    mNormalHourBytes[col] = 48;
                }
            }
            break;
        }
        return mNormalHourBytes;
    }
    
    /**
     * Same as getNormalHourBytes, for the motion row at index 1 of mCells.
     */
    public byte[] getMotionHourBytes() {
        
        int cellLength = 0;
        
        for (int row = 0; row < mCells.length; ++row) {
            cellLength = mCells[row].length;
            if (row != 1) {
                continue;// 只设置第二行的值
            }
            if (mMotionHourBytes == null) {
                continue;
            }
            for (int col = 0; col < cellLength; ++col) {
                if (mCells[row][col].isSelect()) {
                    mMotionHourBytes[col] = 49;
                } else {
                    mMotionHourBytes[col] = 48;
                }
            }
            break;
        }
        return mMotionHourBytes;
    }
    
    /**
     * Same for the alarm row; when the grid has no alarm row the loop never reaches row 2 and the
     * stored array is returned as loaded.
     */
    public byte[] getAlarmHourBytes() {
        
        int cellLength = 0;
        
        for (int row = 0; row < mCells.length; ++row) {
            cellLength = mCells[row].length;
            if (row != 2) {
                continue;// 只设置第三行的值
            }
            if (mAlarmHourBytes == null) {
                continue;
            }
            for (int col = 0; col < cellLength; ++col) {
                HourCell cell = mCells[row][col];
                if (cell != null) {
                    if (cell.isSelect()) {
                        mAlarmHourBytes[col] = 49;
                    } else {
                        mAlarmHourBytes[col] = 48;
                    }
                }
            }
            break;
        }
        return mAlarmHourBytes;
    }
    
    /**
     * Set by the constructor, where it decides TYPE_SIZE; changing it later through the setter
     * leaves TYPE_SIZE and the rows as built.
     */
    private int mAlarmInNum;
    
    public int getmAlarmInNum() {
        return mAlarmInNum;
    }
    
    public void setmAlarmInNum(int mAlarmInNum) {
        this.mAlarmInNum = mAlarmInNum;
    }
}
