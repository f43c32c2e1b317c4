/*
 * Overrides only the two hooks of ConfInfoActivity, so the device lookup and list setup stay in
 * the parent and just the title and rows differ.
 */
package com.dallatia.rxcam.activity;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.LoginRsp;

import java.util.ArrayList;

/**
 * The network side of a device (extra devicename): address, port, MAC and push id.
 */
public class ConfNetworkActivity extends ConfInfoActivity {

    @Override
    protected int titleRes() {
        return R.string.conf_menu_network;
    }

    @Override
    protected void rows(EyeHomeDevice device, LoginRsp rsp, ArrayList<String> rows) {
        rows.add(getString(R.string.login_ip) + device.getDeviceIP());
        rows.add(getString(R.string.info_port) + device.getDevicePort());
        // The MAC row needs both a login answer and its MAC bytes, which AppUtil.byteToUTF8Str
        // turns into text.
        if (rsp != null && rsp.getMacAddr() != null) {
            rows.add(getString(R.string.info_mac) + AppUtil.byteToUTF8Str(rsp.getMacAddr()));
        }
        rows.add(getString(R.string.login_ddns_id) + device.getPushId());
    }
}
