/*
 * Creates LiveActivity.MAX_MINIVIEW_COUNT VideoViewerLayout cells up front, each given the same
 * plus-touch listener and Handler, and serves them by position. getItem, getView and
 * getVideoViewerLayoutList all hand out the very objects in the list. Whatever a cell holds
 * therefore stays tied to its slot however the grid asks for it.
 */
package com.dallatia.rxcam.customadapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dallatia.rxcam.activity.LiveActivity;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The live cells: one VideoViewerLayout per slot, the same object whichever way it is asked for.
 */
public class DragGridViewAdapter extends BaseAdapter {

    private List<VideoViewerLayout> mVideoViewerLayoutList = new ArrayList<VideoViewerLayout>();

    public DragGridViewAdapter(Context context, View.OnTouchListener plusTouchListener, Handler handler) {
        for (int i = 0; i < LiveActivity.MAX_MINIVIEW_COUNT; i++) {
            VideoViewerLayout layout = new VideoViewerLayout(context);
            layout.videoViewer.setPlusTouchListener(plusTouchListener);
            layout.setmHandler(handler);
            mVideoViewerLayoutList.add(layout);
        }
    }

    public List<VideoViewerLayout> getVideoViewerLayoutList() {
        return mVideoViewerLayoutList;
    }

    @Override
    public int getCount() {
        return mVideoViewerLayoutList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoViewerLayoutList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored on purpose. Returning a recycled view would show another slot's
        // cell in this position.
        return mVideoViewerLayoutList.get(position);
    }
}
