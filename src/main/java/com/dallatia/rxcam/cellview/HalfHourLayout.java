/*
 * Hosts a single HalfHourView and turns touches into cell selection: a down or move records the
 * cell under the finger and an up toggles the last recorded one, so the cell under the finger at
 * release is the one changed. Each event is also fed to a GestureDetector whose single-tap
 * callback notifies the OnDayClickListener. initMainView must be called before touches arrive,
 * because it creates both the child view and the detector that onTouchEvent uses.
 */
package com.dallatia.rxcam.cellview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天中的半个小时
 * 对视图的触摸进行手势监听以及子视图的初始和相应监听的初始。
 * <p>
 * 实现{@link android.view.GestureDetector.OnGestureListener}接口
 * 单击时处理点击事件的监听逻辑
 */
public class HalfHourLayout extends FrameLayout implements GestureDetector.OnGestureListener {    /**
     * 介面：点击时的监听接口
     * <p>
     * 用来监听{@link HalfHourView}的点击
     */
    public interface OnDayClickListener {
        /**
         * 接口方法：单击时触发
         */
        public void onDayClick();
    }
    
    /**
     * Kept for initMainView, which builds the child view with it.
     */
    private Context mContext;
    
    private HalfHourView mainView;// 主视图
    
    private GestureDetector gestureDetector;// 手势监听
    private OnDayClickListener dayClickListener;// 点击监听器
    
    /**
     * 默认不设置点击时的监听接口
     */
    public HalfHourLayout(Context context) {
        this(context, null);
        
    }
    
    public HalfHourLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }
    
    /**
     * 接口方法：设置点击时的监听接口
     *
     * @param dayClickListener 点击监听接口
     */
    public void setDayClickListener(OnDayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }
    
    /**
     * 接口方法：返回主页面视图
     *
     * @return 主页面视图
     */
    public HalfHourView getMainView() {
        return mainView;
    }
    
    /**
     * 重写方法：触摸事件的监听方法
     * <p>
     * 获取触摸点的x坐标和y坐标以及{@link HalfHourView#getCellAtPoint(int, int)}
     * 更新点击时的选择效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a tap also reaches onSingleTapUp; the cell logic
        // below runs whatever the detector reports.
        gestureDetector.onTouchEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Actions other than down, up and move only lead to the redraw below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mainView.getCellAtPoint(x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                mainView.onTouchCellRefresh();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mainView.getCellAtPoint(x, y);
                break;
            }
        }
        postInvalidate();
        // Returning true claims the gesture, so this layout keeps receiving the move and up events
        // that follow the down.
        return true;
    }
    
    /**
     * {@link GestureDetector.OnGestureListener#onDown(MotionEvent)}
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    
    /**
     * {@link GestureDetector.OnGestureListener#onScroll(MotionEvent, MotionEvent, float, float)}
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }
    
    /**
     * {@link GestureDetector.OnGestureListener#onLongPress(MotionEvent)}
     */
    @Override
    public void onLongPress(MotionEvent e) {
    
    }
    
    /**
     * {@link GestureDetector.OnGestureListener#onFling(MotionEvent, MotionEvent, float, float)}
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
    
    /**
     * {@link GestureDetector.OnGestureListener#onShowPress(MotionEvent)}
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }
    
    /**
     * {@link GestureDetector.OnGestureListener#onSingleTapUp(MotionEvent)}
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // With no listener set, a tap only changes the selection; returning true marks the tap as
        // handled.
        if (dayClickListener != null) {
            dayClickListener.onDayClick();
        }
        return true;
    }
    
    /**
     * 初始化：初始化主页面视图和手势监听器
     *
     * @see HalfHourView
     */
    public void initMainView(int alarmInNum) {
        // Column titles are just the numbers 0 to 47, one per half-hour column.
        List<String> weekTitle = new ArrayList<String>();
        for (int i = 0; i < HalfHourView.HOURS_SIZE; i++) {
            weekTitle.add(String.valueOf(i));
        }
        mainView = new HalfHourView(mContext, null, alarmInNum);
        mainView.setWeekTitle(weekTitle);
        mainView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.addView(mainView);
        
        // The layout itself is the OnGestureListener, so its callbacks above receive the
        // detector's results.
        gestureDetector = new GestureDetector(this);
    }
    
    
}
