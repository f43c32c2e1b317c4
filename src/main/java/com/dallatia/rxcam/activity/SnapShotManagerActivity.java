/*
 * Flattens DBhelper's grouped picture data into one list, going through groups, then their
 * children, then each child's media entries. Each entry is shown with its device, channel and
 * name, and its image is loaded from the snapshot folder by Universal Image Loader. The data is
 * read once in onCreate, so later snapshots appear only when the screen is created again.
 */
package com.dallatia.rxcam.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.GroupInfo;
import com.dallatia.rxcam.viewdata.MediaInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved snapshots, per device, each with its picture from the snapshot folder.
 */
public class SnapShotManagerActivity extends AppBaseActivity {

    private List<MediaInfo> mImages = new ArrayList<MediaInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_list);
        initHead(R.id.simple_list_head, R.string.home, R.string.menu_images_title, 0);
        List<GroupInfo> groups = DBhelper.getInstance(this).loadPictureData();
        // A null result leaves the list empty.
        if (groups != null) {
            for (GroupInfo group : groups) {
                for (ChildInfo child : group.getListChilds()) {
                    mImages.addAll(child.getMediaInfoList());
                }
            }
        }
        ((ListView) findViewById(R.id.simple_listview)).setAdapter(new ImageAdapter());
    }

    /**
     * Backed directly by mImages, so positions follow the flattened order.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SnapShotManagerActivity.this).inflate(R.layout.snapshot_item, parent, false);
            }
            // Recycled rows are reused as they are, so the text and image are set again here for
            // the new position.
            MediaInfo info = mImages.get(position);
            ((TextView) convertView.findViewById(R.id.snapshot_item_text)).setText(info.getDeviceName() + "  "
                    + getString(R.string.channel) + " " + info.getChannel() + "  " + info.getDisplayName());
            ImageView image = (ImageView) convertView.findViewById(R.id.snapshot_item_image);
            // Images load only when ImageLoader has already been set up; otherwise no image is
            // requested. The path is a file URI built from the snapshot folder and the stored
            // image name.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage("file://" + ApplicationAttr.getSnapshotImageDir() + info.getImageName(), image);
            }
            return convertView;
        }
    }
}
