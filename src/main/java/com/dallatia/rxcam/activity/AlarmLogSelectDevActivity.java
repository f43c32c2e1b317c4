/*
 * Lists the stored devices and, when one is tapped, opens AlarmLogActivity with that device's dvr
 * id under "devID". The list holds only device names in groupList. onResume rebuilds it from
 * DevicesManager.getAllDevices, and the adapter looks each name back up by name when it draws a
 * row. Messages 601 and 602, posted to the handler registered with DevicesManager, append one
 * device, found by dvr id from arg2, if its name is not yet listed. onDestroy unregisters that
 * handler.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.util.CrashApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlarmLogSelectDevActivity extends AppBaseActivity
{
	private static final String TAG = "AlarmLogSelectDevActivity";
	private ListView listView;
	/**
	 * Holds names, not devices; rows and clicks resolve each name back to a device through
	 * DevicesManager, and refreshDevicesData uses the names to skip devices already shown.
	 */
	private List<String> groupList = new ArrayList<String>();
	private DeviceAdapter deviceAdapter;
	private Handler handler;
	private DevicesManager devManager;
	private CrashApplication application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm_manager);

		application = (CrashApplication) this.getApplication();
		devManager = DevicesManager.getInstance(this);

		listView = (ListView) this.findViewById(R.id.alarmlistview);
		setHeadListener();
		// The handler is handed to DevicesManager so it can post device messages here; the same
		// reference is cleared again in onDestroy.
		handler = new ProcessHandler(this);
		devManager.setAddDevHandler(handler);
	}
	
	private void setHeadListener() 
	{
		mHead = (HeadLayout) findViewById(R.id.alarm_manager_head);
		mHead.setTitle(R.string.undo, R.string.alarm_log_dev_select_title, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}

	/**
	 * Static with a weak reference, so a queued message does not keep a finished activity
	 * reachable; once the activity has been collected, messages are dropped.
	 */
	static class ProcessHandler extends Handler
	{
		WeakReference<AlarmLogSelectDevActivity> mWeakReference;

		public ProcessHandler(AlarmLogSelectDevActivity activity)
		{
			mWeakReference = new WeakReference<AlarmLogSelectDevActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{

			AlarmLogSelectDevActivity theActivity = mWeakReference.get();
			if (theActivity == null)
			{
				return;
			}

			switch (msg.what)
			{
			case 601:
			case 602:
				// Both codes take the same path, with arg2 carrying the dvr id; the adapter is
				// then told to redraw if it exists yet.
				theActivity.refreshDevicesData(msg.arg2);
		        if(theActivity.deviceAdapter!=null)
		        {
		        	theActivity.deviceAdapter.notifyDataSetChanged();
		        }
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Appends the device's name only when no listed name equals it. With list ["A","B"], a device
	 * named "B" leaves it unchanged, while one named "C" gives ["A","B","C"]. An id with no device
	 * returns with no change.
	 */
	private void refreshDevicesData(int dvrId)
	{
		int size = groupList.size();
		boolean isExit = false;
		EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(dvrId);
		if (device == null)
		{
			return;
		}
		if (size != 0)
		{
			for (int i = 0; i < size; i++)
			{
				String name = groupList.get(i);
				if (device.getDeviceName().equals(name))
				{
					isExit = true;
					break;
				}
			}
			if (!isExit)
			{
				addDevices(device);
			}
		}
		else
		{
			addDevices(device);
		}
	}

	private void addDevices(EyeHomeDevice device)
	{
		groupList.add(device.getDeviceName());
	}

	private void getDevices()
	{
		// Clearing first makes each call replace the list rather than add to it; a null array from
		// getAllDevices leaves the list empty.
		groupList.clear();
		EyeHomeDevice[] devices = devManager.getAllDevices();
		if (devices != null)
		{
			for (int i = 0; i < devices.length; i++)
			{
				EyeHomeDevice device = devices[i];
				groupList.add(device.getDeviceName());
			}
		}

	}
	
	
	private void changeState()
	{
		if (deviceAdapter != null)
		{
			deviceAdapter.notifyDataSetChanged();
		}
	}
	
	class DeviceAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;

		public DeviceAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return groupList.size();
		}

		@Override
		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();

		}

		/**
		 * Returns the position itself, not the name or device.
		 */
		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;

			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.multiselect_listview_item, null);
				holder = new ViewHolder();
				holder.devStatusImg = (ImageView) convertView.findViewById(R.id.device_status_img);
				holder.deviceText = (TextView) convertView.findViewById(R.id.multiselect_listview_name_text);
				holder.deviceipText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceip);
				holder.deviceportText = (TextView) convertView.findViewById(R.id.multiselect_listview_deviceport);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.multiselect_listview_img);
				holder.checkSelect = (CheckBox) convertView.findViewById(R.id.multiselect_listview_checkbox);
				// Arrow and checkbox are hidden once, at inflation; a recycled row keeps that
				// state and reuses its holder through the view tag.
				holder.arrowImage.setVisibility(View.GONE);
				holder.checkSelect.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The device is looked up from the row's name each time the row is drawn, so shown
			// details follow DevicesManager's current data.
			EyeHomeDevice device = devManager.getEyeHomeDeviceByDevName(groupList.get(position));

			holder.deviceText.setText(device.getDeviceName());
			String show = "";
			// The second line shows either the IP or the push id, chosen by isUseDDNSid, each
			// after its own label string.
			if (!device.isUseDDNSid())
			{
				show = getString(R.string.login_ip) + ":" + device.getDeviceIP();
			}
			else
			{
				show = getString(R.string.login_ddns_id) + ":" + device.getPushId();
			}

			holder.deviceipText.setText(show);
			// The port is turned into text first, because TextView.setText with a bare int would
			// treat it as a string resource id.
			holder.deviceportText.setText(device.getDevicePort() + "");
			if (device.isLogined())
			{
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_on);
			}
			else
			{
				holder.devStatusImg.setBackgroundResource(R.drawable.device_state_off);
			}
			return convertView;
		}

		class ViewHolder
		{
			ImageView devStatusImg;
			TextView deviceText;
			TextView deviceipText;
			TextView deviceportText;
			ImageView arrowImage;
			CheckBox checkSelect;
		}
	}
	
	/**
	 * Resolves the tapped row's name to a device and starts AlarmLogActivity with its dvr id.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			EyeHomeDevice device = devManager.getEyeHomeDeviceByDevName(groupList.get(position));
			Bundle bundle = new Bundle();
			bundle.putInt("devID", device.getDvrId());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(AlarmLogSelectDevActivity.this, AlarmLogActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onResume()
	{
		application.addActivity(this);
		initBroadcastReceiver();
		// The adapter is created once and kept across resumes, while the list is reloaded on every
		// resume so devices changed on other screens appear.
		if (deviceAdapter == null)
		{
			deviceAdapter = new DeviceAdapter(this);
		}
		listView.setOnItemClickListener(onItemClickListener);
		listView.setAdapter(deviceAdapter);

		getDevices();
		changeState();
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy()
	{
		application.removeActivity(this);
		// Unregistering stops DevicesManager from posting device messages to this screen after it
		// is destroyed.
		devManager.setAddDevHandler(null);
		handler = null;
		super.onDestroy();
	}
}
