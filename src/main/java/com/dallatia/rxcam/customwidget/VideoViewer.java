package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallatia.rxcam.network.SCDevice;

/**
 * One cell's picture: shows the current picture of the (dvrId, channel) it plays, a loading
 * state while the stream starts, and nothing once stopped.
 */
public class VideoViewer extends FrameLayout {

    private ImageView mPicture;
    private ProgressBar mLoading;
    private TextView mPlus;
    private OpenGLSurfaceView mGLView;
    private int mDvrId = -1, mChannel = -1;

    public VideoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGLView = new OpenGLSurfaceView(context);
        addView(mGLView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPicture = new ImageView(context);
        mPicture.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mPicture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        mPlus = new TextView(context);
        mPlus.setText("+");
        mPlus.setTextSize(32);
        mPlus.setTextColor(Color.WHITE);
        mPlus.setClickable(true);
        addView(mPlus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setBgColor(true);
    }

    /** The plus shown on an empty cell; a short press on it picks a channel for the cell. */
    public void setPlusTouchListener(OnTouchListener listener) {
        mPlus.setOnTouchListener(listener);
    }

    public OpenGLSurfaceView getGLView() {
        return mGLView;
    }

    /** false marks the selected cell. */
    public void setBgColor(boolean notSelected) {
        setBackgroundColor(notSelected ? Color.DKGRAY : Color.rgb(30, 136, 229));
    }

    /** (-1, -1, true) fills the parent; (0, 0, false) goes back to the cell's own size. */
    public void setBgWidthHeight(int width, int height, boolean popped) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        if (!popped || (width == -1 && height == -1)) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = width;
            lp.height = height;
        }
        setLayoutParams(lp);
    }

    public void loadingRefresh(int dvrId, int channel, Object unused) {
        mDvrId = dvrId;
        mChannel = channel;
        mLoading.setVisibility(VISIBLE);
        mPlus.setVisibility(GONE);
    }

    public void playRefresh(int dvrId, int channel, Object unused) {
        mDvrId = dvrId;
        mChannel = channel;
        mLoading.setVisibility(GONE);
        mPlus.setVisibility(GONE);
        draw();
    }

    public void stopRefresh(int dvrId, int channel) {
        mDvrId = -1;
        mChannel = -1;
        mLoading.setVisibility(GONE);
        mPlus.setVisibility(VISIBLE);
        mPicture.setImageDrawable(null);
    }

    /** The (dvrId, channel) shown, or -1 when stopped. */
    public int getDvrId() {
        return mDvrId;
    }

    public int getChannel() {
        return mChannel;
    }

    /** Shows the channel's current picture. */
    public void draw() {
        if (mDvrId < 0) {
            return;
        }
        Bitmap bmp = SCDevice.getInstance().getPicture(mDvrId, mChannel);
        if (bmp != null) {
            mPicture.setImageBitmap(bmp);
        }
    }
}
