/*
 * Checks a new password typed twice and, when the launching intent carries a non-negative dvrId,
 * also writes it to that recorder before answering. onCreate wires the OK button to save. save
 * checks the length first, then that both entries match, then does the recorder write through
 * setRecorderPassword. Only when every check passes does it return RESULT_PASSWORD with the
 * password, plus the caller's devicename and channel extras echoed back, and finish. Any failure
 * shows a toast and leaves the screen open.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.ConfUserData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A new password, entered twice. Opened with dvrId it also sets it as the logged-in user's
 * password on that recorder. Returns result code 200 with passwd, devicename and channel.
 */
public class UpdatePasswdActivity extends AppBaseActivity {

    public static final int RESULT_PASSWORD = 200;

    private EditText mPasswd, mPasswdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_passwd);
        initHead(R.id.update_passwd_head, R.string.undo, R.string.reset_password, 0);
        mPasswd = (EditText) findViewById(R.id.update_passwd_new);
        mPasswdAgain = (EditText) findViewById(R.id.update_passwd_again);
        findViewById(R.id.update_passwd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(mPasswd.getText().toString(), mPasswdAgain.getText().toString());
            }
        });
    }

    void save(String passwd, String again) {
        boolean limited = getIntent().getBooleanExtra("passwordlengthflag", ApplicationAttr.PASSWORD_LENGTH_LIMITE);
        // An empty password is always rejected. The min and max bounds apply only when the
        // passwordlengthflag extra is true, and it defaults to
        // ApplicationAttr.PASSWORD_LENGTH_LIMITE. For example, a one-character password passes
        // when limited is false.
        if (passwd.length() == 0 || (limited && (passwd.length() < ApplicationAttr.PASSWORD_MIN_LENGTH
                || passwd.length() > ApplicationAttr.PASSWORD_MAX_LENGTH))) {
            Toast.makeText(this, R.string.password_length_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!passwd.equals(again)) {
            Toast.makeText(this, R.string.password_not_same, Toast.LENGTH_SHORT).show();
            return;
        }
        // The default -1 means no recorder write, so the password is only handed back to the
        // caller.
        int dvrId = getIntent().getIntExtra("dvrId", -1);
        // A result of zero or below counts as failure, so a 0 from setUserParameter also blocks
        // the result.
        if (dvrId >= 0 && setRecorderPassword(dvrId, passwd) <= 0) {
            Toast.makeText(this, R.string.save_user_data_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("passwd", passwd);
        data.putExtra("devicename", getIntent().getStringExtra("devicename"));
        data.putExtra("channel", getIntent().getIntExtra("channel", 0));
        setResult(RESULT_PASSWORD, data);
        finish();
    }

    /** Sets the password of the device's login user through the recorder's user parameters. */
    private int setRecorderPassword(int dvrId, String passwd) {
        EyeHomeDevice device = DevicesManager.getInstance(this).getEyeHomeDeviceByDvrID(dvrId);
        SCDevice scDevice = SCDevice.getInstance();
        // initUserParameter must succeed before getUserParameter is read. An unknown dvrId or a
        // failed load gives -1.
        if (device == null || scDevice.initUserParameter(dvrId) < 0) {
            return -1;
        }
        ArrayList<ConfUserData> users = scDevice.getUserParameter(dvrId);
        byte[] bytes = passwd.getBytes(StandardCharsets.UTF_8);
        for (ConfUserData user : users) {
            // User names are byte arrays that are decoded and then trimmed, so trailing padding
            // does not stop a match. Every matching user gets both password fields, and if none
            // match the list is written back unchanged.
            if (device.getUsrName().equals(new String(user.getUserName(), StandardCharsets.UTF_8).trim())) {
                user.setPassword(bytes);
                user.setC32Password(bytes);
            }
        }
        // save treats a result of zero or below from this call as a failed write.
        return scDevice.setUserParameter(dvrId, users);
    }
}
