/*
 * Looks up a stored device by the devicename extra and shows a read-only list of text rows about
 * it. The title and the rows come from two hooks, titleRes and rows, which a subclass overrides to
 * show another view of the same device. When no device matches, the list stays empty.
 */
package com.dallatia.rxcam.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.LoginRsp;

import java.util.ArrayList;

/**
 * What the app knows of a device (extra devicename): its stored entry and its login answer.
 */
public class ConfInfoActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_list);
        initHead(R.id.simple_list_head, R.string.undo, titleRes(), 0);
        EyeHomeDevice device = DevicesManager.getInstance(this)
                .getEyeHomeDeviceByDevName(getIntent().getStringExtra("devicename"));
        ArrayList<String> rows = new ArrayList<String>();
        if (device != null) {
            rows(device, device.getLoginRsp(), rows);
        }
        ((ListView) findViewById(R.id.simple_listview)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Title resource for the head, read in onCreate before the device is looked up.
     */
    protected int titleRes() {
        return R.string.conf_menu_info;
    }

    /**
     * Each row is a label string with the value appended. Fields from the login answer are added
     * only when rsp is non-null.
     */
    protected void rows(EyeHomeDevice device, LoginRsp rsp, ArrayList<String> rows) {
        rows.add(getString(R.string.info_name) + device.getDeviceName());
        rows.add(getString(R.string.info_kind) + AppUtil.getDeviceType(device));
        rows.add(getString(R.string.info_channels) + device.getChannelNum());
        if (rsp != null) {
            rows.add(getString(R.string.info_analog_channels) + rsp.getAnalogChNum());
            rows.add(getString(R.string.info_alarm_inputs) + rsp.getAlarmInNum());
        }
    }
}
