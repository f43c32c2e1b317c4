/*
 * Lists every device that has rows in the videos table, with its recording count and its address,
 * and opens RecordVideosActivity for the tapped device. Each resume runs recordsDevices, which
 * sets up the database path first if needed and fills the device-name array plus parallel arrays
 * of DDNS name, IP, port and count, all indexed by row. The adapter reads those arrays directly.
 * When an adapter exists and no recordings remain, the activity finishes.
 */
package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.util.AppUtil;

public class RecordManagerActivity extends AppBaseActivity {
	
	private static final String TAG = "RecordManagerActivity";
	
	private String[] videosLocation = null;
	/**
	 * The 80-slot arrays are only initial values; each query that finds rows replaces them with
	 * arrays sized to the number of devices.
	 */
	private String[] videoDDNSName = new String[80];
	private String[] videoIPAddress = new String[80];
	private int[] videoPorts = new int[80];
	private int[] videosCount = new int[80];
	private VideoInfoAdapter videoInfoAdapter = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recordmanager);
		setHeadListener();
		listView = (ListView)findViewById(R.id.recordmainlistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		Intent intent = new Intent();
        		Bundle bundle = new Bundle();
        		// List positions match videosLocation indices, so the tapped row's device name is
        		// passed on.
        		bundle.putString("devicename", videosLocation[position]);		
        		intent.setClass(RecordManagerActivity.this, RecordVideosActivity.class);
        		intent.putExtras(bundle);    
        		startActivity(intent);  
        	 }   	         
        });  
	}
	
	 private void setHeadListener(){
	    	mHead=(HeadLayout)this.findViewById(R.id.remoteplayback_head);
	    	mHead.setTitle(R.string.home, R.string.menu_record_title,0,0);
	    	mHead.undo_layout.setOnClickListener(new View.OnClickListener(){		
				@Override
				public void onClick(View arg0) {
					finish();				
				}	
			});
	    }
	/**
	 * One grouped query yields the distinct device names, then each name gets a count query on
	 * videos and an address lookup in dvr_usr, with the name passed through sqliteEscape. Returns
	 * null when there is no database or no rows, and then the parallel arrays keep their old
	 * contents. Example: cam1 with 3 videos and cam2 missing from dvr_usr gives counts [3, n] and
	 * a null IP for cam2, shown as device deleted.
	 */
	private String[] recordsDevices(){
		SQLiteDatabase sqLiteDatabase;
		Cursor cursor;
		String[] deviceRecord = null;		 
		sqLiteDatabase = DBhelper.getInstance(this).getSqlDB();
		if(sqLiteDatabase != null){		
		    cursor = sqLiteDatabase.rawQuery("select devicename from videos group by devicename", null);	
		    if(cursor == null)
		    	return null;
		    if(cursor.getCount() == 0)
		    {
		    	cursor.close();
		    	return null;
		    }

		    deviceRecord = new String[cursor.getCount()];
			// Fresh slots on each refresh, one per row, so that no row keeps an earlier refresh's
			// values.
			videoDDNSName = new String[deviceRecord.length];
			videoIPAddress = new String[deviceRecord.length];
			videoPorts = new int[deviceRecord.length];
			videosCount = new int[deviceRecord.length];
			int deviceColumnIndex = cursor.getColumnIndex("devicename");
			Cursor countCursor;
			Cursor infoCursor;
			// If the cursor runs out early the loop stops, leaving the remaining names null and
			// counts zero.
			for(int i = 0; i < deviceRecord.length ; i++){
				if(cursor.moveToNext())
				{
			    deviceRecord[i] = cursor.getString(deviceColumnIndex);
				countCursor = sqLiteDatabase.rawQuery("select count(*) from videos where devicename='"+AppUtil.sqliteEscape(deviceRecord[i])+"'",null);
				if(countCursor != null && countCursor.getCount() > 0)
				{
					int result = 0;
					countCursor.moveToNext();
					result = countCursor.getInt(0);
					// A zero count leaves the slot at its default of 0.
					if(result > 0)
						videosCount[i] = result;					
				}
				else{				
					videosCount[i] = 0;
				}
				if(countCursor != null)		
		    	    countCursor.close();
				infoCursor = sqLiteDatabase.rawQuery("select deviceip, deviceport, ddnsid, useddnsid from dvr_usr where devicename='"+AppUtil.sqliteEscape(deviceRecord[i])+"'", null);
				if(infoCursor != null && infoCursor.getCount() > 0){
					infoCursor.moveToNext();
					// The DDNS id is stored only when useddnsid is 1; otherwise the slot stays
					// null and the row shows the IP.
					if(infoCursor.getInt(3) == 1)
					    videoDDNSName[i] = infoCursor.getString(2);
					videoIPAddress[i] = infoCursor.getString(0);
					videoPorts[i] = infoCursor.getInt(1);		
				}
				if(infoCursor != null)
					infoCursor.close();
				}else
					break;
			}
			cursor.close();		
		}
		
		return deviceRecord;
	}
	
	/**
	 * The first non-null result creates and binds the adapter; later resumes only notify it. If no
	 * recordings remain and the adapter exists, finish is requested and the notify still runs,
	 * with getCount returning 0. With no adapter and no rows, the list is left unbound.
	 */
	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		if(ApplicationAttr.getEyehomedbdir() == null || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase(""))
		{			
			AppUtil.initDBPath(this);
		}
		videosLocation = recordsDevices();	
		if(videoInfoAdapter == null && videosLocation != null){	
			videoInfoAdapter = new VideoInfoAdapter(this);
			listView.setAdapter(videoInfoAdapter);
		}else if(videoInfoAdapter != null){
			if(videosLocation == null)
				finish();
			videoInfoAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();	
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	class VideoInfoAdapter extends BaseAdapter {
		private LayoutInflater mInflater; 
		
		VideoInfoAdapter(Context context) 	
		{ 
			mInflater = LayoutInflater.from(context); 
		} 	
		
		@Override
		public int getCount() 
		{ 
			if(videosLocation != null)
			    return videosLocation.length; 
			else 
				return 0;
		} 	
		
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

		class ViewHolder { 	
			TextView deviceText;
			TextView deviceipText;
			TextView infoCountText;
			TextView deviceportText;
		} 
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null; 		
			
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.record_info, null); 				
				holder = new ViewHolder();
				holder.deviceText = (TextView)convertView.findViewById(R.id.record_info_name_text);
				holder.deviceipText = (TextView)convertView.findViewById(R.id.record_info_deviceip);
				holder.deviceportText = (TextView)convertView.findViewById(R.id.record_info_deviceport);
				holder.infoCountText = (TextView)convertView.findViewById(R.id.record_info_counts_text);
				convertView.setTag(holder); 					
			}else { 				
				holder = (ViewHolder)convertView.getTag(); 			
			}
			
			holder.deviceText.setText(videosLocation[position]);
			holder.infoCountText.setText(""+videosCount[position]+" "+getString(R.string.videos));
			// The device-deleted text is written back into the array, so it stays until the next
			// refresh.
			if(videoIPAddress[position] == null)
			    videoIPAddress[position] = getResources().getString(R.string.device_deleted);
			// A non-empty DDNS name replaces the IP and blanks the port; otherwise the port is
			// shown only when positive.
			if(videoDDNSName[position] != null && !videoDDNSName[position].equals("")){
				holder.deviceipText.setText(" "+videoDDNSName[position]);
				holder.deviceportText.setText(" ");
			} else {
				holder.deviceipText.setText(" "+videoIPAddress[position]);
				if(videoPorts[position] > 0){
			        holder.deviceportText.setText(" "+videoPorts[position]);
				}else{
					holder.deviceportText.setText(" ");
				}
			}
			return convertView; 	
		}
	}
}
