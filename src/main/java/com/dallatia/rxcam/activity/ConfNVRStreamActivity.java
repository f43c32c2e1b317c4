/*
 * Loads one stream type's encoding settings for every channel of a device, lets the user edit them
 * per channel and writes them back. onCreate reads the device name and stream type (0, 1 or 2)
 * from the intent, builds the channel list and all spinners, then refreshView fetches every
 * channel's ConfStreamData on a background thread. ProcessHandler then shows the first listed
 * channel on the main thread. Picking a channel or a resolution refills the FPS and bitrate
 * choices from that channel's rate ranges through refreshDataInfo and autoRefreshFPSBitrate. Save
 * writes the form into the current channel and any channels picked on the copy screen, then sends
 * the whole list to SCDevice off the main thread, with the outcome shown as a toast through the
 * same handler.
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
 * mHead, waitDialog and application used below are inherited from AppBaseActivity.
 */
public class ConfNVRStreamActivity extends AppBaseActivity {
	private static final String TAG = "ConfNVRStreamActivity";
	private Spinner mMainStreamChannelSpinner;
	private Spinner mMainStreamResolutionSpinner;
	private Spinner mMainStreamFpsSpinner;
	private Spinner mMainStreamBitrateSpinner;
	private Spinner mMainStreamAudioSpinner;
	private Spinner mMainStreamBitrateModeSpinner;
	private Spinner mMainStreamRateControlSpinner;
	private Spinner mMainStreamVideoQualitySpinner;
	private Spinner mMainStreamVideoTypeSpinner;
	private EditText mBitrateEditText;// 码流自定义
	private TableRow mAudioTableRow;// 音频模式
	private TextView mBitrateTextView;// 码流
	private TableRow mBitrateEditeTableRow;// 码流自定义
	private TableRow mBitrateSpinnerTableRow;// 视频码流
	private TableRow mVideoQualityTableRow;// 视频质量
	private TableRow mVideoCodeTypeTableRow;// 编码模式
	private TableRow mVideoSwitchTableRow;// 手机码流开关

	private Button mMainStreamSaveBtn;
	private Button mMainStreamCopyBtn;
	private Button mMainStreamRefreshBtn;
	/**
	 * These lists back the resolution, FPS and bitrate adapters; they are cleared and refilled in
	 * place and the adapter is then notified, so each adapter keeps pointing at the same list
	 * object.
	 */
	private ArrayList<String> mResolutionList = new ArrayList<String>();
	private ArrayList<String> mFpsList = new ArrayList<String>();
	private ArrayList<String> mBitrateList = new ArrayList<String>();
	
	private ArrayAdapter<String> mResolutionAdapter;
	private ArrayAdapter<String> mFpsAdapter;
	private ArrayAdapter<String> mBitrateAdapter;
	private ArrayAdapter<String> mVideoLevelSpinnerAdapter;
	/**
	 * Rebuilt by the video type spinner's listener each time a video type is selected.
	 */
	private ArrayList<String> mVideoLevelList = new ArrayList<String>();
	
	/**
	 * Channel indices returned by the copy screen; null until the first result arrives, and
	 * emptied by refreshView.
	 */
	private ArrayList<Integer> mCopySelList;
	/**
	 * One entry per channel, indexed by channel number rather than spinner position; assigned on a
	 * background thread and null until a load succeeds.
	 */
	private ArrayList<ConfStreamData> mConfStreamDatas;
	private DevicesManager mDevManager; 
	private EyeHomeDevice mCurrEyeHomeDevice;
	public SCDevice mScDevice;
	
	/**
	 * Maps each channel spinner position to a channel index; for device type 1 channels without
	 * rights are left out, so positions and channel numbers can differ.
	 */
	private List<PairData> mChannelsList = new ArrayList<PairData>();
	/**
	 * Stays -1 unless the named device is found and has a login response.
	 */
	private int mDevType = -1;
	private Handler mHandler;
	/**
	 * Taken from the intent; it picks the bitrate preset array, the title and the rights check,
	 * and is passed to SCDevice on load and save.
	 */
	private int mStreamType = 0;
	/**
	 * The full preset list for this stream type; a channel's saved bitrate is an index into this
	 * list, not into mBitrateList.
	 */
	private ArrayList<String> mBitrateValueList = new ArrayList<String>();
	/**
	 * Set just before refreshDataInfo selects a resolution itself, so the resolution listener call
	 * that follows consumes the flag instead of replacing the stored bitrate with a preset.
	 */
	private boolean isInit = false;
	private CheckBox mVideoSwitchCheckBox;// 手机码流开关
	/**
	 * Spinner position of the last channel that was shown, used to put the selection back when a
	 * channel is refused.
	 */
	private int mCurrChannelPos = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conf_nvr_stream);
		
		// initDevice must run first because initView reads mStreamType, mCurrEyeHomeDevice and
		// mDevType; refreshView runs last because its handler message drives spinners created in
		// initView.
		initDevice();
		initView();
		setHeadListener();
		refreshView();
	}

	private void initDevice() {
		// Created on the main thread, so messages sent from the loading and saving threads are
		// handled there and may touch views.
		mHandler = new ProcessHandler(this);
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(ConfNVRStreamActivity.this);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
			
		Intent intent = this.getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String deviceName = bundle.getString("devicename");
				// A missing stream_type extra means stream type 0.
				mStreamType = bundle.getInt("stream_type", 0);
				if (deviceName != null) {
					mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
					if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getLoginRsp() != null) {
						mDevType = AppUtil.getDeviceType(mCurrEyeHomeDevice);
					}
				}
			}
		}

	}
	
	private void initView() {
		
		mVideoSwitchTableRow = (TableRow) findViewById(R.id.mobliestream_disable);
		mVideoSwitchCheckBox = (CheckBox) findViewById(R.id.mainstream_video_switch_checkbox);
		
		// The switch is only offered for stream type 2, the only type whose save writes the video
		// switch.
		if(mStreamType == 2){
			mVideoSwitchCheckBox.setVisibility(View.VISIBLE);
		}else {
			mVideoSwitchCheckBox.setVisibility(View.GONE);
		}
		mVideoSwitchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	
            	// Enabling or disabling the controls happens only while the switch row is visible;
            	// otherwise a check change alters nothing but the box.
            	if(mVideoSwitchTableRow.getVisibility() == View.VISIBLE){
            		
            		if(isChecked){
            			
            			mMainStreamResolutionSpinner.setEnabled(true);
                		mMainStreamFpsSpinner.setEnabled(true);
                		mMainStreamBitrateSpinner.setEnabled(true);
                		mMainStreamAudioSpinner.setEnabled(true);
                		mMainStreamBitrateModeSpinner.setEnabled(true);
                		mBitrateEditText.setEnabled(true);
                		mMainStreamRateControlSpinner.setEnabled(true);
                		mMainStreamVideoQualitySpinner.setEnabled(true);
                		mMainStreamVideoTypeSpinner.setEnabled(true);

                		mVideoSwitchCheckBox.setText(R.string.mobliestream_enable_text);
            		}else {
            			
                		mMainStreamResolutionSpinner.setEnabled(false);
                		mMainStreamFpsSpinner.setEnabled(false);
                		mMainStreamBitrateSpinner.setEnabled(false);
                		mMainStreamAudioSpinner.setEnabled(false);
                		mMainStreamBitrateModeSpinner.setEnabled(false);
                		mMainStreamRateControlSpinner.setEnabled(false);
                		mMainStreamVideoQualitySpinner.setEnabled(false);
                		mMainStreamVideoTypeSpinner.setEnabled(false);
                		mBitrateEditText.setEnabled(false);
                		mVideoSwitchCheckBox.setText(R.string.mobliestream_disable_text);
            		}
            	}
        	}
            
      });
		
		// Picks the preset bitrate array for the stream type; any other type leaves
		// mBitrateValueList empty.
		if(mStreamType == 0){
			
			String[] ipc_mainstream_bitrate_arr_sel = this.getResources().getStringArray(R.array.ipc_mainstream_bitrate_arr_sel);
			int bitrateLen = ipc_mainstream_bitrate_arr_sel.length;
			mBitrateValueList.clear(); 
			for (int i = 0; i < bitrateLen; i++) {
				mBitrateValueList.add(ipc_mainstream_bitrate_arr_sel[i]);
			}
			
		}else if (mStreamType == 1){
			
			String[] ipc_substream_bitrate_arr_sel = this.getResources().getStringArray(R.array.ipc_substream_bitrate_arr_sel);
			int bitrateLen = ipc_substream_bitrate_arr_sel.length;
			mBitrateValueList.clear(); 
			for (int i = 0; i < bitrateLen; i++) {
				mBitrateValueList.add(ipc_substream_bitrate_arr_sel[i]);
			}
			
		}else if (mStreamType == 2){
			
			String[] ipc_mobilestream_bitrate_arr_sel = this.getResources().getStringArray(R.array.ipc_mobilestream_bitrate_arr_sel);
			int bitrateLen = ipc_mobilestream_bitrate_arr_sel.length;
			mBitrateValueList.clear(); 
			for (int i = 0; i < bitrateLen; i++) {
				mBitrateValueList.add(ipc_mobilestream_bitrate_arr_sel[i]);
			}
			
		}

		mMainStreamChannelSpinner = (Spinner) findViewById(R.id.mainstream_channel_spinner);
		mMainStreamResolutionSpinner = (Spinner) findViewById(R.id.mainstream_resolution_spinner);
		mMainStreamFpsSpinner = (Spinner) findViewById(R.id.mainstream_fps_spinner);
		mMainStreamBitrateSpinner = (Spinner) findViewById(R.id.mainstream_bitrate_spinner);
		mMainStreamAudioSpinner = (Spinner) findViewById(R.id.mainstream_audio_spinner);
		mMainStreamBitrateModeSpinner = (Spinner) findViewById(R.id.mainstream_bitrate_mode_spinner);
		mMainStreamRateControlSpinner = (Spinner) findViewById(R.id.mainstream_rate_control_spinner);
		mMainStreamVideoQualitySpinner = (Spinner) findViewById(R.id.mainstream_video_quality_spinner);
		mMainStreamVideoTypeSpinner = (Spinner) findViewById(R.id.mainstream_video_type_spinner);
		
		mMainStreamCopyBtn = (Button) findViewById(R.id.mainstream_copy_channels_info);
		mMainStreamRefreshBtn = (Button) findViewById(R.id.mainstream_ref_channels_info);
		mMainStreamSaveBtn = (Button) findViewById(R.id.mainstream_save_channels_info);
		
		mBitrateEditText = (EditText) findViewById(R.id.mainstream_bitrate_edit);
		mBitrateTextView = (TextView) findViewById(R.id.mainstream_bitrate_textview);
		mBitrateEditeTableRow = (TableRow) findViewById(R.id.mainstream_bitrate_edit_tablerow);
		mBitrateSpinnerTableRow = (TableRow) findViewById(R.id.mainstream_bitrate_spinner_tablerow);
		mVideoQualityTableRow = (TableRow) findViewById(R.id.mainstream_video_quality_tablerow);
		mVideoCodeTypeTableRow = (TableRow) findViewById(R.id.mainstream_video_type_tablerow);
		mVideoCodeTypeTableRow = (TableRow) findViewById(R.id.mainstream_video_type_tablerow);
		mAudioTableRow = (TableRow) findViewById(R.id.mainstream_audio_tablerow);
		
		// Cleared first so that rebuilding the list never duplicates channels.
		mChannelsList.clear();
		// With no device or no channels the list stays empty and the channel spinner shows
		// nothing.
		if (mCurrEyeHomeDevice == null || mCurrEyeHomeDevice.getChannelNum() <= 0) {
			
		}else {	    
		    String channelConstName = ConfNVRStreamActivity.this.getString(R.string.conf_dev_channel_name_text);
		    // Device type 1 with a DevicesManager adds only channels whose rights allow this stream
		    // type; other types add every channel. Labels are 1-based: channel index 0 is shown
		    // with "1".
		    for (int i = 0; i < mCurrEyeHomeDevice.getChannelNum(); i++) {
		        // 判断对应通道码流权限
		        if (mDevType == 1 && mDevManager != null) {
		            int streamTypeByRightIntex = 0;
		            if (mStreamType == 0){
		                streamTypeByRightIntex = 0;
		            }
		            else if (mStreamType == 1){
		                streamTypeByRightIntex = 1;
		            }
		            else if (mStreamType == 2) {
		                streamTypeByRightIntex = 2;
		            }
		            // The rights check runs per channel, so a device with 4 channels of which 2
		            // are allowed shows only those 2 entries.
		            boolean isSupportByRight = mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), i, streamTypeByRightIntex);
		            if (isSupportByRight) {
		                mChannelsList.add(new PairData(i, channelConstName + (i + 1)));
		            }
		        } else {
		            mChannelsList.add(new PairData(i, channelConstName + (i + 1)));
		        }
		        
		    }

		}

		int channelNum = 0;
		if (mCurrEyeHomeDevice != null) {
			channelNum = mCurrEyeHomeDevice.getChannelNum();
		}
		ArrayAdapter<PairData> channelSpinnerAdapter = new ArrayAdapter<PairData>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item, mChannelsList);
		channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamChannelSpinner.setAdapter(channelSpinnerAdapter);
		// The listener below fires after this selection; if the data has not loaded yet,
		// resetMainStreamInfo returns without changing anything.
		mMainStreamChannelSpinner.setSelection(0);
		mMainStreamChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner lists only some channels, so its position is mapped to the channel.
				int channel = mChannelsList.get(position).getValue();
				// Device type 1 re-checks H.265 support and stream rights on every pick; all other
				// types load the channel directly.
				if (mDevType == 1) {
					// 判断是否支持H.265
					if (isSupportH265(mCurrEyeHomeDevice.getDvrId(), channel)) {
						mVideoCodeTypeTableRow.setVisibility(View.VISIBLE);
					} else {
						mVideoCodeTypeTableRow.setVisibility(View.GONE);
					}
					if (mDevManager != null) {
						int streamType = 0;
						if (mStreamType == 0){
							streamType = 0;
						}
						else if (mStreamType == 1){
							streamType = 1;
						}else if (mStreamType == 2) {
							streamType = 2;
						}
						boolean isSupportByRight = mDevManager.checkStatusRight(mCurrEyeHomeDevice.getDvrId(), channel, streamType);
						// On a denied channel the spinner goes back to the last allowed position,
						// and mCurrChannelPos is left unchanged.
						if (!isSupportByRight) {
							Toast.makeText(ConfNVRStreamActivity.this, R.string.channel_not_support_feature, Toast.LENGTH_SHORT).show();
							mMainStreamChannelSpinner.setSelection(mCurrChannelPos);
							return;
						}

						// The channel index, not the spinner position, selects the data entry.
						resetMainStreamInfo(channel);
					}
				} else {
					resetMainStreamInfo(channel);
				}
				// Only reached when the channel was accepted, so a refused pick keeps the previous
				// position.
				mCurrChannelPos = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		mResolutionAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item, mResolutionList);
		mResolutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamResolutionSpinner.setAdapter(mResolutionAdapter);
		mMainStreamResolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first call after refreshDataInfo only clears the flag; later calls come from
				// the user and recompute FPS and bitrate.
				if(isInit){
					isInit = false;
				}else {
					// Until the load has filled mConfStreamDatas, resolution changes are ignored.
					if(mConfStreamDatas != null)
						autoRefreshFPSBitrate(position, false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mFpsAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item, mFpsList);
		mFpsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamFpsSpinner.setAdapter(mFpsAdapter);

		mBitrateAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item, mBitrateList);
		mBitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamBitrateSpinner.setAdapter(mBitrateAdapter);

		ArrayAdapter<String> modeSpinnerAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item,
				getResources().getStringArray(R.array.mainstream_bitrate_mode_arr_sel));
		modeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamBitrateModeSpinner.setAdapter(modeSpinnerAdapter);
		mMainStreamBitrateModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Mode 0 shows the preset bitrate spinner and hides the edit box; any other mode
				// shows the edit box, matching which value saveCurrConfMainStreamData keeps.
				if(position == 0){
					mBitrateSpinnerTableRow.setVisibility(View.VISIBLE);
					mBitrateEditeTableRow.setVisibility(View.GONE);
				}else {
					mBitrateSpinnerTableRow.setVisibility(View.GONE);
					mBitrateEditeTableRow.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ArrayAdapter<String> audioSpinnerAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.conf_use_arr_sel));
		audioSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamAudioSpinner.setAdapter(audioSpinnerAdapter);
		
		mVideoLevelSpinnerAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item,mVideoLevelList);
		mVideoLevelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> videoQualityAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_video_quality_arr_sel));
		videoQualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamVideoQualitySpinner.setAdapter(videoQualityAdapter);

		ArrayAdapter<String> rateControlSpinnerAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_rate_control_arr_sel));
		rateControlSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamRateControlSpinner.setAdapter(rateControlSpinnerAdapter);
		mMainStreamRateControlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Rate control 0 hides the video quality row; any other choice shows
							// it.
							if(position == 0){
								mVideoQualityTableRow.setVisibility(View.GONE);
							}else {
								mVideoQualityTableRow.setVisibility(View.VISIBLE);
							}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		ArrayAdapter<String> videoTypeAdapter = new ArrayAdapter<String>(ConfNVRStreamActivity.this, R.layout.custom_spinner_item, getResources().getStringArray(R.array.mainstream_video_type_arr_sel));
		videoTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMainStreamVideoTypeSpinner.setAdapter(videoTypeAdapter);
		mMainStreamVideoTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Video type 1 gets every level from the resource array; any other type gets only
				// its second entry.
				mVideoLevelList.clear();
				
				String[] videoLevels = getResources().getStringArray(R.array.mainstream_video_level_arr_sel);
				
				if(position == 1){
					for (int i = 0; i < videoLevels.length; i++) {
						mVideoLevelList.add(videoLevels[i]);
					}
				}else {
					mVideoLevelList.add(videoLevels[1]);
				}
				mVideoLevelSpinnerAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		mMainStreamCopyBtn.setOnClickListener(onClickListener);
		mMainStreamRefreshBtn.setOnClickListener(onClickListener);
		mMainStreamSaveBtn.setOnClickListener(onClickListener);
	}

	/**
	 * The argument is a channel index; with no data loaded nothing is refreshed.
	 */
	private void resetMainStreamInfo(int position) {
		if (mConfStreamDatas == null || mConfStreamDatas.size() < position) {
			return;
		}

		refreshDataInfo(position);
	}

	/**
	 * Position of a bitrate string in the filtered, sorted mBitrateList; when nothing matches it
	 * falls back to 0, the lowest offered bitrate.
	 */
	private int getBitrateIndex(String bitrateValue) {
		int index = 0;
		for (int i = 0, len = mBitrateList.size(); i < len; i++) {
			if (bitrateValue.equals(mBitrateList.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Position of a bitrate string in the full preset list, which is the value stored in
	 * ConfStreamData; 0 when not found.
	 */
	private int getBitrateValueIndex(String bitrate) {
		int index = 0;
		for (int i = 0, len = mBitrateValueList.size(); i < len; i++) {
			if (bitrate.equals(mBitrateValueList.get(i))) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Sets the title by stream type (0, 1 or 2; other values leave it unset) and makes the undo
	 * area close the screen.
	 */
	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.conf_mainstream_head);
		if(mStreamType == 0){
			mHead.setTitle(R.string.undo,R.string.conf_menu_mainstream, 0, 0);
		}else if(mStreamType == 1){
			mHead.setTitle(R.string.undo,R.string.conf_menu_substream, 0, 0);
		}else if(mStreamType == 2){
			mHead.setTitle(R.string.undo,R.string.conf_menu_mobilestream, 0, 0);
		}
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfNVRStreamActivity.this.finish();
			}
		});
	}

	/**
	 * Runs on a background thread: initStreamParameter must succeed before getStreamParameter
	 * reads all channels. Returns 1 and posts message 1103 on success, 0 on any failure so the
	 * caller can post the error toast.
	 */
	private int initConfMainStreamData() {
		if (mScDevice != null) {
			int ret = mScDevice.initStreamParameter(mStreamType,  mCurrEyeHomeDevice.getChannelNum(), mCurrEyeHomeDevice.getDvrId());
			if (ret < 0) {
				return 0;
			}

			mConfStreamDatas = mScDevice.getStreamParameter(mCurrEyeHomeDevice.getChannelNum(), mCurrEyeHomeDevice.getDvrId());
			if (mConfStreamDatas == null) {
				return 0;
			}
		} else {
			return 0;
		}

		// Posted only after mConfStreamDatas is assigned, so the handler can read it safely on the
		// main thread.
		mHandler.sendEmptyMessage(1103);
		return 1;
	}

	/**
	 * Fills every control from the stored settings of one channel; the argument is a channel index
	 * into mConfStreamDatas.
	 */
	private void refreshDataInfo(int position) {
		if (mConfStreamDatas == null)
			return;

		mResolutionList.clear();
		ConfStreamData currMainStream = mConfStreamDatas.get(position);

		int videoSwitch = currMainStream.getVideoSwitch();// 手机推流状态

		// setChecked also runs the switch listener, which enables or disables the editing controls
		// to match.
		if (videoSwitch == 1) {
			mVideoSwitchCheckBox.setChecked(true);
		} else {
			mVideoSwitchCheckBox.setChecked(false);
		}

		// The custom bitrate is put in the edit box whatever the bitrate mode is.
		int bitrateID = currMainStream.getCustomBitrate();
		String bitrateStr = bitrateID + "";
		mBitrateEditText.setText(bitrateStr);
		int videoType = currMainStream.getVideoEncType();// 视频编码类型
		// Selecting the video type also rebuilds the video level list through that spinner's
		// listener.
		mMainStreamVideoTypeSpinner.setSelection(videoType);

		// A haveAudio value other than 0 or 1 leaves the audio row as it was.
		if (currMainStream.getHaveAudio() == 1) {
			mAudioTableRow.setVisibility(View.VISIBLE);
			int audioSwitch = currMainStream.getAudioSwitch();
			mMainStreamAudioSpinner.setSelection(audioSwitch);
		} else if (currMainStream.getHaveAudio() == 0) {
			mAudioTableRow.setVisibility(View.GONE);
		}
		int bitrateMode = currMainStream.getBitRateMode();// 码流模式
		mMainStreamBitrateModeSpinner.setSelection(bitrateMode);

		int bitrateType = currMainStream.getBitrateType();// 码流控制
		mMainStreamRateControlSpinner.setSelection(bitrateType);
		
		int videoQuality = currMainStream.getVideoQuality();// 视频质量
		mMainStreamVideoQualitySpinner.setSelection(videoQuality);

		if (currMainStream == null || currMainStream.getRangeList() == null)
			return;

		// Each of the getNum rate ranges becomes a label such as "1920 x 1080"; label position
		// equals range index, which autoRefreshFPSBitrate relies on.
		int num = currMainStream.getNum();
		for (int i = 0; i < num; i++) {
			ConfRateRangeData rateRangeData = currMainStream.getRangeList().get(i);
			String resolutionStr = rateRangeData.getResolutionWidth() + " x " + rateRangeData.getResolutionHight();
			mResolutionList.add(resolutionStr);
		}

		mResolutionAdapter.notifyDataSetChanged();
		// The stored resolution index is both the spinner position and the range index.
		int sepcialSetIndex = currMainStream.getResolutionsetIndex();
		mMainStreamResolutionSpinner.setSelection(sepcialSetIndex);
		
		isInit = true;
		// Called with true so the stored FPS and bitrate are shown rather than presets.
		autoRefreshFPSBitrate(sepcialSetIndex, true);
	}

	/**
	 * Sorts bitrate strings numerically, so "256" comes before "1024" although it would come after
	 * it as text; a non-numeric entry makes parseInt throw.
	 */
	Comparator<String> comparator = new Comparator<String>() {

		@Override
		public int compare(String s1, String s2) {
			return Integer.parseInt(s1) - Integer.parseInt(s2);
		}
	};

	/**
	 * index is the selected resolution, which is also the range index. With isInit true the
	 * channel's stored bitrate is selected; with false a preset bitrate chosen by device type,
	 * stream type and resolution width is selected.
	 */
	private void autoRefreshFPSBitrate(int index, boolean isInit) {
		 mFpsList.clear();
		 mBitrateList.clear();

		// Resolves the channel through the channel spinner's current position, so the channel must
		// already be selected before this runs.
		ConfStreamData currMainStream = mConfStreamDatas.get(mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue());
		ConfRateRangeData rateRangeData = currMainStream.getRangeList().get(index);
		int fpsIndex = 0;
		int length = 0;
		// Every whole FPS in the range is listed and the stored one is selected; e.g. min 5, max
		// 25 and stored 15 give 21 entries with 15 at position 10.
		for (int i = rateRangeData.getFrameRateMin(); i <= rateRangeData.getFrameRateMax(); i++) {
			mFpsList.add(i + "");
			if (currMainStream.getFps() == i) {
				fpsIndex = length;
			}
			length++;
		}
		mFpsAdapter.notifyDataSetChanged();
		mMainStreamFpsSpinner.setSelection(fpsIndex);

		int j = 0;
		// A range of -1 offers every preset bitrate.
		if (rateRangeData.getBitrateRange() == -1) {
			mBitrateList.addAll(mBitrateValueList);
		} else {
			byte[] byteBit = AppUtil.int2Bytes(rateRangeData.getBitrateRange());
			// Otherwise each byte of the converted range is tested from the last one down, and a
			// byte equal to 49 admits the preset at the same count j, so the last byte controls
			// preset 0.
			for (int i = byteBit.length - 1; i >= 0; i--) {
				if (byteBit[i] == 49) {
					mBitrateList.add(mBitrateValueList.get(j));
				}
				j++;
			}
		}
		
		// Sorting ascending makes the first and last entries the minimum and maximum that
		// saveCurrConfMainStreamData checks against.
		Collections.sort(mBitrateList, comparator);
		mBitrateAdapter.notifyDataSetChanged();
		int bitrateIndex;
		if (isInit) {
			int bitrateSetIndex = currMainStream.getBitrate();
			// The stored bitrate indexes the full list and is turned into a position in the
			// filtered one; e.g. stored 2 with presets 128, 256, 512 and offered 256, 512 selects
			// position 1.
			bitrateIndex = getBitrateIndex(mBitrateValueList.get(bitrateSetIndex));
		} else {

			// 根据不同的分辨率统一调整码流
			String bitrateValue = "";
			// Preset bitrates by width; device types 3 and 4 share the same table, and type 2
			// lacks the 704-wide substream preset, e.g. type 3, stream 1, width 704 gives "2048".
			if (mDevType == 2) {
				if (mStreamType == 0) {
					if (rateRangeData.getResolutionWidth() == 640 || rateRangeData.getResolutionWidth() == 704) {
						bitrateValue = "2048";
					} else if (rateRangeData.getResolutionWidth() == 1280) {
						bitrateValue = "3072";
					} else if (rateRangeData.getResolutionWidth() == 1920) {
						bitrateValue = "4096";
					}
				} else if (mStreamType == 1) {
					if (rateRangeData.getResolutionWidth() == 320 || rateRangeData.getResolutionWidth() == 352) {
						bitrateValue = "256";
					} else if (rateRangeData.getResolutionWidth() == 640) {
						bitrateValue = "1024";
					}
				} else if (mStreamType == 2) {
					if (rateRangeData.getResolutionWidth() == 320) {
						bitrateValue = "128";
					}
				}
			} else if (mDevType == 3) {
				if (mStreamType == 0) {
					if (rateRangeData.getResolutionWidth() == 640 || rateRangeData.getResolutionWidth() == 704) {
						bitrateValue = "2048";
					} else if (rateRangeData.getResolutionWidth() == 1280) {
						bitrateValue = "3072";
					} else if (rateRangeData.getResolutionWidth() == 1920) {
						bitrateValue = "4096";
					}
				} else if (mStreamType == 1) {
					if (rateRangeData.getResolutionWidth() == 320 || rateRangeData.getResolutionWidth() == 352) {
						bitrateValue = "256";
					} else if (rateRangeData.getResolutionWidth() == 640) {
						bitrateValue = "1024";
					} else if (rateRangeData.getResolutionWidth() == 704) {
						bitrateValue = "2048";
					}
				} else if (mStreamType == 2) {
					if (rateRangeData.getResolutionWidth() == 320) {
						bitrateValue = "128";
					}
				}
			} else if (mDevType == 4) {
				if (mStreamType == 0) {
					if (rateRangeData.getResolutionWidth() == 640 || rateRangeData.getResolutionWidth() == 704) {
						bitrateValue = "2048";
					} else if (rateRangeData.getResolutionWidth() == 1280) {
						bitrateValue = "3072";
					} else if (rateRangeData.getResolutionWidth() == 1920) {
						bitrateValue = "4096";
					}
				} else if (mStreamType == 1) {
					if (rateRangeData.getResolutionWidth() == 320 || rateRangeData.getResolutionWidth() == 352) {
						bitrateValue = "256";
					} else if (rateRangeData.getResolutionWidth() == 640) {
						bitrateValue = "1024";
					} else if (rateRangeData.getResolutionWidth() == 704) {
						bitrateValue = "2048";
					}
				} else if (mStreamType == 2) {
					if (rateRangeData.getResolutionWidth() == 320) {
						bitrateValue = "128";
					}
				}
			}
			// A width with no preset leaves the value empty, and the lookup then falls back to
			// position 0 when nothing matches.
			bitrateIndex = getBitrateIndex(bitrateValue);
		}

		mMainStreamBitrateSpinner.setSelection(bitrateIndex);
	}

	/**
	 * Opens the copy screen with the channel count and the current selection under request code
	 * 10000; the chosen channels come back in onActivityResult.
	 */
	private synchronized void copySelMainStreamData() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
			Intent intent = new Intent();
			intent.setClass(ConfNVRStreamActivity.this, ConfCopyChannelActivity.class);
			intent.putExtra("sel_type", 0);
			intent.putExtra("channel_num", mCurrEyeHomeDevice.getChannelNum());
			intent.putIntegerArrayListExtra("sel_channels", mCopySelList);
			startActivityForResult(intent, 10000);
		} else {
			Toast.makeText(ConfNVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reloads all channel settings off the main thread behind the wait dialog; a failure posts
	 * message 1109 with the error text.
	 */
	private void refreshView() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					int ret = initConfMainStreamData();
					if (ret == 0) {
						Message msg = mHandler.obtainMessage(1109, R.string.get_mainstream_data_fail, 0);
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			Toast.makeText(ConfNVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
		
		// Any copy selection is dropped on every refresh, including when the device is not logged
		// in.
		if(mCopySelList != null && mCopySelList.size() > 0){
			mCopySelList.clear();
		}
	}

	/**
	 * Writes the form into each copy target and the current channel, stopping at the first channel
	 * whose bitrate is refused, then sends all channels' settings to the device in one call.
	 */
	private synchronized void saveMainStreamDatas() {
		if (mConfStreamDatas == null || mConfStreamDatas.size() <= 0) {
			return;
		}
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			boolean selChannel = false;
			// Every selected channel gets the same form values, which is how settings are copied.
			if (mCopySelList != null && mCopySelList.size() > 0) {
				int currChannelIndex = mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue();
				int copyNum = mCopySelList.size();
				for (int i = 0; i < copyNum; i++) {
					int index = mCopySelList.get(i);
					if (currChannelIndex == index) {
						selChannel = true;
					}
					if (!saveCurrConfMainStreamData(index)) {
						return;
					}
				}
			}
			// The current channel is written separately only when it was not among the copy
			// targets, so it is never written twice.
			if (!selChannel) {
				int currSelIndex = mChannelsList.get(mMainStreamChannelSpinner.getSelectedItemPosition()).getValue();
				if (!saveCurrConfMainStreamData(currSelIndex)) {
					return;
				}
			}

			waitDialog.show();
			new Thread() {
				@Override
				public void run() {
					// The full list is sent, including channels that were not changed; a result
					// above 0 counts as success.
					int ret = mScDevice.setStreamParameter(mStreamType, mCurrEyeHomeDevice.getDvrId(),
							mConfStreamDatas, mCurrEyeHomeDevice.getChannelNum());
					if (ret > 0) {
						Message msg = mHandler.obtainMessage(1109,R.string.save_mainstream_data_success, 0);
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage(1109,R.string.save_mainstream_data_fail, 0);
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			Toast.makeText(ConfNVRStreamActivity.this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the form into one channel's entry; returns false without touching the remaining
	 * fields when the bitrate is out of range.
	 */
	private boolean saveCurrConfMainStreamData(int position) {
		ConfStreamData mMainStreamData = mConfStreamDatas.get(position);
		mMainStreamData.setBitRateMode(mMainStreamBitrateModeSpinner.getSelectedItemPosition());
		int bitrateIndex = mMainStreamBitrateSpinner.getSelectedItemPosition();
		int bitrateValue = 0;
		// The selected string is stored as its position in the full list; e.g. offered 256, 512
		// with "512" chosen and presets 128, 256, 512 stores 2.
		bitrateValue = getBitrateValueIndex(mBitrateList.get(bitrateIndex));
		mMainStreamData.setBitrate(bitrateValue);
		
		// Mode 0 saves the preset value from the spinner, and other modes save the typed custom
		// value.
		String bitrateStr="";
		if(mMainStreamData.getBitRateMode()==0)
			bitrateStr=mBitrateValueList.get(bitrateValue);
		else
			bitrateStr = mBitrateEditText.getText().toString().trim();
		
		// Text that is not a number, or a value out of range, is refused with a toast naming the
		// admitted minimum and maximum, and nothing is saved. It relies on mBitrateList being
		// sorted ascending.
		int customBitrate = -1;
		try {
			customBitrate = Integer.parseInt(bitrateStr);
		} catch (NumberFormatException e) {
			// Left at -1, below every range.
		}
		if(customBitrate<Integer.parseInt(mBitrateList.get(0))||
				customBitrate>Integer.parseInt(mBitrateList.get(mBitrateList.size()-1))){
			Toast.makeText(ConfNVRStreamActivity.this, getString(R.string.save_mainstream_bitrate_size_err)+mBitrateList.get(0)+"~"+mBitrateList.get(mBitrateList.size()-1), Toast.LENGTH_SHORT).show();
			return false;
		}
		mMainStreamData.setCustomBitrate(customBitrate);
		mMainStreamData.setAudioSwitch(mMainStreamAudioSpinner.getSelectedItemPosition());
		mMainStreamData.setBitrateType(mMainStreamRateControlSpinner.getSelectedItemPosition());
		mMainStreamData.setVideoQuality(mMainStreamVideoQualitySpinner.getSelectedItemPosition());
		mMainStreamData.setVideoEncType(mMainStreamVideoTypeSpinner.getSelectedItemPosition());

		int fpsIndex = mMainStreamFpsSpinner.getSelectedItemPosition();
		// FPS entries are numbers written by autoRefreshFPSBitrate, so parsing them does not fail.
		mMainStreamData.setFps(Integer.parseInt(mFpsList.get(fpsIndex)));
		
		
		int resolutionIndex = mMainStreamResolutionSpinner.getSelectedItemPosition();
		// The resolution spinner position doubles as the range index, as set up in
		// refreshDataInfo.
		mMainStreamData.setResolutionsetIndex(resolutionIndex);
		
		// Only stream type 2 stores the video switch; other types keep the value already in the
		// entry.
		if(mStreamType == 2){
			if(mVideoSwitchCheckBox.isChecked()){
				mMainStreamData.setVideoSwitch(1);
			}else {
				mMainStreamData.setVideoSwitch(0);
			}
			
		}
		return true;
	}

	/**
	 * One listener for the copy, refresh and save buttons, told apart by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.mainstream_copy_channels_info) {
				 copySelMainStreamData();
			} else if (view.getId() == R.id.mainstream_ref_channels_info) {
				refreshView();
			}  else if (view.getId() == R.id.mainstream_save_channels_info) {
				saveMainStreamDatas();
			} 
		}
	};

	/**
	 * Holds the activity through a weak reference so a message still queued does not keep a
	 * finished activity alive; messages arriving after it is collected are dropped.
	 */
	static class ProcessHandler extends Handler {

		WeakReference<ConfNVRStreamActivity> mWeakReference;

		public ProcessHandler(ConfNVRStreamActivity activity) {
			mWeakReference = new WeakReference<ConfNVRStreamActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ConfNVRStreamActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Message 1103 means loading succeeded.
			case 1103:
				activity.waitDialog.dismiss();

				// After every load the view returns to the first listed channel; with no channel
				// permitted there is nothing to show.
				activity.mMainStreamChannelSpinner.setSelection(0);
				if (activity.mChannelsList.isEmpty()) {
					break;
				}
				// Passes the first listed channel's index, which differs from 0 when channel 0 was
				// left out by rights.
				activity.refreshDataInfo(activity.mChannelsList.get(0).getValue());
				break;
			// Message 1109 shows the string resource carried in arg1, used for load failure and
			// for save success or failure.
			case 1109:
				activity.waitDialog.dismiss();
				Toast.makeText(activity, msg.arg1, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// Reset so that a stale flag from before the pause does not swallow the next resolution
		// change.
		isInit = false;
		// Registered here and removed in onDestroy.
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 10001 replaces the whole copy selection; any other result keeps the previous
		// one.
		if (resultCode == 10001) {
			mCopySelList = data.getIntegerArrayListExtra("sel_channels");
		}
	}

	/**
	 * Decides from the device's channel status list whether the H.265 option row is shown for a
	 * channel.
	 */
	private boolean isSupportH265(int dvrID, int channelIndex) {
		int ipcDevType = 0;
		if (mScDevice == null) {
			return false;
		}
		EyeHomeDevice eyeHomeDevice = mDevManager.getEyeHomeDeviceByDvrID(dvrID);
		if (eyeHomeDevice == null || eyeHomeDevice.getLoginRsp() == null) {
			return false;
		}
		ArrayList<RemoteChnStatusRptData> remoteChnStatusRptDatas = eyeHomeDevice.getChnStatusList();
		// If there is no status list or the device is not logged in, ipcDevType stays 0 and the
		// answer is false.
		if (remoteChnStatusRptDatas != null && eyeHomeDevice.isLogined()) {
			int deviceType = AppUtil.getDeviceType(eyeHomeDevice);
			// Only device types 1 and 6 read the channel flag; channelIndex is used directly as a
			// position in the status list.
			if(deviceType == 1 || deviceType == 6){
				RemoteChnStatusRptData channel = remoteChnStatusRptDatas.get(channelIndex);
				ipcDevType = channel.getChnInfo().getiPCDevTypeFlag();
			}else {
				return false;
			}
		}

		// Flag values 2 and 4 count as H.265 capable; any other value does not.
		if (ipcDevType == 2 || ipcDevType == 4) {
			return true;
		}

		return false;
	}
}
