/*
 * Shows and edits the per-channel live-view display settings of one logged-in device and writes
 * them back to it: channel name, name and date-time display, pre-record time, covert, date and
 * time format, and flicker control. onCreate resolves the device from the "devicename" extra,
 * builds a spinner of online channels, then loads the parameters on a worker thread. Worker
 * results return to ProcessHandler as message 1102 (load) or 1111 (save), which closes the wait
 * dialog and then fills the form or reports the outcome. The loaded per-channel list is the shared
 * state: resetLive copies one entry into the form, saveCurrLiveData copies the form back into the
 * selected channel's entry, and the save thread sends the whole list. The copy button opens a
 * channel picker, and its result copies the shown channel's name, date, time and flicker settings
 * to the picked channels.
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
import com.dallatia.rxcam.customwidget.BottomLineEditText;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ConfLiveOsdSetData;
import com.dallatia.rxcam.viewdata.ConfMDVRLiveData;
import com.dallatia.rxcam.viewdata.PairData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * waitDialog, mHead and application are not declared here and come from AppBaseActivity; the
 * fields below are written by worker threads and read on the UI thread.
 */
public class ConfMDVRLiveActivity extends AppBaseActivity {

    private static final String TAG = "ConfMDVRLiveActivity";
    private EyeHomeDevice mCurrEyeHomeDevice;
    private DevicesManager mDevManager;
    private Handler mHandler;
    /**
     * One entry per device channel, indexed by channel number rather than spinner position; entry
     * 0 also carries the show-date-time flag shared by all channels. It stays null until a load
     * fetches it.
     */
    private ArrayList<ConfMDVRLiveData> mConfMDVRLiveDatas;
    /**
     * OSD settings fetched with the list; resetLive does nothing while this is null, and this
     * class sends it back on save without changing it.
     */
    private ConfLiveOsdSetData mConfLiveOsdSetData;
    private Spinner mLiveChannelSpinner;             //通道Spinner选择表单
    private BottomLineEditText mLiveNameTextView;    //通道名称表单
    private Spinner mLiveShowNameSpinner;            //LIVE通道名称Spinner选择表单
    private Spinner mLiveShowTimeSpinner;          //LIVE日期时间Spinner选择表单
    private Spinner mLiveRecordTimeSpinner;             //预录时间Spinner选择表单
    private Spinner mLiveCovertSpinner;             //隐藏Spinner选择表单
    private Spinner mLiveDateFormatSpinner;              //日期模式Spinner选择表单
    private Spinner mLiveTimeFormatSpinner;              //时间模式Spinner选择表单
    private Spinner mLiveFlickerControlSpinner;    //抗闪烁Spinner选择表单
    private Button mLiveCopyBtn;                     //拷贝按钮
    private Button mLiveRefreshBtn;                  //刷新按钮
    private Button mLiveSaveBtn;                     //保存按钮
    /**
     * Channel numbers picked in the copy screen; kept so the next copy request pre-selects them,
     * and cleared on every refresh.
     */
    private ArrayList<Integer> mCopySelList;         //信号源拷贝选择的通道列表
    private TableRow mDateFormatTableRow;            //日期行
    private TableRow mTimeFormatTableRow;            //时间行
    private TableRow mFlickerControlTableRow;        //抗闪烁行
    /**
     * Online channels in ascending channel order: the value is the channel number and the text is
     * the label. Analog channels come first because they have the lowest numbers.
     */
    private List<PairData> mChannelsList = new ArrayList<PairData>();      //在线通道列表
    /**
     * Set in initDevice only when the device has a login response; a value of 6 turns on the
     * per-channel feature check when a channel is selected.
     */
    private int mDevType = 0;       //设备类型
    /**
     * Spinner position of the last channel whose values were accepted into the form; the spinner
     * is moved back to it when a type-6 device rejects a channel.
     */
    private int mCurrChannelPos = 0; //当前通道选项id

    public SCDevice mScDevice;        //sc device操作接口句柄
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conf_mdvr_live);

        // initDevice must run first, because initView reads the device and the manager it sets;
        // refreshView runs last because its handler message resets the spinners built by initView.
        initDevice();               //初始化设备
        initView();                 //初始化控件
        setHeadListener();          //设置标题栏监听事件
		
		refreshView();			//更新信息
    }

    //初始化控件
    private void initView() {
		//域赋值
		mLiveChannelSpinner = (Spinner) findViewById(R.id.live_channel_spinner);
		mLiveShowNameSpinner = (Spinner) findViewById(R.id.live_show_name_spinner);
		mLiveShowTimeSpinner = (Spinner) findViewById(R.id.live_show_time_spinner);
		mLiveRecordTimeSpinner = (Spinner) findViewById(R.id.live_record_time_spinner);
		mLiveCovertSpinner = (Spinner) findViewById(R.id.live_covert_spinner);
		mLiveDateFormatSpinner = (Spinner) findViewById(R.id.live_date_format_spinner);
		mLiveTimeFormatSpinner = (Spinner) findViewById(R.id.live_time_format_spinner);
		mLiveFlickerControlSpinner = (Spinner) findViewById(R.id.live_flicker_ctrl_spinner);
		mLiveNameTextView = (BottomLineEditText) findViewById(R.id.live_name_edittext);
		mLiveCopyBtn = (Button) findViewById(R.id.live_copy_channels_info);
		mLiveRefreshBtn = (Button) findViewById(R.id.live_ref_channels_info);
		mLiveSaveBtn = (Button) findViewById(R.id.live_save_channels_info);
		mDateFormatTableRow = (TableRow) findViewById(R.id.live_date_format_tb);
		mTimeFormatTableRow = (TableRow) findViewById(R.id.live_time_format_tb);
		mFlickerControlTableRow = (TableRow) findViewById(R.id.live_flicker_ctrl_tb);
		//初始化通道选择列表
		mChannelsList.clear();
        int mAnalogOnlineCount = 0;
        int mMaxChannel = 0;
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
            int mDeviceType = 0;
            String tip1 = getString(R.string.conf_dev_channel_name_text);
            String tip2 = getString(R.string.conf_dev_ipchannel_name_text);
            int channelNum = mCurrEyeHomeDevice.getChannelNum();
            int dvrId = mCurrEyeHomeDevice.getDvrId();
            if (mCurrEyeHomeDevice.getLoginRsp() != null) {
                mDeviceType = AppUtil.getDeviceType(mCurrEyeHomeDevice);         //设备类型
                // A DVR's (type 0) channels are all analog, like the hybrid's first ones.
                if (6 == mDeviceType || 0 == mDeviceType) {
                    mMaxChannel = mCurrEyeHomeDevice.getLoginRsp().getAnalogChNum();
                }
            }
            for (int i = 0; i < channelNum; i++) {
                if (!mDevManager.checkChannleIsOnline(dvrId, i)) {
                    continue;
                }
                // mMaxChannel is nonzero only when the device type is 6 or 0, so other devices
                // label every online channel with the IP-channel text. For example, with 4 analog
                // channels, index 5 is labelled tip2 + 2.
                if (i < mMaxChannel) {
                    mAnalogOnlineCount++;
                    // Analog labels count from 1; for example, i = 2 gives tip1 + 3.
                    mChannelsList.add(new PairData(i, tip1 + (i + 1)));
                } else {
                    mChannelsList.add(new PairData(i, tip2 + (i + 1 - mMaxChannel)));
                }
            }
		}
		ArrayAdapter<PairData> channelAdapter = new ArrayAdapter<PairData>(ConfMDVRLiveActivity.this, R.layout.custom_spinner_item, mChannelsList);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveChannelSpinner.setAdapter(channelAdapter);
		mLiveChannelSpinner.setSelection(0);
		//模拟通道隐藏日期、时间、抗闪烁行
        final int analogOnlineCount = mAnalogOnlineCount;
		mLiveChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The channel number, not pos, is what indexes the loaded list.
                int select = mChannelsList.get(pos).getValue();
                if((pos+1) <= analogOnlineCount){
                    mDateFormatTableRow.setVisibility(View.GONE);
                    mTimeFormatTableRow.setVisibility(View.GONE);
                    mFlickerControlTableRow.setVisibility(View.GONE);
                }else{
                    mDateFormatTableRow.setVisibility(View.VISIBLE);
                    mTimeFormatTableRow.setVisibility(View.VISIBLE);
                    mFlickerControlTableRow.setVisibility(View.VISIBLE);
                }
                // Only type-6 devices ask the manager whether the channel supports the feature
                // before its values are shown.
                if(mDevType == 6) {
                    if(mDevManager != null){
                        // If the check fails, the form keeps the previous channel's values,
                        // mCurrChannelPos is left unchanged and the spinner is moved back to it.
                        if(!mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), select, 3)){
                            Toast.makeText(ConfMDVRLiveActivity.this, R.string.channel_not_support_feature, Toast.LENGTH_SHORT).show();
                            mLiveChannelSpinner.setSelection(mCurrChannelPos);
                            return;
                        }
                        resetLive(select);
                    }
                }
                else {
                    // resetLive overwrites the form from the stored entry; values typed for the
                    // previous channel reach the list only through saveCurrLiveData.
                    resetLive(select);
                }
                // Set only after the form was reloaded, so a rejected channel never becomes the
                // fallback position.
                mCurrChannelPos = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> args0) {

			}
		});
		//名称、通道名称、日期、预录定时录像Spinner选择表单初始化
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ConfMDVRLiveActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveShowNameSpinner.setAdapter(arrayAdapter);
		arrayAdapter = new ArrayAdapter<String>(ConfMDVRLiveActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveShowTimeSpinner.setAdapter(arrayAdapter);
		mLiveShowTimeSpinner.setSelection(0);
		arrayAdapter = new ArrayAdapter<String>(ConfMDVRLiveActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveRecordTimeSpinner.setAdapter(arrayAdapter);
		mLiveRecordTimeSpinner.setSelection(0);
        //隐藏选项
		arrayAdapter = new ArrayAdapter<String>(ConfMDVRLiveActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_covert_use_arr_sel));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveCovertSpinner.setAdapter(arrayAdapter);
		mLiveCovertSpinner.setSelection(0);
		//日期、时间、抗闪烁Spinner选择表单初始化
		arrayAdapter = new ArrayAdapter<String>(ConfMDVRLiveActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_date_format_arr_sel));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveDateFormatSpinner.setAdapter(arrayAdapter);
		arrayAdapter = new ArrayAdapter<String>(ConfMDVRLiveActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_time_format_arr_sel));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveTimeFormatSpinner.setAdapter(arrayAdapter);
		arrayAdapter = new ArrayAdapter<String>(ConfMDVRLiveActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.live_flicker_ctrl_arr_sel));
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLiveFlickerControlSpinner.setAdapter(arrayAdapter);
		//添加按钮监听
		mLiveCopyBtn.setOnClickListener(onClickListener);
		mLiveRefreshBtn.setOnClickListener(onClickListener);
		mLiveSaveBtn.setOnClickListener(onClickListener);
	}
    //设置标题栏监听事件
    private void setHeadListener() {
        mHead = (HeadLayout) findViewById(R.id.conf_live_head);
        mHead.setTitle(R.string.undo, R.string.conf_menu_live, 0, 0);
        // The header's back control closes the screen without saving the form.
        mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //初始化LIVE
    private int initConfLiveData() {
        // Runs on the refresh worker thread: it prepares the device's parameter store, then
        // fetches the OSD set and the per-channel list. Returns 0 as soon as a step fails, leaving
        // fields from earlier steps set. Returns 1 otherwise, including when mScDevice is null and
        // nothing was fetched.
        int dvrId;
        if (mScDevice != null) {
            int channelNum = mCurrEyeHomeDevice.getChannelNum();
            if (mScDevice.initMDVRLiveParameter(mCurrEyeHomeDevice.getDvrId(), channelNum) < 0) {
                return 0;
            }
            //获取OSD设置
            dvrId = mCurrEyeHomeDevice.getDvrId();
            mConfLiveOsdSetData = mScDevice.getMDVRConfLiveOsdSetData(dvrId);
            if (mConfLiveOsdSetData == null) {
                return 0;
            }
            //获取LIVE
            mConfMDVRLiveDatas = mScDevice.getMDVRConfLiveDataList(dvrId, channelNum);
            if (mConfMDVRLiveDatas == null) {
                return 0;
            }
        }
        return 1;
    }
    //LIVE参数重置
    private void resetLive(int channelIndex) {
        // Returns early when the load failed or never ran; channelIndex must still be below the
        // list size, because it is used directly as an index.
        if (mConfLiveOsdSetData == null || mConfMDVRLiveDatas == null || mConfMDVRLiveDatas.size() <= 0){
            return;
        }
        ConfMDVRLiveData currMdvrLiveData = mConfMDVRLiveDatas.get(channelIndex);
        // Show date-time is read from entry 0 for every channel, because a single device-wide flag
        // holds it.
        ConfMDVRLiveData common = mConfMDVRLiveDatas.get(0);

        // The name is stored as raw bytes and decoded to text for the field; the cursor is then
        // placed at its end.
        mLiveNameTextView.setText(AppUtil.byteToUTF8Str(currMdvrLiveData.getChnName()));
        mLiveNameTextView.setSelection(mLiveNameTextView.getText().length());
        mLiveShowNameSpinner.setSelection(currMdvrLiveData.getShowChnNameFlag());
        mLiveShowTimeSpinner.setSelection(common.getShowDateTimeFlag());
        mLiveRecordTimeSpinner.setSelection(currMdvrLiveData.getRecordTimeSet());
        mLiveDateFormatSpinner.setSelection(currMdvrLiveData.getDateMode());
        mLiveTimeFormatSpinner.setSelection(currMdvrLiveData.getTimeMode());
        mLiveFlickerControlSpinner.setSelection(currMdvrLiveData.getFlickerCtrl());
        mLiveCovertSpinner.setSelection(currMdvrLiveData.getCovert());
    }

    //初始化设备
    private void initDevice() {
        // Created on the UI thread inside onCreate, so messages posted by the worker threads are
        // handled on the UI thread.
        mHandler = new ProcessHandler(this);
        /** get device manager **/
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(ConfMDVRLiveActivity.this);
        }
        /** get sc device **/
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
        }
        //设备参数初始化
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String devailsName = bundle.getString("devicename");
                if (devailsName != null) {
                    // The device is looked up by the name passed in the "devicename" extra. If
                    // that name is missing or unknown, mCurrEyeHomeDevice stays null, the channel
                    // list is empty, and refresh shows the connect-fail toast.
                    mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(devailsName);
                    if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null) {
                        mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
                    }
                }
            }
        }
    }

    //拷贝选择LIVE数据
    private void copySelLiveData() {
        // Copying needs a logged-in device with at least one channel; otherwise only a
        // connect-fail toast appears.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
            Intent intent = new Intent(ConfMDVRLiveActivity.this, ConfCopyChannelActivity.class);
            intent.putExtra("sel_type", 0);                                             //跳转前类型
            intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());  //设备通道数
            intent.putIntegerArrayListExtra("sel_channels", mCopySelList);              //上次选择拷贝的通道数据
            // Request code 10000; onActivityResult does not check it and acts only on result code
            // 10001.
            startActivityForResult(intent, 10000);
        } else {
            Toast.makeText(ConfMDVRLiveActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    //刷新直播
    private void refreshView() {
        // Loading runs off the UI thread, and initConfLiveData's 0 or 1 travels back in arg1 of
        // message 1102.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            waitDialog.show();
            new Thread() {
                public void run() {
                    int refFlag = initConfLiveData();
                    if (mConfMDVRLiveDatas != null && mConfMDVRLiveDatas.size() > 0) {
                        mConfMDVRLiveDatas.get(0).getShowDateTimeFlag();
                    }
                    //1102: 加载LIVE参数完成
                    mHandler.sendMessage(mHandler.obtainMessage(1102, refFlag, 0));
                };
            }.start();
        } else {
            Toast.makeText(ConfMDVRLiveActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT)
                    .show();
        }
        // Runs right after the thread starts, and also when the device is not logged in, so the
        // next copy screen opens with no channels pre-selected.
        if (mCopySelList != null && mCopySelList.size() > 0) {
            mCopySelList.clear();
        }
    }

    //保存直播数据
    private synchronized void saveLiveDatas() {
        // The form is copied into the list on the UI thread before the thread starts, so the
        // worker sends the values that were on screen when Save was pressed.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
            saveCurrLiveData();                     //更新页面数据到集合
            waitDialog.show();
            new Thread() {
                public void run() {
                    // The device's return value goes back in arg1 of message 1111; the handler
                    // treats any value above 0 as success.
                    int saveFlag = mScDevice.setMDVRLiveParameter(mCurrEyeHomeDevice.getDvrId(),
                            mConfMDVRLiveDatas, mConfLiveOsdSetData, mCurrEyeHomeDevice.getChannelNum());
                    //1111: 保存LIVE参数完成
                    mHandler.sendMessage(mHandler.obtainMessage(1111, saveFlag, 0));
                };
            }.start();
        } else {
            Toast.makeText(ConfMDVRLiveActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    //更新全局live设置参数
    /** false, and nothing kept, when there is no form: nothing loaded or no channel online. */
    private boolean saveCurrLiveData() {
        //更新界面数据到内存
        int channelIndex = mLiveChannelSpinner.getSelectedItemPosition();
        // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) when the spinner has
        // no items, for example when no channel is online.
        if (mConfMDVRLiveDatas == null || channelIndex < 0) {
            return false;
        }
        int select = mChannelsList.get(channelIndex).getValue();
        // The spinner position is mapped to the channel number before the list is indexed, as in
        // the selection listener.
        ConfMDVRLiveData currMdvrLiveData = mConfMDVRLiveDatas.get(select);
        ConfMDVRLiveData common = mConfMDVRLiveDatas.get(0);
        // The trimmed name is stored as bytes in the platform default charset; for example, " Gate
        // " is stored as the bytes of "Gate".
        currMdvrLiveData.setChnName(mLiveNameTextView.getText().toString().trim().getBytes());
        currMdvrLiveData.setShowChnNameFlag(mLiveShowNameSpinner.getSelectedItemPosition());
        // The show-time choice is written to entry 0 whichever channel is shown, so it applies to
        // all channels.
        common.setShowDateTimeFlag(mLiveShowTimeSpinner.getSelectedItemPosition());
        currMdvrLiveData.setDateMode(mLiveDateFormatSpinner.getSelectedItemPosition());
        currMdvrLiveData.setTimeMode(mLiveTimeFormatSpinner.getSelectedItemPosition());
        currMdvrLiveData.setFlickerCtrl(mLiveFlickerControlSpinner.getSelectedItemPosition());
        currMdvrLiveData.setCovert(mLiveCovertSpinner.getSelectedItemPosition());
        currMdvrLiveData.setRecordTimeSet(mLiveRecordTimeSpinner.getSelectedItemPosition());
        return true;
    }

    // **********************************************************重写方法*********************************************************
    @Override
    protected void onResume() {
        // The activity is added to the application object on every resume and removed only in
        // onDestroy.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }      //移除当前Activity

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新最后停留页面数据到内存
        if (!saveCurrLiveData()) {
            return;
        }
        if (resultCode == 10001) {
            // The picked list replaces the kept one and becomes the pre-selection for the next
            // copy request.
            mCopySelList = data.getIntegerArrayListExtra("sel_channels");
            if (mCopySelList != null && mCopySelList.size() > 0) {
                int copySelCount = mCopySelList.size();
                int selPos = mLiveChannelSpinner.getSelectedItemPosition();

                // The source is the shown channel's entry, just updated by saveCurrLiveData; the
                // picker returns channel numbers, which are used directly as list indices.
                ConfMDVRLiveData currSavedLiveData = mConfMDVRLiveDatas.get(mChannelsList.get(selPos).getValue());
                for (int i = 0; i < copySelCount; i++) {
                    int channelIndex = mCopySelList.get(i);
                    ConfMDVRLiveData destLiveData = mConfMDVRLiveDatas.get(channelIndex);
                    ConfMDVRLiveData destCommon = mConfMDVRLiveDatas.get(0);
                    // Only the name, date mode, time mode and flicker control are copied; the
                    // destinations keep their own show-name, pre-record and covert values.
                    destLiveData.setChnName(currSavedLiveData.getChnName());
                    //公共参数
                    destCommon.setShowDateTimeFlag(destCommon.getShowDateTimeFlag());
                    //独立参数
                    destLiveData.setDateMode(currSavedLiveData.getDateMode());
                    destLiveData.setTimeMode(currSavedLiveData.getTimeMode());
                    destLiveData.setFlickerCtrl(currSavedLiveData.getFlickerCtrl());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }     //屏幕状态改变

    // ***********************************************************消息处理*********************************************************
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three buttons, and they are told apart by view id.
            if (v.getId() == R.id.live_copy_channels_info) {
                copySelLiveData();
            } else if (v.getId() == R.id.live_ref_channels_info) {
                refreshView();
            } else if (v.getId() == R.id.live_save_channels_info) {
                saveLiveDatas();
            }
        }
    };

    /**
     * Holds the activity through a weak reference, so a pending message does not keep it
     * reachable; messages that arrive after it is collected are dropped.
     */
    static class ProcessHandler extends Handler {
        WeakReference <ConfMDVRLiveActivity> mWeakReference;
        public ProcessHandler (ConfMDVRLiveActivity activity) {
            mWeakReference = new WeakReference<ConfMDVRLiveActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            ConfMDVRLiveActivity liveFragment = mWeakReference.get();
            if (liveFragment == null ) {
                return;
            }
            switch (msg.what) {
                // -----------------------------------------------加载参数-------------------------------------------
                case 1102:
                    liveFragment.waitDialog.dismiss();
                    // After a load, the form is reset to the first position and its channel.
                    // resetLive returns early if the load left the lists null.
                    liveFragment.mLiveChannelSpinner.setSelection(0);
                    // If no channel is online, channel 0 is passed as a fallback.
                    liveFragment.resetLive(liveFragment.mChannelsList.isEmpty() ? 0 : liveFragment.mChannelsList.get(0).getValue());
                    // arg1 is the result of initConfLiveData; the form is reset before this check,
                    // so a failed load still refreshes the fields from whatever the lists hold.
                    if (msg.arg1 == 0) {
                        Toast.makeText(liveFragment, R.string.get_live_data_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                // -----------------------------------------------保存参数-------------------------------------------
                case 1111:
                    liveFragment.waitDialog.dismiss();
                    if(msg.arg1 > 0){
                        Toast.makeText(liveFragment, R.string.save_live_data_success, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(liveFragment, R.string.save_live_data_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
