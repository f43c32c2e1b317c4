/*
 * Edits a device's recording schedule as a grid of 48 half-hour cells per channel and day, where
 * each cell carries normal, motion and alarm flags. onCreate looks up the device named by the
 * "devicename" extra, fills a channel spinner and a day spinner, and starts a background load
 * whose result reaches the UI thread through ProcessHandler as message 1107; saving reports back
 * the same way with message 1111. The loaded list mConfScheduleDatas is the shared state:
 * resetConfScheduleInfo decodes one channel-day from it into the grid, storeGrid encodes the grid
 * back, and mShownChannel and mShownWeek record which entry the grid holds. The copy buttons open
 * ConfCopyChannelActivity, onActivityResult applies the copy to the loaded data, and nothing
 * reaches the device until Save is pressed.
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
import com.dallatia.rxcam.cellview.HalfHourLayout;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfScheduleData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfScheduleHalfHourActivity extends AppBaseActivity
{
    private static final String TAG = ConfScheduleHalfHourActivity.class.getSimpleName();

    /**
     * One entry per channel, indexed by channel spinner position; null until a load returns a
     * list. It is assigned on the load thread and read on the UI thread.
     */
    private ArrayList<ConfScheduleData> mConfScheduleDatas;
    private Spinner mScheduleChannelSpinner;
    private Spinner mScheduleWeekSpinner;
    private HalfHourLayout mChannelLayout;
    private Button mCopyWeekBtn;
    private Button mCopyChannelBtn;
    private Button mRefreshViewBtn;
    private Button mSaveBtn;
    private LinearLayout mAlarmIconLayout;
    /**
     * Spinner labels, one per channel, so a spinner position is also an index into
     * mConfScheduleDatas.
     */
    private List<String> mChannelsList = new ArrayList<String>();
    private EyeHomeDevice mCurrEyeHomeDevice;
    private DevicesManager mDevManager;
    public SCDevice mScDevice;
    private Handler mHandler;
    /**
     * Set by the first layout pass so that the initial draw of channel 0, day 0 happens only once.
     */
    private boolean isInitConfScheduleInfo = false;
    /**
     * Indices picked on the copy screen last time, sent back to it so those picks show again;
     * refreshView clears them.
     */
    private ArrayList<Integer> mCopySelChannelList;
    private ArrayList<Integer> mCopySelWeekList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_halfhour_schedule);
        // initDevice must run first: initView reads mCurrEyeHomeDevice for the alarm row count and
        // the channel labels, and refreshView posts to the handler that initDevice creates.
        initDevice();
        initView();
        setHeadListener();
        refreshView();
    }

    private void initDevice()
    {
        // Created on the UI thread, so the load and save threads' messages are handled there,
        // where views may be touched.
        mHandler = new ProcessHandler(this);
        if (null == mDevManager)
        {
            mDevManager = DevicesManager.getInstance(ConfScheduleHalfHourActivity.this);
        }
        
        if (null == mScDevice)
        {
            mScDevice = SCDevice.getInstance();
        }
        Intent intent = getIntent();
        if (null != intent)
        {
            Bundle extras = intent.getExtras();
            if (null != extras)
            {
                String deviceName = extras.getString("devicename");
                if (null != deviceName)
                {
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
                }
            }
        }
    }

    private void initView()
    {
        mScheduleChannelSpinner = (Spinner) findViewById(R.id.schedule_channel_spinner);
        mScheduleWeekSpinner = (Spinner) findViewById(R.id.schedule_week_spinner);
        mChannelLayout = (HalfHourLayout) findViewById(R.id.channel_layout);
        // The grid is sized from the device's alarm input count; with zero inputs the alarm icon
        // column below is hidden.
        mChannelLayout.initMainView(mCurrEyeHomeDevice.getLoginRsp().getAlarmInNum());
        mCopyWeekBtn = (Button) findViewById(R.id.schedule_copy_week_btn);
        mCopyChannelBtn = (Button) findViewById(R.id.schedule_copy_channel_btn);
        mRefreshViewBtn = (Button) findViewById(R.id.schedule_ref_channels_info);
        mSaveBtn = (Button) findViewById(R.id.schedule_save_channels_info);
        mAlarmIconLayout = (LinearLayout) findViewById(R.id.timebar_alarm_icon);
        if (0 == mCurrEyeHomeDevice.getLoginRsp().getAlarmInNum())
        {
            mAlarmIconLayout.setVisibility(View.GONE);
        }
        else
        {
            mAlarmIconLayout.setVisibility(View.VISIBLE);
        }

        // All four buttons share one listener that dispatches on the view id.
        mCopyWeekBtn.setOnClickListener(mCopyOnClickListener);
        mCopyChannelBtn.setOnClickListener(mCopyOnClickListener);
        mRefreshViewBtn.setOnClickListener(mCopyOnClickListener);
        mSaveBtn.setOnClickListener(mCopyOnClickListener);

        this.mChannelsList.clear();
        List<String> listStrings = new ArrayList<String>();
        listStrings.add(getString(R.string.conf_all_channels_text));
        int count = 0, i = 1;
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0)
        {
            String channelName = getString(R.string.conf_dev_channel_name_text);

            String channelNameIp = getString(R.string.conf_dev_ipchannel_name_text);
            int channelNumTotal = mCurrEyeHomeDevice.getChannelNum();
            if (mCurrEyeHomeDevice.getLoginRsp() != null
                    && AppUtil.getDeviceType(mCurrEyeHomeDevice) == 6)
            {
                // analog channels come first, IP channels are numbered after them
                int tempChannelNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
                // tempChannelNumIP counts the analog channels already labelled, and IP labels
                // subtract it from count. With 6 channels of which 4 are analog, the labels run
                // channel 1 to 4, then IP 5-4=1 and IP 6-4=2.
                int tempChannelNumIP = 0;
                for (i = 1; i <= channelNumTotal; i++)
                {

                    count++;
                    if (i <= tempChannelNum)
                    {
                        this.mChannelsList.add(channelName + count);

                        listStrings.add(channelName + count);
                        tempChannelNumIP++;
                    }
                    else
                    {
                        this.mChannelsList.add(channelNameIp + (count - tempChannelNumIP));

                        listStrings.add(channelNameIp + (count - tempChannelNumIP));
                    }

                }
            }
            else
            {
                // Other device types label channels 1 to n with a single name.
                for (i = 1; i <= mCurrEyeHomeDevice.getChannelNum(); i++)
                {
                    count++;
                    this.mChannelsList.add(channelName + i);

                    listStrings.add(channelName + i);
                }
            }

        }
        // The adapter lists only mChannelsList, so position 0 is the first channel and positions
        // match the data list; count equals the number of labels here.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                this.mChannelsList.toArray(new String[count]));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleChannelSpinner.setAdapter(adapter);
        mScheduleChannelSpinner.setSelection(0);
        mScheduleChannelSpinner.setOnItemSelectedListener(onItemSelectedListener);

        // A day position is used as the row index into each channel's half-hour array, so the
        // array resource must not list more days than that array has rows.
        ArrayAdapter<String> adapter_2 = new ArrayAdapter<String>(this, R.layout.custom_spinner_item,
                getResources().getStringArray(R.array.schedule_week_arr_sel));

        adapter_2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleWeekSpinner.setAdapter(adapter_2);
        mScheduleWeekSpinner.setSelection(0);
        mScheduleWeekSpinner.setOnItemSelectedListener(onItemSelectedListener);

    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3)
        {
            // The grid's edits are kept in the channel and day it shows before another is shown.
            keepShownGrid();
            // Both spinners share this listener. A channel change draws day 0 of the new channel
            // and moves the day spinner back to 0; if the day spinner was elsewhere, its own
            // callback then stores and redraws that same channel-day, which changes nothing.
            if (parent.getId() == R.id.schedule_channel_spinner)
            {
                resetConfScheduleInfo(position, 0);
                mScheduleWeekSpinner.setSelection(0);

            }
            else if (parent.getId() == R.id.schedule_week_spinner)
            {
                // A day change keeps the current channel.
                resetConfScheduleInfo(mScheduleChannelSpinner.getSelectedItemPosition(), position);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {

        }
    };

    private void doCopyWeek()
    {
        // Copying is refused when the device is missing, logged out or has no channels.
        if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined() || mCurrEyeHomeDevice.getChannelNum() <= 0)
        {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ConfCopyChannelActivity.class);
        // sel_type 1 asks the copy screen for days; doCopyChannels sends 0 for channels, with
        // channel_num as the range. Both use request code 10000, and onActivityResult decides by
        // result code alone.
        intent.putExtra("sel_type", 1);
        intent.putIntegerArrayListExtra("sel_week", mCopySelWeekList);
        startActivityForResult(intent, 10000);
    }

    private void doCopyChannels()
    {
        if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined() || mCurrEyeHomeDevice.getChannelNum() <= 0)
        {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ConfCopyChannelActivity.class);
        intent.putExtra("sel_type", 0);
        intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
        intent.putIntegerArrayListExtra("sel_channels", mCopySelChannelList);
        startActivityForResult(intent, 10000);
    }

    private void doSave()
    {
        if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined())
        {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == mConfScheduleDatas)
        {
            // Nothing loaded, nothing to save.
            return;
        }
        // The grid's latest edits go into the selected channel-day first, or the send would miss
        // them.
        storeGrid(mScheduleChannelSpinner.getSelectedItemPosition(), mScheduleWeekSpinner.getSelectedItemPosition());
        waitDialog.show();
        // The send blocks, so it runs on a new thread; the result comes back as arg1 of message
        // 1111, where a value above 0 means success.
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                // Every channel's whole week is sent, not only the day on screen.
                int result = mScDevice.setScheduleParameter(mCurrEyeHomeDevice.getDvrId(), mConfScheduleDatas,
                        mCurrEyeHomeDevice.getChannelNum());
                Message msg = mHandler.obtainMessage(1111, result, 0);
                mHandler.sendMessage(msg);
            }
        };
        t.start();

    }

    private void setHeadListener()
    {

        mHead = (HeadLayout) findViewById(R.id.conf_schedule_head);
        mHead.setTitle(R.string.undo, R.string.conf_menu_schedule, 0, 0);

        // Leaving by the head bar drops any edits that were not saved.
        mHead.undo_layout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    View.OnClickListener mCopyOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.schedule_copy_week_btn)
            {
                doCopyWeek();

            }
            else if (view.getId() == R.id.schedule_copy_channel_btn)
            {
                doCopyChannels();
            }
            else if (view.getId() == R.id.schedule_ref_channels_info)
            {
                // Refresh reloads from the device; unsaved edits are replaced when message 1107
                // arrives and the grid is redrawn.
                refreshView();
            }
            else if (view.getId() == R.id.schedule_save_channels_info)
            {
                doSave();
            }
        }
    };

    private void refreshView()
    {
        // Without a logged-in device nothing is loaded, but the layout listener below is still
        // added.
        if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined())
        {
            Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
        else
        {
            waitDialog.show();
            Thread t = new Thread()
            {
                @Override
                public void run()
                {
                    // Runs on this thread and returns 1 or 0, which becomes arg1 of message 1107.
                    int result = initConfScheduleData();
                    Message msg = mHandler.obtainMessage(1107, result, 0);
                    mHandler.sendMessage(msg);
                }
            };
            t.start();
        }
        mChannelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Each listener runs once, and the flag limits the first draw to one of them.
                // Drawing has to wait for layout because the grid needs its size.
                mChannelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (!isInitConfScheduleInfo)
                {
                    isInitConfScheduleInfo = true;
                    resetConfScheduleInfo(0, 0);
                }
            }
        });

        // Picks are cleared so that after a reload the copy screen opens with nothing selected.
        if (null != mCopySelChannelList && mCopySelChannelList.size() > 0)
        {
            mCopySelChannelList.clear();
        }

        if (null != mCopySelWeekList && mCopySelWeekList.size() > 0)
        {
            mCopySelWeekList.clear();
        }
    }

    /**
     * Returns 0 when initScheduleParameter gives a negative result (leaving the old list in place)
     * or when the fetched list is null (which clears mConfScheduleDatas, so save and copy then do
     * nothing). With no SCDevice it returns 1 without loading.
     */
    private int initConfScheduleData()
    {
        if (mScDevice != null)
        {
            int result = mScDevice.initScheduleParameter(mCurrEyeHomeDevice.getDvrId(),
                    mCurrEyeHomeDevice.getChannelNum());
            if (result < 0)
            {
                return 0;
            }
            else
            {
                mConfScheduleDatas = mScDevice.getScheduleParameter(mCurrEyeHomeDevice.getDvrId(),
                        mCurrEyeHomeDevice.getChannelNum());
                if (mConfScheduleDatas != null)
                {
                    return 1;
                }
                else
                {
                    return 0;
                }
            }

        }
        return 1;

    }

    /**
     * Holds the activity weakly so queued messages don't keep a finished activity reachable; a
     * message that arrives after it is collected is dropped.
     */
    static class ProcessHandler extends Handler
    {
        WeakReference<ConfScheduleHalfHourActivity> mWeakReference;

        public ProcessHandler(ConfScheduleHalfHourActivity activity)
        {
            super();
            mWeakReference = new WeakReference<ConfScheduleHalfHourActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            ConfScheduleHalfHourActivity f = mWeakReference.get();
            if (null == f)
            {
                return;
            }

            switch (msg.what)
            {
                case 1107:
                    f.waitDialog.dismiss();
                    // The grid shows the data that the load replaced, so none of it is kept.
                    f.mShownChannel = -1;
                    // Moving the channel spinner back to 0 redraws through its callback; when it
                    // is already at 0 no callback fires, so the grid is redrawn here directly.
                    if (f.mScheduleChannelSpinner.getSelectedItemPosition() != 0)
                    {
                        f.mScheduleChannelSpinner.setSelection(0);

                    }
                    else
                    {

                        f.resetConfScheduleInfo(0, 0);
                        f.mScheduleWeekSpinner.setSelection(0);
                    }
                    // The redraw above runs even on failure; with no list loaded it draws nothing.
                    if (0 == msg.arg1)
                    {
                        Toast.makeText(f, R.string.get_schedule_data_fail, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 1111:
                    f.waitDialog.dismiss();
                    if (msg.arg1 > 0)
                    {
                        Toast.makeText(f, R.string.save_schedule_data_success, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(f, R.string.save_schedule_data_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Decodes day weekIndex of channel channelIndex into three 48-cell arrays, draws them and
     * records that pair as shown. With no data or channelIndex out of range it does nothing and
     * mShownChannel keeps its old value; weekIndex must be a valid row.
     */
    private void resetConfScheduleInfo(int channelIndex, int weekIndex)
    {

        if (null != mConfScheduleDatas && mConfScheduleDatas.size() > channelIndex)
        {

            ConfScheduleData confScheduleData = mConfScheduleDatas.get(channelIndex);
            if (null != confScheduleData)
            {
                byte[] normalHourBytes = new byte[48];
                byte[] motionHourBytes = new byte[48];
                byte[] alarmHourBytes = new byte[48];
                byte[] halfHours = confScheduleData.getHalfHour()[weekIndex];
                String hexHex;
                byte[] tempArr = new byte[3];
                // each half-hour value holds alarm, motion and normal flags as the last three binary digits
                for (int hour = 0; hour < 48; hour++)
                {
                    // Cells hold the characters '0' and '1', not numbers. For 13, "1101" is longer
                    // than three digits, so its last three, "101", are kept; 2 gives "10", padded
                    // to "010"; 0 gives "000". A negative byte widens to a 32-digit string and
                    // still yields its low three bits.
                    hexHex = Integer.toBinaryString((halfHours[hour]));
                    byte[] binByte = hexHex.getBytes();
                    int binByteLen = binByte.length;
                    if (binByteLen > 3)
                    {
                        for (int i = 0, j = 0; i < binByteLen; i++)
                        {

                            if (i >= (binByteLen - 3))
                            {
                                tempArr[j++] = binByte[i];
                            }

                        }
                    }
                    else
                    {
                        int k = 0;
                        for (; k < 3 - binByteLen; k++)
                        {
                            tempArr[k] = '0';

                        }
                        for (int l = 0; l < binByteLen; l++)
                        {
                            tempArr[k++] = binByte[l];
                        }
                    }
                    // The last digit is normal, the middle motion, the first alarm, so "010" sets
                    // only motion.
                    normalHourBytes[hour] = tempArr[2];
                    motionHourBytes[hour] = tempArr[1];
                    alarmHourBytes[hour] = tempArr[0];
                }

                mChannelLayout.getMainView().setHourCellDataAndRefreshUI(normalHourBytes, motionHourBytes,
                        alarmHourBytes);
                mShownChannel = channelIndex;
                mShownWeek = weekIndex;
            }
        }
    }

    /** The channel and day that the grid shows; -1 until it shows one. */
    private int mShownChannel = -1, mShownWeek = 0;

    /**
     * Writes the grid back into the channel-day it was drawn from. It skips when nothing has been
     * shown yet, nothing is loaded, or a reload left fewer channels than mShownChannel.
     */
    private void keepShownGrid()
    {
        if (mShownChannel < 0 || null == mConfScheduleDatas || mConfScheduleDatas.size() <= mShownChannel)
        {
            return;
        }
        storeGrid(mShownChannel, mShownWeek);
    }

    /** Stores the grid into the channel's day. */
    private void storeGrid(int channel, int week)
    {
        byte[] normalHourBytes = mChannelLayout.getMainView().getNormalHourBytes();
        byte[] motionHourBytes = mChannelLayout.getMainView().getMotionHourBytes();
        byte[] alarmHourBytes = mChannelLayout.getMainView().getAlarmHourBytes();
        // There is no bounds check here: callers make sure data is loaded and pass an index within
        // the list.
        byte[] halfHours = mConfScheduleDatas.get(channel).getHalfHour()[week];
        for (int i = 0; i < 48; i++)
        {
            // This is the reverse of resetConfScheduleInfo: alarm, motion and normal characters
            // form a three-digit binary string. For example, '1','1','0' gives "110" = 6. Every
            // entry must be '0' or '1', or Integer.parseInt throws NumberFormatException.
            halfHours[i] = (byte) Integer.parseInt(new String(new byte[] {alarmHourBytes[i], motionHourBytes[i], normalHourBytes[i]}), 2);
        }
    }

    @Override
    protected void onResume()
    {
        // Registers with the application on each resume; onDestroy removes it.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        application.removeActivity(this);
        super.onDestroy();

    }

    @Override
    public void onBackPressed()
    {
        this.finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Copies act on loaded data only.
        if (null == mConfScheduleDatas)
        {
            return;
        }
        int selChannel = mScheduleChannelSpinner.getSelectedItemPosition();
        ConfScheduleData confScheduleData = null;
        confScheduleData = mConfScheduleDatas.get(selChannel);
        int selWeek = mScheduleWeekSpinner.getSelectedItemPosition();
        byte[][] halfHourBuf = confScheduleData.getHalfHour();
        // The grid is stored first so the copy source includes edits not yet written back. This
        // runs for every result code, so a cancelled copy screen still saves the grid into the
        // data.
        storeGrid(selChannel, selWeek);
        if (10001 == resultCode)
        {
            // 10001 carries channel picks, kept for the next launch of the copy screen. Each value
            // indexes mConfScheduleDatas directly, so it must be a 0-based channel below the list
            // size.
            mCopySelChannelList = intent.getIntegerArrayListExtra("sel_channels");

            int copyChannelNum = 0;

            if (null != mCopySelChannelList)
            {
                copyChannelNum = mCopySelChannelList.size();
            }
            if (0 != copyChannelNum)
            {
                for (int i = 0; i < copyChannelNum; i++)
                {

                    int value = mCopySelChannelList.get(i).intValue();
                    // The source channel may be among the picks; it then gets a copy of its own
                    // week.
                    ConfScheduleData conf = mConfScheduleDatas.get(value);

                    // Each picked channel gets its own copy of the source channel's whole week,
                    // not just the selected day.
                    byte[][] week = new byte[halfHourBuf.length][];
                    for (int w = 0; w < week.length; w++)
                    {
                        week[w] = halfHourBuf[w].clone();
                    }
                    conf.setHalfHour(week);
                }
            }
        }
        else if (10002 == resultCode)
        {
            // 10002 carries day picks within the selected channel, kept for the next launch of the
            // copy screen.
            mCopySelWeekList = intent.getIntegerArrayListExtra("sel_week");

            int copyWeekNum = 0;

            if (null != mCopySelWeekList)
            {
                copyWeekNum = mCopySelWeekList.size();
            }
            if (0 != copyWeekNum)
            {
                ConfScheduleData conf = mConfScheduleDatas.get(selChannel);
                byte[][] confHalfHour = conf.getHalfHour();
                // Only the selected day's 48 cells are copied, overwriting each picked day in
                // place; picking the selected day copies it onto itself. The grid is not redrawn,
                // since the shown day keeps its data.
                for (int i = 0; i < copyWeekNum; i++)
                {
                    int copyWeek = mCopySelWeekList.get(i).intValue();
                    for (int j = 0; j < 48; j++)
                    {
                        confHalfHour[copyWeek][j] = halfHourBuf[selWeek][j];
                    }

                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }
}
