/*
 * Searches one device's alarm log for a single day and lists the results. onCreate reads devID
 * from the intent and sets up the DevicesManager and SCDevice singletons. Each onResume, and each
 * closing of the date picker, calls setCalendarDate, but only while the device is logged in. That
 * call runs scDevice.searchLog on a background thread, then posts MSG_SEARCHLOG_DONE to
 * ProcessHandler on the main thread. The handler calls handleAlarmLogData, which refreshes the
 * adapter and shows the list, the empty-text view or the progress bar through refreshDataView.
 * Tapping a row's info button opens a dialog with that entry's channel and recorded flag.
 */
package com.dallatia.rxcam.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.timebar.TimeBarUtil;
import com.dallatia.rxcam.util.CrashApplication;
import com.dallatia.rxcam.viewdata.IpcLog;
import com.dallatia.rxcam.viewdata.LogSearchInputData;
import com.dallatia.rxcam.viewdata.LogTimeData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmLogActivity extends Activity {
	private static final String TAG = "AlarmLogActivity";
	/**
	 * Obtained from SCDevice.getInstance and initialised only while this field is still null.
	 */
	public SCDevice scDevice;
	private ListView mAlarmLogListView;
	private DataUpdater mDataUpdater;
	private TextView mAlarmLogStatusTextView;
	private EditText mAlarmLogEditText;
	private ProgressBar mAlarmLogProgressBar;

	private DatePicker mDatePicker;
	private LinearLayout mLogTable;
	/**
	 * True while the date picker replaces the log table; it flips on every tap on the date field
	 * that is accepted.
	 */
	private boolean isShowingDatepicker = false;
	private LogListAdater mLoglistAdater;
	
	
	private int devID;
	private DevicesManager devManager;
	private EyeHomeDevice dev;
	
	/**
	 * Set to the current time in milliseconds just before each search and passed to searchLog with
	 * it.
	 */
	private long playFlay = 0;
	private Thread searlogThread;
	/**
	 * Cleared at the start of each search, then replaced as a reference by the search thread with
	 * scDevice.getAlarmLog(). The adapter and the info listener read it on the main thread.
	 */
	private ArrayList<IpcLog> mAlarmLogList = new ArrayList<IpcLog>();
	/**
	 * Date of the last search started, used for the date label. initView declares its own local
	 * Calendar, which hides this field there.
	 */
	private Calendar calendar = java.util.Calendar.getInstance();
	
	/**
	 * States for refreshDataView: show the list, show the no-data text, or show the progress bar.
	 */
	private final int SHOW_DATA_LIST  = 0;
	private final int SHOW_NO_DATA_TEXT = 1;
	private final int SHOW_WAIT_PROGRESS_BAR = 2;

	// message sent when the alarm log search has finished
	private static final int MSG_SEARCHLOG_DONE = 1113;
	
	private CrashApplication application;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_log);
		setHeadListener();
		
		application = (CrashApplication) getApplication();
		
		// The intent must carry extras: getExtras returning null would throw here. A missing devID
		// key reads as 0.
		handleIntent(getIntent());
		
		initDevice();
		initView();
		
		// Needs devManager, so it has to come after initDevice.
		dev = devManager.getEyeHomeDeviceByDvrID(devID);
		
		// Created on the main thread, so messages from the search thread are handled there. It
		// exists before onResume can start the first search.
		mHandler = new ProcessHandler(this);
	}
	
	private void handleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		devID=bundle.getInt("devID");
	}

	private void initDevice() {
		if(devManager == null){
			devManager=DevicesManager.getInstance(this);
		}
		
		if(scDevice == null){
			scDevice = SCDevice.getInstance();
			scDevice.init();
		}
		
		if(mDataUpdater == null){
			mDataUpdater = DataUpdater.getInstance();
			scDevice.setDataUpdater(mDataUpdater);
		}
	}
	
	private void initView() {
	    mDatePicker = (DatePicker)findViewById(R.id.data_picker);
	    mLogTable = (LinearLayout)findViewById(R.id.log_table);
		mAlarmLogEditText = (EditText)findViewById(R.id.alarmlog_edittext);
		Calendar calendar = Calendar.getInstance();
		mAlarmLogEditText.setText(getTime(calendar));
		mAlarmLogEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored while a search is in progress, so only one search thread is
				// started at a time from here.
				if (!mAlarmLogProgressBar.isShown()) {
					// Closing the picker brings back the table and searches the picked day. When
					// the device is not logged in, the field calendar is not updated, so the label
					// keeps the previous date.
					if (isShowingDatepicker) {
						mLogTable.setVisibility(View.VISIBLE);
						mDatePicker.setVisibility(View.GONE);
						if(dev.isLogined()){
							setCalendarDate();
							refreshDataView(SHOW_WAIT_PROGRESS_BAR);
						}
						else{
							refreshDataView(SHOW_NO_DATA_TEXT);
						}
						
						mAlarmLogEditText.setText(getTime(AlarmLogActivity.this.calendar));
					} else {
						mLogTable.setVisibility(View.GONE);
						mDatePicker.setVisibility(View.VISIBLE);
					}
					isShowingDatepicker = !isShowingDatepicker;
				}
			}
		});

		mAlarmLogListView = (ListView)findViewById(R.id.alarmlog_data_list);
		mLoglistAdater = new LogListAdater(this);
		mAlarmLogListView.setAdapter(mLoglistAdater);

		mAlarmLogStatusTextView = (TextView)findViewById(R.id.alarmlog_data_status_textview);
		mAlarmLogStatusTextView.setText(R.string.alarm_log_no_data);

		mAlarmLogProgressBar = (ProgressBar)findViewById(R.id.alarmlog_data_waitprogressBar);
	}
	
	/**
	 * Label text: the alarm_log_data_front string followed by the day of the given calendar from
	 * TimeBarUtil.
	 */
	private String getTime(Calendar calendar) {
		StringBuffer buffer=new StringBuffer();
		buffer.append(getString(R.string.alarm_log_data_front));
		buffer.append(TimeBarUtil.getDayOfCalendar2Str(calendar));
		return buffer.toString();
	}
	
	protected void setCalendarDate() {
		mAlarmLogList.clear();

		final LogSearchInputData mLogSearchInputData = new LogSearchInputData();

		int year = mDatePicker.getYear();
		int month = mDatePicker.getMonth() + 1;
		int day = mDatePicker.getDayOfMonth();

		LogTimeData start = new LogTimeData();
		start.setYear(year);
		start.setMonth(month);
		start.setDay(day);

		mLogSearchInputData.setStart(start);

		// The end of the range is the last second, 23:59:59, of the same day, so the search covers
		// that one date.
		LogTimeData end = new LogTimeData();
		end.setYear(year);
		end.setMonth(month);
		end.setDay(day);
		end.setHour(23);
		end.setMinute(59);
		end.setSecond(59);

		mLogSearchInputData.setEnd(end);
		mLogSearchInputData.setMainType(2);
		mLogSearchInputData.setSubType(6);

		playFlay = System.currentTimeMillis();

		searlogThread = new Thread() {
			@Override
			public void run() {
				super.run();
				scDevice.searchLog(devID, mLogSearchInputData, playFlay);
				// Swaps the list reference from the background thread; the adapter is told only
				// when the main thread handles MSG_SEARCHLOG_DONE.
				mAlarmLogList = scDevice.getAlarmLog();
				
				// onDestroy clears mHandler; a search still running then has no screen to tell.
				Handler handler = mHandler;
				if (handler != null) {
					handler.sendEmptyMessage(MSG_SEARCHLOG_DONE);
				}
			}
		};
		searlogThread.start();
		// Updated after the thread starts, so callers that then read calendar, such as the label
		// updates, see the new date.
		calendar.set(year, month-1, day);
	}
	
	/**
	 * Runs on the main thread via ProcessHandler once the search thread has posted its message. It
	 * then rebinds the list, scrolls back to the first row and picks the list or the no-data text
	 * from the result size.
	 */
	private void handleAlarmLogData() {
		searlogThread.interrupt();
		mLoglistAdater.notifyDataSetChanged();
		mAlarmLogListView.setSelection(0);
		if (mAlarmLogList.size() > 0) {
			refreshDataView(SHOW_DATA_LIST);
		} else {
			refreshDataView(SHOW_NO_DATA_TEXT);
		}
	}
	
	/**
	 * Each state shows exactly one of list, no-data text and progress bar. The date field is
	 * disabled only while waiting. A value other than the three constants changes nothing.
	 */
	private void refreshDataView(int view){
		switch(view){
		case SHOW_DATA_LIST:
			mAlarmLogListView.setVisibility(View.VISIBLE);
			mAlarmLogStatusTextView.setVisibility(View.GONE);
			mAlarmLogProgressBar.setVisibility(View.GONE);
			mAlarmLogEditText.setEnabled(true);
			break;
		case SHOW_NO_DATA_TEXT:
			mAlarmLogListView.setVisibility(View.GONE);
			mAlarmLogStatusTextView.setVisibility(View.VISIBLE);
			mAlarmLogProgressBar.setVisibility(View.GONE);
			mAlarmLogEditText.setEnabled(true);
			break;
		case SHOW_WAIT_PROGRESS_BAR:
			mAlarmLogListView.setVisibility(View.GONE);
			mAlarmLogStatusTextView.setVisibility(View.GONE);
			mAlarmLogProgressBar.setVisibility(View.VISIBLE);
			mAlarmLogEditText.setEnabled(false);
			break;
		}
	}

	private void setHeadListener() {
		HeadLayout head = (HeadLayout) this.findViewById(R.id.alarmlog_head);
		head.setTitle(R.string.undo, R.string.alarm_search, 0, 0);
		head.undo_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlarmLogActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		application.addActivity(this);
		
		// Every resume starts a fresh search for the date currently in the picker, or shows the
		// no-data text if the device is not logged in.
		if(dev.isLogined()){
			setCalendarDate();
			refreshDataView(SHOW_WAIT_PROGRESS_BAR);
		}
		else{
			refreshDataView(SHOW_NO_DATA_TEXT);
		}
		
		mAlarmLogEditText.setText(getTime(calendar));
	}
	
	class LogListAdater extends BaseAdapter {

		private LayoutInflater mInflater;

		public LogListAdater(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mAlarmLogList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.alarmlog_listview_item, null);

				holder = new ViewHolder();
				holder.logPositionText = (TextView) view
						.findViewById(R.id.log_listview_position_text);
				holder.logTimeText = (TextView) view
						.findViewById(R.id.log_listview_time_text);
				holder.logOperationText = (TextView) view
						.findViewById(R.id.log_listview_operation_text);
				holder.logInfoImageBtn = (ImageButton) view
						.findViewById(R.id.log_listview_info_ib);
				holder.logInfoImageBtn.setOnClickListener(infoClickListener);

				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			if (mAlarmLogList != null && mAlarmLogList.size() > 0) {
				// Row numbers are shown from 1, so position 0 reads "1".
				holder.logPositionText.setText("" + (position + 1));
				holder.logTimeText.setText(getLogTime(position));
				String logStr = "";
				// -1 marks an operation code with no string, and such rows show an empty operation
				// text.
				if (getLogOperation(position) != -1) {
					logStr = getResources().getString(getLogOperation(position));
				}

				holder.logOperationText.setText(logStr);
				// The button's tag carries the row position, which infoClickListener reads back to
				// find the entry.
				holder.logInfoImageBtn.setTag(Integer.valueOf(position));
			}

			return view;
		}

		class ViewHolder {
			TextView logPositionText;
			TextView logTimeText;
			TextView logOperationText;
			ImageButton logInfoImageBtn;
		}

	}
	
	View.OnClickListener infoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			int position = (Integer) arg0.getTag();
			int channel = mAlarmLogList.get(position).getAlarmLog().getChnID();
			// A record value above 0 counts as recorded; 0 or below shows the not-recorded string.
			String tmp = mAlarmLogList.get(position).getAlarmLog().getRecord()>0?getString(R.string.alarm_log_moreinfo_recorded_yes):getString(R.string.alarm_log_moreinfo_recorded_no);
			StringBuffer buffer = new StringBuffer();
			buffer.append(getString(R.string.alarm_log_moreinfo_channel)).append(" ").append(channel).append("\n");
			buffer.append(getString(R.string.alarm_log_moreinfo_recorded)).append(" ").append(tmp);
			// The dialog cannot be dismissed by tapping outside it or by Back; only OK closes it.
			new AlertDialog.Builder(AlarmLogActivity.this)
			.setCancelable(false)
			.setMessage(buffer.toString())
			.setPositiveButton(getString(R.string.button_ok),  
	            new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					}  
	            }).show();
		}
	};
	
	/* Maps the device's alarm operation code to its string resource, or -1 if unknown */
	public int getLogOperation(int position) {
		// Starting at -1 means any code not listed below yields the value callers test for an
		// empty operation text.
		int operationID = -1;
		int data = mAlarmLogList.get(position).getOperation();
		switch (data) {

		case 11:
			operationID = R.string.alarm_operation_motion_begin;
			break;

		case 12:
			operationID = R.string.alarm_operation_motion_end;
			break;

		case 13:
			operationID = R.string.alarm_operation_ioalarm_begin;
			break;

		case 14:
			operationID = R.string.alarm_operation_ioalarm_end;
			break;

		case 15:
			operationID = R.string.alarm_operation_lenscover_begin;
			break;

		case 16:
			operationID = R.string.alarm_operation_lenscover_end;
			break;

		case 56:
			operationID = R.string.alarm_operation_pea_begin;
			break;

		case 57:
			operationID = R.string.alarm_operation_pea_end;
			break;

		case 58:
			operationID = R.string.alarm_operation_osc_begin;
			break;

		case 59:
			operationID = R.string.alarm_operation_osc_end;
			break;
			
		case 60:
			operationID = R.string.alarm_operation_video_loss;
			break;
			
		default:
			break;
		}
		return operationID;
	}
	
	/**
	 * Year, month and day are written without padding, while time fields are padded to two digits.
	 * For example, month 3, day 9, hour 7, minute 5 and second 30 give "3-9 07:05:30" after the
	 * year.
	 */
	public String getLogTime(int position){
		StringBuffer buffer=new StringBuffer();
		buffer.append(mAlarmLogList.get(position).getTime().getYear());
		buffer.append("-");
		buffer.append(mAlarmLogList.get(position).getTime().getMonth());
		buffer.append("-");
		buffer.append(mAlarmLogList.get(position).getTime().getDay());
		buffer.append(" ");
		int hour = mAlarmLogList.get(position).getTime().getHour();
		if(hour < 10){
			buffer.append("0");
		}
		buffer.append(hour);
		buffer.append(":");
		int minute = mAlarmLogList.get(position).getTime().getMinute();
		if(minute < 10){
			buffer.append("0");
		}
		buffer.append(minute);
		buffer.append(":");
		int second = mAlarmLogList.get(position).getTime().getSecond();
		if(second < 10){
			buffer.append("0");
		}
		buffer.append(second);
		return buffer.toString();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		application.removeActivity(this);
		// Clearing the list here means a later adapter rebind finds no rows.
		mAlarmLogList.clear();
		mHandler=null;
		super.onDestroy();
	}
	
	/* Instances of static inner classes do not hold an implicit
     * reference to their outer class, 
     * Using a WeakReference 
     */
    static class ProcessHandler extends Handler{
    	WeakReference<AlarmLogActivity> mWeakReference;
    	public ProcessHandler(AlarmLogActivity activity){
    		mWeakReference = new WeakReference<AlarmLogActivity>(activity);
    	}
		@Override
		public void handleMessage(Message msg) {
			// The activity may already be collected when the message arrives; in that case the
			// message is dropped.
			final AlarmLogActivity activity = mWeakReference.get();
			if(activity == null){
				return;
			}
			switch(msg.what){
			// Posted by the search thread once searchLog and getAlarmLog have both returned.
			case MSG_SEARCHLOG_DONE:
				activity.handleAlarmLogData();
				break;
			default:
				break;
			}
		}
    	
    }
}
