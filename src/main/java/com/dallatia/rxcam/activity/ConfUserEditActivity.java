/*
 * Lets the user edit one account from a user list handed over by the caller: the name, the
 * password-switch flag, the active flag, eight bit-packed management rights and four per-channel
 * rights (backup, live, playback, PTZ). onCreate reads the intent extras, looks up the device,
 * picks the password mode from the device's login response and fills the views through
 * refreshView. doSave copies the view state back into the ConfUserData element, which is part of
 * the shared list, and sends the whole list to the device on a worker thread. The refresh button
 * reloads the list from the device in the same way. Both worker threads report through
 * ProcessHandler messages 1111 (save) and 1112 (reload), which are handled on the main thread.
 * Password changes are made in UpdatePasswdActivity and come back through onActivityResult.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.ChannelLayout;
import com.dallatia.rxcam.customwidget.BottomLineEditText;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.Switch;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfUserData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Uses waitDialog, application and initBroadcastReceiver without declaring them, so these come
 * from AppBaseActivity.
 */
public class ConfUserEditActivity extends AppBaseActivity {
    private static final String TAG = ConfUserEditActivity.class.getSimpleName();
    /**
     * Created in onCreate on the main thread, so messages that worker threads post to it are
     * handled on the UI thread.
     */
    private ProcessHandler mHandler;
    private HeadLayout mHeadLayout;

    private BottomLineEditText mUserNameEditText;
    /**
     * The row is clickable only while the password switch is on; onResume and the switch listener
     * keep the two in step.
     */
    private RelativeLayout mPasswdLayout;// 点击密码栏也可进入密码修改界面
    private Switch mPasswdSwitch;
    private Switch mActiveSwitch;

    private LinearLayout mUserActiveContentLayout;

    private Switch mLogSearchSwitch;
    private Switch mParameterSwitch;
    private Switch mMaintainSwitch;
    private Switch mCruiseManageSwitch;
    private Switch mDiskManageSwitch;
    private Switch mRemoteLoginSwitch;
    private Switch mSEQControlSwitch;
    private Switch mManualRecordSwitch;
    private Switch mBackupSwitch;
    private Switch mLiveSwitch;
    private Switch mPlaybackSwitch;
    private Switch mPTZControlSwitch;

    private LinearLayout mBackupContentLayout;
    private LinearLayout mLiveContentLayout;
    private LinearLayout mPlaybackContentLayout;
    private LinearLayout mPTZControlContentLayout;

    /**
     * Index of the edited user in mConfUserDatas. Position 0 is treated as the admin: its active
     * switch is hidden and its active flag is never written back.
     */
    private int mCurrPosition = 0;
    /**
     * Channel count from the caller. A value from 33 to 64 selects the two-word path (main value
     * plus EX[0]) in refreshView; any other value uses only the main value, cast to int.
     */
    private int mChannelNum = 0;
    /**
     * This is the same object as mConfUserDatas.get(mCurrPosition), so edits made to it are
     * already in the list that doSave sends.
     */
    private ConfUserData mConfUserData;

    private ArrayList<ConfUserData> mConfUserDatas;

    private Button mSaveBtn;
    private Button mRefreshBtn;

    /**
     * The four channel grids are created on the first refreshView that finds non-null rights, and
     * later refreshes reuse them. doSave reads them without a null check, so it depends on that
     * first refresh.
     */
    private ChannelLayout mBackupLayout;
    private ChannelLayout mLiveLayout;
    private ChannelLayout mPlaybackLayout;
    private ChannelLayout mPTZControlLayout;
    /**
     * Stays 0 unless initData finds the device and its login response. Any nonzero value hides the
     * cruise and SEQ switches.
     */
    private long mDevType;
    public SCDevice mScDevice;

    // 当前设备
    private EyeHomeDevice mCurrEyeHomeDevice;
    private DevicesManager mDevManager;

    /**
     * Sent to UpdatePasswdActivity as "passwordlengthflag". initPasswordSetting sets it to true
     * only when both login flags below are 0 or less.
     */
    private boolean isUsePsw6;// 是否七位密码
    /**
     * Both values are copied from the login response. refreshView and changePassword choose the
     * 32-byte password fields by c32PasswordFlag alone.
     */
    private int mNewAapterQTParamFlag=0,c32PasswordFlag=0;// 32位密码修改，0表示6位密码标识，否则为32位密码标识;
    /**
     * The stored password text, passed to the password screen under "password".
     */
    private String userPsw;
    /**
     * Request code for the password screen; onActivityResult checks it.
     */
    private final int UPDATE_PASSWORD = 200;
    /**
     * Sent to the password screen as the "source" extra.
     */
    private final int CONF_USER_EDIT=107;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_user_edit);

        // mScDevice is public and could already be set, so the singleton is fetched only when it
        // is still null.
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
        }

        // The header has to exist before refreshView runs, because refreshView sets the title to
        // the user's name.
        setHeadListener();
        mHandler = new ProcessHandler(this);

        // 初始化views
        initView();

        // 初始化数据
        initData();
        // Runs after initData because mDevType is set only there. The initPasswordSetting call
        // that follows dereferences mCurrEyeHomeDevice and its login response, so it needs
        // initData to have found both.
        changeViewByDevType();

        //判断密码为7位密码还是32位密码
        initPasswordSetting();

        // 更新view
        refreshView();
    }

    /**
     * Either flag above 0 selects the long-password mode. For example, flags 0 and 1 give
     * isUsePsw6 = false; flags 0 and 0 give true.
     */
    private void initPasswordSetting(){// 密码设置功能相关
        mNewAapterQTParamFlag=mCurrEyeHomeDevice.getLoginRsp().getNewAapterQTParamFlag();
        c32PasswordFlag=mCurrEyeHomeDevice.getLoginRsp().getC32PasswordFlag();
        if(mNewAapterQTParamFlag>0){// 32位密码功能支持
            isUsePsw6=false;
        }else if(c32PasswordFlag>0){
            isUsePsw6=false;
        }else {
            isUsePsw6=true;
        }
    }

    /**
     * The header's undo area only finishes the activity; unsaved edits are dropped.
     */
    private void setHeadListener() {
        mHeadLayout = (HeadLayout) findViewById(R.id.conf_user_edit_head);
        mHeadLayout.setTitle(R.string.undo, R.string.conf_menu_user, 0, 0);
        mHeadLayout.undo_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * The password switch is checked before any listener is attached, so this initial state does
     * not open the password screen. Only the password switch, the active switch and the four
     * channel switches get listeners; the eight rights switches are read only at save time.
     */
    private void initView() {
        mUserNameEditText = (BottomLineEditText) findViewById(R.id.user_user_name_edittext);
        mPasswdLayout = (RelativeLayout) findViewById(R.id.user_password_layout);
        mPasswdSwitch = (Switch) findViewById(R.id.user_password_switch);
        mPasswdSwitch.setChecked(true);
        mActiveSwitch = (Switch) findViewById(R.id.user_active_switch);

        mLogSearchSwitch = (Switch) findViewById(R.id.user_log_search_switch);
        mParameterSwitch = (Switch) findViewById(R.id.user_parameter_switch);
        mMaintainSwitch = (Switch) findViewById(R.id.user_maintain_switch);
        mCruiseManageSwitch = (Switch) findViewById(R.id.user_cruise_manage_switch);
        mDiskManageSwitch = (Switch) findViewById(R.id.user_disk_manage_switch);
        mRemoteLoginSwitch = (Switch) findViewById(R.id.user_remote_login_switch);
        mSEQControlSwitch = (Switch) findViewById(R.id.user_seq_control_switch);
        mManualRecordSwitch = (Switch) findViewById(R.id.user_manual_record_switch);

        mBackupSwitch = (Switch) findViewById(R.id.user_backup_switch);
        mLiveSwitch = (Switch) findViewById(R.id.user_live_switch);
        mPlaybackSwitch = (Switch) findViewById(R.id.user_playback_switch);
        mPTZControlSwitch = (Switch) findViewById(R.id.user_ptz_control_switch);
        mUserActiveContentLayout = (LinearLayout) findViewById(R.id.user_active_content_layout);
        mBackupContentLayout = (LinearLayout) findViewById(R.id.user_backup_content_layout);
        mLiveContentLayout = (LinearLayout) findViewById(R.id.user_live_content_layout);
        mPlaybackContentLayout = (LinearLayout) findViewById(R.id.user_playback_content_layout);
        mPTZControlContentLayout = (LinearLayout) findViewById(R.id.user_ptz_control_content_layout);

        mSaveBtn = (Button) findViewById(R.id.user_edit_save_user_info);
        mRefreshBtn = (Button) findViewById(R.id.user_edit_ref_user_info);

        // 设置监听
        mPasswdLayout.setOnClickListener(onClickListener);

        mPasswdSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mActiveSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mBackupSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mLiveSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mPlaybackSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mPTZControlSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

        mSaveBtn.setOnClickListener(onClickListener);
        mRefreshBtn.setOnClickListener(onClickListener);
    }

    private void changeViewByDevType() {
        if (mDevType != 0) { // 根据设备类型屏蔽巡航管理、SEQ
            mCruiseManageSwitch.setVisibility(View.GONE);
            mSEQControlSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the extras "position", "channel_num", "user_list" (a serialized
     * ArrayList<ConfUserData>) and "devicename". The edited element is taken from the list by
     * position. mDevType is set only when the named device and its login response both exist.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mCurrPosition = bundle.getInt("position");
                mChannelNum = bundle.getInt("channel_num");
                mConfUserDatas = (ArrayList<ConfUserData>) bundle
                        .getSerializable("user_list");
                mConfUserData = mConfUserDatas.get(mCurrPosition);

                String devName = bundle.getString("devicename");
                if (devName != null) {
                    mCurrEyeHomeDevice = mDevManager
                            .getEyeHomeDeviceByDevName(devName);
                    if (mCurrEyeHomeDevice != null) {
                        if (mCurrEyeHomeDevice.getLoginRsp() != null) {
                            mDevType = AppUtil
                                    .getDeviceType(mCurrEyeHomeDevice);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies whatever mConfUserData currently refers to into the views. It runs at start-up and
     * again after a reload from the device.
     */
    public void refreshView() {
        if (mConfUserData != null) {

            String name = (AppUtil.byteToUTF8Str(mConfUserData.getUserName()));
            mUserNameEditText.setText(name);// 用户名

            // Only c32PasswordFlag decides which field is read. If only the new-adapter flag is
            // set, isUsePsw6 is false but the 6-digit field is still read.
            if(c32PasswordFlag>0){// 32位密码
                userPsw= AppUtil.byteToUTF8Str(mConfUserData.getC32Password());
            }else
                userPsw=AppUtil.byteToUTF8Str(mConfUserData.getPassword());

            mHeadLayout.setTitle(name);

            if (mConfUserData.getHaveSwitch() == 1) {
                mPasswdSwitch.setChecked(true);
            } else {
                mPasswdSwitch.setChecked(false);
            }
            // For the admin, the active switch is forced off and hidden, together with its detail
            // layout.
            if (mCurrPosition == 0) {// admin用户屏蔽激活选项
                mActiveSwitch.setChecked(false);
                mActiveSwitch.setClickable(false);
                mActiveSwitch.setVisibility(View.GONE);
                mUserActiveContentLayout.setVisibility(View.GONE);
            } else {
                if (mConfUserData.getHaveUser() == 1) {// 显示激活详情
                    mActiveSwitch.setChecked(true);
                    mUserActiveContentLayout.setVisibility(View.VISIBLE);
                } else {
                    mActiveSwitch.setChecked(false);
                    mUserActiveContentLayout.setVisibility(View.GONE);
                }
            }

            UserRightParam rights = mConfUserData.getUserRights();

            if (rights != null) {// 用户权限
                // UserSetRight is expanded to 32 entries, one per bit, highest bit first according
                // to the note. Indices 24–31 are therefore the eight lowest bits; for example,
                // index 31 is bit 0 (parameter) and index 27 is bit 4 (log search). An entry equal
                // to 49 marks a set bit. doSave writes the same indices, so the mapping from
                // switch to index must match in both methods.
                byte[] rightInts = AppUtil.int2Bytes(mConfUserData
                        .getUserRights().UserSetRight);
                if (rightInts != null && rightInts.length == 32) {// 用户权限按位存放，byte数组由高位向低位排序，即最左边的值表示最高位
                    if (rightInts[27] == 49) {
                        mLogSearchSwitch.setChecked(true);
                    } else {
                        mLogSearchSwitch.setChecked(false);
                    }
                    if (rightInts[31] == 49) {
                        mParameterSwitch.setChecked(true);
                    } else {
                        mParameterSwitch.setChecked(false);
                    }
                    if (rightInts[28] == 49) {
                        mMaintainSwitch.setChecked(true);
                    } else {
                        mMaintainSwitch.setChecked(false);
                    }
                    if (rightInts[26] == 49) {
                        mCruiseManageSwitch.setChecked(true);
                    } else {
                        mCruiseManageSwitch.setChecked(false);
                    }
                    if (rightInts[30] == 49) {
                        mDiskManageSwitch.setChecked(true);
                    } else {
                        mDiskManageSwitch.setChecked(false);
                    }
                    if (rightInts[29] == 49) {
                        mRemoteLoginSwitch.setChecked(true);
                    } else {
                        mRemoteLoginSwitch.setChecked(false);
                    }
                    if (rightInts[25] == 49) {
                        mSEQControlSwitch.setChecked(true);
                    } else {
                        mSEQControlSwitch.setChecked(false);
                    }
                    if (rightInts[24] == 49) {
                        mManualRecordSwitch.setChecked(true);
                    } else {
                        mManualRecordSwitch.setChecked(false);
                    }
                }

                // Each of these four flags sets its switch and also shows or hides the channel
                // grid under it.
                if (rights.UserBackup == 1) {
                    mBackupSwitch.setChecked(true);
                    mBackupContentLayout.setVisibility(View.VISIBLE);
                } else {
                    mBackupSwitch.setChecked(false);
                    mBackupContentLayout.setVisibility(View.GONE);
                }

                if (rights.UserPreview == 1) {
                    mLiveSwitch.setChecked(true);
                    mLiveContentLayout.setVisibility(View.VISIBLE);
                } else {
                    mLiveSwitch.setChecked(false);
                    mLiveContentLayout.setVisibility(View.GONE);
                }

                if (rights.UserPlayBack == 1) {
                    mPlaybackSwitch.setChecked(true);
                    mPlaybackContentLayout.setVisibility(View.VISIBLE);
                } else {
                    mPlaybackSwitch.setChecked(false);
                    mPlaybackContentLayout.setVisibility(View.GONE);
                }

                if (rights.UserPtzControl == 1) {
                    mPTZControlSwitch.setChecked(true);
                    mPTZControlContentLayout.setVisibility(View.VISIBLE);
                } else {
                    mPTZControlSwitch.setChecked(false);
                    mPTZControlContentLayout.setVisibility(View.GONE);
                }

                // 设置视频通道
                if (mBackupLayout == null) {
                    mBackupLayout = new ChannelLayout(ConfUserEditActivity.this,
                            1, mChannelNum);
                    mBackupContentLayout.addView(mBackupLayout);
                }
                // The bytes of EX[0] are placed in front of the main value's bytes. Then the span
                // from length − mChannelNum to the last index is cut out, which keeps the final
                // mChannelNum entries for the grid.
                if (mChannelNum > 32 && mChannelNum <= 64) {

                    byte[] channelBytes = AppUtil.long2Bytes(rights.BackupChannel);
                    byte[] channelExBytes = AppUtil.byteMerger(AppUtil.long2Bytes(rights.BackupChannelEX[0]), channelBytes);
                    byte[] channelTrueBytes = AppUtil.cutOutByte(channelExBytes, channelExBytes.length - mChannelNum, channelExBytes.length - 1);
                    mBackupLayout.getMainView().setChannelCellDataAndRefreshUI(channelTrueBytes);

                } else {
                    // Counts of 32 or less, and any other count outside 33–64, use only the low 32
                    // bits of the main value; EX[0] is ignored.
                    byte[] channelBytes = AppUtil.int2Bytes((int) rights.BackupChannel);
                    mBackupLayout.getMainView().setChannelCellDataAndRefreshUI(channelBytes);
                }
                // 设置视频通道
                if (mLiveLayout == null) {
                    mLiveLayout = new ChannelLayout(ConfUserEditActivity.this,
                            1, mChannelNum);
                    mLiveContentLayout.addView(mLiveLayout);
                }
                // Live preview uses the same two-word merge and cut as backup, with PreviewChannel
                // and PreviewChannelEX[0].
                if (mChannelNum > 32 && mChannelNum <= 64) {

                    byte[] channelBytes = AppUtil.long2Bytes(rights.PreviewChannel);
                    byte[] channelExBytes = AppUtil.byteMerger(AppUtil.long2Bytes(rights.PreviewChannelEX[0]), channelBytes);
                    byte[] channelTrueBytes = AppUtil.cutOutByte(channelExBytes, channelExBytes.length - mChannelNum, channelExBytes.length - 1);
                    mLiveLayout.getMainView().setChannelCellDataAndRefreshUI(channelTrueBytes);

                } else {
                    byte[] channelBytes = AppUtil.int2Bytes((int) rights.PreviewChannel);
                    mLiveLayout.getMainView().setChannelCellDataAndRefreshUI(channelBytes);
                }

                // 设置视频通道
                if (mPlaybackLayout == null) {
                    mPlaybackLayout = new ChannelLayout(ConfUserEditActivity.this,
                            1, mChannelNum);
                    mPlaybackContentLayout.addView(mPlaybackLayout);
                }
                // Playback uses the same merge and cut, with PlayBackChannel and
                // PlayBackChannelEX[0].
                if (mChannelNum > 32 && mChannelNum <= 64) {

                    byte[] channelBytes = AppUtil.long2Bytes(rights.PlayBackChannel);
                    byte[] channelExBytes = AppUtil.byteMerger(AppUtil.long2Bytes(rights.PlayBackChannelEX[0]), channelBytes);
                    byte[] channelTrueBytes = AppUtil.cutOutByte(channelExBytes, channelExBytes.length - mChannelNum, channelExBytes.length - 1);
                    mPlaybackLayout.getMainView().setChannelCellDataAndRefreshUI(channelTrueBytes);

                } else {
                    byte[] channelBytes = AppUtil.int2Bytes((int) rights.PlayBackChannel);
                    mPlaybackLayout.getMainView().setChannelCellDataAndRefreshUI(channelBytes);
                }


                // 设置视频通道
                if (mPTZControlLayout == null) {
                    mPTZControlLayout = new ChannelLayout(
                            ConfUserEditActivity.this, 1,
                            mChannelNum);
                    mPTZControlContentLayout.addView(mPTZControlLayout);
                }
                // PTZ control uses the same merge and cut, with PtzControlChannel and
                // PtzControlChannelEX[0].
                if (mChannelNum > 32 && mChannelNum <= 64) {

                    byte[] channelBytes = AppUtil.long2Bytes(rights.PtzControlChannel);
                    byte[] channelExBytes = AppUtil.byteMerger(AppUtil.long2Bytes(rights.PtzControlChannelEX[0]), channelBytes);
                    byte[] channelTrueBytes = AppUtil.cutOutByte(channelExBytes, channelExBytes.length - mChannelNum, channelExBytes.length - 1);
                    mPTZControlLayout.getMainView().setChannelCellDataAndRefreshUI(channelTrueBytes);

                } else {
                    byte[] channelBytes = AppUtil.int2Bytes((int) rights.PtzControlChannel);
                    mPTZControlLayout.getMainView().setChannelCellDataAndRefreshUI(channelBytes);
                }

            }
        }
    }

    /**
     * Reload path: shows the wait dialog, asks the device to load its user parameters on a worker
     * thread, and posts the result as message 1112 with the result code in arg1. Nothing happens
     * if mScDevice is null.
     */
    private void initConfUserDatas() {
        if (mScDevice != null) {
            waitDialog.show();
            new Thread() {

                @Override
                public void run() {
                    // This call runs off the main thread, so it touches no views; its result
                    // reaches the UI only through mHandler.
                    int result = mScDevice.initUserParameter(mCurrEyeHomeDevice.getDvrId());
                    mHandler.sendMessage(mHandler.obtainMessage(1112, result, 0));
                }
            }.start();
        }
    }

    /**
     * Copies the views into the model first and only then starts the network thread, so the list
     * that is sent already holds the edits. The wait dialog is dismissed when message 1111
     * arrives.
     */
    private synchronized void doSave() {
        // 更新数据
        if (mConfUserData != null) {
            String username=mUserNameEditText.getText().toString().trim();
            // An empty name only shows a toast. The save still goes ahead and keeps the name that
            // was loaded earlier.
            if(!"".equals(username)){
                // String.getBytes() encodes with the platform default charset; refreshView decodes
                // the stored name as UTF-8.
                mConfUserData.setUserName(username.getBytes());// 用户名
            }else {
                Toast.makeText(this,R.string.user_name_not_null,Toast.LENGTH_SHORT).show();
            }

            if (mPasswdSwitch.isChecked()) {
                mConfUserData.setHaveSwitch(1);
            } else {
                mConfUserData.setHaveSwitch(0);
            }

            // The admin's active switch is hidden and forced off, so the admin keeps its loaded flag.
            if (mCurrPosition != 0) {
                if (mActiveSwitch.isChecked()) {
                    mConfUserData.setHaveUser(1);
                } else {
                    mConfUserData.setHaveUser(0);
                }
            }

            UserRightParam rights = mConfUserData.getUserRights();

            if (rights != null) {// 用户权限
                // The current UserSetRight is expanded again, so bits outside indices 24–31 keep
                // their loaded values. Each checked switch writes 49, each unchecked one writes
                // 48, and bytes2Int packs the 32 entries back into the int.
                byte[] rightInts = AppUtil.int2Bytes(mConfUserData
                        .getUserRights().UserSetRight);
                if (rightInts != null && rightInts.length == 32) {// 用户权限按位存放，byte数组由高位向低位排序，即最左边的值表示最高位
                    if (mLogSearchSwitch.isChecked()) {
                        rightInts[27] = 49;
                    } else {
                        rightInts[27] = 48;
                    }
                    if (mParameterSwitch.isChecked()) {
                        rightInts[31] = 49;
                    } else {
                        rightInts[31] = 48;
                    }
                    if (mMaintainSwitch.isChecked()) {
                        rightInts[28] = 49;
                    } else {
                        rightInts[28] = 48;
                    }
                    if (mCruiseManageSwitch.isChecked()) {
                        rightInts[26] = 49;
                    } else {
                        rightInts[26] = 48;
                    }
                    if (mDiskManageSwitch.isChecked()) {
                        rightInts[30] = 49;
                    } else {
                        rightInts[30] = 48;
                    }
                    if (mRemoteLoginSwitch.isChecked()) {
                        rightInts[29] = 49;
                    } else {
                        rightInts[29] = 48;
                    }
                    if (mSEQControlSwitch.isChecked()) {
                        rightInts[25] = 49;
                    } else {
                        rightInts[25] = 48;
                    }
                    if (mManualRecordSwitch.isChecked()) {
                        rightInts[24] = 49;
                    } else {
                        rightInts[24] = 48;
                    }
                    rights.UserSetRight = AppUtil.bytes2Int(rightInts);
                }

                if (mBackupSwitch.isChecked()) {
                    rights.UserBackup = 1;
                } else {
                    rights.UserBackup = 0;
                }

                if (mLiveSwitch.isChecked()) {
                    rights.UserPreview = 1;
                } else {
                    rights.UserPreview = 0;
                }

                if (mPlaybackSwitch.isChecked()) {
                    rights.UserPlayBack = 1;
                } else {
                    rights.UserPlayBack = 0;
                }

                if (mPTZControlSwitch.isChecked()) {
                    rights.UserPtzControl = 1;
                } else {
                    rights.UserPtzControl = 0;
                }

                // The grid is read even when the backup switch is off, so selections in a hidden
                // grid are still saved.
                byte[] selectChannel = mBackupLayout.getMainView()
                        .getChannelBytes();
                // The split depends on the grid's own length, not on mChannelNum. For 48 entries,
                // ans is indices 16–47 (the last 32), which go into the main value; anans is
                // indices 0–15, passed through addByte, which go into EX[0]. With 32 or fewer
                // entries, only the main value is written and EX[0] is left as it was.
                if (selectChannel.length > 32 && selectChannel.length <= 64) {

                    byte[] ans = AppUtil.cutOutByte(selectChannel, selectChannel.length - 32, selectChannel.length - 1);
                    byte[] anans = AppUtil.addByte(AppUtil.cutOutByte(selectChannel, 0, selectChannel.length - 1 - 32));
                    rights.BackupChannel = AppUtil.bytes2Long(ans);// 备份通道
                    rights.BackupChannelEX[0] = AppUtil.bytes2Long(anans);// 备份通道扩展列

                } else {
                    rights.BackupChannel = AppUtil.bytes2Int(selectChannel);// 备份通道
                }

                // Live preview channels are split the same way into PreviewChannel and
                // PreviewChannelEX[0].
                selectChannel = mLiveLayout.getMainView().getChannelBytes();
                if (selectChannel.length > 32 && selectChannel.length <= 64) {

                    byte[] ans = AppUtil.cutOutByte(selectChannel, selectChannel.length - 32, selectChannel.length - 1);
                    byte[] anans = AppUtil.addByte(AppUtil.cutOutByte(selectChannel, 0, selectChannel.length - 1 - 32));
                    rights.PreviewChannel = AppUtil.bytes2Long(ans);// 实时预览通道
                    rights.PreviewChannelEX[0] = AppUtil.bytes2Long(anans);// 实时预览通道扩展列

                } else {
                    rights.PreviewChannel = AppUtil.bytes2Int(selectChannel);// 实时预览通道
                }

                // Playback channels are split the same way into PlayBackChannel and
                // PlayBackChannelEX[0].
                selectChannel = mPlaybackLayout.getMainView().getChannelBytes();
                if (selectChannel.length > 32 && selectChannel.length <= 64) {

                    byte[] ans = AppUtil.cutOutByte(selectChannel, selectChannel.length - 32, selectChannel.length - 1);
                    byte[] anans = AppUtil.addByte(AppUtil.cutOutByte(selectChannel, 0, selectChannel.length - 1 - 32));
                    rights.PlayBackChannel = AppUtil.bytes2Long(ans);// 回放通道
                    rights.PlayBackChannelEX[0] = AppUtil.bytes2Long(anans);// 回放通道扩展列

                } else {
                    rights.PlayBackChannel = AppUtil.bytes2Int(selectChannel);// 回放通道
                }

                // PTZ channels are split the same way into PtzControlChannel and
                // PtzControlChannelEX[0].
                selectChannel = mPTZControlLayout.getMainView()
                        .getChannelBytes();
                if (selectChannel.length > 32 && selectChannel.length <= 64) {

                    byte[] ans = AppUtil.cutOutByte(selectChannel, selectChannel.length - 32, selectChannel.length - 1);
                    byte[] anans = AppUtil.addByte(AppUtil.cutOutByte(selectChannel, 0, selectChannel.length - 1 - 32));
                    rights.PtzControlChannel = AppUtil.bytes2Long(ans);// 云台控制通道
                    rights.PtzControlChannelEX[0] = AppUtil.bytes2Long(anans);// 云台控制通道扩展列

                } else {
                    rights.PtzControlChannel = AppUtil.bytes2Int(selectChannel);// 云台控制通道
                }

            }
            // 设置数据
            waitDialog.show();
            // The whole mConfUserDatas list is sent, including the edited element. The result code
            // goes back in arg1 of message 1111.
            new Thread() {

                @Override
                public void run() {
                    int result = mScDevice.setUserParameter(
                            mCurrEyeHomeDevice.getDvrId(),
                            mConfUserDatas);
                    mHandler.sendMessage(mHandler.obtainMessage(
                            1111, result, 0));
                }
            }.start();
        }
    }

    // 更改密码
    private void changePassword(String pwd, String pwdcheck){
        // The same value goes into both the password and the confirmation fields. Only the model
        // changes here; the new password reaches the device on the next doSave.
        if(c32PasswordFlag>0){// 32位密码
            mConfUserData.setC32Password(pwd.getBytes());
            mConfUserData.setC32Password2(pwdcheck.getBytes());// 确认密码
        }else{// 6位密码
            mConfUserData.setPassword(pwd.getBytes());
            mConfUserData.setPassword2(pwdcheck.getBytes());
        }
    }

    /**
     * Field initializers run before onCreate, so this listener exists by the time initView
     * attaches it. The password row opens the same screen, with the same extras, as turning the
     * password switch on.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.user_password_layout:
                    Intent intent=new Intent();
                    Bundle bd=new Bundle();
                    bd.putLong("devicetype",mDevType);
                    bd.putBoolean("passwordlengthflag",isUsePsw6);
                    bd.putInt("source",CONF_USER_EDIT);
                    bd.putString("password",userPsw);// 进入时需把当前用户密码传递至修改界面作匹配使用
                    intent.putExtras(bd);
                    intent.setClass(ConfUserEditActivity.this, UpdatePasswdActivity.class);
                    // The result comes back through onActivityResult with requestCode
                    // UPDATE_PASSWORD.
                    startActivityForResult(intent, UPDATE_PASSWORD);
                    break;
                case R.id.user_edit_save_user_info:
                    doSave();
                    break;
                case R.id.user_edit_ref_user_info:
                    initConfUserDatas();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only the six switches registered in initView reach this listener. The four channel switches
     * show or hide their grid, and the active switch shows or hides the rights area.
     */
    OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            switch (arg0.getId()) {
                case R.id.user_password_switch:
                    // Turning the switch on opens the password screen. If that screen returns no
                    // data, onActivityResult turns the switch back off, which comes back here with
                    // false and disables the row.
                    if (arg1) {
                        Intent intent=new Intent();
                        Bundle bd=new Bundle();
                        bd.putLong("devicetype", mDevType);
                        bd.putBoolean("passwordlengthflag", isUsePsw6);
                        bd.putInt("source",CONF_USER_EDIT);
                        bd.putString("password",userPsw);// 进入时需把当前用户密码传递至修改界面作匹配使用
                        intent.putExtras(bd);
                        intent.setClass(ConfUserEditActivity.this, UpdatePasswdActivity.class);
                        startActivityForResult(intent, UPDATE_PASSWORD);
                    } else {
                        // Only disables the row here; onResume enables it again when the switch is
                        // on.
                        mPasswdLayout.setClickable( false);
                    }
                    break;
                case R.id.user_active_switch:
                    if (arg1) {
                        mUserActiveContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        mUserActiveContentLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.user_backup_switch:
                    if (arg1) {
                        mBackupContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        mBackupContentLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.user_live_switch:
                    if (arg1) {
                        mLiveContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLiveContentLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.user_playback_switch:
                    if (arg1) {
                        mPlaybackContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        mPlaybackContentLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.user_ptz_control_switch:
                    if (arg1) {
                        mPTZControlContentLayout.setVisibility(View.VISIBLE);
                    } else {
                        mPTZControlContentLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    };



    @Override
    protected void onResume() {// 密码开关打开时密码栏才可点击
        application.addActivity(this);
        initBroadcastReceiver();
        if (!mPasswdSwitch.isChecked()) {
            mPasswdLayout.setClickable(false);
        } else {
            mPasswdLayout.setClickable(true);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call made in onResume.
        application.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A password is applied only for UPDATE_PASSWORD with non-null data. Any other request
        // code, or null data, turns the password switch off. If data is present but has no
        // "passwd" extra, nothing changes and the switch stays on.
        if (UPDATE_PASSWORD == requestCode && data != null) {// 密码修改回调处理
            String pwd=data.getExtras().getString("passwd");
            if (pwd != null) {
                changePassword(pwd, pwd);
            }
        } else {
            mPasswdSwitch.setChecked(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only a negative code counts as a failure here; 0 and above go on to fetch the list. The
     * fetched list replaces mConfUserDatas, and the same position is selected again. The grids are
     * reused, so their channel count stays as it was.
     */
    private void progressGetUserData(int result){
        if(result < 0){// 获取数据失败
            Toast.makeText(ConfUserEditActivity.this,R.string.get_user_data_fail,Toast.LENGTH_SHORT).show();
            return;
        }
        int dvrId=mCurrEyeHomeDevice.getDvrId();
        mConfUserDatas=mScDevice.getUserParameter(dvrId);
        if(mConfUserDatas==null){// 获取数据失败
            Toast.makeText(ConfUserEditActivity.this,R.string.get_user_data_fail,Toast.LENGTH_SHORT).show();
        }else {// 获取数据成功
            mConfUserData=mConfUserDatas.get(mCurrPosition);
            refreshView();
        }
    }

    /**
     * A static class holding a weak reference, so queued messages do not keep a finished activity
     * reachable. Messages that arrive after the activity has been collected are dropped.
     */
    static class ProcessHandler extends Handler {
        WeakReference<ConfUserEditActivity> mWeakReference;

        public ProcessHandler(ConfUserEditActivity activity) {
            mWeakReference = new WeakReference<ConfUserEditActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns early if the activity has already been collected.
            ConfUserEditActivity liveShareFragment = mWeakReference.get();
            if (liveShareFragment == null) {
                return;
            }
            switch (msg.what) {
                // A save counts as successful only when arg1 is above 0. A result of 0 shows the
                // failure toast, whereas on reload only a negative value counts as failure.
                case 1111:// 保存用户配置结果
                    liveShareFragment.waitDialog.dismiss();
                    if (msg.arg1 > 0) {
                        Toast.makeText(
                                liveShareFragment,
                                liveShareFragment
                                        .getString(R.string.save_user_data_success),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                liveShareFragment,
                                liveShareFragment
                                        .getString(R.string.save_user_data_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The wait dialog is dismissed before the result is processed, whether the reload
                // succeeded or failed.
                case 1112:// 获取用户配置结果
                    liveShareFragment.waitDialog.dismiss();
                    liveShareFragment.progressGetUserData(msg.arg1);
                    break;
                default:
                    break;
            }

        }
    }
}
