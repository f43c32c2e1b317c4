/*
 * Shows the alarm messages held in NotificationService's shared static list mAlarmInfoList and
 * lets the user open, delete or clear them. The adapter reads that list directly on every getCount
 * and getView call. So each change made here (clear, long-press delete, selection delete) is
 * followed by changeState, which notifies the adapter, and usually by mHead.refreshAlarmIcon to
 * update the head bar. onCreate wires the views and listeners, while the adapter is created and
 * attached only in onResume, which also registers a local broadcast receiver that redraws the list
 * or shows an alarm dialog. Tapping an item marks it read and passes its fields to
 * NotificationService in a start request.
 */
package com.dallatia.rxcam.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.service.NotificationService;
import com.dallatia.rxcam.viewdata.AlarmInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Name:PushNotificationsActivity
 * Summary:PushNotificationsActivity lists the received alarm notifications
 */
public class PushNotificationsActivity extends AppBaseActivity {

	private static final String TAG = "PushNotificationsActivity";
	
	private ListView listView = null;//alarm list view
	private DeviceAdapter deviceAdapter = null;
	
	private LinearLayout multiSelectToolbar = null; //edit toolbar
	private Button device_select_cancle; 
	private Button device_del;
	private Button device_clear; 
	/**
	 * Alarms ticked through the row check boxes. delDevice("PART") removes their field-by-field
	 * matches from the shared list, and delDevice("ALL") empties this list together with the
	 * shared one.
	 */
	private List<AlarmInfo> selList = new ArrayList<AlarmInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView has to run before selectChildEvent, which returns without attaching any
		// listener while listView is still null.
		setContentView(R.layout.devicemanager);

		//Listener
		initView();
		setHeadListener();
		selectChildEvent();
	}
	
	/**
	 * 
	 * Summary:setHeadListener
	 * initialize the head bar and its click listeners
	 */
	private void setHeadListener(){
		
		mHead = (HeadLayout)findViewById(R.id.devicemanager_head);
		mHead.setTitle(R.string.home, R.string.menu_alarm_msg_title, R.string.menu_alarm_title, R.drawable.alarm_setting);
		//Close this screen
		mHead.undo_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//Open push settings
		mHead.next_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PushNotificationsActivity.this,PushSetActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 
	 * Summary:initview
	 * initialize View
	 */
	private void initView(){
		listView = (ListView)findViewById(R.id.devicelistview);
		multiSelectToolbar = (LinearLayout)findViewById(R.id.device_multiselect_bar);
		// The toolbar starts with only the clear button showing; the delete and cancel buttons are
		// hidden here but still get listeners below.
		multiSelectToolbar.setVisibility(View.VISIBLE);
		
		device_del = (Button)findViewById(R.id.device_del_btn);
		device_del.setVisibility(View.INVISIBLE); //hide delete button
		device_clear = (Button)findViewById(R.id.device_clear_btn);
		device_clear.setVisibility(View.VISIBLE);
		device_select_cancle = (Button)findViewById(R.id.device_edit_cancle);
		device_select_cancle.setVisibility(View.INVISIBLE);
		
		
		device_del.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Removes the alarms collected in selList from the shared list, then redraws the
				// rows and the head bar alarm icon.
				delDevice("PART");
				changeState();
				if(mHead!=null){
					mHead.refreshAlarmIcon();
				}
			}
		});
		
		device_clear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clearing everything asks for confirmation first; the negative button only
				// dismisses the dialog.
				new AlertDialog.Builder(PushNotificationsActivity.this)
                .setTitle(getString(R.string.notice))
                .setMessage(getString(R.string.delete_alarm_msg))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {       
                    	delDevice("ALL");
        				changeState();
        				if(mHead!=null){
        					mHead.refreshAlarmIcon();
        				}
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
         
                    }
                })
                .show();
			}
		});
		
		device_select_cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Hides the toolbar only if it is on screen, then redraws the rows.
				if(multiSelectToolbar.isShown()){
					multiSelectToolbar.setVisibility(View.GONE);
				}
				changeState();
			}
		});
		
	}
	
	/**
	 * 
	 * Summary:selectChildEvent
	 * set click and long click listeners of the list items
	 */
	private void selectChildEvent() {
		if(listView==null){
			return;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				Intent startIntent = new Intent(PushNotificationsActivity.this,NotificationService.class);
				Bundle bundle = new Bundle(); 
				// pos indexes the shared list directly, which lines up because the adapter's row
				// count is that list's size.
				AlarmInfo alarmInfo = NotificationService.mAlarmInfoList.get(pos);
				// The read flag is set without calling changeState, so the row's text colour
				// changes only on the next redraw, for example on resume or a refresh broadcast.
				alarmInfo.setSelect(true); //already read
				bundle.putString("devicename", alarmInfo.getDeviceName());
				bundle.putString("channel", alarmInfo.getChannel());
				bundle.putLong("play_tiem", alarmInfo.getPlayTime());
				bundle.putString("title_str", alarmInfo.getAlarmTypeMsg());
				bundle.putString("msg_str", alarmInfo.getMsg());
				bundle.putBoolean("select", alarmInfo.isSelect());
				bundle.putInt("pushType", alarmInfo.getPushType());
				startIntent.putExtras(bundle);
				startIntent.setAction("com.dallatia.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
				startService(startIntent);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> av, View v,final int pos, long id){
				// pos is final so the dialog's confirm handler can still use it after this method
				// has returned.
				new AlertDialog.Builder(PushNotificationsActivity.this)  
				  .setTitle(R.string.notice)  
				  .setMessage(R.string.delete)  
				  .setPositiveButton(R.string.confirm,   
				    new DialogInterface.OnClickListener() {  

				    @Override  
				    public void onClick(DialogInterface dialog, int which) {  
				    	// The shared list may have shrunk while the dialog was open, so pos is
				    	// checked against the current size; removing by an out-of-range index
				    	// would throw IndexOutOfBoundsException.
				    	int size = NotificationService.mAlarmInfoList.size();
				    	if(pos<size){
				    		NotificationService.mAlarmInfoList.remove(pos);
				    		changeState();
				    		if(mHead!=null){
								mHead.refreshAlarmIcon();
							}
				    	}
				    }  
				  })  
				.setNegativeButton(R.string.cancel, null)  
				.show();
				// Returning true consumes the long press, so the ordinary item click that would
				// start the alarm request does not fire as well.
				return true;
			}
		});
	}
	
	/**
	 * 
	 * Summary:delDevice,remove alarm information
	 * @param delType ALL means all delete,PART means part delete
	 */
	private void delDevice(String delType) {
		//del all
		if ("ALL".equals(delType)) {
			// Both lists are emptied so selList keeps no entries pointing at alarms that are gone.
			NotificationService.mAlarmInfoList.clear();
			selList.clear();
		}
		//del part
		if ("PART".equals(delType)) {
			// For each selected alarm, the shared list is scanned for the first entry whose six
			// fields all match, and that entry is removed. With two identical alarms and one
			// selected, only one of them is removed.
			int size = selList.size();
			if(size>0){
				Iterator<AlarmInfo> sedListit = selList.iterator();
	        	while(sedListit.hasNext()){
	        		AlarmInfo sedItem = sedListit.next();
	        		Iterator<AlarmInfo> listit = NotificationService.mAlarmInfoList.iterator();
	        		while(listit.hasNext()){
	        			AlarmInfo listItem = listit.next(); 
	        			if(sedItem.getDeviceName().equals(listItem.getDeviceName()) 
	        				&& sedItem.getMsg().equals(listItem.getMsg())
	        				&& sedItem.getAlarmTypeMsg().equals(listItem.getAlarmTypeMsg())
	        				&& sedItem.getAlarmType() == listItem.getAlarmType()
	        				&& sedItem.getChannel() == listItem.getChannel()
	        				&& sedItem.getPlayTime() == listItem.getPlayTime()){
	        				NotificationService.mAlarmInfoList.remove(listItem);
	        				// The list was changed through remove rather than through listit, so
	        				// listit must not be advanced again. The break also limits each
	        				// selected item to one removal.
	        				break;
	        			}
	        		}
	        	}
			}
		}
	}

	/**
	 * Does nothing until onResume has created the adapter; afterwards it makes the ListView
	 * re-query getCount and getView.
	 */
	public void changeState(){
		if(deviceAdapter!=null){
			deviceAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume; the inherited isRegister flag decides whether a receiver is
		// actually registered.
		initBroadcastReceiver();
		// The adapter is created once per activity instance; later resumes only redraw it, which
		// picks up alarms added while the screen was in the background.
		if (deviceAdapter == null) {
			deviceAdapter = new DeviceAdapter(this);// 初始化ListView的Adapter
			listView.setAdapter(deviceAdapter);// 为ListView绑定Adapter用来显示列表数据
		}
		changeState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 通知列表的适配器
	 */
	class DeviceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public DeviceAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows the live size of the shared list, but the view sees changes
			// made elsewhere only after notifyDataSetChanged.
			return NotificationService.mAlarmInfoList.size();
		}

		@Override
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
		}
		
		@Override
		public Object getItem(int pos) {
			// Returns the position itself rather than an AlarmInfo; the click handlers index the
			// shared list on their own.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup arg2) {
			ViewHolder holder = null;
			// A new row inflates its layout and looks up its child views once into a ViewHolder; a
			// recycled row takes that holder back from its tag.
			if (convertview == null) {
				convertview = mInflater.inflate(R.layout.alarmmsg_listview_item, null);// 获取数据并显示列表项的画面
				holder = new ViewHolder();
				holder.devStatusImg = (ImageView)convertview.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView)convertview.findViewById(R.id.multiselect_listview_name_text);
				holder.deviceipText = (TextView)convertview.findViewById(R.id.multiselect_listview_deviceip);
				holder.deviceportText = (TextView)convertview.findViewById(R.id.multiselect_listview_deviceport);
				holder.deviceportText.setVisibility(View.GONE);//hide
				holder.arrowImage = (ImageView)convertview.findViewById(R.id.multiselect_listview_img);
				holder.checkSelect = (CheckBox)convertview.findViewById(R.id.multiselect_listview_checkbox);
				holder.checkSelect.setSelected(false);
				// The check box carries the position the row had when it was inflated, and
				// onCheckedChanged reads it back to find the alarm.
				holder.checkSelect.setTag(position);
				convertview.setTag(holder);// 将ViewHolder存储在View中（即将控件的引用添加到View中）
			} else {
				// 直接从View中取出ViewHolder
				holder = (ViewHolder) convertview.getTag();
			}
			
			AlarmInfo df = NotificationService.mAlarmInfoList.get(position); // 根据 position获取数据
			holder.deviceText.setText(df.getAlarmTypeMsg());
			holder.deviceipText.setText(df.getMsg());
			// isSelect doubles as the read flag: read alarms use item_text_color, unread ones use
			// alarm_item_no_sel_color.
			if(df.isSelect()){ //read
				holder.deviceText.setTextColor(getResources().getColor(R.color.item_text_color));
				holder.deviceipText.setTextColor(getResources().getColor(R.color.item_text_color));
			}else{ //unread
				holder.deviceText.setTextColor(getResources().getColor(R.color.alarm_item_no_sel_color));
				holder.deviceipText.setTextColor(getResources().getColor(R.color.alarm_item_no_sel_color));
			}
			
			// A new listener replaces the old one on each bind. It looks the alarm up in selList
			// by the same six fields used in delDevice. It adds the alarm only when the box is
			// checked and no match exists, and removes it whenever a match is found.
			holder.checkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
					boolean flag = false;
					int selPos = (Integer)(buttonView.getTag());
					AlarmInfo sedItem = NotificationService.mAlarmInfoList.get(selPos);
					Iterator<AlarmInfo> it = selList.iterator();
		        	while(it.hasNext()){
		        		AlarmInfo item = it.next(); 
		        		if(item.getDeviceName().equals(sedItem.getDeviceName())
	        				&& item.getMsg().equals(sedItem.getMsg())
	        				&& item.getAlarmTypeMsg().equals(sedItem.getAlarmTypeMsg())
	        				&& item.getAlarmType() == sedItem.getAlarmType()
	        				&& item.getChannel() == sedItem.getChannel()
	        				&& item.getPlayTime() == sedItem.getPlayTime()){
		        			flag = true;
		        			break;
		        		}
		        	}
		        	if(isChecked && !flag){
		        		selList.add(sedItem);
		        	}else if(flag){
		        		selList.remove(sedItem);
		        	}
			    }
			 });
			
			 // Every row hides its check box and shows the arrow, so the selection listener above
			 // fires only if the box is made visible.
			 holder.checkSelect.setVisibility(View.GONE);
			 holder.arrowImage.setVisibility(View.VISIBLE);
			 return convertview;
		}
		
		class ViewHolder {
			ImageView devStatusImg;
			TextView deviceText;
			TextView deviceipText;
			TextView deviceportText;
			ImageView arrowImage;
			CheckBox checkSelect;
		}
	}

	@Override
	protected void initBroadcastReceiver() {
		// Registers one receiver for both the refresh and the alarm-dialog actions.
		if (!isRegister) {
			registerLocalReceiver(new LocalBroadcastReceiver(), "REFRESH_ALARM_MSG", "SHOW_ALARM_DIALOG");
		}
	}
	
	class LocalBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The refresh branch leaves the list itself alone; it only redraws from the shared
			// list and updates the head bar alarm icon.
			if(action.equals("com.dallatia.intent.action.REFRESH_ALARM_MSG")){
				changeState();
				if(mHead!=null){
					mHead.refreshAlarmIcon();
				}
			}else if (action.equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {
				// The whole intent goes to the inherited showNotificationDialog, which takes
				// whatever extras it needs from it.
				showNotificationDialog(intent);
			}
		}
		
	}
}
