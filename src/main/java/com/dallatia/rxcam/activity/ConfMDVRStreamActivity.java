/*
 * Loads the stream settings of each channel of a logged-in device from SCDevice, shows them in
 * spinners and writes edited values back; the "stream_type" extra (0, 1 or 2) picks the title,
 * bitrate table and visible rows. onCreate runs initDevice, initView and refreshView in that
 * order, and refreshView starts a worker thread that fills mConfStreamDatas and posts message
 * 1103, so ProcessHandler selects the first channel and calls refreshDataInfo on the main thread.
 * refreshDataInfo fills the resolution list and then autoRefreshFPSBitrate fills the fps and
 * bitrate lists for the chosen resolution. Saving copies the form into the shown channel and any
 * channels picked in ConfCopyChannelActivity, then sends every entry on another worker thread and
 * reports through message 1109. mConfStreamDatas is indexed by device channel number, the value of
 * each PairData, never by spinner position.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfRateRangeData;
import com.dallatia.rxcam.viewdata.ConfStreamData;
import com.dallatia.rxcam.viewdata.PairData;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The mHead, waitDialog and application fields used below are not declared in this class and come
 * from AppBaseActivity or its own parents.
 */
public class ConfMDVRStreamActivity extends AppBaseActivity {

    private static final String TAG = ConfMDVRStreamActivity.class.getSimpleName();

    /**
     * A ProcessHandler made in initDevice; the worker threads post 1103 and 1109 to it, so the
     * dialog, toasts and spinners are changed only on the thread that created it.
     */
    private Handler mHandler;

    /**
     * Singleton that both reads stream parameters (initStreamParameter, getStreamParameter) and
     * writes them (setStreamParameter).
     */
    public SCDevice mScDevice;
    private DevicesManager mDevManager;

    /**
     * Online channels in spinner order; the first PairData argument is the device channel number
     * used to index mConfStreamDatas and the device status lists, the second is the label built in
     * initView.
     */
    private List<PairData> mChannelsList = new ArrayList<PairData>();
    /**
     * One entry per device channel, replaced by each successful fetch; null until the first one,
     * and resetMainStreamInfo, refreshDataInfo and saveMainStreamDatas return early while it is
     * null.
     */
    private ArrayList<ConfStreamData> mConfStreamDatas;

    /**
     * These lists back the adapters made in initView, so they are cleared and refilled in place
     * and followed by notifyDataSetChanged; assigning a new list would leave the adapter showing
     * the old one.
     */
    private ArrayList<String> mResolutionList = new ArrayList<String>();
    private ArrayList<String> mFpsList = new ArrayList<String>();
    private ArrayList<String> mBitrateList = new ArrayList<String>();
    private ArrayList<String> mVideoLevelList = new ArrayList<>();

    private Spinner mMainStreamChannelSpinner;
    private Spinner mMainStreamResolutionSpinner;
    private Spinner mMainStreamFpsSpinner;
    private Spinner mMainStreamBitrateSpinner;
    private Spinner mMainStreamAudioSpinner;
    private Spinner mMainStreamBitrateModeSpinner;
    private Spinner mMainStreamVideoTypeSpinner;
    private Spinner mMainStreamRateControlSpinner;
    private Spinner mMainStreamVideoQualitySpinner;
    private Button mMainStreamSaveBtn;
    private Button mMainStreamRefreshBtn;
    private EditText mBitrateEditText;
    private TextView mBitrateTextView;

    private EyeHomeDevice mCurrEyeHomeDevice;
    /**
     * Stays -1 unless the device has a login response; the branches below test for 0, 2, 3, 4 and
     * 6.
     */
    private int mDevType = -1;

    private ArrayAdapter<String> mResolutionAdapter;
    private ArrayAdapter<String> mFpsAdapter;
    private ArrayAdapter<String> mBitrateAdapter;
    private ArrayAdapter<String> mVideoLevelSpinnerAdapter;

    /**
     * Read from the "stream_type" extra, 0 when absent. Type 2 shows the video switch and codec
     * rows and hides the audio row and copy button; types 0 and 1 do the reverse.
     */
    private int mStreamType = 0;
    /**
     * Set when refreshDataInfo selects a resolution in code that the listener will report, so that
     * this report is consumed and does not replace the stored bitrate, chosen with bInit true, by
     * the width-based default.
     */
    private boolean isInit = false;
    /** The resolution position that the spinner last reported to its listener. */
    private int mReportedResolutionPos = AdapterView.INVALID_POSITION;
    private TableRow mBitrateEditeTableRow, mBitrateSpinnerTableRow, mVideoQualityTableRow;
    private TableRow mVideoSwitchTableRow;
    private CheckBox mVideoSwitchCheckBox;
    /**
     * Full bitrate table for the stream type. A stored ConfStreamData bitrate is an index into
     * this table, while mBitrateList holds only the values the chosen resolution allows, sorted
     * ascending.
     */
    private ArrayList<String> mBitrateValueList = new ArrayList<String>();
    private TableRow mVideoCodeTypeTableRow;
    private TableRow mAudioTableRow;

    /**
     * Spinner position, not channel number, of the last channel that was accepted; used to put the
     * selection back when a type 6 device refuses a channel.
     */
    private int mCurrChannelPos = 0;
    /**
     * Device channel numbers returned by the copy screen; null until that screen first returns
     * 10001, emptied by refreshView, and saved together with the shown channel.
     */
    private ArrayList<Integer> mCopySelList;

    private Button mMainStreamCopyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDevice must run before initView, which reads mStreamType, mCurrEyeHomeDevice and
        // mDevType; refreshView comes last because it needs the handler and every view looked up
        // in initView.
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_mdvr_stream);

        initDevice();
        initView();
        setHeadListener();
        refreshView();
    }

    /**
     * With no extras, or no device of that name, mStreamType stays 0 and mCurrEyeHomeDevice stays
     * null, so initView lists no channels and refreshView shows the connect_fail toast instead of
     * loading.
     */
    private void initDevice() {
        mHandler = new ProcessHandler(this);
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(this);
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }

        Intent intent = getIntent();
        if (intent == null) {
            return;
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String devName = bundle.getString("devicename");
                mStreamType = bundle.getInt("stream_type", 0);
                if (devName != null) {
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devName);
                    if (mCurrEyeHomeDevice != null) {
                        if (mCurrEyeHomeDevice.getLoginRsp() != null) {
                            mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the views, builds the channel list from the online channels and wires every
     * spinner. The lists behind resolution, fps and bitrate stay empty here; refreshDataInfo and
     * autoRefreshFPSBitrate fill them once data arrives.
     */
    private void initView() {
        mVideoSwitchTableRow = (TableRow) findViewById(R.id.mobliestream_disable);
        mVideoSwitchCheckBox = (CheckBox) findViewById(R.id.mainstream_video_switch_checkbox);
        mVideoCodeTypeTableRow = (TableRow) findViewById(R.id.mainstream_video_type_tablerow);
        mAudioTableRow = (TableRow) findViewById(R.id.mainstream_audio_tablerow);

        mMainStreamCopyBtn = (Button) findViewById(R.id.mainstream_copy_channels_info);
        if (mStreamType == 2) {
            mVideoSwitchTableRow.setVisibility(View.VISIBLE);
            mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
            mAudioTableRow.setVisibility(View.GONE);
            mMainStreamCopyBtn.setVisibility(View.GONE);
        } else {
            mVideoSwitchTableRow.setVisibility(View.GONE);
            mVideoCodeTypeTableRow.setVisibility(View.GONE);
            mAudioTableRow.setVisibility(View.VISIBLE);
            mMainStreamCopyBtn.setVisibility(View.VISIBLE);
        }
        // Toggling the switch enables or disables the editing controls, but only while the switch
        // row is visible, so for stream types 0 and 1 it changes nothing. The channel and video
        // quality spinners are not touched.
        mVideoSwitchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mVideoSwitchTableRow.getVisibility() == View.VISIBLE) {
                    if (isChecked) {
                        mMainStreamResolutionSpinner.setEnabled(true);
                        mMainStreamFpsSpinner.setEnabled(true);
                        mMainStreamBitrateSpinner.setEnabled(true);
                        mMainStreamAudioSpinner.setEnabled(true);
                        mMainStreamBitrateModeSpinner.setEnabled(true);
                        mMainStreamRateControlSpinner.setEnabled(true);
                        mMainStreamVideoTypeSpinner.setEnabled(true);
                        mBitrateEditText.setEnabled(true);

                        mVideoSwitchCheckBox.setText(R.string.mobliestream_enable_text);
                    } else {
                        mMainStreamResolutionSpinner.setEnabled(false);
                        mMainStreamFpsSpinner.setEnabled(false);
                        mMainStreamBitrateSpinner.setEnabled(false);
                        mMainStreamAudioSpinner.setEnabled(false);
                        mMainStreamBitrateModeSpinner.setEnabled(false);
                        mMainStreamRateControlSpinner.setEnabled(false);
                        mMainStreamVideoTypeSpinner.setEnabled(false);
                        mBitrateEditText.setEnabled(false); 
                        mVideoSwitchCheckBox.setText(R.string.mobliestream_disable_text);
                    }
                }
            }
        });

        // The table chosen here is what every stored bitrate index refers to; for a stream type
        // other than 0, 1 or 2 it stays empty.
        if (mStreamType == 0) {
            String[] bitRate = getResources().getStringArray(R.array.ipc_mainstream_bitrate_arr_sel);
            int size = bitRate.length;
            mBitrateValueList.clear();
            for (int i = 0; i < size; i++) {
                mBitrateValueList.add(bitRate[i]);
            }
        } else if (mStreamType == 1) {
            String[] bitRate = getResources().getStringArray(R.array.ipc_substream_bitrate_arr_sel);
            int size = bitRate.length;
            mBitrateValueList.clear();
            for (int i = 0; i < size; i++) {
                mBitrateValueList.add(bitRate[i]);
            }
        } else if (mStreamType == 2) {
            String[] bitRate = getResources().getStringArray(R.array.ipc_mobilestream_bitrate_arr_sel);
            int size = bitRate.length;
            mBitrateValueList.clear();
            for (int i = 0; i < size; i++) {
                mBitrateValueList.add(bitRate[i]);
            }
        }

        mMainStreamChannelSpinner = (Spinner) findViewById(R.id.mainstream_channel_spinner);
        mMainStreamResolutionSpinner = (Spinner) findViewById(R.id.mainstream_resolution_spinner);
        mMainStreamFpsSpinner = (Spinner) findViewById(R.id.mainstream_fps_spinner);
        mMainStreamBitrateSpinner = (Spinner) findViewById(R.id.mainstream_bitrate_spinner);
        mMainStreamAudioSpinner = (Spinner) findViewById(R.id.mainstream_audio_spinner);
        mMainStreamBitrateModeSpinner = (Spinner) findViewById(R.id.mainstream_bitrate_mode_spinner);
        mMainStreamVideoTypeSpinner = (Spinner) findViewById(R.id.mainstream_video_type_spinner);
        mMainStreamRateControlSpinner = (Spinner) findViewById(R.id.mainstream_rate_control_spinner);
        mMainStreamVideoQualitySpinner = (Spinner) findViewById(R.id.mainstream_video_quality_spinner);
        mMainStreamRefreshBtn = (Button) findViewById(R.id.mainstream_ref_channels_info);
        mMainStreamSaveBtn = (Button) findViewById(R.id.mainstream_save_channels_info);
        mBitrateEditText = (EditText) findViewById(R.id.mainstream_bitrate_edit);
        mBitrateTextView = (TextView) findViewById(R.id.mainstream_bitrate_textview);
        mBitrateEditeTableRow = (TableRow) findViewById(R.id.mainstream_bitrate_edit_tablerow);
        mBitrateSpinnerTableRow = (TableRow) findViewById(R.id.mainstream_bitrate_spinner_tablerow);
        mVideoQualityTableRow = (TableRow) findViewById(R.id.mainstream_video_quality_tablerow);

        mChannelsList.clear();
        // Counts only online analog channels. Since analog channels are added first, in ascending
        // order, the first analogChannels spinner positions are exactly the analog ones.
        int analogChannels = 0;
        if (mCurrEyeHomeDevice != null) {
            if (mCurrEyeHomeDevice.getChannelNum() > 0) {
                String nameText = getString(R.string.conf_dev_channel_name_text);
                String ipChannelStr = getString(R.string.conf_dev_ipchannel_name_text);
                int chlNum = mCurrEyeHomeDevice.getChannelNum();
                int dvrid = mCurrEyeHomeDevice.getDvrId();
                int analogChNum = 0;
                if (mCurrEyeHomeDevice.getLoginRsp() != null) {
                    // Analog channels are counted only for device types 6 and 0 (a DVR's are all
                    // analog); otherwise analogChNum stays 0 and every online channel is labelled
                    // as an IP channel numbered from 1.
                    if (mDevType == 6 || mDevType == 0) {
                        analogChNum = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
                    }
                }
                // Example: 8 channels, analogChNum 4, channels 0, 1 and 5 online give entries (0,
                // name text + "1"), (1, name text + "2") and (5, IP text + "2"), since 5 + 1 - 4 =
                // 2; analogChannels ends at 2.
                if (mStreamType != 2) {
                    for (int i = 0; i < chlNum; i++) {
                        if (mDevManager.checkChannleIsOnline(dvrid, i)) {
                            if (i < analogChNum) {
                                mChannelsList.add(new PairData(i, nameText + (i + 1)));
                                analogChannels++;
                            } else {
                                mChannelsList.add(new PairData(i, ipChannelStr + (i + 1 - analogChNum)));
                            }
                        }
                    }
                } else {
                    // The codec row for the mobile stream is decided once from the status entry at
                    // index analogChNum, the first IP channel; the channel listener then rechecks
                    // it per selected channel.
                    if (isSupportH265(mCurrEyeHomeDevice.getDvrId(), analogChNum)) {
                        mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
                    } else {
                        mVideoCodeTypeTableRow.setVisibility(View.GONE);
                    }
                    // ipIndex counts offline channels too, so labels keep device numbering: with
                    // analogChNum 4, a lone online channel 5 is labelled with IP text + "2".
                    int ipIndex = 0;
                    for (int i = analogChNum; i < chlNum; i++) {
                        ipIndex++;
                        if (mDevManager.checkChannleIsOnline(dvrid, i)) {
                            mChannelsList.add(new PairData(i, ipChannelStr + ipIndex));
                        }
                    }
                }
            }
        }
        ArrayAdapter<PairData> arrayAdapter = new ArrayAdapter<PairData>(this, R.layout.custom_spinner_item, mChannelsList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamChannelSpinner.setAdapter(arrayAdapter);
        // Before any data is loaded the listener's call to resetMainStreamInfo returns at once
        // because mConfStreamDatas is still null.
        mMainStreamChannelSpinner.setSelection(0);
        // Copied into a final local so the anonymous listener can read it.
        final int analogCount = analogChannels;
        mMainStreamChannelSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
                // index is the spinner position; pos is the device channel number passed on to
                // every lookup below.
                int pos = mChannelsList.get(index).getValue();
                if (mStreamType != 2) {
                    // A position below analogCount is an analog channel, which gets the audio row
                    // and copy button; IP channels lose both and show the codec row only if
                    // isSupportH265 says so.
                    if (index + 1 <= analogCount) {
                        mAudioTableRow.setVisibility(View.VISIBLE);
                        mVideoCodeTypeTableRow.setVisibility(View.GONE);
                        mMainStreamCopyBtn.setVisibility(View.VISIBLE);
                    } else {
                        mAudioTableRow.setVisibility(View.GONE);
                        if (isSupportH265(mCurrEyeHomeDevice.getDvrId(), pos)) {
                            mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
                        } else {
                            mVideoCodeTypeTableRow.setVisibility(View.GONE);
                        }
                        mMainStreamCopyBtn.setVisibility(View.GONE);

                    }
                } else {
                    if (isSupportH265(mCurrEyeHomeDevice.getDvrId(), pos)) {
                        mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
                    } else {
                        mVideoCodeTypeTableRow.setVisibility(View.GONE);
                    }
                }
                // Only device type 6 asks checkStatusRight whether the channel supports this
                // stream; other types load the channel at once. Stream types outside 0 to 2 are
                // checked as 0.
                if (mDevType == 6) {
                    if (mDevManager != null) {
                        int streamType = 0;
                        if (mStreamType == 0)
                            streamType = 0;
                        else if (mStreamType == 1)
                            streamType = 1;
                        else if (mStreamType == 2)
                            streamType = 2;
                        if (mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), pos, streamType)) {
                            resetMainStreamInfo(pos);
                        } else {
                            Toast.makeText(ConfMDVRStreamActivity.this, R.string.channel_not_support_feature, Toast.LENGTH_SHORT).show();
                            // setSelection fires this listener again for the restored channel,
                            // which runs the check once more.
                            mMainStreamChannelSpinner.setSelection(mCurrChannelPos);
                            return;
                        }
                    }
                } else {
                    resetMainStreamInfo(pos);
                }
                // Reached only when the channel was accepted, so the restore above always returns
                // to a channel that passed.
                mCurrChannelPos = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mResolutionAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, mResolutionList);
        mResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamResolutionSpinner.setAdapter(mResolutionAdapter);
        // Fires both for user picks and for the setSelection in refreshDataInfo; isInit tells the
        // two apart.
        mMainStreamResolutionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
                mReportedResolutionPos = index;
                if (isInit) {
                    isInit = false;
                } else {
                    if (mConfStreamDatas != null) {
                        // A user pick rebuilds fps and bitrate for the new resolution with bInit
                        // false, so the bitrate becomes the width-based default rather than the
                        // stored one.
                        autoRefreshFPSBitrate(index, false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mFpsAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, mFpsList);
        mFpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamFpsSpinner.setAdapter(mFpsAdapter);

        mBitrateAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, mBitrateList);
        mBitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamBitrateSpinner.setAdapter(mBitrateAdapter);

        ArrayAdapter<String> bitrateModeAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_bitrate_mode_arr_sel));
        bitrateModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamBitrateModeSpinner.setAdapter(bitrateModeAdapter);
        // Position 0 shows the preset spinner and hides the text field, any other position the
        // reverse; saveCurrConfMainStreamData reads its bitrate from the matching control.
        mMainStreamBitrateModeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
                if (index == 0) {
                    mBitrateSpinnerTableRow.setVisibility(View.VISIBLE);
                    mBitrateEditeTableRow.setVisibility(View.GONE);
                } else {
                    mBitrateSpinnerTableRow.setVisibility(View.GONE);
                    mBitrateEditeTableRow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter<String> audioAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
        audioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamAudioSpinner.setAdapter(audioAdapter);

        ArrayAdapter<String> videoTypeAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_video_type_arr_sel));
        videoTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamVideoTypeSpinner.setAdapter(videoTypeAdapter);
        // The level adapter is assigned a few statements later; the listener reads the field when
        // it fires, not when it is set.
        mMainStreamVideoTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
                // Position 1 offers every level from the resource array; every other position
                // offers only the array's second entry.
                mVideoLevelList.clear();
                String[] videoLevel = getResources().getStringArray(R.array.mainstream_video_level_arr_sel);
                if (index == 1) {
                    int size = videoLevel.length;
                    for (int i = 0; i < size; i++) {
                        mVideoLevelList.add(videoLevel[i]);
                    }
                } else {
                    mVideoLevelList.add(videoLevel[1]);
                }
                mVideoLevelSpinnerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        mVideoLevelSpinnerAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item, mVideoLevelList);
        mVideoLevelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> quaityAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_video_quality_arr_sel));
        quaityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamVideoQualitySpinner.setAdapter(quaityAdapter);
        ArrayAdapter<String> rateControlAdapter = new ArrayAdapter<String>(ConfMDVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_rate_control_arr_sel));
        rateControlAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMainStreamRateControlSpinner.setAdapter(rateControlAdapter);
        // Position 0 hides the video quality row; the quality value is still read and saved
        // whatever the row shows.
        mMainStreamRateControlSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
                if (index == 0) {
                    mVideoQualityTableRow.setVisibility(View.GONE);
                } else {
                    mVideoQualityTableRow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        mMainStreamCopyBtn.setOnClickListener(onClickListener);
        mMainStreamRefreshBtn.setOnClickListener(onClickListener);
        mMainStreamSaveBtn.setOnClickListener(onClickListener);
    }

    /**
     * Loads the form for device channel pos; does nothing before the first fetch, and calls
     * refreshDataInfo unless pos is larger than the entry count.
     */
    private void resetMainStreamInfo(int pos) {
        if (mConfStreamDatas == null) {
            return;
        }

        if (!(mConfStreamDatas.size() < pos)) {
            refreshDataInfo(pos);
        }
    }

    /**
     * Linear search of the filtered list; returns 0 when the string is absent, so a default of ""
     * lands on the first, lowest, allowed bitrate.
     */
    private int getBitrateIndex(String bitrateStr) {
        int size = mBitrateList.size();
        int result = 0;
        for (int i = 0; i < size; i++) {
            if (bitrateStr.equals(mBitrateList.get(i))) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Maps a shown bitrate string back to its index in the full table, which is the form
     * ConfStreamData stores; 0 when absent.
     */
    private int getBitrateValueIndex(String bitrateStr) {
        int result = 0;
        int size = mBitrateValueList.size();
        for (int i = 0; i < size; i++) {
            if (bitrateStr.equals(mBitrateValueList.get(i))) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * One listener for the three buttons, told apart by view id.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mainstream_copy_channels_info) {
                copySelMainStreamData();
            } else if (v.getId() == R.id.mainstream_ref_channels_info) {
                refreshView();
            } else if (v.getId() == R.id.mainstream_save_channels_info) {
                saveMainStreamDatas();
            }
        }

    };

    /**
     * Sets the header title by stream type; a type outside 0 to 2 leaves the title unset. The undo
     * area closes the screen.
     */
    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.conf_mainstream_head);
        if (mStreamType == 0) {
            mHead.setTitle(R.string.undo, R.string.conf_menu_mainstream, 0, 0);
        } else if (mStreamType == 1) {
            mHead.setTitle(R.string.undo, R.string.conf_menu_substream, 0, 0);
        } else if (mStreamType == 2) {
            mHead.setTitle(R.string.undo, R.string.conf_menu_mobilestream, 0, 0);
        }

        mHead.undo_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Runs on the worker thread from refreshView, which has already checked that
     * mCurrEyeHomeDevice is non-null. A negative result from initStreamParameter or a null list
     * returns 0 and the caller posts the failure toast; success stores the list, posts 1103 and
     * returns 1.
     */
    private int initConfMainStreamData() {
        if (mScDevice == null) {
            return 0;
        }

        int steamParms = mScDevice.initStreamParameter(mStreamType, mCurrEyeHomeDevice.getChannelNum(), mCurrEyeHomeDevice.getDvrId());
        if (steamParms < 0)
            return 0;
        else {
            mConfStreamDatas = mScDevice.getStreamParameter(mCurrEyeHomeDevice.getChannelNum(), mCurrEyeHomeDevice.getDvrId());

            if (mConfStreamDatas == null) {
                return 0;
            }
        }
        mHandler.sendEmptyMessage(1103);
        return 1;
    }

    /**
     * Fills the whole form for device channel pos from its stored entry: switches and mode
     * spinners first, then the resolution list, then fps and bitrate through
     * autoRefreshFPSBitrate.
     */
    private void refreshDataInfo(int pos) {
        if (mConfStreamDatas == null)
            return;
        mResolutionList.clear();
        // The level list is refilled by the video type listener when the setSelection below
        // reports a position.
        mVideoLevelList.clear();
        ConfStreamData streamData = mConfStreamDatas.get(pos);
        int videoSwitch = streamData.getVideoSwitch();
        // A value of 1 checks the box, any other value clears it; the checkbox listener then
        // enables or disables the controls for the mobile stream.
        if (videoSwitch == 1) {
            mVideoSwitchCheckBox.setChecked(true);
        } else {
            mVideoSwitchCheckBox.setChecked(false);
        }

        int audioSwitch = streamData.getAudioSwitch();
        mMainStreamAudioSpinner.setSelection(audioSwitch);

        int bitrateMode = streamData.getBitRateMode();
        mMainStreamBitrateModeSpinner.setSelection(bitrateMode);

        int videotype = streamData.getVideoEncType();
        mMainStreamVideoTypeSpinner.setSelection(videotype);

        int bitrateType = streamData.getBitrateType();
        mMainStreamRateControlSpinner.setSelection(bitrateType);

        int videoQuality = streamData.getVideoQuality();
        mMainStreamVideoQualitySpinner.setSelection(videoQuality);

        mMainStreamBitrateModeSpinner.setSelection(bitrateMode);

        if (streamData == null)
            return;

        if (streamData.getRangeList() == null)
            return;

        // The first getNum range entries become resolution labels, e.g. ranges 1920x1080 and
        // 1280x720 give "1920 x 1080" and "1280 x 720"; spinner position equals range index.
        int num = streamData.getNum();
        for (int i = 0; i < num; i++) {
            ConfRateRangeData data = streamData.getRangeList().get(i);
            String value = data.getResolutionWidth() + " x " + data.getResolutionHight();
            mResolutionList.add(value);
        }
        mResolutionAdapter.notifyDataSetChanged();
        // Order: select the stored resolution, set isInit, then fill fps and bitrate from the
        // stored values with bInit true.
        // isInit is set only when a callback will consume it: the spinner reports a position that
        // differs from the one it last reported, which on opening is none.
        mMainStreamResolutionSpinner.setSelection(streamData.getResolutionsetIndex());
        isInit = mReportedResolutionPos != streamData.getResolutionsetIndex();
        autoRefreshFPSBitrate(streamData.getResolutionsetIndex(), true);
    }

    /**
     * index is a resolution position, i.e. a range index. The channel comes from the channel
     * spinner's current selection, so that selection must already match the entry being shown.
     */
    private void autoRefreshFPSBitrate(int index, boolean bInit) {
        mFpsList.clear();
        mBitrateList.clear();

        int channelPos = mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue();
        ConfStreamData streamData = mConfStreamDatas.get(channelPos);
        ConfRateRangeData data = streamData.getRangeList().get(index);
        int fps = streamData.getFps();
        int customFps = 0;
        int j = 0;
        // Offers every frame rate from min to max inclusive and selects the stored one: min 1, max
        // 25 and stored fps 15 give "1" to "25" with position 14; a stored value outside the range
        // selects position 0.
        for (int i = data.getFrameRateMin(); i <= data.getFrameRateMax(); i++) {
            mFpsList.add(String.valueOf(i));
            if (fps == i) {
                customFps = j;
            }
            j++;
        }
        mFpsAdapter.notifyDataSetChanged();
        mMainStreamFpsSpinner.setSelection(customFps);

        // A range of -1 allows the whole table, in table order until the sort below.
        if (data.getBitrateRange() == -1) {
            mBitrateList.addAll(mBitrateValueList);
        } else {
            // Each '1' in the range mask, read from the end, enables the matching bitrate value
            byte[] bitrateArray = AppUtil.int2Bytes(data.getBitrateRange());
            // Example: if the last three bytes are '1', '0', '1', table entries 0 and 2 are added;
            // the byte at the end maps to entry 0.
            int length = bitrateArray.length;
            int bitratePos = 0;
            for (int i = length - 1; i >= 0; i--) {
                if (bitrateArray[i] == 0x31) {
                    mBitrateList.add(mBitrateValueList.get(bitratePos));
                }
                bitratePos++;
            }
        }

        // Sorted numerically, so the first entry is the minimum and the last the maximum, which
        // the range check in saveCurrConfMainStreamData relies on.
        Collections.sort(mBitrateList, comparator);
        mBitrateAdapter.notifyDataSetChanged();

        String bitrateValueStr = "";
        int bitratePos = 0;
        // On load the stored index is turned into its table string and then into its position in
        // the filtered list; a stored bitrate the resolution does not allow selects position 0.
        if (bInit) {
            bitrateValueStr = mBitrateValueList.get(streamData.getBitrate());
            bitratePos = getBitrateIndex(bitrateValueStr);
        } else {
            // Width-based defaults exist only for device types 2, 3 and 4; other types and
            // unlisted widths keep "" and fall to position 0. Example: a type 3 substream at width
            // 704 gets "2048", while type 2 at 704 gets position 0.
            if (mDevType == 2) {
                if (mStreamType == 0) {
                    if (data.getResolutionWidth() == 640 || data.getResolutionWidth() == 704) {
                        bitrateValueStr = "2048";
                    } else if (data.getResolutionWidth() == 1280) {
                        bitrateValueStr = "3072";
                    } else if (data.getResolutionWidth() == 1920) {
                        bitrateValueStr = "4096";
                    }
                } else if (mStreamType == 1) {
                    if (data.getResolutionWidth() == 320 || data.getResolutionWidth() == 352) {
                        bitrateValueStr = "256";
                    } else if (data.getResolutionWidth() == 640) {
                        bitrateValueStr = "1024";
                    }
                } else if (mStreamType == 2) {
                    if (data.getResolutionWidth() == 320) {
                        bitrateValueStr = "128";
                    }
                }
            } else if (mDevType == 3) {
                if (mStreamType == 0) {
                    if (data.getResolutionWidth() == 640 || data.getResolutionWidth() == 704) {
                        bitrateValueStr = "2048";
                    } else if (data.getResolutionWidth() == 1280) {
                        bitrateValueStr = "3072";
                    } else if (data.getResolutionWidth() == 1920) {
                        bitrateValueStr = "4096";
                    }
                } else if (mStreamType == 1) {
                    if (data.getResolutionWidth() == 320 || data.getResolutionWidth() == 352) {
                        bitrateValueStr = "256";
                    } else if (data.getResolutionWidth() == 640) {
                        bitrateValueStr = "1024";
                    } else if (data.getResolutionWidth() == 704) {
                        bitrateValueStr = "2048";
                    }
                } else if (mStreamType == 2) {
                    if (data.getResolutionWidth() == 320) {
                        bitrateValueStr = "128";
                    }
                }
            } else if (mDevType == 4) {
                if (mStreamType == 0) {
                    if (data.getResolutionWidth() == 640 || data.getResolutionWidth() == 704) {
                        bitrateValueStr = "2048";
                    } else if (data.getResolutionWidth() == 1280) {
                        bitrateValueStr = "3072";
                    } else if (data.getResolutionWidth() == 1920) {
                        bitrateValueStr = "4096";
                    }
                } else if (mStreamType == 1) {
                    if (data.getResolutionWidth() == 320 || data.getResolutionWidth() == 352) {
                        bitrateValueStr = "256";
                    } else if (data.getResolutionWidth() == 640) {
                        bitrateValueStr = "1024";
                    } else if (data.getResolutionWidth() == 704) {
                        bitrateValueStr = "2048";
                    }
                } else if (mStreamType == 2) {
                    if (data.getResolutionWidth() == 320) {
                        bitrateValueStr = "128";
                    }
                }
            }
            bitratePos = getBitrateIndex(bitrateValueStr);
        }

        // The text field mirrors the chosen preset, so switching to the typed mode starts from the
        // same value.
        mBitrateEditText.setText(mBitrateList.get(bitratePos));
        mMainStreamBitrateSpinner.setSelection(bitratePos);
    }

    /**
     * Orders bitrate strings by their integer value, so "512" sorts before "1024"; each entry must
     * parse as a decimal integer.
     */
    Comparator<String> comparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return Integer.parseInt(lhs) - Integer.parseInt(rhs);
        }
    };

    /**
     * Needs a logged-in device with channels. The previous selection is passed in so the copy
     * screen can show it, and onActivityResult takes the reply by its result code 10001, not by
     * the request code.
     */
    private synchronized void copySelMainStreamData() {
        if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined() || mCurrEyeHomeDevice.getChannelNum() <= 0) {
            Toast.makeText(ConfMDVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(ConfMDVRStreamActivity.this, ConfCopyChannelActivity.class);
        intent.putExtra("sel_type", 0);
        intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
        intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
        startActivityForResult(intent, 10000);
    }

    /**
     * Reloads every channel from the device in the background; the wait dialog is dismissed by
     * message 1103 on success or 1109 on failure.
     */
    private void refreshView() {
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            new Thread() {
                @Override
                public void run() {
                    if (initConfMainStreamData() == 0) {
                        Message msg = mHandler.obtainMessage(1109, R.string.get_mainstream_data_fail, 0);
                        mHandler.sendMessage(msg);
                    }
                }
            }.start();
        } else {
            Toast.makeText(ConfMDVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        }

        // The copy selection is emptied as soon as a reload starts, so a later save writes only
        // the shown channel until channels are picked again.
        if (mCopySelList != null && mCopySelList.size() > 0)
            mCopySelList.clear();
    }

    /**
     * Applies the form to the copy channels and to the shown channel, stops without sending at the
     * first bitrate refused, then sends every entry in mConfStreamDatas, edited or not.
     */
    private synchronized void saveMainStreamDatas() {
        if (mConfStreamDatas == null || mConfStreamDatas.size() <= 0) {
            return;
        }

        if (mCurrEyeHomeDevice == null || !mCurrEyeHomeDevice.isLogined()) {
            Toast.makeText(ConfMDVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean bContains = false;

        // bContains compares each copy entry with the channel shown in the spinner.
        if (mCopySelList != null && mCopySelList.size() > 0) {
            // Example: copy list [1, 3] with channel 3 shown saves 1 and 3 only, while channel 0
            // shown saves 1, 3 and then 0. A refusal part way leaves earlier entries changed in
            // memory but not sent.
            int channelPos = mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue();
            int copyCount = mCopySelList.size();
            for (int i = 0; i < copyCount; i++) {
                int channel = mCopySelList.get(i);
                if (channelPos == channel) {
                    bContains = true;
                }
                if (!saveCurrConfMainStreamData(channel)) {
                    return;
                }
            }
        }

        if (!bContains) {
            int channelPos = mMainStreamChannelSpinner.getSelectedItemPosition();
            if (!saveCurrConfMainStreamData(mChannelsList.get(channelPos).getValue())) {
                return;
            }
        }

        waitDialog.show();
        new Thread() {
            @Override
            public void run() {
                // A result above 0 counts as success; either way the handler dismisses the dialog
                // and shows the matching string.
                if ((mScDevice.setStreamParameter(mStreamType, mCurrEyeHomeDevice.getDvrId(), mConfStreamDatas, mCurrEyeHomeDevice.getChannelNum())) > 0) {
                    Message msg = mHandler.obtainMessage(1109, R.string.save_mainstream_data_success, 0);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage(1109, R.string.save_mainstream_data_fail, 0);
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Copies the form state into one entry. In bitrate mode 0 the custom bitrate is the chosen
     * preset; otherwise it is the typed text. A bitrate that is not a number or out of range is
     * refused with a toast, and false is returned.
     */
    private boolean saveCurrConfMainStreamData(int pos) {
        // pos is a device channel number, used directly as the list index.
        ConfStreamData streamData = mConfStreamDatas.get(pos);

        int bitrateMode = mMainStreamBitrateModeSpinner.getSelectedItemPosition();
        streamData.setBitRateMode(bitrateMode);

        int bitratePos = mMainStreamBitrateSpinner.getSelectedItemPosition();
        // The filtered position is turned back into a full-table index, the form the entry stores.
        int setBitratePos = getBitrateValueIndex(mBitrateList.get(bitratePos));
        // The mode and bitrate index are written before the range check, so an entry keeps them
        // even when false is returned.
        streamData.setBitrate(setBitratePos);
        String bitrateEditValue = "";
        if (streamData.getBitRateMode() == 0) {
            bitrateEditValue = mBitrateValueList.get(setBitratePos);
        } else {
            bitrateEditValue = mBitrateEditText.getText().toString().trim();
        }
        int customBitrate = -1;
        try {
            customBitrate = Integer.parseInt(bitrateEditValue);
        } catch (NumberFormatException e) {
            // Left at -1, below every range.
        }
        // Example: allowed list "512", "1024", "2048" and typed "3000" show the error text
        // followed by "512~2048" and return false.
        if (customBitrate < Integer.parseInt(mBitrateList.get(0)) || customBitrate > Integer.parseInt(mBitrateList.get(mBitrateList.size() - 1))) {
            String errMessage = getString(R.string.save_mainstream_bitrate_size_err) + mBitrateList.get(0) + "~" + mBitrateList.get(mBitrateList.size() - 1);
            Toast.makeText(ConfMDVRStreamActivity.this, errMessage, Toast.LENGTH_SHORT).show();
            return false;
        }
        streamData.setCustomBitrate(customBitrate);

        int audioPos = mMainStreamAudioSpinner.getSelectedItemPosition();
        streamData.setAudioSwitch(audioPos);

        int bitrateType = mMainStreamRateControlSpinner.getSelectedItemPosition();
        streamData.setBitrateType(bitrateType);

        int videotypePos = mMainStreamVideoTypeSpinner.getSelectedItemPosition();
        streamData.setVideoEncType(videotypePos);

        int fpsPos = mMainStreamFpsSpinner.getSelectedItemPosition();
        // The stored fps is the shown number itself, not its spinner position.
        int setFps = Integer.parseInt(mFpsList.get(fpsPos));
        streamData.setFps(setFps);

        int qualityPos = mMainStreamVideoQualitySpinner.getSelectedItemPosition();
        streamData.setVideoQuality(qualityPos);

        // Resolution is stored as its spinner position, which is also its range index.
        int resolutionPos = mMainStreamResolutionSpinner.getSelectedItemPosition();
        streamData.setResolutionsetIndex(resolutionPos);
        // The video switch is written only for the mobile stream; other stream types keep the
        // loaded value.
        if (mStreamType == 2) {
            if (mVideoSwitchCheckBox.isChecked()) {
                streamData.setVideoSwitch(1);
            } else {
                streamData.setVideoSwitch(0);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Clears a flag left from before the pause, so it cannot swallow the next resolution pick
        // the user makes.
        isInit = false;
        // Registers with the application object and sets up the broadcast receiver, both from the
        // base class, before the base onResume runs.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity done in onResume.
        application.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Calls finish and then lets the base class handle the back press as well.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Holds the activity only weakly, so a message still queued from a worker thread does not keep
     * a closed screen alive; such messages are dropped once the activity is collected.
     */
    static class ProcessHandler extends Handler {

        WeakReference<ConfMDVRStreamActivity> mWeakReference;

        public ProcessHandler(ConfMDVRStreamActivity activity) {
            mWeakReference = new WeakReference<ConfMDVRStreamActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfMDVRStreamActivity theActivity = mWeakReference.get();
            if (theActivity == null) {
                return;
            }

            switch (msg.what) {
            case 1109:
                // arg1 carries a string resource id chosen by the sender, shown as the toast text.
                theActivity.waitDialog.dismiss();
                Toast.makeText(theActivity, msg.arg1, Toast.LENGTH_SHORT).show();
                break;
            case 1103:
                theActivity.waitDialog.dismiss();
                // Always returns to the first listed channel; with no channel online there is
                // nothing to show.
                theActivity.mMainStreamChannelSpinner.setSelection(0);
                if (theActivity.mChannelsList.isEmpty()) {
                    break;
                }
                // The channel number of the first entry, not position 0, is what indexes
                // mConfStreamDatas.
                int channelPos = theActivity.mChannelsList.get(0).getValue();
                theActivity.refreshDataInfo(channelPos);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; a result of 10001 replaces the copy selection, and any
        // other result keeps the previous one.
        switch (resultCode) {
        case 10001:
            mCopySelList = data.getIntegerArrayListExtra("sel_channels");
            break;
        }
    }

    /**
     * Returns true only when the device is found by id, has a login response, is logged in, has a
     * channel status list, is of type 1 or 6, and the status entry at index has flag 2 or 4. index
     * is a status-list index, e.g. a device channel number.
     */
    private boolean isSupportH265(int dvrID, int index) {
        if (mScDevice == null)
            return false;

        EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrID);
        if (eyeHomeDevice == null) {
            return false;
        }
        int iPCDevtType = 0;
        if (eyeHomeDevice.getLoginRsp() != null) {
            ArrayList<RemoteChnStatusRptData> remoteChnStatusRptList = eyeHomeDevice.getChnStatusList();
            // Without a status list or a login the flag stays 0, which fails the test below.
            if (remoteChnStatusRptList == null || !eyeHomeDevice.isLogined()) {
                iPCDevtType = 0;
            } else {
                int devType = AppUtil.getDeviceType(eyeHomeDevice);
                if (devType == 1 || devType == 6) {
                    iPCDevtType = remoteChnStatusRptList.get(index).getChnInfo().getiPCDevTypeFlag();
                } else {
                    return false;
                }
            }
            if (iPCDevtType == 2 || iPCDevtType == 4) {
                return true;
            }
        }

        return false;
    }

}
