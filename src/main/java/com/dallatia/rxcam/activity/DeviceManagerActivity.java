/*
 * Keeps an array snapshot of DevicesManager's devices behind a BaseAdapter. The snapshot is
 * refreshed on resume, after each add or delete, and when message 601 or 602 reaches the handler
 * DevicesManager holds while the screen is in front. Adding checks the dialog's fields, inserts a
 * row through DBhelper, finds the new device by name and starts its login. Deleting stops the
 * login thread, then removes the device from the database and from DevicesManager. The adapter
 * reads mDevices directly, so list positions and array indexes line up.
 */
package com.dallatia.rxcam.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;

/**
 * The stored recorders with their login state; the head's next button adds one, a long press
 * deletes one.
 */
public class DeviceManagerActivity extends AppBaseActivity {

    private DevicesManager mDevManager;
    private DBhelper mDBhelper;
    private DeviceAdapter mAdapter;
    /**
     * Starts empty rather than null so getCount works before the first refresh. refresh replaces
     * it, never with null.
     */
    private EyeHomeDevice[] mDevices = new EyeHomeDevice[0];

    /**
     * Built on the main thread during construction, so handleMessage runs there and may touch the
     * adapter. Only codes 601 and 602 refresh; any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 601 || msg.what == 602) {
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.devicemanager);
        mDevManager = DevicesManager.getInstance(this);
        mDBhelper = DBhelper.getInstance(this);
        initHead(R.id.devicemanager_head, R.string.home, R.string.menu_device_title, R.string.device_add);
        mHead.next_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        // The shared layout's multi-select bar is hidden; this screen deletes one device at a
        // time.
        findViewById(R.id.device_multiselect_bar).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.devicelistview);
        mAdapter = new DeviceAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mDevices directly, which holds because refresh calls
                // notifyDataSetChanged after each swap of the array.
                confirmDelete(mDevices[position]);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.addActivity(this);
        // The handler is handed to DevicesManager only between onResume and onPause. Changes made
        // while the screen is away are picked up by the refresh that follows.
        mDevManager.setAddDevHandler(mHandler);
        refresh();
    }

    @Override
    protected void onPause() {
        mDevManager.setAddDevHandler(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }

    private void refresh() {
        EyeHomeDevice[] devices = mDevManager.getAllDevices();
        // A null from getAllDevices becomes an empty array, so the adapter never sees null.
        mDevices = devices == null ? new EyeHomeDevice[0] : devices;
        mAdapter.notifyDataSetChanged();
    }

    private void showAddDialog() {
        final View form = LayoutInflater.from(this).inflate(R.layout.device_add, null);
        new AlertDialog.Builder(this).setTitle(R.string.device_add).setView(form)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addDevice(text(form, R.id.device_add_name), text(form, R.id.device_add_ip),
                                text(form, R.id.device_add_port), text(form, R.id.device_add_user),
                                text(form, R.id.device_add_password), text(form, R.id.device_add_channels));
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Input is trimmed, so a field of only spaces counts as empty.
     */
    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString().trim();
    }

    /** Stores the device and logs it in; false, with a toast, where a field is refused. */
    boolean addDevice(String name, String ip, String port, String user, String password, String channels) {
        // Checks run in order and only the first failure is reported: empty name or IP, then IP
        // form, then port and channel count, then a duplicate name. Lengths are tested before
        // parseInt, so a 6-digit port such as 123456 is refused unparsed, and channels of at most
        // 9 digits fit in an int. A port above 65535, e.g. 70000, and a channel count of 0 share
        // the port message.
        int error = 0;
        if (name.length() == 0 || ip.length() == 0) {
            error = R.string.device_field_empty;
        } else if (!AppUtil.IPisCorrect(ip)) {
            error = R.string.device_ip_error;
        } else if (!AppUtil.checkStrIsNum(port) || port.length() > 5 || Integer.parseInt(port) > 65535
                || !AppUtil.checkStrIsNum(channels) || channels.length() > 9 || Integer.parseInt(channels) == 0) {
            error = R.string.device_port_error;
        } else if (mDBhelper.isDeviceNameDuplicate(name)) {
            error = R.string.device_name_duplicate;
        }
        if (error != 0) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Arguments the form has no field for are passed as empty strings or 0.
        mDBhelper.insertEyeHomeDevice(name, ip, Integer.parseInt(port), "", user, password,
                Integer.parseInt(channels), 0, "");
        // The stored devices are read back to find the one just inserted; the duplicate check
        // above makes its name unique, so one login is started.
        for (EyeHomeDevice device : mDBhelper.getAllDevices()) {
            if (device.getDeviceName().equals(name)) {
                AppUtil.loginDevices(device, this);
            }
        }
        refresh();
        return true;
    }

    private void confirmDelete(final EyeHomeDevice device) {
        new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(device.getDeviceName())
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDevice(device);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    void deleteDevice(EyeHomeDevice device) {
        // The device's login thread is told to stop before the device leaves the database and
        // DevicesManager.
        device.setLoginThreadStop(true);
        mDBhelper.delDevice(device.getDeviceName());
        mDevManager.deleteDevice(device);
        refresh();
    }

    /**
     * Each row shows the name, the IP with its label, the port and an on or off icon for the login
     * state.
     */
    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDevices.length;
        }

        @Override
        public Object getItem(int position) {
            return mDevices[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DeviceManagerActivity.this)
                        .inflate(R.layout.multiselect_listview_item, parent, false);
                // The shared item layout's checkbox and image are hidden once, when a row view is
                // first inflated; recycled views keep them hidden.
                convertView.findViewById(R.id.multiselect_listview_checkbox).setVisibility(View.GONE);
                convertView.findViewById(R.id.multiselect_listview_img).setVisibility(View.GONE);
            }
            EyeHomeDevice device = mDevices[position];
            ((TextView) convertView.findViewById(R.id.multiselect_listview_name_text)).setText(device.getDeviceName());
            ((TextView) convertView.findViewById(R.id.multiselect_listview_deviceip))
                    .setText(getString(R.string.login_ip) + device.getDeviceIP());
            ((TextView) convertView.findViewById(R.id.multiselect_listview_deviceport))
                    .setText(String.valueOf(device.getDevicePort()));
            ((ImageView) convertView.findViewById(R.id.device_status_img)).setImageResource(
                    device.isLogined() ? R.drawable.device_state_on : R.drawable.device_state_off);
            return convertView;
        }
    }
}
