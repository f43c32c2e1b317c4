/*
 * Draws a grid 24 hour columns wide and four rows high: a top row of title strings and three rows
 * of hour cells for the normal, motion and alarm rows, each cell filled with its row's colour when
 * selected. The constructor sizes square cells from the screen, and initCells lays their bounds
 * out below the title row. A touch is handled in two steps that share mTouchedCell: getCellAtPoint
 * finds the cell and onTouchCellRefresh toggles it. Selections are loaded from three byte arrays
 * and written back into those same arrays by the three getters.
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

/**
 * 24小时选项模块布局
 */
public class HourView extends View{
    private static final String TAG = "HourView";
    public static final int HOURS_SIZE = 24;
    public static final int TYPE_SIZE = 4;
    public static final int CURRENT_MOUNT = 0;
    public static final int PREVIOUS_MOUNT = -1;
    public static final int NEXT_MOUNT = 1;
    public static final int DEFAULT_BOARD_SIZE = 100;

    /**
     * The HourCell objects that we're managing
     */
    private HourCell[][] mCells = new HourCell[TYPE_SIZE - 1][HOURS_SIZE];
    private Paint mLinePaint ;
    private Paint mBackgroundColor;
    private Paint mWeekTitlePant;
    private Paint mBackgroundColorSelect;
    private HourCell mTouchedCell = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * The 120 defaults are replaced in the constructor before initCells uses them.
     */
    private int mCellWidth = 120;
    private int mCellHeight = 120;
    private List<String> weekTitle = null;

    //定时录象
    private byte[] mNormalHourBytes;
    private byte[] mMotionHourBytes;
    private byte[] mAlarmHourBytes;
    private Context mContext;

    public HourView(Context context) {
        this(context,null);
        this.mContext = context;
    }

    /**
     * The context must be an Activity because the window manager is read from it to get the screen
     * size.
     */
    public HourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int screenWidth =mDisplayMetrics.widthPixels;
        int screenHeight =mDisplayMetrics.heightPixels;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        // In portrait the screen width sets the size and in landscape the height, less a 30 dp
        // margin, divided so six cells span it; for example 1080 px at density 3 gives (1080 - 90)
        // / 6 = 165 px per cell.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mCellWidth = mCellHeight = (screenWidth - (int) (30 * density + 0.5f) ) / 6;
        }else {
            mCellWidth = mCellHeight = (screenHeight - (int) (30 * density + 0.5f) ) / 6;
        }
        // The view is always the full 24 columns wide, here 165 * 24 = 3960 px, so only about six
        // columns show at once inside whatever holds it.
        mWidth = mCellWidth * HourView.HOURS_SIZE;
        mHeight = mCellHeight * HourView.TYPE_SIZE;
        // This has to come after the cell size is known, because each cell's bounds are copied
        // from these sizes once and are not rebuilt later.
        initCells();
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
        mLinePaint.setStrokeWidth(2.0f);

        mWeekTitlePant = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mWeekTitlePant.setColor(getResources().getColor(R.color.item_text_color));
        mWeekTitlePant.setFakeBoldText(true);
    }



    /**
     * Initializes the cell data structure. This assumes that the
     * grid size and all other fields have been set to valid values.
     */
    private void initCells() {
        // The first rectangle starts one cell height down, below the title row.
        Rect r = new Rect(getPaddingLeft(), mCellHeight + getPaddingTop(),  mCellWidth + getPaddingLeft(), mCellHeight * 2 + getPaddingTop());

        int type = 3;
        for (int i = 0; i < mCells.length; i++) {
            for (int j = 0; j < mCells[i].length; j++) {
                // Each cell's type equals its row index: 0 for the normal row, 1 for motion and 2
                // for alarm, which onDraw uses to pick the fill colour.
                if (i == 0){
                    type = 0 ;
                } else if (i == 1){
                    type = 1 ;
                } else if (i == 2 ){
                    type = 2 ;
                }
                // Each cell gets its own copy of the rectangle, because r keeps moving one cell to
                // the right per column.
                mCells[i][j] = new HourCell(i,j,type,new Rect(r),mContext);
                r.offset(mCellWidth, 0);
            }
            // After a row, the rectangle moves down one cell and its left and right edges go back
            // to the first column.
            r.offset(0, mCellHeight);
            r.left = getPaddingLeft();
            r.right = getPaddingLeft() + mCellWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored and the view always asks for the full grid size set in
        // the constructor.
        setMeasuredDimension(mWidth, mHeight);
        // The title text size is 30% of the cell height, so it scales with the cells.
        mWeekTitlePant.setTextSize(mCellHeight * 0.3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        canvas.drawRect(getPaddingLeft(),getPaddingTop(),mCellWidth * HOURS_SIZE + getPaddingLeft(),mCellHeight * TYPE_SIZE + getPaddingTop(),mBackgroundColor);

        //绘制周标题
        if (weekTitle != null){
            // Titles are drawn one per column across the top row, in list order; strings past the
            // 24th fall outside the grid.
            Rect titleRect = new Rect(getPaddingLeft(),getPaddingTop(),getPaddingLeft() + mCellWidth, getPaddingTop() + mCellHeight);
            for (String weekTit : weekTitle){
                float textWidth = mWeekTitlePant.measureText(weekTit);
                int dx = (int) (textWidth / 2);
                // The baseline is moved down from the cell centre by half of the text's ascent
                // plus descent.
                int dy = (int) ((-mWeekTitlePant.ascent() + mWeekTitlePant.descent()) / 2);
                canvas.drawText(weekTit,titleRect.centerX() - dx,titleRect.centerY() + dy,mWeekTitlePant);
                titleRect.offset(mCellWidth,0);
            }
        }

        //绘制选中项
        for (HourCell[] cl :mCells){
            for (HourCell cel: cl){
                if (cel.isSelect()) {
                    if (cel.getmType() == 0){
                        mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_normal));
                    }else if (cel.getmType() == 1){
                        mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_motion));
                    }else if (cel.getmType() == 2){
                        mBackgroundColorSelect.setColor(getResources().getColor(R.color.timebar_time_color_alarm));
                    }
                }else {
                    mBackgroundColorSelect.setColor(getResources().getColor(R.color.show_timebar_time_color));
                }

                Rect rect = cel.getBound();
                canvas.drawRect(rect.left,rect.top,rect.right,rect.bottom,mBackgroundColorSelect);
            }
        }

        //绘制外边框
        for (int i = 0; i <= HOURS_SIZE; i++) {
            canvas.drawLine(mCellWidth * i + getPaddingLeft() - 0.5f,getPaddingTop(),mCellWidth * i + getPaddingLeft() - 0.5f,mCellHeight * TYPE_SIZE + getPaddingTop(),mLinePaint);
        }

        for (int i = 0; i <= TYPE_SIZE; i++) {
            canvas.drawLine(getPaddingLeft(),mCellHeight * i + getPaddingTop() - 0.5f,mCellWidth * HOURS_SIZE + getPaddingLeft(),mCellHeight * i + getPaddingTop() - 0.5f,mLinePaint);
        }

    }

    /**
     * Takes view coordinates and stores the hit cell in mTouchedCell instead of returning it, so
     * call onTouchCellRefresh afterwards to act on it.
     */
    public void getCellAtPoint(int x, int y) {
        x = x - getPaddingLeft();
        y = y - getPaddingTop();
        // With 165 px cells and no padding, the point (400, 200) gives row 1 and column 2, so it
        // picks mCells[0][2], hour 2 of the normal row.
        int row = y / mCellHeight;
        int col = x / mCellWidth;

        // Row 0 is the title row, so touches there, and touches outside the grid, leave no touched
        // cell.
        if (col >= 0 && col < HOURS_SIZE && row >= 1 && row < TYPE_SIZE) {
            mTouchedCell = mCells[row - 1][col];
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
     * 刷新选中项
     */
    public void onTouchCellRefresh() {
        // Flips the selection of the last cell found by getCellAtPoint and redraws; with no
        // touched cell it does nothing.
        if (mTouchedCell != null) {
            if (mTouchedCell.isSelect()){
                mTouchedCell.setSelect(false);
            }else {
                mTouchedCell.setSelect(true);
            }
            invalidate();
        }
    }


    /**
     * The arrays are kept by reference and written back by the getters. They are the binary digits
     * of the hour mask (AppUtil.int2Bytes), so hour j is bit j: the last entry is hour 0 and
     * entry length - 24 is hour 23. Each non-null array needs at least 24 entries. Value 49 marks an hour selected, and any other value clears it. A null array clears
     * its whole row.
     */
    public void setHourCellDataAndRefreshUI(byte[] mNormalHourBytes,byte[] mMotionHourBytes,byte[] mAlarmHourBytes){
        this.mNormalHourBytes = mNormalHourBytes;
        this.mMotionHourBytes = mMotionHourBytes;
        this.mAlarmHourBytes = mAlarmHourBytes;

        boolean isSelected;
        for (int i = 0; i < mCells.length; i++){
            for (int j = 0; j < mCells[i].length; j++){
                // Each hour starts as selected and is cleared unless its entry is 49; with a
                // 32-entry array, hour 5 is read from entry 26.
                isSelected = true;
                if (i == 0 && mNormalHourBytes != null){
                    if(mNormalHourBytes[mNormalHourBytes.length - j - 1] != 49){
                        isSelected = false;
                    }
                } else if(i == 1 && mMotionHourBytes != null){
                    if(mMotionHourBytes[mMotionHourBytes.length - j - 1] != 49){
                        isSelected = false;
                    }
                } else if(i == 2 && mAlarmHourBytes != null){
                    if(mAlarmHourBytes[mAlarmHourBytes.length - j - 1] != 49){
                        isSelected = false;
                    }
                } else {
                    // no data for this row
                    isSelected = false;
                }

                if(mCells[i][j] != null) {
                    mCells[i][j].setSelect(isSelected);
                }
            }
        }

        invalidate();
    }

    /**
     * Writes row 0's selection into the array passed earlier and returns that same array, using 49
     * for selected and 48 for not selected, hour j at entry length - 1 - j. Returns null if no array
     * was set.
     */
    public byte[] getNormalHourBytes(){
        // Only row 0 is written; j is its 24 cells, and the loop stops once that row is done.
        for (int i = 0; i < mCells.length; i++){
            int j = mCells[i].length;
            if (i == 0 && mNormalHourBytes != null){
                for (int k = 0; k < j ; k++){
                    if (mCells[i][k].isSelect()){
                        mNormalHourBytes[mNormalHourBytes.length - k - 1] = (byte)49;
                    } else {
                        mNormalHourBytes[mNormalHourBytes.length - k - 1] = (byte)48;
                    }
                }
                break;
            }
        }
        return mNormalHourBytes;
    }

    /**
     * Works like getNormalHourBytes but for row 1: it writes 49 or 48 into the motion array passed
     * earlier, with hour k at entry length - 1 - k, and returns that same array, or null if none
     * was set.
     */
    public byte[] getMotionHourBytes(){
        for (int i = 0; i < mCells.length; i++){
            int j = mCells[i].length;
            if (i == 1 && mMotionHourBytes != null){
                for (int k = 0; k < j ; k++){
                    if (mCells[i][k].isSelect()){
                        mMotionHourBytes[mMotionHourBytes.length - k - 1] = (byte)49;
                    } else {
                        mMotionHourBytes[mMotionHourBytes.length - k - 1] = (byte)48;
                    }
                }
                break;
            }
        }
        return mMotionHourBytes;
    }

    /**
     * Works like getNormalHourBytes but for row 2, writing the alarm selection into the array
     * passed earlier and returning it, or null if none was set.
     */
    public byte[] getAlarmHourBytes(){
        for (int i = 0; i < mCells.length; i++){
            int j = mCells[i].length;
            if (i == 2 && mAlarmHourBytes != null){
                for (int k = 0; k < j ; k++){
                    if (mCells[i][k].isSelect()){
                        mAlarmHourBytes[mAlarmHourBytes.length - k - 1] = (byte)49;
                    } else {
                        mAlarmHourBytes[mAlarmHourBytes.length - k - 1] = (byte)48;
                    }
                }
                break;
            }
        }
        return mAlarmHourBytes;
    }
}
