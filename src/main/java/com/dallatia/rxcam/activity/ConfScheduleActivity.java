/*
 * Lets the user view and edit a device's recording schedule for each channel and day of the week,
 * then save it back to the device. onCreate finds the device from the "devicename" extra, fills
 * the channel and day spinners, and starts a background load through SCDevice. The result returns
 * to the main thread through ProcessHandler, which resets the grid to channel 0, day 0.
 * mConfScheduleDatas holds one ConfScheduleData per channel, each with normal, motion and alarm
 * values indexed by day. The HourLayout grid shows one channel and day at a time and is written
 * back into that list before another is shown, before a copy and before saving.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.cellview.HourLayout;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfScheduleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfScheduleActivity extends AppBaseActivity {
    private static final String TAG = "ConfScheduleActivity";
    /**
     * Message codes that the worker threads of refreshView and doSave post to ProcessHandler; arg1
     * carries the worker's result.
     */
    private static final int MSG_SCHEDULE_REFRESH_OK = 1107;
    private static final int MSG_SCHEDULE_SAVE_OK = 1111;
    /**
     * Result codes returned by ConfCopyChannelActivity; onActivityResult tells the two copy kinds
     * apart by these alone, not by its request code.
     */
    private static final int RESULT_COPY_CHANNELS = 10001;
    private static final int RESULT_COPY_WEEK = 10002;
    private DevicesManager mDevManager;
    public SCDevice mScDevice;
    private Handler mHandler;
    private Spinner mScheduleChannelSpinner;
    private Spinner mScheduleWeekSpinner;
    private HourLayout mChannelLayout;
    private Button mCopyWeekBtn;
    private Button mCopyChannelBtn;
    private Button mRefreshViewBtn;
    private Button mSaveBtn;
    private LinearLayout mAlarmIconLayout;
    /**
     * Spinner labels, one per channel in device order, so spinner position i is also the index
     * into mConfScheduleDatas.
     */
    private List<String> mChannelsList = new ArrayList<String>();
    /**
     * One entry per channel, replaced as a whole on the worker thread by initConfScheduleData;
     * null until a load succeeds, and every path that edits it checks for that first.
     */
    private ArrayList<ConfScheduleData> mConfScheduleDatas;
    /**
     * Set by the first layout pass after refreshView, so later refreshes rely on ProcessHandler to
     * redraw.
     */
    private boolean isInitConfScheduleInfo = false;
    private EyeHomeDevice mCurrEyeHomeDevice;
    /**
     * Selections returned by the copy screen, kept to preselect it on its next launch; null until
     * the first copy result, and emptied by refreshView.
     */
    private ArrayList<Integer> mCopySelChannelList, mCopySelWeekList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.conf_schedule);
        // initDevice runs first because initView reads mCurrEyeHomeDevice to build the channel
        // spinner, and refreshView needs the handler it creates.
        initDevice();
        initView();
        setHeadListener();
        this.refreshView();
    }

    private void initDevice() {
        // The handler is created on the main thread, so messages posted from the worker threads
        // are handled there.
        mHandler = new ProcessHandler(this);

        if (mDevManager == null)
            mDevManager = DevicesManager.getInstance(this);

        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }

        // mCurrEyeHomeDevice stays null when the "devicename" extra is missing; refresh, copy and
        // save then only show the connect_fail toast.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String deviceName = bundle.getString("devicename");
                if (deviceName != null) {
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
                }
            }
        }
    }

    private void initView() {
        mScheduleChannelSpinner = (Spinner) this.findViewById(R.id.schedule_channel_spinner);
        mScheduleWeekSpinner = (Spinner) this.findViewById(R.id.schedule_week_spinner);
        mChannelLayout = (HourLayout) this.findViewById(R.id.channel_layout);
        mCopyWeekBtn = (Button) this.findViewById(R.id.schedule_copy_week_btn);
        mCopyChannelBtn = (Button) this.findViewById(R.id.schedule_copy_channel_btn);
        mRefreshViewBtn = (Button) this.findViewById(R.id.schedule_ref_channels_info);
        mSaveBtn = (Button) this.findViewById(R.id.schedule_save_channels_info);
        mAlarmIconLayout = (LinearLayout) this.findViewById(R.id.timebar_alarm_icon);
        // The alarm icon row is hidden only when the login response reports zero alarm inputs;
        // with no device or no login response it stays visible.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null
                && mCurrEyeHomeDevice.getLoginRsp().getAlarmInNum() == 0) {
            mAlarmIconLayout.setVisibility(View.GONE);
        } else {
            mAlarmIconLayout.setVisibility(View.VISIBLE);
        }

        // All four buttons share one listener that dispatches on the view id.
        mCopyWeekBtn.setOnClickListener(mCopyOnClickListener);
        mCopyChannelBtn.setOnClickListener(mCopyOnClickListener);
        mRefreshViewBtn.setOnClickListener(mCopyOnClickListener);
        mSaveBtn.setOnClickListener(mCopyOnClickListener);
        int len = 0;

        mChannelsList.clear();
        List<String> strings = new ArrayList<String>();
        // strings starts with the all-channels label, so it is one entry longer than
        // mChannelsList; below, only its size is read.
        strings.add(getString(R.string.conf_all_channels_text));

        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
            String channelName = getString(R.string.conf_dev_channel_name_text);
            String ipChannelName = getString(R.string.conf_dev_ipchannel_name_text);
            int jChannelNum = mCurrEyeHomeDevice.getChannelNum();
            int analogIndex = 0;
            int ipCameraIndex = 0;
            int analogNum = 0;
            int dvrId = mCurrEyeHomeDevice.getDvrId();
            // Type 6 devices list analog channels first, then IP channels numbered from 1.
            // Example: 6 channels with 4 analog give the channel name with 1 to 4, then the IP
            // channel name with 1 and 2, because ipCameraIndex tracks j while analogIndex stops at
            // 4, so the IP number is j minus 4.
            if (mCurrEyeHomeDevice.getLoginRsp() != null
                    && AppUtil.getDeviceType(mCurrEyeHomeDevice) == 6) {
                // 循环添加模拟通道和IP通道的名称 从1到通道总数量
                analogNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
                for (int j = 1; j <= jChannelNum; j++) {
                    ipCameraIndex = ipCameraIndex + 1;
                    if (j <= analogNum) {
                        analogIndex = analogIndex + 1;
                        mChannelsList.add(channelName + analogIndex);
                        strings.add(channelName + analogIndex);
                    } else {
                        mChannelsList.add(ipChannelName + (ipCameraIndex - analogIndex));
                        strings.add(ipChannelName + (ipCameraIndex - analogIndex));
                    }
                }
            } else {
                // Other devices number every channel from 1 and use the plain channel name.
                for (int j = 1; j <= mCurrEyeHomeDevice.getChannelNum(); j++) {
                    ipCameraIndex = ipCameraIndex + 1;
                    mChannelsList.add(channelName + j);
                    strings.add(channelName + j);
                }
            }
        }
        len = strings.size();

        // len - 1 equals mChannelsList's size because strings has the extra entry, so the spinner
        // holds exactly the device's channels and position 0 is the first channel; with no
        // channels it is empty.
        ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, mChannelsList.toArray(new String[len - 1]));
        channelSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleChannelSpinner.setAdapter(channelSpinnerAdapter);
        mScheduleChannelSpinner.setSelection(0);
        mScheduleChannelSpinner.setOnItemSelectedListener(onItemSelectedListener);

        ArrayAdapter<String> weekSpinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner_item, getResources().getStringArray(
                R.array.schedule_week_arr_sel));
        weekSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleWeekSpinner.setAdapter(weekSpinnerAdapter);
        mScheduleWeekSpinner.setSelection(0);
        mScheduleWeekSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    private void doCopyWeek() {
        // Copying needs a logged-in device with at least one channel; the previous day selection,
        // which may be null, is passed so the copy screen can preselect it.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()
                && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent intent = new Intent(ConfScheduleActivity.this, ConfCopyChannelActivity.class);
            intent.putExtra("sel_type", 1);
            intent.putIntegerArrayListExtra("sel_week", mCopySelWeekList);
            // onActivityResult does not check request code 10000; the result code decides what is
            // copied.
            startActivityForResult(intent, 10000);
        } else {
            Toast.makeText(ConfScheduleActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void doCopyChannels() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()
                && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent intent = new Intent(ConfScheduleActivity.this, ConfCopyChannelActivity.class);
            intent.putExtra("sel_type", 0);
            // channel_num tells the copy screen how many channels to offer; the indices it returns
            // are used directly as indices into mConfScheduleDatas.
            intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
            intent.putIntegerArrayListExtra("sel_channels", mCopySelChannelList);
            startActivityForResult(intent, 10000);
        } else {
            Toast.makeText(ConfScheduleActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void doSave() {
        // Nothing is saved until a load has filled mConfScheduleDatas.
        if (mConfScheduleDatas == null) {
            return;
        }
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            // The grid's current edits are first written into the selected channel and day;
            // without this, the save would send that day's values as they were when it was shown.
            storeGrid(mScheduleChannelSpinner.getSelectedItemPosition(), mScheduleWeekSpinner.getSelectedItemPosition());

            waitDialog.show();
            new Thread() {
                @Override
                public void run() {
                    // Sends the whole list for all channels from a worker thread; the result goes
                    // to ProcessHandler as arg1, where a value above 0 counts as success.
                    int errorid = mScDevice.setScheduleParameter(mCurrEyeHomeDevice.getDvrId(),
                            mConfScheduleDatas, mCurrEyeHomeDevice.getChannelNum());
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SCHEDULE_SAVE_OK,
                            errorid, 0));
                }
            }.start();
        } else {
            Toast.makeText(ConfScheduleActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Switching channel or day keeps the grid's edits in the channel and day it showed, then
     * reloads the grid from mConfScheduleDatas.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int index, long arg3) {
            // The grid's edits are kept in the channel and day it shows before another is shown.
            keepShownGrid();
            // A newly chosen channel always opens on day 0, and the day spinner is set to match
            // the grid.
            if (adapterView.getId() == R.id.schedule_channel_spinner) {
                mScheduleWeekSpinner.setSelection(0);
                resetConfScheduleInfo(index, 0);
            } else if (adapterView.getId() == R.id.schedule_week_spinner) {
                // A newly chosen day keeps the channel that the channel spinner shows.
                int channelIndex = mScheduleChannelSpinner.getSelectedItemPosition();
                resetConfScheduleInfo(channelIndex, index);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    View.OnClickListener mCopyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.schedule_copy_week_btn) {
                doCopyWeek();
            } else if (v.getId() == R.id.schedule_copy_channel_btn) {
                doCopyChannels();
            } else if (v.getId() == R.id.schedule_ref_channels_info) {
                refreshView();
            } else if (v.getId() == R.id.schedule_save_channels_info) {
                doSave();
            }
        }
    };

    private void setHeadListener() {
        // mHead is a field of the base activity; its undo area closes this screen without saving.
        mHead = (HeadLayout) findViewById(R.id.conf_schedule_head);
        mHead.setTitle(R.string.undo, R.string.conf_menu_schedule, 0, 0);
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ConfScheduleActivity.this.finish();
            }
        });
    }

    private void refreshView() {
        // Refresh needs a logged-in device; the load runs off the main thread behind waitDialog,
        // and ProcessHandler dismisses the dialog and redraws the grid.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            new Thread() {
                @Override
                public void run() {
                    int errorid = initConfScheduleData();
                    mHandler.sendMessage(mHandler.obtainMessage(
                            MSG_SCHEDULE_REFRESH_OK, errorid, 0));
                }
            }.start();
        } else {
            Toast.makeText(ConfScheduleActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT)
                    .show();
        }
        // 监听HourLayout这个View的视图树, 当初始化完成之后显示默认选择的图形
        mChannelLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Each listener runs once, and the flag makes only the first one draw
                        // channel 0, day 0.
                        mChannelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // If the load has not finished by the first layout, resetConfScheduleInfo
                        // returns at its null check and ProcessHandler does the drawing; the flag
                        // is set either way.
                        if (!isInitConfScheduleInfo) {
                            isInitConfScheduleInfo = true;
                            resetConfScheduleInfo(0, 0);
                        }
                    }
                });

        // The copy selections are cleared so the copy screen opens with nothing preselected after
        // a refresh; a null list stays null.
        if (mCopySelChannelList != null && mCopySelChannelList.size() > 0) {
            mCopySelChannelList.clear();
        }
        if (mCopySelWeekList != null && mCopySelWeekList.size() > 0) {
            mCopySelWeekList.clear();
        }
    }

    /**
     * Runs on the worker thread. Returns 1 on success, or 0 when the device call fails or no data
     * comes back, which ProcessHandler turns into a toast. With no SCDevice it returns 1 and
     * leaves mConfScheduleDatas unchanged.
     */
    private int initConfScheduleData() {
        int errorid = 0;
        if (mScDevice != null) {
            errorid = mScDevice.initScheduleParameter(mCurrEyeHomeDevice.getDvrId(),
                    mCurrEyeHomeDevice.getChannelNum());
            // A negative result from initScheduleParameter leaves the previous list in place.
            if (errorid < 0) {
                return 0;
            }
            int dvrid = mCurrEyeHomeDevice.getDvrId();
            mConfScheduleDatas = mScDevice.getScheduleParameter(dvrid,
                    mCurrEyeHomeDevice.getChannelNum());
            // A null result replaces the old list, so save and copy do nothing until a later
            // refresh succeeds.
            if (mConfScheduleDatas == null) {
                return 0;
            }
        }
        return 1;
    }

    private void resetConfScheduleInfo(int channelIndex, int weekIndex) {
        // A channel out of range leaves the grid and the shown channel unchanged; weekIndex is not
        // checked, so callers pass a spinner position.
        if (mConfScheduleDatas == null || mConfScheduleDatas.size() <= channelIndex) {
            return;
        }
        ConfScheduleData confScheduleData = mConfScheduleDatas
                .get(channelIndex);
        if (confScheduleData != null) {
            // Each day's normal, motion and alarm schedules are one int each, converted by AppUtil
            // into the byte form the grid takes.
            byte[] normalBytes = AppUtil.int2Bytes(confScheduleData.getNormalHourList()[weekIndex]);
            byte[] motionBytes = AppUtil.int2Bytes(confScheduleData.getMotionHourList()[weekIndex]);
            byte[] alarmBytes = AppUtil.int2Bytes(confScheduleData.getAlarmHourList()[weekIndex]);
            mChannelLayout.getMainView().setHourCellDataAndRefreshUI(normalBytes, motionBytes,
                    alarmBytes);
            // Recorded only after a successful draw, so keepShownGrid writes back to the channel
            // and day that are actually on screen.
            mShownChannel = channelIndex;
            mShownWeek = weekIndex;
        }
    }

    /** The channel and day that the grid shows; -1 until it shows one. */
    private int mShownChannel = -1, mShownWeek = 0;

    private void keepShownGrid() {
        // Skips when nothing has been shown yet or after a reload has set mShownChannel to -1, and
        // when the list no longer has that channel.
        if (mShownChannel < 0 || mConfScheduleDatas == null || mConfScheduleDatas.size() <= mShownChannel) {
            return;
        }
        storeGrid(mShownChannel, mShownWeek);
    }

    /** Stores the grid into the channel's day. */
    private void storeGrid(int channelIndex, int week) {
        // Callers must make sure the list is loaded and channelIndex is in range; the conversion
        // reverses the one in resetConfScheduleInfo.
        ConfScheduleData confScheduleData = mConfScheduleDatas.get(channelIndex);
        confScheduleData.getNormalHourList()[week] = AppUtil.bytes2Int(mChannelLayout.getMainView().getNormalHourBytes());
        confScheduleData.getMotionHourList()[week] = AppUtil.bytes2Int(mChannelLayout.getMainView().getMotionHourBytes());
        confScheduleData.getAlarmHourList()[week] = AppUtil.bytes2Int(mChannelLayout.getMainView().getAlarmHourBytes());
    }

    @Override
    protected void onResume() {
        // Registers with the application and sets up the broadcast receiver on every resume;
        // onDestroy removes the activity from the application.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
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
        // No result is applied before a load; the request code is not checked, and a cancelled
        // copy matches neither result code.
        if (mConfScheduleDatas == null) {
            return;
        }
        int sChannelIndex = mScheduleChannelSpinner.getSelectedItemPosition();
        ConfScheduleData confScheduleData = mConfScheduleDatas
                .get(sChannelIndex);
        int week = mScheduleWeekSpinner.getSelectedItemPosition();
        // The grid's edits are stored first, so the copy spreads what is on screen rather than the
        // last stored values.
        storeGrid(sChannelIndex, week);
        if (resultCode == RESULT_COPY_CHANNELS) {
            mCopySelChannelList = data.getIntegerArrayListExtra("sel_channels");
            int listSize = (mCopySelChannelList != null) ? mCopySelChannelList.size() : 0;
            if (listSize == 0) {
                return;
            }
            // Every listed channel gets all seven days of the selected channel. Example: with
            // channel 0 shown and a selection of [2, 3], days 0 to 6 of channels 2 and 3 are
            // overwritten; sourceConfScheduleData is the channel being written to.
            for (int i = 0; i < listSize; i++) {
                int channelIndex = mCopySelChannelList.get(i);
                ConfScheduleData sourceConfScheduleData = mConfScheduleDatas
                        .get(channelIndex);
                for (int j = 0; j < 7; j++) {
                    sourceConfScheduleData.getNormalHourList()[j] = confScheduleData
                            .getNormalHourList()[j];
                    sourceConfScheduleData.getMotionHourList()[j] = confScheduleData
                            .getMotionHourList()[j];
                    sourceConfScheduleData.getAlarmHourList()[j] = confScheduleData
                            .getAlarmHourList()[j];
                }
            }
        } else if (resultCode == RESULT_COPY_WEEK) {
            mCopySelWeekList = data.getIntegerArrayListExtra("sel_week");
            int listSize = (mCopySelWeekList != null) ? mCopySelWeekList.size() : 0;
            if (listSize == 0) {
                return;
            }
            // This is the same channel as sChannelIndex, so sourceConfScheduleData and
            // confScheduleData are one object and the copy stays within that channel.
            int channelIndex = mScheduleChannelSpinner.getSelectedItemPosition();
            ConfScheduleData sourceConfScheduleData = mConfScheduleDatas
                    .get(channelIndex);
            // Example: with day 1 shown and a selection of [2, 5], days 2 and 5 get day 1's three
            // values; the grid keeps showing day 1.
            for (int i = 0; i < listSize; i++) {
                int weekIndex = mCopySelWeekList.get(i);
                sourceConfScheduleData.getNormalHourList()[weekIndex] = confScheduleData
                        .getNormalHourList()[week];
                sourceConfScheduleData.getMotionHourList()[weekIndex] = confScheduleData
                        .getMotionHourList()[week];
                sourceConfScheduleData.getAlarmHourList()[weekIndex] = confScheduleData
                        .getAlarmHourList()[week];
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Static with a weak reference, so queued results do not hold a finished activity; messages
     * that arrive after it has been collected are dropped.
     */
    static class ProcessHandler extends Handler {
        WeakReference<ConfScheduleActivity> mWeakReference;

        public ProcessHandler(ConfScheduleActivity activity) {
            mWeakReference = new WeakReference<ConfScheduleActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfScheduleActivity instance = mWeakReference.get();
            if (instance == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SCHEDULE_REFRESH_OK: {
                    instance.waitDialog.dismiss();
                    // The grid shows the data that the load replaced, so none of it is kept.
                    instance.mShownChannel = -1;
                    // If the channel spinner is not at 0, it is moved there and its listener draws
                    // channel 0, day 0 while skipping the write-back. Otherwise the grid is drawn
                    // directly and the day spinner is reset; if that listener fires, it only
                    // stores and redraws the same day.
                    if (instance.mScheduleChannelSpinner.getSelectedItemPosition() != 0)
                        instance.mScheduleChannelSpinner.setSelection(0);
                    else {
                        instance.resetConfScheduleInfo(0, 0);
                        instance.mScheduleWeekSpinner.setSelection(0);
                    }
                    // arg1 is 0 when initConfScheduleData failed; the grid reset above still runs
                    // and keeps the old drawing when the list is null.
                    if (msg.arg1 == 0) // 获取定时录像数据失败
                        Toast.makeText(instance, R.string.get_schedule_data_fail, Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_SCHEDULE_SAVE_OK: {
                    instance.waitDialog.dismiss();
                    // A setScheduleParameter result above 0 counts as saved, and 0 or below shows
                    // the failure toast; the case falls through to default, which only breaks.
                    if (msg.arg1 > 0)
                        Toast.makeText(instance, R.string.save_schedule_data_success, Toast.LENGTH_SHORT)
                                .show();
                    else
                        Toast.makeText(instance, R.string.save_schedule_data_fail, Toast.LENGTH_SHORT)
                                .show();
                }
                default:
                    break;
            }
        }
    }
}
