/*
 * Queries the videos table for the devicename extra, ordered by file name. It shows one text row
 * per recording with its channel, a time read from the file name, and the full path under the
 * record folder.
 */
package com.dallatia.rxcam.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;

import java.util.ArrayList;

/**
 * The recordings of one device (extra devicename): channel, time and file of each videos row.
 */
public class RecordVideosActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_list);
        String deviceName = getIntent().getStringExtra("devicename");
        initHead(R.id.simple_list_head, R.string.undo, R.string.menu_record_title, 0);
        // Replaces the title that initHead set with the device name.
        mHead.setTitle(deviceName);
        ArrayList<String> rows = new ArrayList<String>();
        Cursor cursor = DBhelper.getInstance(this).getSqlDB().rawQuery(
                "select channel, videoname from videos where devicename=? order by videoname",
                new String[] {deviceName});
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            String file = ApplicationAttr.getRecordVideoDir() + name;
            // A name that splits on underscores into at least six parts becomes a date and time:
            // a_b_c_d_e_ffx gives a-b-c d:e:ff, using the first two characters of the sixth part.
            // Any other name is shown as it is.
            String[] t = name.split("_");
            String time = t.length >= 6 ? t[0] + "-" + t[1] + "-" + t[2] + " " + t[3] + ":" + t[4] + ":" + t[5].substring(0, 2) : name;
            rows.add(getString(R.string.channel) + " " + cursor.getString(0) + "  " + time + "\n" + file);
        }
        // Closed once all rows are read; rows holds only the built strings.
        cursor.close();
        ((ListView) findViewById(R.id.simple_listview)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
