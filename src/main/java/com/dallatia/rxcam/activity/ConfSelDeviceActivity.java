/*
 * Lists the names of all devices DevicesManager holds and, on a tap, starts ConfigurationActivity
 * with the tapped name. This screen is not finished, so back returns to it.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;

import java.util.ArrayList;

/**
 * Picks the device to configure: a tap opens ConfigurationActivity with its devicename.
 */
public class ConfSelDeviceActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_list);
        initHead(R.id.simple_list_head, R.string.home, R.string.menu_config_title, 0);
        // names is final so the click listener can read it. Its positions match the adapter's
        // rows, so the clicked position indexes it directly. It is built once in onCreate, so
        // devices added later appear only when the screen is created again.
        final ArrayList<String> names = new ArrayList<String>();
        for (EyeHomeDevice device : DevicesManager.getInstance(this).getAllDevices()) {
            names.add(device.getDeviceName());
        }
        ListView listView = (ListView) findViewById(R.id.simple_listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConfSelDeviceActivity.this, ConfigurationActivity.class);
                intent.putExtra("devicename", names.get(position));
                startActivity(intent);
            }
        });
    }
}
