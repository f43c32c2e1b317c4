/*
 * Edits a recorder's main-stream settings channel by channel (resolution, frame rate, bitrate,
 * audio, VBR) and writes them back to the device. refreshView fetches the parameters on a worker
 * thread through SCDevice and posts message 1103. ProcessHandler then calls resetMainStreamInfo,
 * which copies each channel into the working list mConfMainStreamDatas and primes the spinners.
 * Spinner listeners run in a chain: a resolution-mode choice rebuilds the resolution list and
 * reselects the channel, the channel choice refills every spinner, and resolution or frame-rate
 * choices recompute the bitrate range and store the selection into the working entry at
 * mCurrPosition. Saving checks frame budgets in progressSaveData, copies the working list into
 * mConfDVRStreamData and sends it from another worker thread, reported by message 1111. Which
 * lists, rows and limits apply depends on the device type halves and the resolution mode read in
 * initDevice.
 */
package com.dallatia.rxcam.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.ResolutionMode;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.ConfDVRStreamData;
import com.dallatia.rxcam.viewdata.ConfMainStreamData;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.PairData;
import com.dallatia.rxcam.viewdata.SEData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose state lives in instance fields touched on the main thread. The exceptions are the
 * two worker threads that call SCDevice; they hand their results back through mHandler, which is
 * bound to the main looper.
 */
public class ConfMainStreamActivity extends AppBaseActivity {


    private static final String TAG = "ConfMainStreamActivity";

    /**
     * Device looked up by the "devicename" extra. It stays null when the extra is missing, and
     * then refresh and copy show only the connection-failure toast.
     */
    private EyeHomeDevice mCurrEyeHomeDevice;
    /**
     * Created in onCreate on the main thread, so the messages that worker threads send through it
     * are handled on the main looper, where touching views is allowed.
     */
    private Handler mHandler;
    /**
     * Singleton connection used both to fetch the stream parameters and to send them back on save.
     */
    public SCDevice mScDevice;
    private DevicesManager mDevManager;

    /**
     * Working copy of each channel's settings, one entry per channel in channel order. Spinner
     * handlers edit these entries in place, and progressSaveData copies them into
     * mConfDVRStreamData only when the user saves, so a refresh throws unsaved edits away.
     */
    private List<ConfMainStreamData> mConfMainStreamDatas = new ArrayList<ConfMainStreamData>();
    /**
     * Parameters as fetched from the device, and also the object that save sends. Its per-channel
     * list is the reference that selResolutionRefresh and tSysRate compare against to tell whether
     * a channel's resolution changed since the fetch.
     */
    private ConfDVRStreamData mConfDVRStreamData;

    /**
     * Channel entries whose value is the zero-based channel index, so a value can index
     * mConfMainStreamDatas directly.
     */
    private List<PairData> mChannelsList = new ArrayList<PairData>();
    /**
     * Each ArrayAdapter below wraps its list object itself. The lists are cleared and refilled in
     * place, so notifyDataSetChanged must run before a setSelection, or the spinner may select
     * against stale items.
     */
    private ArrayAdapter<PairData> mChannelSpinnerAdapter;
    private ArrayList<PairData> mResolutionModeDataList = new ArrayList<PairData>();
    private ArrayAdapter<PairData> mResolutionModeSpinnerAdapter;
    private ArrayList<PairData> mResolutionDataList = new ArrayList<PairData>();
    private ArrayAdapter<PairData> mResolutionSpinnerAdapter;
    /**
     * Frame-rate entries hold the zero-based index as value and the rate as label, so value 14
     * means 15 frames. The rate stored in a channel entry is value + 1.
     */
    private ArrayList<PairData> mFpsDataList = new ArrayList<PairData>();
    private ArrayAdapter<PairData> mFPSSpinnerAdapter;
    /**
     * Choices for the T bitrate row. Their values are written unchanged into the channel's main
     * bitrate, so the offered set decides which stored bitrates survive the clamps in
     * selResolutionRefresh.
     */
    private ArrayList<PairData> mTBitrateDataList = new ArrayList<PairData>();
    private ArrayAdapter<PairData> mTBitrateSpinnerAdapter;
    /**
     * Choices for the D bitrate row. Values are indexes into the dvr_mainstream_bitrate_arr_sel
     * string array. tSysRate rebuilds this list to the range allowed for the current resolution
     * and rate.
     */
    private ArrayList<PairData> mDBitrateDataList = new ArrayList<PairData>();
    private ArrayAdapter<PairData> mDBitrateSpinnerAdapter;

    /**
     * Rows shown or hidden by device type and mode. Most branches that touch the D and T bitrate
     * rows set one visible and the other gone.
     */
    private TableRow mMainStreamResolutionModeTableRow;
    private TableRow mMainStreamVBRTableRow;
    private TableRow mMainStreamAudioTableRow;
    private TableRow mMainStreamDBitrateTableRow;
    private TableRow mMainStreamTBitrateTableRow;
    private Spinner mMainStreamResolutionModeSpinner;
    private Spinner mMainStreamChannelSpinner;
    private Spinner mMainStreamResolutionSpinner;
    private Spinner mMainStreamFpsSpinner;
    private Spinner mMainStreamTBitrateSpinner;
    private Spinner mMainStreamDBitrateSpinner;
    private Spinner mMainStreamVBRSpinner;
    private Spinner mMainStreamAudioSpinner;

    private Button mMainStreamCopyBtn;
    private Button mMainStreamRefreshBtn;
    private Button mMainStreamSaveBtn;


    /**
     * mMainType and mSubType are the high and low 32 bits of the login response's device type.
     * mDevResolutionMode is the device-wide mode from the same response. Together they choose
     * lists, limits and row visibility throughout the class.
     */
    private int mMainType = 0;
    private int mSubType = 0;
    private int mDevResolutionMode = 0;
    /**
     * Channel whose settings the spinners currently show. refreshView resets it to 0, and
     * selChannelRefresh sets it to the chosen position.
     */
    private int mCurrPosition = 0;

    /**
     * Replaced in initDevice by the serialized login response from the intent. It supplies video
     * format, frame budgets, per-channel limits, the audio channel count and the bitrate mode.
     */
    private LoginRsp mCurrLoginRsp = new LoginRsp();

    /**
     * Channels picked in the copy screen. It is null until a result arrives, is passed back to
     * that screen on the next copy, and is cleared by refreshView.
     */
    private ArrayList<Integer> mCopySelList;//复制选择的通道

    /**
     * Staging values per channel for the one device type in mode 0 whose resolution mode can
     * differ from the fetched mode. The mode, rate and T-bitrate handlers write it, and
     * progressSaveData copies it into the working list on save when the mode changed.
     */
    private ArrayList<ConfMainStreamData> mFpsBitRateList = new ArrayList<ConfMainStreamData>();//记住切换分辨率和帧率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_mainstream);

        // initDevice must run first: initData, called from initView, reads the type and mode that
        // initDevice sets, and refreshView needs the device it looks up.
        initDevice();
        initView();
        setHeadListener();
        // Starts the first fetch. The data spinners stay empty until message 1103 arrives and
        // resetMainStreamInfo fills them.
        refreshView();
    }

    private void initDevice() {

        // Holds the activity only through a weak reference, so a late worker-thread message cannot
        // keep a finished activity alive.
        mHandler = new ProcessHandler(ConfMainStreamActivity.this);
        // The manager and device are singletons, so the null checks only avoid a second lookup.
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Without a device name only the login response is read, and type, subtype and
                // mode stay at 0, which selects the default lists in initData.
                String deviceName = bundle.getString("devicename");
                mCurrLoginRsp = (LoginRsp) bundle.getSerializable("LoginRsp");
                if (deviceName != null) {
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
                    // The 64-bit type is split by casting: shifting right by 32 keeps the high
                    // half as the main type, and the plain int cast keeps the low half as the
                    // subtype. Example: 0x0000000500000007L gives main type 5 and subtype 7.
                    long type = mCurrLoginRsp.getDevType();
                    mMainType = (int) (type >> 32);
                    mSubType = (int) (type);
                    // Device-wide mode used by nearly every branch below. It differs from the
                    // stream data's own resolution mode, which comes from the fetch.
                    mDevResolutionMode = mCurrLoginRsp.getResolutionMode();

                }
            }
        }
    }

    private void initView() {

        mMainStreamResolutionModeTableRow = (TableRow) findViewById(R.id.mainstream_resolution_mode_tablerow);
        mMainStreamVBRTableRow = (TableRow) findViewById(R.id.mainstream_vbr_tablerow);
        mMainStreamAudioTableRow = (TableRow) findViewById(R.id.mainstream_audio_tablerow);
        mMainStreamDBitrateTableRow = (TableRow) findViewById(R.id.mainstream_dbitrate_tablerow);
        mMainStreamTBitrateTableRow = (TableRow) findViewById(R.id.mainstream_tbitrate_tablerow);


        mMainStreamResolutionModeSpinner = (Spinner) findViewById(R.id.mainstream_resolution_mode_spinner);
        mMainStreamChannelSpinner = (Spinner) findViewById(R.id.mainstream_channel_spinner);
        mMainStreamResolutionSpinner = (Spinner) findViewById(R.id.mainstream_resolution_spinner);
        mMainStreamFpsSpinner = (Spinner) findViewById(R.id.mainstream_fps_spinner);
        mMainStreamTBitrateSpinner = (Spinner) findViewById(R.id.mainstream_tbitrate_spinner);
        mMainStreamDBitrateSpinner = (Spinner) findViewById(R.id.mainstream_dbitrate_spinner);
        mMainStreamVBRSpinner = (Spinner) findViewById(R.id.mainstream_vbr_spinner);
        mMainStreamAudioSpinner = (Spinner) findViewById(R.id.mainstream_audio_spinner);

        mMainStreamCopyBtn = (Button) findViewById(R.id.mainstream_copy_channels_info);
        mMainStreamRefreshBtn = (Button) findViewById(R.id.mainstream_ref_channels_info);
        mMainStreamSaveBtn = (Button) findViewById(R.id.mainstream_save_channels_info);

        /*分辨率 mod*/
        mResolutionModeSpinnerAdapter = new ArrayAdapter<PairData>(ConfMainStreamActivity.this,
                R.layout.custom_spinner_item, mResolutionModeDataList);
        mResolutionModeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamResolutionModeSpinner.setAdapter(mResolutionModeSpinnerAdapter);
        // Changing the mode rebuilds the resolution list and reselects the channel. The listener
        // also fires when the spinner first receives items and whenever code selects a different
        // position, so every such setSelection on this spinner starts the whole refresh chain.
        mMainStreamResolutionModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                selResolutionModeRefresh();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        /*通道spinner*/
        mChannelSpinnerAdapter =
                new ArrayAdapter<PairData>(ConfMainStreamActivity.this,
                        R.layout.custom_spinner_item, mChannelsList);
        mChannelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamChannelSpinner.setAdapter(mChannelSpinnerAdapter);
        // A new channel position refills every other spinner from that channel's working entry and
        // makes it the target of later edits.
        mMainStreamChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(
                    AdapterView<?> adapterView, View view,
                    int position, long id) {
                selChannelRefresh(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /*分辨率*/
        mResolutionSpinnerAdapter =
                new ArrayAdapter<PairData>(ConfMainStreamActivity.this,
                        R.layout.custom_spinner_item, mResolutionDataList);
        mResolutionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamResolutionSpinner.setAdapter(mResolutionSpinnerAdapter);
        // A new resolution rechecks the frame budget, the rate cap and the bitrate range through
        // selResolutionRefresh.
        mMainStreamResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                selResolutionRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        /*帧率*/
        mFPSSpinnerAdapter = new ArrayAdapter<PairData>(ConfMainStreamActivity.this,
                R.layout.custom_spinner_item, mFpsDataList);
        mFPSSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamFpsSpinner.setAdapter(mFPSSpinnerAdapter);
        // selFpsRefresh stores the new rate and rebuilds the D-bitrate range for it.
        mMainStreamFpsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                selFpsRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        /*TBitrate*/
        mTBitrateSpinnerAdapter = new ArrayAdapter<PairData>(ConfMainStreamActivity.this,
                R.layout.custom_spinner_item, mTBitrateDataList);
        mTBitrateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamTBitrateSpinner.setAdapter(mTBitrateSpinnerAdapter);
        // Stores the chosen T level as the channel's bitrate, or stages it when the mode differs
        // from the fetched one.
        mMainStreamTBitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                selTBitrateRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        /*DBitrate*/
        mDBitrateSpinnerAdapter = new ArrayAdapter<PairData>(ConfMainStreamActivity.this,
                R.layout.custom_spinner_item, mDBitrateDataList);
        mDBitrateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamDBitrateSpinner.setAdapter(mDBitrateSpinnerAdapter);
        // Stores the D choice only for the devices and resolutions where the D row is the one in
        // use.
        mMainStreamDBitrateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                selDBitrateRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        /*VBR Spinner*/
        ArrayAdapter<String> mVBRSpinnerAdapter = new ArrayAdapter<String>(ConfMainStreamActivity.this,
                R.layout.custom_spinner_item, getResources()
                .getStringArray(R.array.conf_vbr_arr_sel));
        mVBRSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamVBRSpinner.setAdapter(mVBRSpinnerAdapter);
        mMainStreamVBRSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                selVBRRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        /*Audio Spinner*/
        ArrayAdapter<String> mAudioSpinnerAdapter = new ArrayAdapter<String>(ConfMainStreamActivity.this,
                R.layout.custom_spinner_item, getResources()
                .getStringArray(R.array.conf_use_arr_sel));
        mAudioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamAudioSpinner.setAdapter(mAudioSpinnerAdapter);
        mMainStreamAudioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                selAudioRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mMainStreamCopyBtn.setOnClickListener(onClickListener);
        mMainStreamRefreshBtn.setOnClickListener(onClickListener);
        mMainStreamSaveBtn.setOnClickListener(onClickListener);

        // Runs last because it hides rows and locks the D bitrate spinner, which are found above.
        initData();
    }

    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.conf_mainstream_head);
        mHead.setTitle(R.string.undo, R.string.conf_menu_mainstream, 0, 0);
        // The header's back area closes the screen without saving; edits live only in the working
        // list.
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on a worker thread. It returns 1 when the device accepted the init call and returned
     * parameters, else 0, and the caller passes this as arg1 of message 1103. A null fetch result
     * overwrites mConfDVRStreamData, which makes resetMainStreamInfo return early.
     */
    private int initConfMainStreamData() {
        if (mScDevice != null) {
            int ret = mScDevice.initMainStreamParameter(
                    mCurrEyeHomeDevice.getDvrId());
            // A negative init result returns before the fetch, so mConfDVRStreamData keeps
            // whatever an earlier fetch left there.
            if (ret < 0) {
                return 0;
            }
            mConfDVRStreamData = mScDevice
                    .getMainStreamParameter(mCurrEyeHomeDevice
                                    .getChannelNum(),
                            mCurrEyeHomeDevice.getDvrId());
            if (mConfDVRStreamData == null) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Dispatches by view id because one listener serves the copy, refresh and save
            // buttons.
            if (view.getId() == R.id.mainstream_copy_channels_info) {
                copySelMainStreamData();
            } else if (view.getId() == R.id.mainstream_ref_channels_info) {
                refreshView();
            } else if (view.getId() == R.id.mainstream_save_channels_info) {
                saveMainStreamDatas();
            }
        }
    };

    //复制当前通道的 资源 帧率等信息 到其它通道
    private void copySelMainStreamData() {
        // Copying needs a logged-in device with at least one channel. The picked channels come
        // back through onActivityResult.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()
                && mCurrEyeHomeDevice.getChannelNum() > 0) {

            Intent intent = new Intent(ConfMainStreamActivity.this, ConfCopyChannelActivity.class);
            // Sends request code 10000, but onActivityResult checks only the result code, 10001,
            // not the request code.
            intent.putExtra("sel_type", 0);
            intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
            intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
            startActivityForResult(intent, 10000);
        } else {
            Toast.makeText(ConfMainStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshView() {
        // Back to the first channel, because resetMainStreamInfo primes the lists from the entry
        // at mCurrPosition.
        mCurrPosition = 0;
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            // Dismissed by the handler when message 1103 arrives, whether the fetch worked or not.
            waitDialog.show();
            new Thread() {
                public void run() {
                    int ret = initConfMainStreamData();
                    // 1103: main stream parameters fetched
                    mHandler.sendMessage(mHandler.obtainMessage(
                            1103, ret, 0));
                }
            }.start();
        } else {
            Toast.makeText(ConfMainStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
        // Earlier copy picks are dropped along with the edits they were made on, so the next copy
        // screen opens with none.
        if (mCopySelList != null && mCopySelList.size() > 0) {
            mCopySelList.clear();
        }
    }

    /**
     * Validates frame budgets and moves the working settings into mConfDVRStreamData. It returns 1
     * when ready to send, and -1 when a budget is exceeded (after a toast naming the deficit) or
     * no mode is selected. It reads both lists by channel count, so it needs a completed fetch
     * whose lists are at least that long.
     */
    private int progressSaveData() {
        // Budget check for device mode 1: each channel costs its frame rate times a weight set by
        // resolution, and the sum must fit the device total.
        if (mDevResolutionMode == 1) {
            // This reads the mode as fetched, since the newly chosen mode is written only further
            // down. The 960 total applies when the fetched mode is 1.
            if (mConfDVRStreamData.getResolutionMode() == 1)
                totalCif = mCurrLoginRsp.getTotalFPS960();
            else
                totalCif = mCurrLoginRsp.getTotalFPS();
            int a_syCif = 0;
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                ConfMainStreamData confg = mConfMainStreamDatas.get(i);
                // In the 960 stream mode the channel's resolution lives in its 960 field,
                // otherwise in the main field.
                int mResolution = mDevResolutionMode == 1 && mConfDVRStreamData.getResolutionMode() == 1 ? confg.getMainResolution960() : confg.getMainResolution();
                // Weights: 0 and 10 cost 4 per frame; 1 and 9 cost 4 here, since the device mode
                // is 1 inside this block; 2 and 7 cost 1; any other value costs nothing.
                switch (mResolution) {
                    case 0:
                    case 10:
                        a_syCif += confg.getMainFps() * 4;
                        break;
                    case 1:
                    case 9:
                        if (mDevResolutionMode == 1) {
                            a_syCif += confg.getMainFps() * 4;
                        } else {
                            a_syCif += confg.getMainFps() * 2;
                        }
                        break;
                    case 2:
                    case 7:
                        a_syCif += confg.getMainFps() * 1;
                        break;
                }
            }
            // Example: four channels at resolution 10 and 25 fps cost 4 * 25 * 4 = 400. With a
            // total of 380 the remainder is -20, the toast ends with -20/380 and nothing is sent.
            a_syCif = totalCif - a_syCif;
            if (a_syCif < 0) {
                Toast.makeText(ConfMainStreamActivity.this, getString(R.string.mobliestream_subfps_tip_text) + a_syCif + "/" + totalCif,
                        Toast.LENGTH_SHORT).show();
                return -1;
            }
        }

        // A second cap applies whenever the login response reports a positive maximum, in any
        // mode. It is stored in the field maxTotalFPS.
        if (mCurrLoginRsp.getMaxTotalFPS() > 0) {
            maxTotalFPS = mCurrLoginRsp.getMaxTotalFPS();
            int a_syCif = 0;
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                ConfMainStreamData confg = mConfMainStreamDatas.get(i);
                int mResolution = confg.getMainResolution();
                // Here resolution 3 costs 9 per frame, 9 and 10 cost 4, 7 costs 1, and every other
                // value, including 0 and 22, costs nothing.
                switch (mResolution) {
                    case 3:
                        a_syCif += confg.getMainFps() * 9;
                        break;
                    case 9:
                        a_syCif += confg.getMainFps() * 4;
                        break;
                    case 10:
                        a_syCif += confg.getMainFps() * 4;
                        break;
                    case 7:
                        a_syCif += confg.getMainFps() * 1;
                        break;
                }
            }
            // Example: two channels at resolution 3 and 15 fps cost 2 * 15 * 9 = 270. With a
            // maximum of 240 the toast ends with -30/240.
            a_syCif = maxTotalFPS - a_syCif;
            if (a_syCif < 0) {
                Toast.makeText(ConfMainStreamActivity.this, getString(R.string.mobliestream_subfps_tip_text) + a_syCif + "/" + maxTotalFPS,
                        Toast.LENGTH_SHORT).show();
                return -1;
            }
        }

        // The mode spinner holds the mode to save. It is null only when the mode list is empty.
        PairData currData = (PairData) mMainStreamResolutionModeSpinner.getSelectedItem();
        if (currData == null) {
            return -1;
        }
        int resolutionMode = currData.getValue();
        // For this type in mode 0, a changed resolution mode takes every channel's rate and
        // bitrate from mFpsBitRateList. The mode and rate handlers filled that list while the mode
        // differed from the fetched one.
        if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0
                && resolutionMode != mConfDVRStreamData.getResolutionMode()) {
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                ConfMainStreamData confg = mConfMainStreamDatas.get(i);
                ConfMainStreamData fpsBitRate = mFpsBitRateList.get(i);
                confg.setMainFps(fpsBitRate.getMainFps());
                confg.setMainBitrate(fpsBitRate.getMainBitrate());
            }
        }
        // The chosen mode is written only now, so every check above compared against the fetched
        // mode.
        mConfDVRStreamData.setResolutionMode(resolutionMode);
        // Copies six fields per channel into the object that will be sent. Entries beyond the
        // channel count keep their fetched values.
        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
            ConfMainStreamData confDVRStreamData = mConfDVRStreamData.getConfMainStreamDatas().get(i);
            ConfMainStreamData confg = mConfMainStreamDatas.get(i);
            confDVRStreamData.setMainResolution(confg.getMainResolution());
            confDVRStreamData.setMainFps(confg.getMainFps());
            confDVRStreamData.setMainBitrate(confg.getMainBitrate());
            confDVRStreamData.setMainAudio(confg.getMainAudio());
            confDVRStreamData.setMainResolution960(confg.getMainResolution960());
            confDVRStreamData.setVbr(confg.getVbr());
        }
        return 1;
    }

    /**
     * Saves only after a successful fetch; with no fetched data or an empty channel list it
     * returns without any message.
     */
    synchronized private void saveMainStreamDatas() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null
                || mConfDVRStreamData.getConfMainStreamDatas().size() <= 0) {
            return;
        }
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            // Validation and copying run on the main thread before the worker starts, so the
            // worker sends an object that is already fully prepared.
            int ret = progressSaveData();
            if (ret > 0) {
                // Dismissed by the handler when message 1111 arrives.
                waitDialog.show();
                new Thread() {
                    public void run() {
                        int ret = mScDevice.setMainStreamParameter(
                                mCurrEyeHomeDevice.getDvrId(),
                                mConfDVRStreamData);
                        // 1111: main stream parameters saved
                        mHandler.sendMessage(mHandler
                                .obtainMessage(
                                        1111,
                                        ret, 0));
                    }
                }.start();
            } else {
                // Shown for any non-positive result. A budget failure shows its own deficit toast
                // just before this one.
                Toast.makeText(ConfMainStreamActivity.this, R.string.save_mainstream_data_fail, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ConfMainStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        // Runs on every resume, so addActivity and initBroadcastReceiver can be called more than
        // once per instance, while removeActivity is called once, in onDestroy.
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
        // finish runs before the default handling, which also finishes the activity; unsaved edits
        // in the working list are lost.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result code is 10001, the returned sel_channels list replaces the previous
        // picks before the copy is applied.
        if (resultCode == 10001) {
            mCopySelList = data.getIntegerArrayListExtra("sel_channels");
            progressCopySelList();
        }
    }

    /**
     * Copies the shown channel's settings into each picked channel, then checks the whole frame
     * budget. If the budget is exceeded, every channel is restored from a snapshot and a failure
     * toast shows the deficit; otherwise a success toast shows what remains.
     */
    private void progressCopySelList() {
        // Snapshot of six fields per channel, taken before any copy so that a failed budget can
        // roll every channel back.
        List<ConfMainStreamData> fromMainData = new ArrayList<ConfMainStreamData>();

        int channelNum = mCurrEyeHomeDevice.getChannelNum();
        for (int i = 0; i < channelNum; i++) {
            ConfMainStreamData fromConfg = mConfMainStreamDatas.get(i);
            ConfMainStreamData confg = new ConfMainStreamData();
            confg.setMainResolution(fromConfg.getMainResolution());
            confg.setMainFps(fromConfg.getMainFps());
            confg.setMainBitrate(fromConfg.getMainBitrate());
            confg.setMainAudio(fromConfg.getMainAudio());
            confg.setMainResolution960(fromConfg.getMainResolution960());
            confg.setVbr(fromConfg.getVbr());
            fromMainData.add(confg);
        }

        if (mCopySelList != null && mCopySelList.size() > 0) {
            int size = mCopySelList.size();
            // The source is the shown channel. Picked positions are used directly as indexes into
            // the working list.
            ConfMainStreamData fromData = mConfMainStreamDatas.get(mCurrPosition);
            for (int i = 0; i < size; i++) {
                int pos = mCopySelList.get(i);
                ConfMainStreamData confg = mConfMainStreamDatas.get(pos);
                confg.setMainResolution(fromData.getMainResolution());
                confg.setMainFps(fromData.getMainFps());
                confg.setMainBitrate(fromData.getMainBitrate());
                // Audio is copied only to channels below the audio count; higher channels keep
                // their own audio value.
                if (pos < mCurrLoginRsp.getAudioNum()) {
                    confg.setMainAudio(fromData.getMainAudio());
                }
                confg.setMainResolution960(fromData.getMainResolution960());
                confg.setVbr(fromData.getVbr());
            }
        }
        // Weights: in the 960 stream mode of device mode 1, 960 resolutions 10 and 9 cost 4 per
        // frame and the rest 1; in its other stream mode, resolutions 0 and 1 cost 4. Other device
        // modes charge 4 for 0, 2 for 1 and 1 for the rest. The stream mode is the fetched one.
        int temp_mainfps = 0;
        for (int i = 0; i < channelNum; i++) {
            ConfMainStreamData confg = mConfMainStreamDatas.get(i);
            if (mDevResolutionMode == 1) {
                if (mConfDVRStreamData.getResolutionMode() == 1)
                    temp_mainfps += confg.getMainFps() * (confg.getMainResolution960() == 10 || confg.getMainResolution960() == 9 ? 4 : 1);
                else
                    temp_mainfps += confg.getMainFps() * (confg.getMainResolution() == 0 || confg.getMainResolution() == 1 ? 4 : 1);
            } else {
                temp_mainfps += confg.getMainFps() * (confg.getMainResolution() == 0 ? 4 : (confg.getMainResolution() == 1 ? 2 : 1));
            }
        }
        // The total also lands in the shared field totalCif, replacing the value
        // resetMainStreamInfo set.
        if (mDevResolutionMode == 1 && mConfDVRStreamData.getResolutionMode() == 1)
            totalCif = mCurrLoginRsp.getTotalFPS960();
        else
            totalCif = mCurrLoginRsp.getTotalFPS();
        // Example: four channels in device mode 0, all copied to resolution 0 at 25 fps, cost 4 *
        // 25 * 4 = 400. With a total of 300 the result is -100, the snapshot is restored and the
        // toast ends with -100.
        temp_mainfps = totalCif - temp_mainfps;
        if (temp_mainfps < 0) {
            for (int i = 0; i < channelNum; i++) {
                ConfMainStreamData fromConfg = fromMainData.get(i);
                ConfMainStreamData confg = mConfMainStreamDatas.get(i);
                confg.setMainResolution(fromConfg.getMainResolution());
                confg.setMainFps(fromConfg.getMainFps());
                confg.setMainBitrate(fromConfg.getMainBitrate());
                confg.setMainAudio(fromConfg.getMainAudio());
                confg.setMainResolution960(fromConfg.getMainResolution960());
                confg.setVbr(fromConfg.getVbr());
            }
            Toast.makeText(ConfMainStreamActivity.this, getString(R.string.mobliestream_copy_failed) + temp_mainfps,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The number shown is the budget left after the copy.
            Toast.makeText(ConfMainStreamActivity.this, getString(R.string.mobliestream_copy_suc) + temp_mainfps,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Finishes the two background calls on the main thread. A message that arrives after the
     * activity is gone is dropped, because only a weak reference is held.
     */
    static class ProcessHandler extends Handler {
        WeakReference<ConfMainStreamActivity> mWeakReference;

        public ProcessHandler(ConfMainStreamActivity activity) {
            mWeakReference = new WeakReference<ConfMainStreamActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfMainStreamActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Dismisses the wait dialog and rebuilds the spinners even when the fetch failed;
                // resetMainStreamInfo itself returns early when there is no fetched data.
                case 1103:
                    activity.waitDialog.dismiss();
                    activity.resetMainStreamInfo();
                    if (msg.arg1 == 0) {
                        Toast.makeText(activity, R.string.get_mainstream_data_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1111:
                    activity.waitDialog.dismiss();
                    // arg1 carries the setMainStreamParameter result, and only a positive value
                    // counts as success.
                    if (msg.arg1 > 0) {
                        Toast.makeText(activity, R.string.save_mainstream_data_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, R.string.save_mainstream_data_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills the default choice lists and the per-resolution bitrate tables, then lets device type
     * and mode override them. Later blocks overwrite earlier ones, so when several conditions
     * match, the last matching block decides each list. It runs once, from initView, before any
     * data is fetched; resetMainStreamInfo and the selection handlers narrow the lists per channel
     * afterwards.
     */
    private void initData() {
        mResolutionModeDataList.clear();
        mResolutionModeDataList.add(new PairData(0, "D1"));
        mResolutionModeDataList.add(new PairData(1, "960H"));

        mResolutionDataList.clear();
        mResolutionDataList.add(new PairData(10, "WD1"));
        mResolutionDataList.add(new PairData(9, "WHD1"));
        mResolutionDataList.add(new PairData(7, "WCIF"));

        mTBitrateDataList.clear();
        mTBitrateDataList.add(new PairData(19, "Good"));
        mTBitrateDataList.add(new PairData(20, "Better"));
        mTBitrateDataList.add(new PairData(21, "Best"));

        // For the listed types the default named levels 19 to 21 are replaced: main type
        // 1381171205 gets numeric levels 25 to 27, or 21, 25 and 26 for two of its subtypes, and
        // the other matching types get named levels 22 to 24.
        if (mMainType == 1381171202 || mMainType == 1381171205 || (("".equals("LOREX") || "".equals("FLIR")) && (mMainType == 1381171203
                || (mMainType == 1381171200 && mSubType == 393984) || mSubType == 590080
                || mMainType == 1381171201 && mSubType == 524800 || mMainType == 1381171200 && mSubType == 460032))) {
            mTBitrateDataList.clear();
            if (mMainType == 1381171205 && !("".equals("LOREX") || "".equals("FLIR"))) {
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));
                if (mSubType == 459010 || mSubType == 328194) {
                    mTBitrateDataList.clear();
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                }
            } else {
                mTBitrateDataList.add(new PairData(22, "Good"));
                mTBitrateDataList.add(new PairData(23, "Better"));
                mTBitrateDataList.add(new PairData(24, "Best"));
            }
        }

        // By default the mode row shows only for device mode 1. Later blocks show or hide it again
        // for particular types and modes.
        if (mDevResolutionMode == 1) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
        } else {
            mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
        }

        // The VBR row follows the login response's VBR flag: 1 shows it, anything else hides it.
        if (mCurrLoginRsp.getVbrFlag() == 1) {
            mMainStreamVBRTableRow.setVisibility(View.VISIBLE);
        } else {
            mMainStreamVBRTableRow.setVisibility(View.GONE);
        }

        // Mode-list overrides by type and device mode. Each block clears the list before adding to
        // it, so the last matching block wins; keep that order in mind when adding cases.
        if (mMainType == 1381171205 && (mSubType == 459010 || mSubType == 328194) && mDevResolutionMode != 8) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }


        if (mMainType == 1381171205 && mSubType == 328450 && mDevResolutionMode != 8) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
            mTBitrateDataList.clear();
            mTBitrateDataList.add(new PairData(21, "2048"));
            mTBitrateDataList.add(new PairData(25, "4096"));
            mTBitrateDataList.add(new PairData(26, "6144"));
        }
        if (mDevResolutionMode == 5 && mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328192)) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
        }
        if (mDevResolutionMode == 4 && mMainType == 1381171202 && mSubType == 459008) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
        }
        // Mode 6 gets three modes but keeps the row hidden, so the user cannot switch. The list
        // still lets resetMainStreamInfo select the fetched mode by value.
        if (mDevResolutionMode == 6) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));

            mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
        }

        if ((mDevResolutionMode == 9 || mDevResolutionMode == 10) || (mDevResolutionMode == 8 &&
                mMainType == 1381171202
                && (mSubType == 328192 || mSubType == 328448 || mSubType == 459008))) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(1, "960H"));
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        // This type in mode 0 offers 720P and 1080P. resetMainStreamInfo hides the row again and
        // cuts the list to one entry when the fetched mode is 0.
        if (mDevResolutionMode == 0 && mMainType == 1381171205 && mSubType == 327939) {
            mMainStreamResolutionModeTableRow.setVisibility(View.VISIBLE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        if (mDevResolutionMode == 8 && mMainType == 1381171205 && (mSubType == 327939 || mSubType == 328450 || mSubType == 328195)) {
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(2, "720P"));
            mResolutionModeDataList.add(new PairData(3, "1080P"));
        }

        // For the two main types in modes other than 0, 4, 5 and 8, the only resolution offered at
        // first is value 22.
        if ((mMainType == 1381171202 || mMainType == 1381171205) && mDevResolutionMode != 5 && mDevResolutionMode != 4 && mDevResolutionMode != 8 && mDevResolutionMode != 0) {
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));
        }

        // Range tables: entry i is the allowed range for rate i + 1, given as start and end
        // indexes into the bitrate string array, and tSysRate turns it into the D choices.
        // Example: D1_PAL_BITRATE entry 0 is {0, 6}, so at 1 fps the choices are strings 0 through
        // 6. The PAL tables end with five {0, 0} entries for rates 26 to 30.
        CIF_PAL_BITRATE = arrayToList(new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 3}, {1, 4}, {1, 5}, {2, 6}, {2, 7},
                {2, 7}, {3, 7}, {3, 8}, {3, 9}, {3, 9}, {4, 9}, {4, 10}, {4, 10}, {5, 11}, {5, 12}, {5, 12}, {6, 12},
                {6, 13}, {6, 13}, {7, 14}, {7, 15}, {8, 15}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}});

        CIF_NTSC_BITRATE = arrayToList(new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 3}, {1, 3}, {1, 4}, {1, 5}, {2, 5},
                {2, 6}, {2, 7}, {2, 7}, {3, 7}, {3, 8}, {3, 8}, {3, 9}, {3, 9}, {4, 9}, {4, 9}, {4, 10}, {4, 10},
                {5, 10}, {5, 11}, {5, 12}, {6, 12}, {6, 13}, {6, 13}, {7, 13}, {7, 14}, {7, 15}, {8, 15}});

        HD1_PAL_BITRATE = arrayToList(new int[][]{{0, 0}, {0, 3}, {0, 5}, {0, 6}, {1, 8}, {1, 9}, {1, 10}, {2, 10},
                {2, 11}, {3, 12}, {3, 12}, {3, 13}, {4, 13}, {4, 14}, {5, 14}, {5, 14}, {5, 15}, {5, 15}, {5, 15},
                {6, 16}, {6, 16}, {6, 16}, {6, 16}, {6, 17}, {7, 17}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}});

        HD1_NTSC_BITRATE = arrayToList(new int[][]{{0, 0}, {0, 3}, {0, 5}, {0, 6}, {1, 8}, {1, 8}, {1, 9}, {1, 9},
                {1, 10}, {2, 10}, {2, 11}, {2, 11}, {2, 11}, {3, 12}, {3, 12}, {3, 12}, {3, 13}, {4, 13}, {4, 14},
                {5, 14}, {5, 14}, {5, 15}, {5, 15}, {5, 15}, {6, 16}, {6, 16}, {6, 16}, {6, 16}, {6, 17}, {7, 17}});

        D1_PAL_BITRATE = arrayToList(new int[][]{{0, 6}, {2, 10}, {3, 13}, {5, 14}, {6, 16}, {6, 17}, {7, 18}, {8, 18},
                {9, 19}, {10, 20}, {10, 20}, {10, 21}, {11, 21}, {11, 21}, {11, 21}, {12, 21}, {13, 21}, {13, 21},
                {13, 21}, {14, 21}, {14, 21}, {14, 21}, {14, 21}, {14, 21}, {15, 21}, {0, 0}, {0, 0}, {0, 0}, {0, 0},
                {0, 0}});

        D1_NTSC_BITRATE = arrayToList(new int[][]{{0, 6}, {2, 10}, {3, 13}, {5, 14}, {6, 16}, {6, 17}, {7, 18}, {7, 18},
                {8, 18}, {8, 18}, {9, 19}, {9, 19}, {10, 20}, {10, 20}, {10, 21}, {11, 21}, {11, 21}, {11, 21},
                {12, 21}, {12, 21}, {12, 21}, {13, 21}, {13, 21}, {13, 21}, {14, 21}, {14, 21}, {14, 21}, {14, 21},
                {14, 21}, {15, 21}});

        // Every rate in this table allows indexes 22 to 25.
        P720_BITRATE = arrayToList(new int[][]{{22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                {22, 25}, {22, 25}, {22, 25}});


        // Default tables: each row pairs a rate with a bitrate index, and tSysRate reads only the
        // second value, at position rate - 1. The PAL tables here hold 25 rows and the NTSC tables
        // 30.
        D1_PAL_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 2}, {2, 5}, {3, 5}, {4, 8}, {5, 8}, {6, 10}, {7, 10},
                {8, 12}, {9, 12}, {10, 13}, {11, 13}, {12, 14}, {13, 14}, {14, 14}, {15, 15}, {16, 16}, {17, 16},
                {18, 17}, {19, 17}, {20, 18}, {21, 18}, {22, 19}, {23, 19}, {24, 19}, {25, 21}});

        D1_NTSC_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 2}, {2, 5}, {3, 5}, {4, 8}, {5, 8}, {6, 10}, {7, 10},
                {8, 12}, {9, 12}, {10, 13}, {11, 13}, {12, 14}, {13, 14}, {14, 14}, {15, 15}, {16, 16}, {17, 16},
                {18, 17}, {19, 17}, {20, 18}, {21, 18}, {22, 19}, {23, 19}, {24, 19}, {25, 21}, {26, 21}, {27, 21},
                {28, 21}, {29, 21}, {30, 21}});

        HD1_PAL_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 1}, {2, 3}, {3, 3}, {4, 6}, {5, 6}, {6, 9}, {7, 9},
                {8, 10}, {9, 10}, {10, 12}, {11, 12}, {12, 13}, {13, 13}, {14, 13}, {15, 14}, {16, 14}, {17, 14},
                {18, 15}, {19, 15}, {20, 16}, {21, 16}, {22, 16}, {23, 16}, {24, 16}, {25, 17}});

        HD1_NTSC_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 1}, {2, 3}, {3, 3}, {4, 6}, {5, 6}, {6, 9}, {7, 9},
                {8, 10}, {9, 10}, {10, 12}, {11, 12}, {12, 13}, {13, 13}, {14, 13}, {15, 14}, {16, 14}, {17, 14},
                {18, 15}, {19, 15}, {20, 16}, {21, 16}, {22, 16}, {23, 16}, {24, 16}, {25, 17}, {26, 17}, {27, 17},
                {28, 17}, {29, 17}, {30, 17}});

        CIF_PAL_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 0}, {2, 1}, {3, 1}, {4, 3}, {5, 3}, {6, 5}, {7, 5},
                {8, 6}, {9, 6}, {10, 8}, {11, 8}, {12, 9}, {13, 9}, {14, 9}, {15, 10}, {16, 10}, {17, 10}, {18, 11},
                {19, 11}, {20, 12}, {21, 12}, {22, 12}, {23, 12}, {24, 12}, {25, 13}});

        CIF_NTSC_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 0}, {2, 1}, {3, 1}, {4, 3}, {5, 3}, {6, 5}, {7, 5},
                {8, 6}, {9, 6}, {10, 8}, {11, 8}, {12, 9}, {13, 9}, {14, 9}, {15, 10}, {16, 10}, {17, 10}, {18, 11},
                {19, 11}, {20, 12}, {21, 12}, {22, 12}, {23, 12}, {24, 12}, {25, 13}, {26, 13}, {27, 13}, {28, 13},
                {29, 13}, {30, 13}});

        // The next two blocks depend on constant string comparisons and on device type. They lock
        // the D bitrate spinner or replace tables, keeping the same shape as above.
        if ("".equals("URMET") || "".equals("ELKRON")) {
            if (mMainType == 1381171203 || mSubType == 590080 || mMainType == 1381171201 && mSubType == 524800
                    || mMainType == 1381171200 && mSubType == 460032 || mMainType == 1381171202) {
                mMainStreamDBitrateSpinner.setEnabled(false);
                CIF_NTSC_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 0}, {2, 1}, {3, 2}, {4, 3}, {5, 3}, {6, 4},
                        {7, 5}, {8, 5}, {9, 6}, {10, 7}, {11, 7}, {12, 7}, {13, 8}, {14, 8}, {15, 9}, {16, 9}, {17, 9},
                        {18, 9}, {19, 10}, {20, 10}, {21, 10}, {22, 11}, {23, 12}, {24, 12}, {25, 13}, {26, 13},
                        {27, 13}, {28, 14}, {29, 15}, {30, 15}});

                HD1_NTSC_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 0}, {2, 3}, {3, 5}, {4, 6}, {5, 8}, {6, 8},
                        {7, 9}, {8, 9}, {9, 10}, {10, 10}, {11, 11}, {12, 11}, {13, 11}, {14, 12}, {15, 12}, {16, 12},
                        {17, 13}, {18, 13}, {19, 14}, {20, 14}, {21, 14}, {22, 15}, {23, 15}, {24, 15}, {25, 16},
                        {26, 16}, {27, 16}, {28, 16}, {29, 17}, {30, 17}});

                D1_NTSC_FPS_DEFAULTBITRATE = arrayToList(new int[][]{{1, 6}, {2, 10}, {3, 13}, {4, 14}, {5, 16},
                        {6, 17}, {7, 18}, {8, 18}, {9, 18}, {10, 18}, {11, 19}, {12, 19}, {13, 20}, {14, 20}, {15, 21},
                        {16, 21}, {17, 21}, {18, 21}, {19, 21}, {20, 21}, {21, 21}, {22, 21}, {23, 21}, {24, 21},
                        {25, 21}, {26, 21}, {27, 21}, {28, 21}, {29, 21}, {30, 21}});
            }
            CIF_PAL_BITRATE = arrayToList(new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 3}, {1, 4}, {1, 5}, {2, 6}, {2, 7},
                    {2, 7}, {3, 8}, {3, 8}, {3, 9}, {3, 9}, {4, 9}, {4, 10}, {4, 10}, {5, 11}, {5, 12}, {5, 12},
                    {6, 12}, {6, 13}, {6, 13}, {7, 14}, {7, 15}, {8, 15}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}});

            CIF_NTSC_BITRATE = arrayToList(new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 3}, {1, 3}, {1, 5}, {1, 5}, {2, 6},
                    {2, 7}, {2, 8}, {2, 8}, {3, 9}, {3, 10}, {3, 10}, {3, 11}, {3, 11}, {4, 11}, {4, 11}, {4, 12},
                    {4, 12}, {5, 12}, {5, 13}, {5, 13}, {6, 13}, {6, 14}, {6, 14}, {7, 14}, {7, 14}, {7, 15}, {8, 15}});

            HD1_PAL_BITRATE = arrayToList(new int[][]{{0, 1}, {0, 3}, {0, 5}, {0, 6}, {1, 8}, {1, 9}, {1, 10}, {2, 10},
                    {2, 11}, {3, 12}, {3, 12}, {3, 13}, {4, 13}, {4, 14}, {5, 14}, {5, 14}, {5, 15}, {5, 15}, {5, 15},
                    {6, 16}, {6, 16}, {6, 16}, {6, 16}, {6, 17}, {7, 17}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}});

            HD1_NTSC_BITRATE = arrayToList(new int[][]{{0, 1}, {0, 3}, {0, 5}, {0, 6}, {1, 8}, {1, 9}, {1, 9}, {1, 10},
                    {1, 10}, {2, 12}, {2, 13}, {2, 13}, {2, 13}, {3, 13}, {3, 14}, {3, 14}, {3, 15}, {4, 15}, {4, 15},
                    {5, 16}, {5, 16}, {5, 17}, {5, 17}, {5, 17}, {6, 18}, {6, 18}, {6, 18}, {6, 18}, {6, 19}, {7, 19}});
        } else if ("".equals("KGUARD")) {
            if ((mMainType == 1381171200 && mSubType == 66048) || (mMainType == 1381171200 && mSubType == 66049)
                    || (mMainType == 1381171200 && mSubType == 131840) || (mMainType == 1381171201 && mSubType == 65792)
                    || (mMainType == 1381171202 && mSubType == 327936) || mMainType == 590080 || mSubType == 1381171203
                    || (mMainType == 1381171201 && mSubType == 524800) || (mMainType == 1381171200 && mSubType == 460032)
                    || mMainType == 1381171205) {
                CIF_PAL_BITRATE = arrayToList(new int[][]{{22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}});

                CIF_NTSC_BITRATE = arrayToList(new int[][]{{22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}});

                HD1_PAL_BITRATE = arrayToList(new int[][]{{22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}});

                HD1_NTSC_BITRATE = arrayToList(new int[][]{{22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}});

                D1_PAL_BITRATE = arrayToList(new int[][]{{22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}});

                D1_NTSC_BITRATE = arrayToList(new int[][]{{22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25},
                        {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}, {22, 25}});
            }
        }
        // This main type and subtype get their own CIF range tables, with lower upper ends at the
        // higher rates.
        if (mMainType == 1381171200 && mSubType == 66304) {
            CIF_PAL_BITRATE = arrayToList(new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 3}, {1, 4}, {1, 5}, {2, 6}, {2, 7},
                    {2, 7}, {3, 7}, {3, 8}, {3, 9}, {3, 9}, {4, 9}, {4, 10}, {4, 10}, {5, 10}, {5, 11}, {5, 11},
                    {6, 11}, {6, 12}, {6, 12}, {7, 12}, {7, 13}, {8, 13}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}});


            CIF_NTSC_BITRATE = arrayToList(new int[][]{{0, 0}, {0, 1}, {0, 2}, {1, 3}, {1, 3}, {1, 4}, {1, 5}, {2, 5},
                    {2, 6}, {2, 7}, {2, 7}, {3, 7}, {3, 8}, {3, 8}, {3, 9}, {3, 9}, {4, 9}, {4, 9}, {4, 10}, {4, 10},
                    {5, 10}, {5, 11}, {5, 11}, {6, 11}, {6, 12}, {6, 12}, {7, 12}, {7, 12}, {7, 13}, {8, 13}});
        }

        // The D list starts with every string, each value equal to its index. tSysRate later
        // narrows it to one table entry's range.
        mDBitrateDataList.clear();

        String str[] = getResources().getStringArray(R.array.dvr_mainstream_bitrate_arr_sel);
        int count = str.length;
        for (int i = 0; i < count; i++) {
            mDBitrateDataList.add(new PairData(i, str[i]));
        }
    }

    /**
     * Turns each row into an SEData holding its first value as start and its second as end, so
     * every row needs at least two values.
     */
    private List<SEData> arrayToList(int[][] Arr) {
        List<SEData> arrayList = new ArrayList<SEData>();
        for (int[] item : Arr) {
            arrayList.add(new SEData(item[0], item[1]));
        }
        return arrayList;
    }

    /**
     * Filled by initData before any handler can read them. tSysRate and checkBitRat index them by
     * rate minus one, so a stored rate must lie between 1 and the table's length.
     */
    private List<SEData> CIF_NTSC_BITRATE;
    private List<SEData> CIF_NTSC_FPS_DEFAULTBITRATE;
    private List<SEData> CIF_PAL_BITRATE;
    private List<SEData> CIF_PAL_FPS_DEFAULTBITRATE;
    private List<SEData> D1_NTSC_BITRATE;
    private List<SEData> D1_NTSC_FPS_DEFAULTBITRATE;
    private List<SEData> D1_PAL_BITRATE;
    private List<SEData> D1_PAL_FPS_DEFAULTBITRATE;
    private List<SEData> HD1_NTSC_BITRATE;
    private List<SEData> HD1_NTSC_FPS_DEFAULTBITRATE;
    private List<SEData> HD1_PAL_BITRATE;
    private List<SEData> HD1_PAL_FPS_DEFAULTBITRATE;
    private List<SEData> P720_BITRATE;

    /**
     * Rebuilds the working state from freshly fetched data: one channel entry, working entry and
     * staging entry per channel, each working entry copied from the fetched list. It then sets the
     * rate list and budget for the channel at mCurrPosition, and ends by selecting the fetched
     * mode, which starts the chain that fills the other spinners.
     */
    private void resetMainStreamInfo() {
        // Without fetched data the old lists and spinners stay as they were.
        if (mConfDVRStreamData == null) return;
        mChannelsList.clear();
        mConfMainStreamDatas.clear();
        mFpsBitRateList.clear();

        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
            String channelName = getString(R.string.conf_dev_channel_name_text);
            // Labels count from 1 while values count from 0. Example: with 4 channels the values
            // are 0 to 3 and the labels are the channel text plus 1 to 4.
            for (int i = 1; i <= mCurrEyeHomeDevice.getChannelNum(); i++) {
                mChannelsList.add(new PairData(i - 1, channelName + i));
                ConfMainStreamData confg = new ConfMainStreamData();
                mConfMainStreamDatas.add(confg);
                ConfMainStreamData confg2 = new ConfMainStreamData();
                mFpsBitRateList.add(confg2);
            }
        }
        mChannelSpinnerAdapter.notifyDataSetChanged();

        // Each fetched entry is copied into the working entry at the same index, so the fetched
        // list must not be longer than the channel count.
        if (mConfDVRStreamData.getConfMainStreamDatas() != null) {
            int size = mConfDVRStreamData.getConfMainStreamDatas().size();
            for (int i = 0; i < size; i++) {
                ConfMainStreamData srcConfg =
                        mConfDVRStreamData.getConfMainStreamDatas().get(i);
                ConfMainStreamData desConfg = mConfMainStreamDatas.get(i);
                desConfg.copy(srcConfg);
            }
        }

        // When this type was fetched in mode 0, the row is hidden and the list reduced to one
        // entry of value 0, so the mode cannot be changed.
        if (mDevResolutionMode == 0 && mMainType == 1381171205 && mSubType == 327939 && mConfDVRStreamData.getResolutionMode() == 0) {
            mMainStreamResolutionModeTableRow.setVisibility(View.GONE);
            mResolutionModeDataList.clear();
            mResolutionModeDataList.add(new PairData(0, ""));
        }

        if (mConfDVRStreamData != null && mConfDVRStreamData.getConfMainStreamDatas() != null
                && mConfMainStreamDatas.size() > mCurrPosition) {
            ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
            int mResolution = confg.getMainResolution();

            // A channel at resolution 2 gets the single 720P entry, of value 3.
            if (mResolution == 2) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));
            }


            // In modes 4 and 5 of this subtype, a channel at resolution 1 gets the three wide
            // resolutions, and one at resolution 2 gets 720P with the numeric T levels.
            if ((mDevResolutionMode == 5 || mDevResolutionMode == 4) && mMainType == 1381171202
                    && (mSubType == 459008)) {
                if (mResolution == 1) {
                    mResolutionDataList.clear();
                    mResolutionDataList.add(new PairData(10, "WD1"));
                    mResolutionDataList.add(new PairData(9, "WHD1"));
                    mResolutionDataList.add(new PairData(7, "WCIF"));
                } else if (mResolution == 2) {
                    mResolutionDataList.clear();
                    mResolutionDataList.add(new PairData(3, "720P"));

                    mTBitrateDataList.clear();
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                }
            }
            if (mDevResolutionMode == 6) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22, "1080P"));
                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));
            }

            // Rate ceiling: 30 for video format 1, otherwise 25. fpsLargeEnd keeps this full
            // ceiling for the mode handlers even when numstream is lowered below.
            int numstream = mCurrLoginRsp.getVideoFormat() == 1 ? 30 : 25;
            fpsLargeEnd = numstream;
            // A sub-stream restriction of 2 caps rates at 15, except at resolution 2 and in device
            // modes 4, 5 and 8.
            if (mCurrLoginRsp.getSubStreamRestrict() == 2 && mResolution != 2 && mDevResolutionMode != 5 && mDevResolutionMode != 4 && mDevResolutionMode != 8) {
                numstream = 15;
            }
            // For this type in mode 8, resolution 3 gets the full ceiling and 22 gets 15.
            if (mMainType == 1381171205 && mSubType == 459010 && mDevResolutionMode == 8) {
                int Resolution = confg.getMainResolution();
                switch (Resolution) {
                    case 3:
                        numstream = mCurrLoginRsp.getVideoFormat() == 1 ? 30 : 25;
                        break;
                    case 22:
                        numstream = 15;
                        break;
                }
            }

            // Resolution 0 on this type in mode 0 allows 30 whatever the video format.
            if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0) {
                if (mResolution == 0) {
                    numstream = 30;
                }
            }
            // In these modes a per-channel cap replaces the values above: 15 when resolution 22
            // meets a channel limit of 2 or resolution 3 meets a limit of 1, otherwise 30 or 25 by
            // video format.
            if (mDevResolutionMode == 8 || mDevResolutionMode == 9 || mDevResolutionMode == 10 || mDevResolutionMode == 11 || mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())
                numstream = (confg.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) || (confg.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) ? 15 :
                        mCurrLoginRsp.getVideoFormat() == 1 ? 30 : 25;

            // syCif is the budget left after all channels and is kept only for main type
            // 1381171200; syCifFun adjusts it per edit. Example: a total of 200 with one channel
            // at resolution 0 and 10 fps (40) and one at resolution 2 and 25 fps (25) leaves 135.
            totalCif = mCurrLoginRsp.getTotalFPS();
            if (mMainType == 1381171200) {
                syCif = 0;
                for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                    ConfMainStreamData confg2 = mConfMainStreamDatas.get(i);
                    int chResolution = mDevResolutionMode == 1 && mConfDVRStreamData.getResolutionMode() == 1 ? confg2.getMainResolution960() : confg2.getMainResolution();
                    switch (chResolution) {
                        case 0:
                        case 10:
                            syCif += confg2.getMainFps() * 4;
                            break;
                        case 1:
                        case 9:
                            syCif += confg2.getMainFps() * 2;
                            break;
                        case 2:
                        case 7:
                            syCif += confg2.getMainFps() * 1;
                            break;
                    }
                }
                syCif = totalCif - syCif;
            }

            mFpsDataList.clear();
            // The fixed list skips some rates, but its values are still rate minus one, so value
            // 14 still means 15 fps.
            if (mCurrLoginRsp.getVideoFormat() == 0 &&
                    (("".equals("URMET") || "".equals("ELKRON")) &&
                            (mMainType == 1381171203 || mSubType == 590080 || mMainType == 1381171201 && mSubType == 524800 || mMainType == 1381171200 && mSubType == 460032 ||
                                    (mMainType == 1381171202 && confg.getMainResolution() != 3)))) {
                mFpsDataList.add(new PairData(0, "1"));
                mFpsDataList.add(new PairData(1, "2"));
                mFpsDataList.add(new PairData(3, "4"));
                mFpsDataList.add(new PairData(5, "6"));
                mFpsDataList.add(new PairData(7, "8"));
                mFpsDataList.add(new PairData(9, "10"));
                mFpsDataList.add(new PairData(11, "12"));
                mFpsDataList.add(new PairData(14, "15"));
                mFpsDataList.add(new PairData(15, "16"));
                mFpsDataList.add(new PairData(17, "18"));
                mFpsDataList.add(new PairData(19, "20"));
                mFpsDataList.add(new PairData(21, "22"));
                mFpsDataList.add(new PairData(24, "25"));
            } else {
                // Example: numstream 25 gives values 0 to 24 labelled 1 to 25.
                for (int i = 0; i < numstream; i++) {
                    mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
                }
            }

            int mResolutionMode = getListIndex(mResolutionModeDataList, mConfDVRStreamData.getResolutionMode());
            // If the mode spinner already shows the fetched mode, setSelection would fire no
            // event, so the refresh is called directly. Otherwise the new selection triggers it
            // through the listener.
            PairData pairData = (PairData) mMainStreamResolutionModeSpinner.getSelectedItem();
            if (pairData != null && mConfDVRStreamData.getResolutionMode() == pairData.getValue()) {
                selResolutionModeRefresh();
            } else {
                mResolutionModeSpinnerAdapter.notifyDataSetChanged();
                mMainStreamResolutionModeSpinner.setSelection(getListIndex(mResolutionModeDataList, mConfDVRStreamData.getResolutionMode()));
            }
        }
    }

    /**
     * Shows channel pos: fills the audio, VBR, frame-rate,
     * resolution and bitrate spinners from that channel. It also shows, hides or locks rows by
     * device type. Several branches write clamped values back into the working entry.
     */
    private void selChannelRefresh(int pos) {
        // Set before the guard, so later handlers target this channel even when the data check
        // fails.
        mCurrPosition = pos;
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null
                || mConfMainStreamDatas.size() <= pos) {
            return;
        }

        ConfMainStreamData confg = mConfMainStreamDatas.get(pos);
        int mResolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();

        // Audio and VBR positions are the stored values themselves, so they are selected without a
        // lookup.
        mMainStreamAudioSpinner.setSelection(confg.getMainAudio());
        mMainStreamVBRSpinner.setSelection(confg.getVbr());


        // The adapter is refreshed first because the rate list may have been rebuilt since the
        // last notify.
        mFPSSpinnerAdapter.notifyDataSetChanged();
        // Mode 3 on device mode 7 caps the channel at 15 fps and writes the cap back into the
        // working entry. Example: a stored 25 selects value 14 (label 15) and stores 15.
        if (mResolutionMode == 3 && mDevResolutionMode == 7) {
            if (confg.getMainFps() > 15) {
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                confg.setMainFps(15);
            } else
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
        } else {
            mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
        }


        // These modes rebuild the rate list per channel, since the cap depends on this channel's
        // resolution and limit.
        if (mDevResolutionMode == 8 || mDevResolutionMode == 9 || mDevResolutionMode == 10 || mDevResolutionMode == 11 || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
            int numstream = (confg.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) || (confg.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) ? 15 :
                    mCurrLoginRsp.getVideoFormat() == 1 ? 30 : 25;
            mFpsDataList.clear();
            if (mCurrLoginRsp.getVideoFormat() == 0 &&
                    (("".equals("URMET") || "".equals("ELKRON")) &&
                            (mMainType == 1381171203 || mSubType == 590080 || mMainType == 1381171201 && mSubType == 524800 || mMainType == 1381171200 && mSubType == 460032 ||
                                    (mMainType == 1381171202 && confg.getMainResolution() != 3)))) {
                mFpsDataList.add(new PairData(0, "1"));
                mFpsDataList.add(new PairData(1, "2"));
                mFpsDataList.add(new PairData(3, "4"));
                mFpsDataList.add(new PairData(5, "6"));
                mFpsDataList.add(new PairData(7, "8"));
                mFpsDataList.add(new PairData(9, "10"));
                mFpsDataList.add(new PairData(11, "12"));
                mFpsDataList.add(new PairData(14, "15"));
                mFpsDataList.add(new PairData(15, "16"));
                mFpsDataList.add(new PairData(17, "18"));
                mFpsDataList.add(new PairData(19, "20"));
                mFpsDataList.add(new PairData(21, "22"));
                mFpsDataList.add(new PairData(24, "25"));
            } else {
                for (int i = 0; i < numstream; i++) {
                    mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
                }
            }
            mFPSSpinnerAdapter.notifyDataSetChanged();
            if (confg.getMainResolution() == 22 && mCurrLoginRsp.getMaxChFps() == 2) {
                if (confg.getMainFps() > 15) {
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                    confg.setMainFps(15);
                } else
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
            } else if (confg.getMainResolution() == 3 && mCurrLoginRsp.getMaxChFps() == 1) {
                if (confg.getMainFps() > 15) {
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                    confg.setMainFps(15);
                } else
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
            } else {
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
            }
        } else {
            mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
        }


        // resolution ends as the value to select and to pass to tSysRate; in the 960 cases it
        // comes from the 960 field. Where a branch leaves it at 0 and no entry has that value,
        // getListIndex falls back to the first entry.
        int resolution = 0;
        if (mDevResolutionMode == 1 && mResolutionMode == 1) {
            mResolutionDataList.clear();
            if ("".equals("LOREX") || "".equals("FLIR")) {
                if (mCurrLoginRsp.getVideoFormat() == 1) {
                    mResolutionDataList.add(new PairData(10, "960x480"));
                    mResolutionDataList.add(new PairData(9, "960x240"));
                    mResolutionDataList.add(new PairData(7, "480x240"));
                } else {
                    mResolutionDataList.add(new PairData(10, "960x576"));
                    mResolutionDataList.add(new PairData(9, "960x288"));
                    mResolutionDataList.add(new PairData(7, "480x288"));
                }
            } else {
                mResolutionDataList.add(new PairData(10, "WD1"));
                mResolutionDataList.add(new PairData(9, "WHD1"));
                mResolutionDataList.add(new PairData(7, "WCIF"));
            }
            resolution = confg.getMainResolution960();
        } else if ((mDevResolutionMode == 1 || mDevResolutionMode == 7) && mResolutionMode == 2) {
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(3, "720P"));
            resolution = confg.getMainResolution();
        } else if ((mDevResolutionMode == 1 || mDevResolutionMode == 7) && mResolutionMode == 3) {
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));
            resolution = confg.getMainResolution();
        } else if (mDevResolutionMode != 1 && (mMainType == 1381171205) && mDevResolutionMode != 8 && mDevResolutionMode != 0 && mDevResolutionMode != 9) {
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));
        } else if ((mDevResolutionMode == 5 || mDevResolutionMode == 4) && mMainType == 1381171202
                && (mSubType == 459008 || mSubType == 328192)) {
            mResolutionDataList.clear();
            if (mResolutionMode == 1) {
                mResolutionDataList.add(new PairData(10, "WD1"));
                mResolutionDataList.add(new PairData(9, "WHD1"));
                mResolutionDataList.add(new PairData(7, "WCIF"));
                resolution = confg.getMainResolution960();
            } else if (mResolutionMode == 2) {
                mResolutionDataList.add(new PairData(3, "720P"));
                resolution = confg.getMainResolution();

                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
            }
        } else if (mMainType == 1381171205 && mDevResolutionMode == 8) {
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(3, "720P"));
            mResolutionDataList.add(new PairData(22, "1080P"));
            resolution = confg.getMainResolution();

        } else if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0) {

            // For this type, choosing 720P or 1080P forces the channel's resolution. When the
            // chosen mode differs from the fetched one, the top T level and the full rate are
            // preselected and the method returns before the bitrate and lock rules below.
            if (mResolutionMode == 2) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));
                confg.setMainResolution(3);


                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                if (mResolutionMode != mConfDVRStreamData.getResolutionMode()) {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 25));

                    mFPSSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));
                    return;
                }
                resolution = 3;
            } else if (mResolutionMode == 3) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22, "1080P"));
                confg.setMainResolution(22);


                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));
                if (mResolutionMode != mConfDVRStreamData.getResolutionMode()) {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 27));

                    mFPSSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));
                    return;
                }
                resolution = 22;
            } else if (mResolutionMode == 0) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));
                mResolutionDataList.add(new PairData(22, "1080P"));
                resolution = confg.getMainResolution();
                if (resolution == 3) {
                    mTBitrateDataList.clear();
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                } else if (resolution == 22) {
                    mTBitrateDataList.clear();
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                    mTBitrateDataList.add(new PairData(27, "8192"));
                }
            }

        } else if (mMainType == 1381171205 && (mSubType == 327939 || mSubType == 328195 || mSubType == 328450) && mDevResolutionMode == 8) {

            // This type in mode 8 keeps the resolution list built by the earlier handlers.
            resolution = confg.getMainResolution();

        } else if (mMainType == 1381171205 && mSubType == 328195 && mDevResolutionMode == 0) {
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));
            resolution = confg.getMainResolution();
        } else if (mDevResolutionMode == 10 || (mMainType == 1381171202
                && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192) && mDevResolutionMode == 8)) {

            // Mode 10 and the listed types in mode 8 offer the three wide resolutions plus 720P.
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(10, "WD1"));
            mResolutionDataList.add(new PairData(9, "WHD1"));
            mResolutionDataList.add(new PairData(7, "WCIF"));
            mResolutionDataList.add(new PairData(3, "720P"));
            resolution = confg.getMainResolution();

        } else if (mDevResolutionMode == 9) {
            // Mode 9 adds 1080P to the wide resolutions and 720P.
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(10, "WD1"));
            mResolutionDataList.add(new PairData(9, "WHD1"));
            mResolutionDataList.add(new PairData(7, "WCIF"));
            mResolutionDataList.add(new PairData(3, "720P"));
            mResolutionDataList.add(new PairData(22, "1080P"));
            resolution = confg.getMainResolution();
        } else if (mDevResolutionMode == 11) {
            // Mode 11 offers the three wide resolutions under size labels, plus 720P.
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(10, "960x480"));
            mResolutionDataList.add(new PairData(9, "960x240"));
            mResolutionDataList.add(new PairData(7, "480x240"));
            mResolutionDataList.add(new PairData(3, "720P"));
            resolution = confg.getMainResolution();
        } else if (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
            // The RSMode_1080PCIF_720P_WX mode adds value 24 to the wide resolutions and 720P.
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(10, "WD1"));
            mResolutionDataList.add(new PairData(9, "WHD1"));
            mResolutionDataList.add(new PairData(7, "WCIF"));
            mResolutionDataList.add(new PairData(3, "720P"));
            mResolutionDataList.add(new PairData(24, "FHD-X"));
            resolution = confg.getMainResolution();
        } else {
            // Default: values 0, 1 and 2 for D1, HD1 and CIF.
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(0, "D1"));
            mResolutionDataList.add(new PairData(1, "HD1"));
            mResolutionDataList.add(new PairData(2, "CIF"));
            resolution = confg.getMainResolution();
        }

        mResolutionSpinnerAdapter.notifyDataSetChanged();
        // In these modes the resolution handler runs directly here, and it can run again through
        // the listener or the final check at the end.
        mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, resolution));
        if (mDevResolutionMode == 8 || mDevResolutionMode == 9 || mDevResolutionMode == 10 || mDevResolutionMode == 11 || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()))
            selResolutionRefresh();

        // Builds the D range for the shown resolution and rate. The rate is stored 1-based while
        // the table index is 0-based.
        tSysRate(resolution, confg.getMainFps() - 1);
        if ("".equals("URMET"))
            return;

        mDBitrateSpinnerAdapter.notifyDataSetChanged();
        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));


        // The audio row is hidden for channels at or above the audio count, matching the copy rule
        // in progressCopySelList.
        if (mCurrPosition >= mCurrLoginRsp.getAudioNum()) {
            mMainStreamAudioTableRow.setVisibility(View.GONE);
        } else {
            mMainStreamAudioTableRow.setVisibility(View.VISIBLE);
        }
        // Lock rules: this type or device mode 2 locks resolution and rate; modes 8 to 10 unlock
        // both; mode 3 locks resolution only. A channel at resolution 3 outside the listed modes,
        // and not in stream mode 2, is pinned to value 24 (25 fps) with the rate locked.
        if ((mMainType == 1381171200 && mSubType == 66304) || mDevResolutionMode == 2) {
            mMainStreamResolutionSpinner.setEnabled(false);
            mMainStreamFpsSpinner.setEnabled(false);
        } else if (mDevResolutionMode == 8 || mDevResolutionMode == 9 || mDevResolutionMode == 10) {
            mMainStreamResolutionSpinner.setEnabled(true);
            mMainStreamFpsSpinner.setEnabled(true);
        } else if (mDevResolutionMode == 3) {
            mMainStreamResolutionSpinner.setEnabled(false);
        } else if (confg.getMainResolution() == 3 && (((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue() != 2
                && mDevResolutionMode != 5 && mDevResolutionMode != 4 && mDevResolutionMode != 8 && mDevResolutionMode != 9 && mDevResolutionMode != 10 && mDevResolutionMode != 11 && mDevResolutionMode != ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
            mFPSSpinnerAdapter.notifyDataSetChanged();
            mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 24));
            mMainStreamFpsSpinner.setEnabled(false);
        } else {
            mMainStreamResolutionSpinner.setEnabled(true);
            mMainStreamFpsSpinner.setEnabled(true);
        }

        if ("".equals("FLIR") || "".equals("LOREX")) {
            mMainStreamDBitrateTableRow.setVisibility(View.GONE);
            mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
            mTBitrateSpinnerAdapter.notifyDataSetChanged();
            mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
        } else if ("".equals("30DAYS")) {
            mMainStreamResolutionSpinner.setEnabled(false);
            mMainStreamFpsSpinner.setEnabled(false);
            mMainStreamDBitrateSpinner.setEnabled(false);
        } else {
            // For the two main types outside modes 4 and 5, the T row replaces the D row and shows
            // the stored bitrate.
            if (mMainType == 1381171202 || mMainType == 1381171205) {
                if (mDevResolutionMode != 5 && mDevResolutionMode != 4) {
                    mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                    mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
                }
            }

            // In modes 4 and 5 of this type the row follows the stream mode: 720P shows the T
            // levels, 960H the D range.
            if ((mDevResolutionMode == 5 | mDevResolutionMode == 4) && mMainType == 1381171202
                    && (mSubType == 459008 || mSubType == 328192)) {
                if (mResolutionMode == 2) {
                    mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                    mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
                } else if (mResolutionMode == 1) {
                    mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                    mMainStreamTBitrateTableRow.setVisibility(View.GONE);
                }
            }


            // Here the row follows the channel's resolution: 10, 9 and 7 use the D range, while 3,
            // and 24 in the RSMode_1080PCIF_720P_WX mode, use the T levels.
            if (mDevResolutionMode == 9 || mDevResolutionMode == 10
                    || ((mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) || (mMainType == 1381171202
                    && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192) && mDevResolutionMode == 8)) {
                int resolutionValue = confg.getMainResolution();
                if (resolutionValue == 10 || resolutionValue == 9 || resolutionValue == 7) {
                    mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                    mMainStreamTBitrateTableRow.setVisibility(View.GONE);
                } else if (resolutionValue == 3) {
                    mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                    mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                } else if (resolutionValue == 24 && mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
                    mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                    mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                }
            }
        }
        // Final sync: if the resolution spinner already shows the stored value the handler is
        // called directly, since an unchanged selection fires no event; otherwise the selection is
        // changed and the listener runs.
        int v = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
        if (confg.getMainResolution() == v) {
            selResolutionRefresh();
        } else {
            mResolutionSpinnerAdapter.notifyDataSetChanged();
            mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confg.getMainResolution()));
        }
    }

    /**
     * Applies a resolution choice to the channel at mCurrPosition. It picks the bitrate row and
     * levels, checks the budget or stores the choice, caps the rate, rebuilds the D range and
     * finally stores the D bitrate through selDBitrateRefresh. confg is the working entry and
     * confg2 the fetched one, used to tell whether the resolution changed.
     */
    private void selResolutionRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null
                || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
        ConfMainStreamData confg2 = mConfDVRStreamData.getConfMainStreamDatas().get(mCurrPosition);
        int mResolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();
        if (mDevResolutionMode == 9 || mDevResolutionMode == 10 || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) || (mMainType == 1381171202
                && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192) && mDevResolutionMode == 8)
                || (mMainType == 1381171202 && mSubType == 328192 && mDevResolutionMode == 5)
        ) {
            // In these modes the chosen resolution sets the row: 10, 9 and 7 use the D range, 3
            // and 22 the T levels.
            int value = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
            if (value == 10 || value == 9 || value == 7) {
                mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                mMainStreamTBitrateTableRow.setVisibility(View.GONE);
            } else if (value == 3 || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue() && value == 24)
                    || (mMainType == 1381171205 && mSubType == 328198 && value == 22)) {
                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                mTBitrateDataList.clear();
                // -1 marks an unused slot
                int good = -1;
                int bit3 = -1;
                int bit6 = -1;
                int bit8 = -1;
                int bit10 = -1;
                // The bitrate mode from the login response sets the T levels: 1 gives 17, 21 and
                // 25; 2 adds 26; 3 adds 27; any other value gives 21, 25 and 26.
                if (mCurrLoginRsp.getBitrateMode() == 1) {
                    mTBitrateDataList.add(new PairData(17, "1024"));
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    good = 17;
                    bit3 = 21;
                    bit6 = 25;
                } else if (mCurrLoginRsp.getBitrateMode() == 2) {
                    mTBitrateDataList.add(new PairData(17, "1024"));
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                    good = 17;
                    bit3 = 21;
                    bit6 = 25;
                    bit8 = 26;
                } else if (mCurrLoginRsp.getBitrateMode() == 3) {
                    mTBitrateDataList.add(new PairData(17, "1024"));
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                    mTBitrateDataList.add(new PairData(27, "8192"));
                    good = 17;
                    bit3 = 21;
                    bit6 = 25;
                    bit8 = 26;
                    bit10 = 27;
                } else {
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                    bit3 = 21;
                    bit6 = 25;
                    bit8 = 26;
                }
                // A stored bitrate outside the offered levels is replaced by 21 and written back.
                // Example: in bitrate mode 1, a stored 27 selects 21 and stores it.
                if (confg.getMainBitrate() == good || confg.getMainBitrate() == bit3 || confg.getMainBitrate() == bit6 ||
                        confg.getMainBitrate() == bit8 || confg.getMainBitrate() == bit10) {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
                } else {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 21));
                    confg.setMainBitrate(21);
                }
            } else if (value == 22) {
                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                mTBitrateDataList.clear();
                // -1 marks an unused slot
                int good = -1;
                int bit3 = -1;
                int bit6 = -1;
                int bit8 = -1;
                int bit10 = -1;
                // Value 22 follows the same scheme, but its fallback level is 25 and its default
                // levels are 25, 26 and 27.
                if (mCurrLoginRsp.getBitrateMode() == 1) {
                    mTBitrateDataList.add(new PairData(17, "1024"));
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    good = 17;
                    bit3 = 21;
                    bit6 = 25;
                } else if (mCurrLoginRsp.getBitrateMode() == 2) {
                    mTBitrateDataList.add(new PairData(17, "1024"));
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                    good = 17;
                    bit3 = 21;
                    bit6 = 25;
                    bit8 = 26;
                } else if (mCurrLoginRsp.getBitrateMode() == 3) {
                    mTBitrateDataList.add(new PairData(17, "1024"));
                    mTBitrateDataList.add(new PairData(21, "2048"));
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                    mTBitrateDataList.add(new PairData(27, "8192"));
                    good = 17;
                    bit3 = 21;
                    bit6 = 25;
                    bit8 = 26;
                    bit10 = 27;
                } else {
                    mTBitrateDataList.add(new PairData(25, "4096"));
                    mTBitrateDataList.add(new PairData(26, "6144"));
                    mTBitrateDataList.add(new PairData(27, "8192"));
                    bit6 = 25;
                    bit8 = 26;
                    bit10 = 27;
                }
                if (confg.getMainBitrate() == good || confg.getMainBitrate() == bit3 || confg.getMainBitrate() == bit6 ||
                        confg.getMainBitrate() == bit8 || confg.getMainBitrate() == bit10) {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
                } else {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 25));
                    confg.setMainBitrate(25);
                }
            }
        }
        // Mode 11 uses three named levels, 22 to 24, and resets any stored bitrate outside them to
        // 23.
        if (mDevResolutionMode == 11) {
            mMainStreamDBitrateTableRow.setVisibility(View.GONE);
            mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
            mTBitrateDataList.clear();
            mTBitrateDataList.add(new PairData(22, "Good"));
            mTBitrateDataList.add(new PairData(23, "Better"));
            mTBitrateDataList.add(new PairData(24, "Best"));
            if (confg.getMainBitrate() > 24 || confg.getMainBitrate() < 22) {
                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 23));
                confg.setMainBitrate(23);
            } else {
                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
            }
        }

        // This type clamps the stored bitrate into the offered range instead of resetting it.
        // Example: at resolution 3 a stored 27 becomes 26 and a stored 17 becomes 21; at 22 a
        // stored 21 becomes 25.
        if ((mMainType == 1381171205 && (mSubType == 327939 || mSubType == 328195 || mSubType == 328450) && mDevResolutionMode == 8)
                || (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0)) {
            int value = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
            if (value == 3 || (mSubType == 328450 && ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue() == 0 && value == 22)) {
                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);

                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));

                if (confg.getMainBitrate() > 26) {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 26));
                    confg.setMainBitrate(26);
                } else if (confg.getMainBitrate() < 21) {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 21));
                    confg.setMainBitrate(21);
                } else {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
                }
            } else if (value == 22) {
                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));

                if (confg.getMainBitrate() > 27) {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 27));
                    confg.setMainBitrate(27);
                } else if (confg.getMainBitrate() < 25) {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 25));
                    confg.setMainBitrate(25);
                } else {
                    mTBitrateSpinnerAdapter.notifyDataSetChanged();
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
                }
            }
        }

        // For this type in mode 1 the T spinner is reselected to the stored bitrate against the
        // levels as they stand.
        if (mMainType == 1381171205 && mSubType == 328450 && mDevResolutionMode == 1) {

            mTBitrateSpinnerAdapter.notifyDataSetChanged();
            mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));

        }

        // Main type 1381171200 checks the frame budget before storing the choice, and a refusal
        // restores the spinners and stops here. Other types store the choice unchecked, except in
        // mode 7, which stores nothing here.
        if (mMainType == 1381171200) {
            if (!syCifFun()) return;
        } else if (mDevResolutionMode != 7) {
            GetfpsAndResolution();
        }

        // The bitrate range is read from the 960 field in the 960H stream mode of modes 1, 4 and
        // 5, otherwise from the main field.
        int resolution = 0;
        if (mDevResolutionMode == 1 && mResolutionMode == 1) {
            resolution = confg.getMainResolution960();
        } else if ((mDevResolutionMode == 5 || mDevResolutionMode == 4)
                && mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328192) && mResolutionMode == 1) {
            resolution = confg.getMainResolution960();
        } else if (mDevResolutionMode == 8 && mMainType == 1381171202 && mSubType == 328448) {
            resolution = confg.getMainResolution();
        } else {
            resolution = confg.getMainResolution();
        }


        // In these modes the rate list is rebuilt for the chosen resolution, and a stored rate
        // above the cap is lowered. Example: resolution 22 with a channel limit of 2 gives 15
        // entries, so a stored 25 selects value 14 and stores 15.
        if (mDevResolutionMode == 8 || mDevResolutionMode == 9 || mDevResolutionMode == 10 || mDevResolutionMode == 11 || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())) {
            mFpsDataList.clear();
            int numstream = 0;
            if (mCurrLoginRsp.getVideoFormat() == 0 &&
                    (("".equals("URMET") || "".equals("ELKRON")) &&
                            (mMainType == 1381171203 || mSubType == 590080 || mMainType == 1381171201 && mSubType == 524800 || mMainType == 1381171200 && mSubType == 460032 ||
                                    (mMainType == 1381171202 && confg.getMainResolution() != 3 && confg.getMainResolution() != 22)))) {
                mFpsDataList.add(new PairData(0, "1"));
                mFpsDataList.add(new PairData(1, "2"));
                mFpsDataList.add(new PairData(3, "4"));
                mFpsDataList.add(new PairData(5, "6"));
                mFpsDataList.add(new PairData(7, "8"));
                mFpsDataList.add(new PairData(9, "10"));
                mFpsDataList.add(new PairData(11, "12"));
                mFpsDataList.add(new PairData(14, "15"));
                mFpsDataList.add(new PairData(15, "16"));
                mFpsDataList.add(new PairData(17, "18"));
                mFpsDataList.add(new PairData(19, "20"));
                mFpsDataList.add(new PairData(21, "22"));
                mFpsDataList.add(new PairData(24, "25"));
            } else {
                int resolutionValue = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
                numstream = (resolutionValue == 22 && mCurrLoginRsp.getMaxChFps() == 2) || (resolutionValue == 3 && mCurrLoginRsp.getMaxChFps() == 1) ? 15 :
                        mCurrLoginRsp.getVideoFormat() == 1 ? 30 : 25;
                for (int i = 0; i < numstream; i++) {
                    mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
                }
            }

            if (confg.getMainFps() > numstream) {
                mFPSSpinnerAdapter.notifyDataSetChanged();
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, numstream - 1));
                confg.setMainFps(numstream);
            } else {
                mFPSSpinnerAdapter.notifyDataSetChanged();
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
            }
        }


        // Uses the stored rate, which the budget check or capture above has just updated.
        tSysRate(resolution, confg.getMainFps() - 1);
        // As in selFpsRefresh: the stored bitrate stays where the new range has it, else the
        // first entry; the checks below may choose again.
        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));
        if ("".equals("URMET"))
            return;

        // A second pass for these modes compares the fetched bitrate with the range tSysRate
        // recorded for the chosen resolution. Below the range selects the first choice and above
        // it the top one; inside it, the first choice when the resolution changed since the fetch,
        // else the stored bitrate.
        if (mDevResolutionMode == 9 || mDevResolutionMode == 10
                || (mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192) && mDevResolutionMode == 8)
                || (mMainType == 1381171202 && mSubType == 328192 && mDevResolutionMode == 5)
                || (mMainType == 1381171203 && mDevResolutionMode == 1)) {
            int resolutionValue = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();

            mDBitrateSpinnerAdapter.notifyDataSetChanged();

            if (resolutionValue == 10) {
                // Example: with a recorded range of 2 to 10, a fetched 12 selects the entry of
                // value 10, which is position 8.
                if (confg2.getMainBitrate() > WD1_Bitrate_maxVal || confg2.getMainBitrate() < WD1_Bitrate_minVal) {
                    if (confg2.getMainBitrate() < WD1_Bitrate_minVal)
                        mMainStreamDBitrateSpinner.setSelection(0);

                    else if (confg2.getMainBitrate() > WD1_Bitrate_maxVal)
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, WD1_Bitrate_maxVal));
                } else {
                    if (confg.getMainResolution() != confg2.getMainResolution())
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));
                }
            } else if (resolutionValue == 9) {
                if (confg2.getMainBitrate() > WHD1_Bitrate_maxVal || confg2.getMainBitrate() < WHD1_Bitrate_minVal) {
                    if (confg2.getMainBitrate() < WHD1_Bitrate_minVal)
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else if (confg2.getMainBitrate() > WHD1_Bitrate_maxVal)
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, WHD1_Bitrate_maxVal));
                } else {
                    if (confg.getMainResolution() != confg2.getMainResolution())
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));
                }
            } else if (resolutionValue == 7) {
                if (confg2.getMainBitrate() > WCIF_Bitrate_maxVal || confg2.getMainBitrate() < WCIF_Bitrate_minVal) {
                    if (confg2.getMainBitrate() < WCIF_Bitrate_minVal)
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else if (confg2.getMainBitrate() > WCIF_Bitrate_maxVal)
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, WCIF_Bitrate_maxVal));
                } else {
                    if (confg.getMainResolution() != confg2.getMainResolution())
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));
                }
            } else if (resolutionValue == 0) {
                if (confg2.getMainBitrate() > D1_Bitrate_maxVal || confg2.getMainBitrate() < D1_Bitrate_minVal) {
                    if (confg2.getMainBitrate() < D1_Bitrate_minVal)
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else if (confg2.getMainBitrate() > D1_Bitrate_maxVal)
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, D1_Bitrate_maxVal));
                } else {
                    if (confg.getMainResolution() != confg2.getMainResolution())
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));
                }
            } else if (resolutionValue == 1) {
                if (confg2.getMainBitrate() > HD1_Bitrate_maxVal || confg2.getMainBitrate() < HD1_Bitrate_minVal) {
                    if (confg2.getMainBitrate() < HD1_Bitrate_minVal)
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else if (confg2.getMainBitrate() > HD1_Bitrate_maxVal)
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, HD1_Bitrate_maxVal));
                } else {
                    if (confg.getMainResolution() != confg2.getMainResolution())
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));
                }
            } else if (resolutionValue == 2) {
                if (confg2.getMainBitrate() > CIF_Bitrate_maxVal || confg2.getMainBitrate() < CIF_Bitrate_minVal) {
                    if (confg2.getMainBitrate() < CIF_Bitrate_minVal)
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else if (confg2.getMainBitrate() > CIF_Bitrate_maxVal)
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, CIF_Bitrate_maxVal));
                } else {
                    if (confg.getMainResolution() != confg2.getMainResolution())
                        mMainStreamDBitrateSpinner.setSelection(0);
                    else
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));
                }
            }
        }
        // Mode 7 stops before the D bitrate is stored.
        if (mDevResolutionMode == 7)
            return;

        mDBitrateSpinnerAdapter.notifyDataSetChanged();
        // Stores whatever the D spinner now shows, because a setSelection above may leave the
        // position unchanged and then fire no event.
        selDBitrateRefresh();
    }

    /**
     * Copy of the login response's maximum, set during the save checks.
     */
    int maxTotalFPS = 0;
    /**
     * Full rate ceiling from the last reset, 30 or 25 by video format. Mode handlers use it to
     * preselect the top rate.
     */
    int fpsLargeEnd = 0;

    /**
     * Budget left across all channels for main type 1381171200, with resolutions 0 and 10 costing
     * 4 per frame, 1 and 9 costing 2 and the rest 1. resetMainStreamInfo sets it and syCifFun
     * updates it after each accepted change.
     */
    int syCif = 0;
    /**
     * Budget total. Reset, mode refresh, copy and save logic each overwrite it.
     */
    int totalCif = 0;

    /**
     * Checks one edit against the shared budget. It adds back the channel's current cost,
     * subtracts the cost of the chosen resolution and rate, and accepts only a result that is not
     * negative. On acceptance it stores the choice and the new remainder; on refusal it reselects
     * the stored values and returns false.
     */
    private boolean syCifFun() {
        int resolutionValue = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
        int fps = ((PairData) mMainStreamFpsSpinner.getSelectedItem()).getValue();
        int ptz_resolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();

        int ptz_CifFps = 0;
        // Cost of the choice: rate times 4 for resolutions 0 and 10, 2 for 1 and 9, 1 for 2 and 7,
        // and 0 for anything else. fps here is the 0-based value, so 1 is added back.
        switch (resolutionValue) {
            case 0:
                ptz_CifFps = (fps + 1) * 4;
                break;
            case 1:
                ptz_CifFps = (fps + 1) * 2;
                break;
            case 2:
                ptz_CifFps = (fps + 1) * 1;
                break;
            case 7:
                ptz_CifFps = (fps + 1) * 1;
                break;
            case 9:
                ptz_CifFps = (fps + 1) * 2;
                break;
            case 10:
                ptz_CifFps = (fps + 1) * 4;
                break;
        }

        // Uses the channel spinner's position rather than mCurrPosition; the two agree once
        // selChannelRefresh has run.
        int channel = mMainStreamChannelSpinner.getSelectedItemPosition();
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null
                || mConfMainStreamDatas.size() <= channel) {
            return false;
        }

        ConfMainStreamData confg = mConfMainStreamDatas.get(channel);

        // Example: syCif 20 with the channel stored at resolution 0 and 10 fps (40) and chosen at
        // 0 and 15 fps (60) gives 20 + 40 - 60 = 0, which is accepted. Choosing 16 fps gives -4
        // and is refused.
        int remainCif;
        if (mDevResolutionMode == 1 && ptz_resolutionMode == 1) {
            remainCif = syCif + confg.getMainFps() * (confg.getMainResolution960() == 10 ? 4 : (confg.getMainResolution960() == 9 ? 2 : 1)) - ptz_CifFps;
        } else {
            remainCif = syCif + confg.getMainFps() * (confg.getMainResolution() == 0 ? 4 : (confg.getMainResolution() == 1 ? 2 : 1)) - ptz_CifFps;
        }

        if (remainCif < 0) {
            mResolutionSpinnerAdapter.notifyDataSetChanged();
            if (mDevResolutionMode == 1 && ptz_resolutionMode == 1) {
                mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confg.getMainResolution960()));
            } else {
                mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, confg.getMainResolution()));
            }
            mFPSSpinnerAdapter.notifyDataSetChanged();
            mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
            return false;
        }

        if (mDevResolutionMode == 1 && ptz_resolutionMode == 1) {
            confg.setMainResolution960(((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue());
        } else {
            confg.setMainResolution(((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue());
        }
        confg.setMainFps(((PairData) mMainStreamFpsSpinner.getSelectedItem()).getValue() + 1);
        // The next edit starts from this remainder, so accepted changes keep syCif equal to the
        // total minus the current sum.
        syCif = remainCif;
        return true;
    }

    /**
     * Narrows the D choices to the table entry for this resolution and 0-based rate index, using
     * the PAL tables for video format 0 and the NTSC ones for 1. It may also reselect the D
     * spinner, and it records the range per resolution for selResolutionRefresh.
     */
    private void tSysRate(int resolution, int index) {
        // Format -1 leaves the D list and the recorded ranges untouched.
        if (mCurrLoginRsp.getVideoFormat() == -1) {
            return;
        }
        SEData se = null;
        if (mCurrLoginRsp.getVideoFormat() == 0) {
            switch (resolution) {
                case 0:
                case 10:
                    se = D1_PAL_BITRATE.get(index);
                    break;
                case 1:
                case 9:
                    se = HD1_PAL_BITRATE.get(index);
                    break;
                case 2:
                case 7:
                    se = CIF_PAL_BITRATE.get(index);
                    break;
                case 3:
                    se = P720_BITRATE.get(index);
                    break;
            }
        } else if (mCurrLoginRsp.getVideoFormat() == 1) {
            switch (resolution) {
                case 0:
                case 10:
                    se = D1_NTSC_BITRATE.get(index);
                    break;
                case 1:
                case 9:
                    se = HD1_NTSC_BITRATE.get(index);
                    break;
                case 2:
                case 7:
                    se = CIF_NTSC_BITRATE.get(index);
                    break;
                case 3:
                    se = P720_BITRATE.get(index);
                    break;
            }
        }
        // Resolutions without a table, such as 22 and 24, keep the previous D list.
        if (se == null) {
            return;
        }
        mDBitrateDataList.clear();
        String str[] = getResources().getStringArray(R.array.dvr_mainstream_bitrate_arr_sel);
        // Example: format 0, resolution 10 and index 0 use D1_PAL_BITRATE entry {0, 6}, giving
        // seven choices with values 0 to 6 and the matching strings. Because values are string
        // indexes, a stored bitrate can be found by value.
        for (int i = se.getStart(); i <= se.getEnd(); i++) {
            mDBitrateDataList.add(new PairData(i, str[i]));
        }

        // For the RSMode_1080PCIF_720P_WX mode the selection is settled here: a stored bitrate
        // outside the range selects the top entry, a changed resolution selects the first, and
        // otherwise the stored one.
        if (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue()) {
            if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null
                    || mConfMainStreamDatas.size() <= mCurrPosition) {
                return;
            }

            ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
            ConfMainStreamData confg2 = mConfDVRStreamData.getConfMainStreamDatas().get(mCurrPosition);
            mDBitrateSpinnerAdapter.notifyDataSetChanged();
            if (confg.getMainBitrate() < se.getStart() || confg.getMainBitrate() > se.getEnd()) {
                mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, se.getEnd()));
            } else {
                if (confg.getMainResolution() != confg2.getMainResolution()) {
                    mMainStreamDBitrateSpinner.setSelection(0);
                } else {
                    mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, confg.getMainBitrate()));
                }
            }
        }
        // Records the range of the chosen resolution in the fields that selResolutionRefresh
        // compares with; other resolutions keep what was recorded earlier.
        if (mDevResolutionMode == 9 || mDevResolutionMode == 10
                || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())
                || (mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192) && mDevResolutionMode == 8)
                || (mMainType == 1381171202 && mSubType == 328192 && mDevResolutionMode == 5)
                || ((mMainType == 1381171203) && mDevResolutionMode == 1)) {

            int value = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
            if (value == 10) {
                WD1_Bitrate_minVal = se.getStart();
                WD1_Bitrate_maxVal = se.getEnd();
            } else if (value == 9) {
                WHD1_Bitrate_minVal = se.getStart();
                WHD1_Bitrate_maxVal = se.getEnd();
            } else if (value == 7) {
                WCIF_Bitrate_minVal = se.getStart();
                WCIF_Bitrate_maxVal = se.getEnd();
            } else if (value == 0) {
                D1_Bitrate_minVal = se.getStart();
                D1_Bitrate_maxVal = se.getEnd();
            } else if (value == 1) {
                HD1_Bitrate_minVal = se.getStart();
                HD1_Bitrate_maxVal = se.getEnd();
            } else if (value == 2) {
                CIF_Bitrate_minVal = se.getStart();
                CIF_Bitrate_maxVal = se.getEnd();
            }
        }

        // Selects the table's default bitrate for the rate. The value is looked up in the narrowed
        // list, so a default outside the range falls back to the first entry.
        if ("".equals("URMET") || "".equals("ELKRON")) {
            mDBitrateSpinnerAdapter.notifyDataSetChanged();
            if (mCurrLoginRsp.getVideoFormat() == 0) {
                switch (resolution) {
                    case 0:
                    case 10:
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, D1_PAL_FPS_DEFAULTBITRATE.get(index).getEnd()));
                        break;
                    case 1:
                    case 9:
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, HD1_PAL_FPS_DEFAULTBITRATE.get(index).getEnd()));
                        break;
                    case 2:
                    case 7:
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, CIF_PAL_FPS_DEFAULTBITRATE.get(index).getEnd()));
                        break;
                    case 3:
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, P720_BITRATE.get(index).getEnd()));
                        break;
                }
            } else if (mCurrLoginRsp.getVideoFormat() == 1) {
                switch (resolution) {
                    case 0:
                    case 10:
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, D1_NTSC_FPS_DEFAULTBITRATE.get(index).getEnd()));
                        break;
                    case 1:
                    case 9:
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, HD1_NTSC_FPS_DEFAULTBITRATE.get(index).getEnd()));
                        break;
                    case 2:
                    case 7:
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, CIF_NTSC_FPS_DEFAULTBITRATE.get(index).getEnd()));
                        break;
                    case 3:
                        mMainStreamDBitrateSpinner.setSelection(getListIndex(mDBitrateDataList, P720_BITRATE.get(index).getEnd()));
                        break;
                }
            }
        }
    }

    /**
     * Copies the resolution and rate spinners into the current working entry without any budget
     * check. The rate is stored as the value plus 1, and in the 960H stream mode of modes 1, 4 and
     * 5 the resolution goes to the 960 field.
     */
    private void GetfpsAndResolution() {
        if (mConfMainStreamDatas.size() >= 0 && mConfMainStreamDatas.size() > mCurrPosition) {
            ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
            int mainFps = ((PairData) mMainStreamFpsSpinner.getSelectedItem()).getValue() + 1;
            int resolution = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
            int mResolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();
            if ((mDevResolutionMode == 1 && mResolutionMode == 1) ||
                    ((mDevResolutionMode == 5 || mDevResolutionMode == 4) && mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328192)
                            && mResolutionMode == 1)) {
                confg.setMainResolution960(resolution);
            } else {
                confg.setMainResolution(resolution);
            }
            confg.setMainFps(mainFps);
        }
    }


    /**
     * Stores the chosen T level as the channel's main bitrate.
     */
    private void selTBitrateRefresh() {
        if (mConfMainStreamDatas.size() >= 0 && mConfMainStreamDatas.size() > mCurrPosition) {
            int mResolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();
            ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
            // While this type's mode differs from the fetched one, the level is also staged in
            // mFpsBitRateList, which progressSaveData copies back on save.
            if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0 && mResolutionMode != mConfDVRStreamData.getResolutionMode()) {
                ConfMainStreamData confg2 = mFpsBitRateList.get(mCurrPosition);
                confg2.setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());

                confg.setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());
                return;
            }
            confg.setMainBitrate(((PairData) mMainStreamTBitrateSpinner.getSelectedItem()).getValue());
        }
    }

    /**
     * Stores a new rate for the current channel and rebuilds the D range for it.
     */
    private void selFpsRefresh() {
        if (mConfDVRStreamData == null ||
                mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }
        ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
        int mResolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();
        // While this type's mode differs from the fetched one, the rate goes only to the staging
        // list and nothing else is refreshed.
        if (mMainType == 1381171205 && mSubType == 327939 && mDevResolutionMode == 0 && mResolutionMode != mConfDVRStreamData.getResolutionMode()) {
            ConfMainStreamData confg2 = mFpsBitRateList.get(mCurrPosition);
            confg2.setMainFps(((PairData) mMainStreamFpsSpinner.getSelectedItem()).getValue() + 1);
            return;
        }

        // Main type 1381171200 checks the budget and stops on refusal; other types store the
        // choice directly.
        if (mMainType == 1381171200) {
            if (!syCifFun())
                return;
        } else {
            GetfpsAndResolution();
        }

        int resolution = 0;
        if (mDevResolutionMode == 1 && mResolutionMode == 1) {
            resolution = confg.getMainResolution960();
        } else if ((mDevResolutionMode == 5 || mDevResolutionMode == 4) && mMainType == 1381171202
                && (mSubType == 459008 || mSubType == 328192) && mResolutionMode == 1) {
            resolution = confg.getMainResolution960();
        } else {
            resolution = confg.getMainResolution();
        }
        tSysRate(resolution, confg.getMainFps() - 1);
        mTBitrateSpinnerAdapter.notifyDataSetChanged();
        mDBitrateSpinnerAdapter.notifyDataSetChanged();
        // getListIndex returns 0 for a bitrate outside the new range, so such a bitrate selects
        // the lowest choice.
        int index = getListIndex(mDBitrateDataList, confg.getMainBitrate());
        if (index > mDBitrateDataList.size()) {
            index = mDBitrateDataList.size() - 1;
        }
        mMainStreamDBitrateSpinner.setSelection(index);
    }

    /**
     * Per-resolution D range last recorded by tSysRate, as bitrate indexes. Each pair stays 0
     * until its resolution has been recorded.
     */
    int WD1_Bitrate_minVal, WD1_Bitrate_maxVal;
    int WHD1_Bitrate_minVal, WHD1_Bitrate_maxVal;
    int WCIF_Bitrate_minVal, WCIF_Bitrate_maxVal;
    int D1_Bitrate_minVal, D1_Bitrate_maxVal;
    int HD1_Bitrate_minVal, HD1_Bitrate_maxVal;
    int CIF_Bitrate_minVal, CIF_Bitrate_maxVal;

    /**
     * Stores the D choice only where the D row is the one in use: this type in mode 1, the D
     * resolutions 10, 9 and 7 in the listed modes, and the 960H stream mode of modes 4 and 5.
     * Other devices of the two main types keep the value from selTBitrateRefresh, and all
     * remaining devices store the D choice every time.
     */
    private void selDBitrateRefresh() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null
                || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }
        ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
        int mResolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();

        if (mMainType == 1381171203 && mSubType == 329216 && mDevResolutionMode == 1) {
            confg.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
        } else if (mDevResolutionMode == 9 || mDevResolutionMode == 10 || (mDevResolutionMode == ResolutionMode.RSMode_1080PCIF_720P_WX.getValue())
                || (mMainType == 1381171202 && (mSubType == 459008 || mSubType == 328448 || mSubType == 328192) && mDevResolutionMode == 8)) {
            int value = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
            if (value == 10 || value == 9 || value == 7) {
                confg.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
            }
        } else if (mMainType == 1381171202 && mSubType == 328192 && mDevResolutionMode == 5) {
            int value = ((PairData) mMainStreamResolutionSpinner.getSelectedItem()).getValue();
            if (value == 10 || value == 9 || value == 7) {
                confg.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
            }
        } else if ((mMainType == 1381171202 || mMainType == 1381171205) || (("".equals("LOREX") || "".equals("FLIR"))
                && (mMainType == 1381171203 || (mMainType == 1381171200 && mSubType == 393984) || mSubType == 590080
                || mMainType == 1381171201 && mSubType == 524800 || mMainType == 1381171200 && mSubType == 460032))) {
            if ((mDevResolutionMode == 5 || mDevResolutionMode == 4) && mMainType == 1381171202 && mSubType == 459008) {
                if (mResolutionMode == 1) {
                    confg.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
                }
            }

        } else {
            confg.setMainBitrate(((PairData) mMainStreamDBitrateSpinner.getSelectedItem()).getValue());
        }
    }

    private void selAudioRefresh() {
        if (mConfDVRStreamData == null ||
                mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }
        ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
        // The spinner position is the stored audio value.
        confg.setMainAudio(mMainStreamAudioSpinner.getSelectedItemPosition());
    }

    private void selVBRRefresh() {
        if (mConfDVRStreamData == null ||
                mConfDVRStreamData.getConfMainStreamDatas() == null || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }
        ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
        // The spinner position is the stored VBR value.
        confg.setVbr(mMainStreamVBRSpinner.getSelectedItemPosition());
    }

    /**
     * Returns the position of the first entry whose value equals Key, or 0 when the list is null,
     * empty or has no match. Example: values [10, 9, 7] give 2 for key 7 and 0 for key 3. Callers
     * rely on 0 as the fallback selection.
     */
    private int getListIndex(ArrayList<PairData> dataList, int Key) {
        int index = 0;
        if (dataList != null && dataList.size() > 0) {
            int count = dataList.size();
            for (int i = 0; i < count; i++) {
                PairData data = dataList.get(i);
                if (data.getValue() == Key) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Applies a resolution-mode choice. It rebuilds the resolution list and, for some modes,
     * rewrites every channel's resolution, rate and bitrate; then it rechecks bitrates and
     * reselects the channel so that selChannelRefresh refills the spinners.
     */
    private void selResolutionModeRefresh() {

        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null
                || mConfMainStreamDatas.size() <= mCurrPosition) {
            return;
        }

        ConfMainStreamData confg = mConfMainStreamDatas.get(mCurrPosition);
        int resolutionMode = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue();

        mResolutionDataList.clear();
        // The 960H mode of device mode 1 offers 10, 9 and 7 and takes the plain total as budget.
        if ((this.mDevResolutionMode == 1) && (resolutionMode == 1)) {
            if ("".equals("LOREX") || "".equals("FLIR")) {
                if (mCurrLoginRsp.getVideoFormat() == 1) {
                    mResolutionDataList.add(new PairData(10, "960x480"));
                    mResolutionDataList.add(new PairData(9, "960x240"));
                    mResolutionDataList.add(new PairData(7, "480x240"));
                } else {
                    mResolutionDataList.add(new PairData(10, "960x576"));
                    mResolutionDataList.add(new PairData(9, "960x288"));
                    mResolutionDataList.add(new PairData(7, "480x288"));
                }
            } else {
                mResolutionDataList.add(new PairData(10, "WD1"));
                mResolutionDataList.add(new PairData(9, "WHD1"));
                mResolutionDataList.add(new PairData(7, "WCIF"));
            }
            confg.getMainResolution960();

            totalCif = mCurrLoginRsp.getTotalFPS();
        } else if ((this.mDevResolutionMode == 1 || this.mDevResolutionMode == 7) && resolutionMode == 2) {
            int numstream = mCurrLoginRsp.getVideoFormat() == 1 ? 30 : 25;
            mFpsDataList.clear();
            for (int i = 0; i < numstream; i++) {
                mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
            }
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(3, "720P"));
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                ConfMainStreamData c = mConfMainStreamDatas.get(i);
                c.setMainResolution(3);
                c.setMainFps(numstream);
                c.setMainBitrate(25);
            }
            mFPSSpinnerAdapter.notifyDataSetChanged();
            mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
        } else if ((this.mDevResolutionMode == 1 || this.mDevResolutionMode == 7) && resolutionMode == 3) {
            mFpsDataList.clear();
            for (int i = 0; i < 15; i++) {
                mFpsDataList.add(new PairData(i, String.valueOf(i + 1)));
            }
            mResolutionDataList.clear();
            mResolutionDataList.add(new PairData(22, "1080P"));
            for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                ConfMainStreamData c = mConfMainStreamDatas.get(i);
                c.setMainResolution(22);
                c.setMainFps(15);
                c.setMainBitrate(25);
            }
            mFPSSpinnerAdapter.notifyDataSetChanged();
            if (confg.getMainFps() > 15) {
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, 14));
                confg.setMainFps(15);
            } else {
                mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
            }
        } else if ((this.mDevResolutionMode == 5 || this.mDevResolutionMode == 4) && mMainType == 1381171202
                && (mSubType == 459008 || mSubType == 328192)) {
            if (resolutionMode == 1) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(10, "WD1"));
                mResolutionDataList.add(new PairData(9, "WHD1"));
                mResolutionDataList.add(new PairData(7, "WCIF"));
                totalCif = mCurrLoginRsp.getTotalFPS();
                mMainStreamDBitrateTableRow.setVisibility(View.VISIBLE);
                mMainStreamTBitrateTableRow.setVisibility(View.GONE);
                checkBitRat();
                // Switching into 960H from a different fetched mode resets the current channel's
                // bitrate to 25.
                if (resolutionMode != mConfDVRStreamData.getResolutionMode()) {
                    confg.setMainBitrate(25);
                }
                mResolutionSpinnerAdapter.notifyDataSetChanged();
                mMainStreamResolutionSpinner.setSelection(
                        getListIndex(mResolutionDataList, confg.getMainResolution960()));
                return;
            } else if (resolutionMode == 2) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));

                mMainStreamDBitrateTableRow.setVisibility(View.GONE);
                mMainStreamTBitrateTableRow.setVisibility(View.VISIBLE);
                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
            }
        } else if (mMainType == 1381171205 && mSubType == 327939 && this.mDevResolutionMode == 0) {
            if (resolutionMode == 2) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(3, "720P"));
                mResolutionSpinnerAdapter.notifyDataSetChanged();
                mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, 3));
                for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                    mConfMainStreamDatas.get(i).setMainResolution(3);
                }

                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(21, "2048"));
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                mFPSSpinnerAdapter.notifyDataSetChanged();

                if (resolutionMode == mConfDVRStreamData.getResolutionMode()) {
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
                } else {
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 25));
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));

                    for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                        ConfMainStreamData c = mFpsBitRateList.get(i);
                        c.setMainFps(fpsLargeEnd);
                        c.setMainBitrate(25);
                    }
                }
            } else if (resolutionMode == 3) {
                mResolutionDataList.clear();
                mResolutionDataList.add(new PairData(22, "1080P"));
                mResolutionSpinnerAdapter.notifyDataSetChanged();
                mMainStreamResolutionSpinner.setSelection(getListIndex(mResolutionDataList, 22));
                for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                    mConfMainStreamDatas.get(i).setMainResolution(22);
                }

                mTBitrateDataList.clear();
                mTBitrateDataList.add(new PairData(25, "4096"));
                mTBitrateDataList.add(new PairData(26, "6144"));
                mTBitrateDataList.add(new PairData(27, "8192"));
                mTBitrateSpinnerAdapter.notifyDataSetChanged();
                mFPSSpinnerAdapter.notifyDataSetChanged();

                if (resolutionMode == mConfDVRStreamData.getResolutionMode()) {
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, confg.getMainBitrate()));
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, (confg.getMainFps() - 1)));
                } else {
                    mMainStreamTBitrateSpinner.setSelection(getListIndex(mTBitrateDataList, 27));
                    mMainStreamFpsSpinner.setSelection(getListIndex(mFpsDataList, fpsLargeEnd - 1));
                    for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
                        ConfMainStreamData c = mFpsBitRateList.get(i);
                        c.setMainFps(fpsLargeEnd);
                        c.setMainBitrate(27);
                    }
                }
            }
            return;
        } else {
            // Any other mode offers D1, HD1 and CIF with the plain total as budget.
            mResolutionDataList.add(new PairData(0, "D1"));
            mResolutionDataList.add(new PairData(1, "HD1"));
            mResolutionDataList.add(new PairData(2, "CIF"));

            confg.getMainResolution();

            totalCif = mCurrLoginRsp.getTotalFPS();
        }

        // Bitrates outside the range for their rate are corrected on every channel, except in mode
        // 7.
        if (mDevResolutionMode != 7)
            checkBitRat();

        mResolutionSpinnerAdapter.notifyDataSetChanged();

        // Selecting the same channel fires no event, so selChannelRefresh is called directly. A
        // different position lets the channel listener do it.
        PairData tempData = (PairData) mMainStreamChannelSpinner.getSelectedItem();
        if (tempData != null) {
            int currChannel = tempData.getValue();
            if (currChannel == mCurrPosition) {
                selChannelRefresh(currChannel);
            } else {
                mMainStreamChannelSpinner.setSelection(mCurrPosition);
            }
        } else {
            mMainStreamChannelSpinner.setSelection(mCurrPosition);
        }
    }


    /**
     * Moves each channel's bitrate to the start of its allowed range when it lies outside that
     * range. Example: D1 PAL at 1 fps allows 0 to 6, so a stored 10 becomes 0.
     */
    private void checkBitRat() {
        if (mConfDVRStreamData == null || mConfDVRStreamData.getConfMainStreamDatas() == null
                || mConfMainStreamDatas.size() <= 0)
            return;
        for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
            ConfMainStreamData confg2 = mConfMainStreamDatas.get(i);
            List<SEData> mList = null;
            // index is the 0-based rate used to read the range table, so the stored rate must lie
            // between 1 and the table's length.
            int index = confg2.getMainFps() - 1;
            // The 960H mode (value 1) reads the 960 field; any other mode reads the main resolution.
            int resolution = ((PairData) mMainStreamResolutionModeSpinner.getSelectedItem()).getValue() == 1 ? confg2.getMainResolution960() : confg2.getMainResolution();
            if (mCurrLoginRsp.getVideoFormat() == 0) {
                switch (resolution) {
                    case 0:
                    case 10:
                        mList = D1_PAL_BITRATE;
                        break;
                    case 1:
                    case 9:
                        mList = HD1_PAL_BITRATE;
                        break;
                    case 2:
                    case 7:
                        mList = CIF_PAL_BITRATE;
                        break;
                    case 3:
                        mList = P720_BITRATE;
                        break;
                }
            } else if (mCurrLoginRsp.getVideoFormat() == 1) {
                switch (resolution) {
                    case 0:
                    case 10:
                        mList = D1_NTSC_BITRATE;
                        break;
                    case 1:
                    case 9:
                        mList = HD1_NTSC_BITRATE;
                        break;
                    case 2:
                    case 7:
                        mList = CIF_NTSC_BITRATE;
                        break;
                    case 3:
                        mList = P720_BITRATE;
                        break;
                }
            }
            // A resolution without a table keeps its bitrate.
            if (mList == null) {
                continue;
            }
            SEData sec = mList.get(index);
            if (confg2.getMainBitrate() < sec.getStart() || (confg2.getMainBitrate() > sec.getEnd() && !(("".equals("LOREX") || "".equals("FLIR"))))) {
                confg2.setMainBitrate(sec.getStart());
            }
        }
    }


}
