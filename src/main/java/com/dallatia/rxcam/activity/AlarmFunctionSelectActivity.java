/*
 * Shows a two-entry alarm menu in a ListView and opens the matching screen when an entry is
 * tapped. initViewData fills listText with string resource ids. The adapter shows each id as a row
 * label and also stamps it as that row's view id. The click listener reads the tapped view's id to
 * pick PushNotificationsActivity or AlarmLogSelectDevActivity. onCreate must call setContentView
 * before setHeadListener and initView, because both look up views in that layout.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.HeadLayout;

import java.util.ArrayList;
import java.util.List;

public class AlarmFunctionSelectActivity extends AppBaseActivity {
	private static final String TAG = "AlarmFunctionSelectActivity";
	private ListView listView;
	/**
	 * String resource ids that serve both as row labels and as row identities; order here is
	 * display order.
	 */
	private List<Integer> listText = new ArrayList<Integer>();
	private AlarmFunctionMenuAdapter mAlarmFunctionMenuAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.menu);
		setHeadListener();
		initView();
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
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

	private void initView() {
		// Filling the data before the adapter is attached lets getCount report both entries on the
		// first layout. Calling initView a second time would append the two ids again and
		// duplicate the rows.
		initViewData();
		listView = (ListView) this.findViewById(R.id.mainmenulistview);
		mAlarmFunctionMenuAdapter=new AlarmFunctionMenuAdapter(this);
		listView.setAdapter(mAlarmFunctionMenuAdapter);
		mAlarmFunctionMenuAdapter.notifyDataSetChanged();
		listView.setOnItemClickListener(onItemClickListener);
	}

	private void initViewData() {
		listText.add(R.string.alarm_search);
		listText.add(R.string.alarm_push_notifications);
	}
	
	private void setHeadListener() {
		mHead = (HeadLayout) this.findViewById(R.id.title_head);
		mHead.setTitle(R.string.home, R.string.menu_alarm_title, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlarmFunctionSelectActivity.this.finish();
			}
		});
	}

	
	
	class AlarmFunctionMenuAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		class ViewHolder{
			TextView menuText;
        }
		public AlarmFunctionMenuAdapter(Context context){
			mInflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return listText.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the resource id; the click listener uses the view id
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, and the ViewHolder in the tag saves a
			// findViewById on each rebind.
			if(convertView==null){
				convertView= mInflater.inflate(R.layout.menulist,null);
				
				holder = new ViewHolder();
				holder.menuText = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
				
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			// the item's view id is its string resource id, used by the click listener
			convertView.setId(listText.get(position));
			
			holder.menuText.setText(listText.get(position));
			return convertView;
		}
	}
    
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adptView, View view, int position, long id) {
			// The view id was set in getView to the row's string resource id. An id matching
			// neither entry starts nothing.
			int setting_id = view.getId();
			if (setting_id == R.string.alarm_push_notifications) {
				Intent intent=new Intent();
				intent.setClass(AlarmFunctionSelectActivity.this, PushNotificationsActivity.class);
				startActivity(intent);
			}
			else if (setting_id == R.string.alarm_search) {
				Intent intent=new Intent();
				intent.setClass(AlarmFunctionSelectActivity.this, AlarmLogSelectDevActivity.class);
				startActivity(intent);
			}
		}
	};
}
