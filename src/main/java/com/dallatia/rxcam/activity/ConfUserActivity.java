/*
 * Adds a row-click handler to the list that ConfUserBrowseActivity sets up, turning a tap on a
 * user into the edit screen for that user.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;

/**
 * The users of a device for its admin: the browse list whose row opens ConfUserEditActivity, and
 * which loads again on resume.
 */
public class ConfUserActivity extends ConfUserBrowseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.conf_user_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the list's header; the users follow it.
                if (position == 0 || getUserList() == null) {
                    return;
                }
                // The device is looked up again on each tap by the devicename extra; if none is
                // found, channel_num is sent as 0.
                String deviceName = getIntent().getStringExtra("devicename");
                EyeHomeDevice device = DevicesManager.getInstance(ConfUserActivity.this).getEyeHomeDeviceByDevName(deviceName);
                Intent intent = new Intent(ConfUserActivity.this, ConfUserEditActivity.class);
                // Positions are shifted down by one to index the user list, e.g. the first user at
                // position 1 is sent as 0. The whole user list goes along with it.
                intent.putExtra("position", position - 1);
                intent.putExtra("channel_num", device == null ? 0 : device.getChannelNum());
                intent.putExtra("user_list", getUserList());
                intent.putExtra("devicename", deviceName);
                startActivity(intent);
            }
        });
    }
}
