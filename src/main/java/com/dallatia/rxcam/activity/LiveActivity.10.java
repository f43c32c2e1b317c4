package com.dallatia.rxcam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.ModePopupWindow;
import com.dallatia.rxcam.customwidget.VideoViewPager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.CrashHandler;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity {

	public SCDevice scDevice;
	private int showViews;
	private boolean isFullScreen;

	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private VideoViewPager liveViewPager;

	private List<ImageButton> snapshotList;
	private Button liveSnapShotHideBtnButton;
	private LinearLayout snapshotLayoutTwo;
	private LinearLayout snapshotLayoutThree;
	private LinearLayout snapshotLayoutFour;
	// 抓图band
	private ImageButton snapshot_all_view , snapshot_view1, snapshot_view2, snapshot_view3, snapshot_view4,
			snapshot_view5, snapshot_view6, snapshot_view7,
			snapshot_view8, snapshot_view9, snapshot_view10, snapshot_view11, snapshot_view12,
			snapshot_view13, snapshot_view14, snapshot_view15, snapshot_view16;

	private PlayTypePopupWindow mPlayTypePopupWindow;
	private RelativeLayout liveViewMenu_land;
	private ModePopupWindow mModePopupWindow;

	/**
	 * Static so a queued message does not hold the activity alive; the activity is reached only
	 * through the weak reference. If the activity has already been collected, the message is
	 * dropped after an entry is written to the crash file.
	 */
	static class ProcessHandler extends Handler{
		
    	WeakReference<LiveActivity> mWeakReference;
    	
    	public ProcessHandler(LiveActivity liveActivity){
    		mWeakReference = new WeakReference<LiveActivity>(liveActivity);
    	}
    	
		@Override
    	public void handleMessage(Message msg){
    		if(mWeakReference != null){
    			LiveActivity activity = (LiveActivity) mWeakReference.get();
    			if(activity == null){
    				CrashHandler.saveCrashInfo2File("LiveActivity-888");
    				return ;
    			}
    			
    			Bundle data = msg.getData();
    			int what = msg.what;
    			switch (what) {
    			case 15:
    				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
    				if(playVideoData != null){
    					activity.processPlayVideoViewSuccessful(playVideoData);
    				}
    				break;
    			case 16:
    				PlayVideoData initPlayVideoData = (PlayVideoData) msg.obj;
    				if(initPlayVideoData != null){
    					
    					// A negative result means no view currently renders this device, channel
    					// and flag, so no animation starts. Otherwise the result indexes
    					// mPlayVideoDataList directly.
    					int view = activity.getRenderView(initPlayVideoData.getDvrId(), initPlayVideoData.getChannel(), initPlayVideoData.getFlag());
    					if (view >= 0) {
    						activity.startLiveAnim(view , 0);
    						activity.mPlayVideoDataList.get(view).setLoading(true);
    					}
    				}
    				break;
    			case 101:
    				// In full screen the mode is always reapplied. In the grid, the views are
    				// refreshed only when the requested count differs from showViews.
    				if(activity.isFullScreen){
    					activity.selectedModeAndRefreshViewsInFullScreen(msg.arg1 , true);
    				}else{
    					if(activity.showViews != msg.arg1){
    						activity.selectedModeAndRefreshViews(msg.arg1, false);
    					}
    				}
    				break;
    			case 102:
    				activity.isDeviceJumpToLivePlay();
    				break;	
    			case 105:
    				activity.removeLiveAnimAndView(msg.arg1 , 0);
    				break;
    			case 106:
    				activity.showToast(com.dallatia.rxcam.R.string.authority_limited);
    				break;
    			case 107:
    				activity.showToast(com.dallatia.rxcam.R.string.channel_authority_limited);
    				break;
    			case 108:
    				// Message.getData() creates an empty Bundle when none was set, so this check
    				// always passes. A missing or empty ddnsid is ignored.
    				if (data != null) {
    					String ddnsid = data.getString("ddnsid");
    					if (ddnsid != null && !ddnsid.equals("")) {
    						activity.stopLivePlay(ddnsid);
    						activity.stopRelayTimerTask(ddnsid);
    					}
    				}
    				break;	
    			case 129:
    				activity.startRelayTimerTask(msg.arg1);
    				break;
    			case 109:
    				PlayVideoData targetPlayVideo = (PlayVideoData) msg.obj;
    				if(targetPlayVideo != null){
    					activity.startRender(targetPlayVideo);
    				}
    				break;
    			case 112:
    				activity.dir_up(msg.arg1);
    				break;
    			case 113:
    				activity.dir_down(msg.arg1);
    				break;
    			case 114:
    				activity.dir_left(msg.arg1);
    				break;
    			case 115:
    				activity.dir_right(msg.arg1);
    				break;
    			case 119:
    				activity.showNextOrPreViewPager(true);
    				activity.stopAppointedLiveVideoViews(false , msg.arg1);
    				// Paging is locked only when arg1 is 0; message 120 unlocks it.
    				if(msg.arg1 == 0){
    					activity.liveViewPager.setNoScroll(true);
    				}
    				break;
    			case 120:
    				activity.showNextOrPreViewPager(false);
    				activity.liveViewPager.setNoScroll(false);
    				break;	
    			case 123:
    				activity.restoreLiveStatus();
    				activity.setSelectedVideoViewsBGColor();
    				break;
    			case 124:
    				// Popups are closed before the landscape menu is hidden, and only while that
    				// menu is on screen.
    				if (activity.liveViewMenu_land != null && activity.liveViewMenu_land.isShown()) {
						if(activity.mPlayTypePopupWindow != null){
							activity.mPlayTypePopupWindow.dismiss();
						}
						if(activity.mModePopupWindow != null){
							activity.mModePopupWindow.dismiss();
						}
						activity.liveViewMenu_land.setVisibility(View.GONE);
					}
    				break;
    			case 125:
    				// Playback for the DVR is always stopped, but the device is logged out only
    				// when arg1 is not negative, so -1 stops play without a logout.
    				activity.stopAllPlayByDvrId(msg.arg1);
    				if(msg.arg1 > -1)
        				activity.scDevice.logoutDevice(msg.arg1);
    				break;
    			case 127:
    				// getInt returns 0 when the "view" key is absent.
    				activity.setChannelMsg(data.getInt("view"));
    				break;	
    			case 128:
    				// An absent "view" key reads as 0 and still passes this check.
    				int channel = data.getInt("view");
    				if (channel >= 0) {
    					activity.showToast(R.string.connect_fail);
    					activity.stopLivePlay(channel , true);
    				}
    				break;
    			case 160:
    				activity.stopViewPagerScorll(false);
    				break;
    			case 161:
    				activity.stopViewPagerScorll(true);
    				break;
    			case 162:
    				activity.stopLivePlay(msg.arg1 , false);
    				break;
    			case 163:
    				
    				// arg2 == 1 stops the view at arg1 first. obj must be a non-null
    				// PlayVideoData, because it is used without a check.
    				if(msg.arg2 == 1){
    					activity.stopAppointedLiveVideoViews(false, msg.arg1);
    				}
    				
    				PlayVideoData videoData = (PlayVideoData) msg.obj;
    				if(!videoData.isStop() && videoData.isPlayed()){
    					Intent tempIntent = new Intent();
    					Bundle tempBundle = new Bundle();
    					tempBundle.putString("devicename", videoData.getDeviceName());
    					tempBundle.putInt("channel", videoData.getChannel());
    					tempBundle.putInt("playtype", videoData.getStreamType());
    					tempBundle.putInt("view", msg.arg1);
    					tempBundle.putBoolean("isNormalPlayView", true);
    					tempIntent.putExtras(tempBundle);
    					// Reuses the activity-result path with request code 3 and result code 2,
    					// rebuilding the extras that path expects. It runs only for a view that
    					// has played and is not stopped.
    					activity.onActivityResult(3, 2, tempIntent);
    				}
    				break;
    			case 150:
    				activity.stopPrePlayCurrVideoByScrollFullView(msg.arg1 , msg.arg2);
    				break;
    			case 151:
    				activity.refreshVideoActive();
    				break;
    			case 132:
    				activity.showToast(R.string.favorite_add);
    				break;
    			case 149:
    				activity.showToast(R.string.favorite_del);
    				break;
    			case 501:
    				activity.showToast(R.string.snapshot_done);
    				break;
    			case 801:
    				// 801 and 802 map to stream arguments 0 and 1.
    				activity.changePlayStreamInVideo(0);
    				break;
    			case 802:
    				activity.changePlayStreamInVideo(1);
    				break;
    			case 10004://退出该功能按钮的动画
    				
    				// arg1 selects the shape of obj. With 0, obj is a LinearLayout whose first
    				// child is an ImageView, and clicks are re-enabled. Otherwise obj is an
    				// ImageView and arg2 is the image resource id to put back.
    				int antion  = msg.arg1;
    				if(antion == 0){
						LinearLayout clickButton = (LinearLayout) msg.obj;
						clickButton.setClickable(true);
						ImageView iamgeView = (ImageView) clickButton.getChildAt(0);
						clickButton.setBackgroundResource(R.drawable.imagebutton);
						iamgeView.setVisibility(View.VISIBLE);
					}else{
						ImageView buttonView = (ImageView) msg.obj;
			    		buttonView.setBackgroundResource(R.drawable.imagebutton);
			    		buttonView.setImageResource(msg.arg2);
			    		
					}
    				
					break;
				default:
					break;
				}
    		}else{
    			CrashHandler.saveCrashInfo2File("LiveActivity-889");
    		}
    	}
    }
	
	
	/**
	 * private popup window for click snap button which show 16 views of live
	 *
	 */
	class PlaySnapshotPopupWindow  {

		private final String TAG = PlaySnapshotPopupWindow.class.getSimpleName();
		private final Context mContext;
		private View snapshotToolView;
		private PopupWindow popupWindow;
		private LinearLayout mViewSnapshotLayout;
		private int leftMargin;
		private int topMargin;

		public PlaySnapshotPopupWindow(Context context) {
			mContext = context;
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			snapshotToolView = layoutInflater.inflate(R.layout.live_snapshot_tool, null);
			initViews();
			popupWindow = new PopupWindow(snapshotToolView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// The popup neither takes focus nor closes on outside touches. It is closed only
			// through the hide button or hideWindow().
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		public void showWindow(View parentView) {

			// UNSPECIFIED lets the layout report its natural size; 0 is ignored in this mode.
			int popWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int popHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mViewSnapshotLayout.measure(popWidth, popHeight);

			leftMargin = 0;
			topMargin = -mViewSnapshotLayout.getMeasuredHeight();

			// Anchored to the bottom-left of the parent's window, with x taken from leftMargin and
			// a y offset of 0.
			popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT,
					leftMargin, 0);
		}

		public PopupWindow getPopupWindow() {
			return popupWindow;
		}

		public void hideWindow() {
			// Dismisses only a showing popup, so repeated calls do nothing.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}

		/**
		 * Fills fields of the enclosing activity as well as this popup's own. snapshotList must
		 * already be created before this popup is built. Buttons are added in order, so list index
		 * i holds the button for view i.
		 */
		private void initViews() {
			mViewSnapshotLayout = (LinearLayout) snapshotToolView.findViewById(R.id.play_snapshot_popupwindow);
			
			snapshotLayoutTwo = (LinearLayout)snapshotToolView.findViewById(R.id.snapshot_layout_two);
			snapshotLayoutThree = (LinearLayout)snapshotToolView.findViewById(R.id.snapshot_layout_three);
			snapshotLayoutFour = (LinearLayout)snapshotToolView.findViewById(R.id.snapshot_layout_four);
			
			snapshot_all_view = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_all_btn);
			snapshot_all_view.setOnClickListener(snapshotOnClickListener);
			snapshot_view1 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view1_btn);
			snapshot_view1.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view1);
			snapshot_view2 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view2_btn);
			snapshot_view2.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view2);
			snapshot_view3 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view3_btn);
			snapshot_view3.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view3);
			snapshot_view4 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view4_btn);
			snapshot_view4.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view4);
			snapshot_view5 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view5_btn);
			snapshot_view5.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view5);
			snapshot_view6 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view6_btn);
			snapshot_view6.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view6);
			snapshot_view7 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view7_btn);
			snapshot_view7.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view7);
			snapshot_view8 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view8_btn);
			snapshot_view8.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view8);
			snapshot_view9 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view9_btn);
			snapshot_view9.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view9);
			snapshot_view10 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view10_btn);
			snapshot_view10.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view10);
			snapshot_view11 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view11_btn);
			snapshot_view11.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view11);
			snapshot_view12 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view12_btn);
			snapshot_view12.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view12);
			snapshot_view13 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view13_btn);
			snapshot_view13.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view13);
			snapshot_view14 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view14_btn);
			snapshot_view14.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view14);
			snapshot_view15 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view15_btn);
			snapshot_view15.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view15);
			snapshot_view16 = (ImageButton) snapshotToolView.findViewById(R.id.live_snapshot_view16_btn);
			snapshot_view16.setOnClickListener(snapshotOnClickListener);
			snapshotList.add(snapshot_view16);
			
			liveSnapShotHideBtnButton = (Button) snapshotToolView.findViewById(R.id.live_snapshot_hide_btn);
			liveSnapShotHideBtnButton.setOnClickListener(snapshotOnClickListener);
			

		}
		
		 /**
		  * Field initializers run before the constructor body, so this listener already exists
		  * when initViews() attaches it. It reads popupWindow only at click time, after the
		  * constructor has assigned it.
		  */
		 View.OnClickListener snapshotOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//抓图
					if (v.getId() == R.id.live_snapshot_all_btn) {
						// The all-views button passes the current view count instead of a view
						// index; view buttons 1 to 16 map to indexes 0 to 15.
						saveSnapshot(showViews);
					} else if (v.getId() == R.id.live_snapshot_view1_btn) {
						saveSnapshot(0);
					} else if (v.getId() == R.id.live_snapshot_view2_btn) {
						saveSnapshot(1);
					} else if (v.getId() == R.id.live_snapshot_view3_btn) {
						saveSnapshot(2);
					} else if (v.getId() == R.id.live_snapshot_view4_btn) {
						saveSnapshot(3);
					} else if (v.getId() == R.id.live_snapshot_view5_btn) {
						saveSnapshot(4);
					} else if (v.getId() == R.id.live_snapshot_view6_btn) {
						saveSnapshot(5);
					} else if (v.getId() == R.id.live_snapshot_view7_btn) {
						saveSnapshot(6);
					} else if (v.getId() == R.id.live_snapshot_view8_btn) {
						saveSnapshot(7);
					} else if (v.getId() == R.id.live_snapshot_view9_btn) {
						saveSnapshot(8);
					} else if (v.getId() == R.id.live_snapshot_view10_btn) {
						saveSnapshot(9);
					} else if (v.getId() == R.id.live_snapshot_view11_btn) {
						saveSnapshot(10);
					} else if (v.getId() == R.id.live_snapshot_view12_btn) {
						saveSnapshot(11);
					} else if (v.getId() == R.id.live_snapshot_view13_btn) {
						saveSnapshot(12);
					} else if (v.getId() == R.id.live_snapshot_view14_btn) {
						saveSnapshot(13);
					} else if (v.getId() == R.id.live_snapshot_view15_btn) {
						saveSnapshot(14);
					} else if (v.getId() == R.id.live_snapshot_view16_btn) {
						saveSnapshot(15);
					} else if (v.getId() == R.id.live_snapshot_hide_btn) {
						// The hide button closes the popup without taking a snapshot.
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				}
			};
	}
	
	

}
