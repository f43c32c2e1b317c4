/*
 * Wraps an inflated layout that holds one video viewer and four repeating PTZ arrow buttons, and
 * lets callers detach and reattach that viewer. popVideoViewer removes the viewer and the arrow
 * layout from the inner RelativeLayout. A later pushVideoViewer adds them back, either the same
 * viewer or a new one, with the arrows added after the viewer so they draw above it. Arrow presses
 * are forwarded as Handler messages once setmHandler has supplied a handler. The row, column and
 * page indices are only stored for callers to read back.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallatia.rxcam.R;

public class VideoViewerLayout extends FrameLayout {
    private static final String TAG = "VideoViewerLayout";
    public  VideoViewer videoViewer = null;
    public  RelativeLayout mVideoLayout = null;
    private RelativeLayout.LayoutParams layoutParam;
    private Handler mHandler;
    private RelativeLayout mPTZArrowTooLayout;
    private RepeatingImageButton arrowupBtn,arrowdownBtn,arrowleftBtn,arrowrightBtn;
    /**
     * 起始行
     */
    private int startRow = 0;
    /**
     * 起始列
     */
    private int startCol = 0;
    /**
     * 通道号
     */
    private int currPosition;
    /**
     * page当前页索引值
     */
    private int pageIndex;
    /**
     * page上一页索引值
     */
    private int oldPageIndex;

    public VideoViewerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes this frame the parent, so the viewer and arrow
        // layout found next start out attached, and pushVideoViewer does nothing until
        // popVideoViewer has run.
        LayoutInflater.from(context).inflate(R.layout.videoviewer_layout, this, true);
        videoViewer = (VideoViewer)findViewById(R.id.videoviewer_layout);
        mVideoLayout = (RelativeLayout)findViewById(R.id.vlayout_framelayout);
        // This one fill-parent params object is reused each time a viewer is pushed.
        layoutParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        initPTZArrowLayout();
    }

    public VideoViewerLayout(Context context) {
        this(context, null);
    }

    /**
     * All four buttons share one listener, which tells them apart by view id. The constructor
     * calls this, so the arrow fields are set before any show, hide or push call.
     */
    public void initPTZArrowLayout(){
        PTZArrowListener listener = new PTZArrowListener();
        mPTZArrowTooLayout = (RelativeLayout) findViewById(R.id.ptz_arrow_tool_layout);
        arrowupBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowup_btn);
        arrowupBtn.setRepeatListener(listener);
        arrowdownBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowdown_btn);
        arrowdownBtn.setRepeatListener(listener);
        arrowleftBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowleft_btn);
        arrowleftBtn.setRepeatListener(listener);
        arrowrightBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowright_btn);
        arrowrightBtn.setRepeatListener(listener);
    }

    public void hidePTZArrowTool(){
        mPTZArrowTooLayout.setVisibility(GONE);
    }

    public void showPTZArrowTool(){
        mPTZArrowTooLayout.setVisibility(VISIBLE);
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }
    public void setBgColor(boolean playing){
        videoViewer.setBgColor(playing);
    }
    /**
     * The viewer and the arrow layout must be detached together. The check covers only the viewer,
     * and addView throws if the arrow layout still has a parent. The viewer's background size is
     * reset to 0, 0 with false before it is re-added.
     */
    public void pushVideoViewer(){
        if(videoViewer != null && videoViewer.getParent() == null){
            videoViewer.setBgWidthHeight(0, 0,false);
            mVideoLayout.addView(videoViewer,layoutParam);
            mVideoLayout.addView(mPTZArrowTooLayout);
        }
    }

    /**
     * The held viewer is replaced only when the new one is unattached. Unlike the no-argument
     * form, this leaves the viewer's background size unchanged.
     */
    public void pushVideoViewer(VideoViewer viewer){
        if(viewer != null && viewer.getParent() == null){
            videoViewer = viewer;
            mVideoLayout.addView(videoViewer,layoutParam);
            mVideoLayout.addView(mPTZArrowTooLayout);
        }
    }
    public void setPopVideoViewer(int wid,int high){
        videoViewer.setBgWidthHeight(wid, high,true);
    }
    public void popVideoViewer(){
        mVideoLayout.removeView(videoViewer);
        mVideoLayout.removeView(mPTZArrowTooLayout);
    }
    public VideoViewer getVideoViewer(){
        return videoViewer;
    }
    /**
     * Draws only while the viewer is attached, so calls made between pop and push are ignored.
     */
    public void videoViewerDraw(){
        if(videoViewer != null && videoViewer.getParent() != null)
            videoViewer.draw();
    }

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getStartCol() {
        return startCol;
    }

    public void setStartCol(int startCol) {
        this.startCol = startCol;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getOldPageIndex() {
        return oldPageIndex;
    }

    public void setOldPageIndex(int oldPageIndex) {
        this.oldPageIndex = oldPageIndex;
    }

    class PTZArrowListener implements RepeatingImageButton.RepeatListener {

        @Override
        public void onRepeat(ImageView view, boolean down) {
            // Without a handler from setmHandler, presses are dropped silently.
            if(mHandler == null){
                return;
            }
            if(view.getId() == R.id.ptzarrowup_btn ){
                // Each arrow has its own what code, from 112 to 115, and arg1 carries the down
                // flag as 1 or 0. For example, the up button with down true sends what 112, arg1
                // 1, arg2 0.
                Message msg = mHandler.obtainMessage(112, down?1:0, 0);
                mHandler.sendMessage(msg);
            }else if(view.getId() == R.id.ptzarrowdown_btn ){
                Message msg = mHandler.obtainMessage(113, down?1:0, 0);
                mHandler.sendMessage(msg);
            }else if(view.getId() == R.id.ptzarrowleft_btn){
                Message msg = mHandler.obtainMessage(114, down?1:0, 0);
                mHandler.sendMessage(msg);
            }else if(view.getId() == R.id.ptzarrowright_btn){
                Message msg = mHandler.obtainMessage(115, down?1:0, 0);
                mHandler.sendMessage(msg);
            }
        }
    }
}
