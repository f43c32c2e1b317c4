package com.dallatia.rxcam.activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.ModePopupWindow;
import com.dallatia.rxcam.customwidget.MultiViewLayout;
import com.dallatia.rxcam.customwidget.RepeatingImageButton;
import com.dallatia.rxcam.customwidget.VideoViewPager;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.service.NotificationService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.NotificationInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity {

	private LiveVideoViewerManager mLiveVideoViewerManager;

	public static boolean isLiveToStop = true;
	public static boolean isShowPTZTool;
	public static boolean isOnLive = false;
	private boolean isPush;
	private ProcessHandler mLiveHandler;

	private List<MultiViewLayout> pageViews;

	private int currPosition;// current position of multiple video view.
	private int currPageIndex;

	private boolean isRegisterObserver = false;

	private DevicesManager devManager;
	private DragGridViewAdapter dragGridViewAdapter;
	private VideoViewPager liveViewPager;
	private ImageView liveplayStopAllBtn;
	private LinearLayout mCloudLayout;
	private DataUpdater mDataUpdater;
	private PageIndicator mIndicator;
	private LiveViewPageAdapter mLiveViewPageAdapter;
	private ModePopupWindow mModePopupWindow;
	private PlayTypePopupWindow mPlayTypePopupWindow;
	private TextView msgText;
	private RelativeLayout toolbar_explorerLayout;
	private int focusView;
	private int showViews;
	private int pages;
	private int totalViews;
	private ArrayList<PlayVideoData> mPlayVideoDataList;

	/**
	 * check if any used video view belongs to a device of type 2.
	 */
	private boolean checkAllVideoIsUsedFluStream() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData data = mPlayVideoDataList.get(i);

				if (data.isUsed()) {
					EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(data.getDvrId());
					// A device counts only when it is found and has a login response.
					if (device != null && device.getLoginRsp() != null && device.getDeviceType() == 2) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * check if any video view is not used but played.
	 */
	private boolean checkAllVideoViewIsNotUsedAndPlayed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData data = mPlayVideoDataList.get(i);
				if (!data.isUsed() && data.isPlayed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * check if any video view is used.
	 */
	private boolean checkAllVideoViewIsUsed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (mPlayVideoDataList.get(i).isUsed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * check if any video view is played.
	 */
	private boolean checkAllVideoViewIsPlayed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (mPlayVideoDataList.get(i).isPlayed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * check if any played video view in the current page is paused.
	 */
	private boolean checkCurrPageVideoViewIsPause() {
		int size = mPlayVideoDataList.size();
		int endIndex = currPageIndex + showViews;
		// Checks only when the data list covers the whole current page, otherwise reports no
		// pause.
		if (size > 0 && size >= endIndex) {
			for (int i = currPageIndex; i < endIndex; i++) {
				PlayVideoData data = mPlayVideoDataList.get(i);
				if (data.isPlayed() && data.isStop()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Start the channel activity.
	 */
	public void getOneChannel() {
		// Keeps onStop from saving and stopping live playback while ChannelSetActivity is in
		// front. onActivityResult sets the flag back to true.
		isLiveToStop = false;
		Intent intent = new Intent(LiveActivity.this, ChannelSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fetchDevice", 1);
		bundle.putInt("requestCode", 2);
		// Passes the views that are currently playing so the picker can show them.
		bundle.putString("dataList", getAllStopInfo());

		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}

	private void getAllChannel() {
		isLiveToStop = false;
		Intent intent = new Intent(LiveActivity.this, ChannelSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fetchDevice", 1);
		bundle.putInt("requestCode", 4);
		intent.putExtras(bundle);
		startActivityForResult(intent, 4);
	}

	/**
	 * save all played video state.
	 */
	private void saveLiveStatus() {

		// Nothing is saved unless at least one view is used, and an empty string is never stored,
		// so the next restore finds no "datalist" and leaves the views as they are.
		if (checkAllVideoViewIsUsed()) {
			String playedinfo = getAllPlayedInfo();
			if (!playedinfo.equalsIgnoreCase("")) {
				SharedPreferences preferences = getSharedPreferences("live", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("datalist", playedinfo);
				editor.putInt("currPosition", currPosition);
				editor.putInt("showViews", showViews);
				editor.putInt("focusView", focusView);
				editor.putInt("pages", pages);
				editor.putInt("currPage", liveViewPager.getCurrentItem());
				// The stream type is taken from the focused view only, so currPosition must be a
				// valid index into mPlayVideoDataList here.
				editor.putInt("playtype", mPlayVideoDataList.get(currPosition).getStreamType());

				// commit() writes synchronously, so the state is on disk before onStop goes on to
				// stop playback.
				editor.commit();

			}
		}
	}

	/**
	 * get all played video state.
	 * 
	 * @return
	 */
	private String getAllPlayedInfo() {

		// Writes every view, used or not, as "channel:deviceName:played:used:stop:index;". The six
		// fields are split on ':' and entries on ';' by restoreLiveStatus, so a device name
		// holding either character shifts the fields on restore.
		int size = mPlayVideoDataList.size();
		StringBuffer backBuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			PlayVideoData data = mPlayVideoDataList.get(i);
			backBuffer.append(data.getChannel() + ":");
			backBuffer.append(data.getDeviceName() + ":");
			backBuffer.append(data.isPlayed() + ":");
			backBuffer.append(data.isUsed() + ":");
			backBuffer.append(data.isStop() + ":");
			backBuffer.append(i + ";");
		}
		return backBuffer.toString().trim();
	}

	/**
	 * get state of all used, played and not stopped videos.
	 * 
	 * @return
	 */
	private String getAllStopInfo() {
		// Only views that are used, played and not stopped are listed, with four fields
		// "channel:deviceName:stop:index;", so an idle wall yields an empty string.
		int size = mPlayVideoDataList.size();
		StringBuffer backBuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			PlayVideoData data = mPlayVideoDataList.get(i);
			if (data.isUsed() && !data.isStop() && data.isPlayed()) {
				backBuffer.append(data.getChannel() + ":");
				backBuffer.append(data.getDeviceName() + ":");
				backBuffer.append(data.isStop() + ":");
				backBuffer.append(i + ";");
			}
		}
		return backBuffer.toString().trim();
	}

	/**
	 * restore the saved live status and clear it afterwards.
	 */
	private void restoreLiveStatus() {

		SharedPreferences preferences = getSharedPreferences("live", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String datalist = preferences.getString("datalist", "").trim();
		try {
			if (!"".equals(datalist)) {
				String[] list = datalist.split(";");
				if (list != null && list.length > 0) {

					currPosition = preferences.getInt("currPosition", 0);
					// Defaults of 4 views and 8 pages give 32 total views when the keys are
					// absent.
					showViews = preferences.getInt("showViews", 4);
					focusView = preferences.getInt("focusView", 0);
					pages = preferences.getInt("pages", 8);
					totalViews = showViews * pages;
					// The pager is rebuilt only when the saved layout differs from the one in use.
					if (oldShowViews != showViews) {
						if (mLiveViewPageAdapter != null) {
							mLiveViewPageAdapter.resetViewPage(showViews);
						}
					}

					mIndicator.notifyDataSetChanged();
					oldShowViews = showViews;
					int page = preferences.getInt("currPage", 0);
					oldPage = page;
					if (pageViews == null) {
						return;
					} else if (pageViews != null && liveViewPager != null) {
						if (pageViews.size() >= page) {
							MultiViewLayout multiViewLayout = pageViews.get(page);

							liveViewPager.setCurrentItem(page);
							currPageIndex = multiViewLayout.getCurrPageIndex();

						}
					}

					int length = list.length;
					// A saved list longer than the current data list is skipped whole rather than
					// partly applied.
					if (mPlayVideoDataList != null && mPlayVideoDataList.size() >= length && devManager != null) {

						for (int i = 0; i < length; i++) {
							String data = list[i];
							String[] split = data.split(":");
							// Field 5 is the slot index written by getAllPlayedInfo, so each entry
							// goes back into the slot it came from.
							PlayVideoData d = mPlayVideoDataList.get(Integer.valueOf(split[5]));
							d.setChannel(Integer.valueOf(split[0]));
							d.setDeviceName(split[1]);
							d.setPlayed(Boolean.valueOf(split[2]));
							d.setUsedBeforeSaveStatus(Boolean.valueOf(split[3]));
							d.setStop(Boolean.valueOf(split[4]));
							d.setPosition(Integer.valueOf(split[5]));

						}
						// Update status of playing and stop.
						getPlayorStopVideoNum(false, false);
						// Because every slot was saved in order, entries 0 to length-1 are exactly
						// the restored ones.
						for (int i = 0; i < length; i++) {
							PlayVideoData d = mPlayVideoDataList.get(i);
							if (!d.isStop() && d.isPlayed()) {
								// The position is turned into a view index on the current page.
								// playVideo drops anything outside 0 to showViews-1, so only the
								// restored page restarts. With currPageIndex 4 and showViews 4,
								// position 6 gives view 2, and position 1 gives -3 and is skipped.
								playVideo(d.getDeviceName(), d.getChannel(), d.getPosition() - currPageIndex, -1);
								
							}

						}

					}
				}

			}
		} catch (Exception e) {
			// The clear runs on failure too and then again below, so saved status is used at most
			// once, and a malformed entry cannot fail every later restore.
			editor.clear();
			editor.commit();
		}
		editor.clear();
		editor.commit();

	}

	/**
	 * clean all SharedPreferences.
	 */
	@SuppressWarnings("unused")
	private void cleanSharedPreferences() {
		SharedPreferences preferences = getSharedPreferences("live", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * play video.
	 * 
	 * @param devicename
	 * @param channel
	 * @param view
	 * @param playtype
	 */
	private void playVideo(String devicename, int channel, int view, int playtype) {
		// The view is relative to the current page. onActivityResult adds currPageIndex back,
		// because "isNormalPlayView" is not set here.
		if (view >= 0 && view < showViews) {
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putString("devicename", devicename);
			bundle.putInt("channel", channel);
			bundle.putInt("view", view);
			bundle.putInt("playtype", playtype);
			intent.putExtras(bundle);
			// Called directly with request code 3 and result code 2 so that restores and pushes
			// take the same path as a channel picked in ChannelSetActivity.
			onActivityResult(3, 2, intent);
		}

	}

	private void playVideoByNotification(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			isPush = bundle.getBoolean("push", false);

			if (isPush) {

				int alarmindex = bundle.getInt("alarmindex", -1);
				// A push without a type is ignored entirely, including the notification cancel
				// below.
				int pushType = bundle.getInt("pushType", -1);// Return directly when no push type is given.
				if (pushType < 0) {
					return;
				}
				
				// Show the first page and select its first view.
				liveViewPager.setCurrentItem(0);
				pageViews.get(0).videoViewClick(0);
				// play video.
				String devicename = bundle.getString("devicename");
				String channel = bundle.getString("channel");

				if (null == channel || channel.equals("")) {
					Intent intent2 = new Intent();
					Bundle bundle2 = new Bundle();
					devicename = bundle.getString("devicename");
					bundle2.putString("devicename", devicename);
					intent2.putExtras(bundle2);
					onActivityResult(4, 4, intent2);
				} else {
					/* single push */
					if (pushType != 1) {
						intent = new Intent();
						bundle = new Bundle();
						bundle.putString("devicename", devicename);
						bundle.putInt("channel", Integer.parseInt(channel));
						bundle.putInt("view", 0);
						intent.putExtras(bundle);
						onActivityResult(3, 2, intent);
					}

					/* Multi-channel push */
					else {
						// Each '-'-separated number becomes one block of the merged byte array.
						// The indexing below assumes 32 bytes per block, so length equals
						// channelLength * 32.
						String[] channelArray = AppUtil.String2StringsArr(channel, "-");
						int channelLength = channelArray.length;
						byte[] byteMerger = new byte[] {};
						for (String string : channelArray) {
							byteMerger = AppUtil.byteMerger(AppUtil.int2Bytes(Integer.parseInt(string)), byteMerger);
						}

						int length = byteMerger.length;
						int lengths = 0;
						for (int i = 0; i < length; i++) {
							// Bytes equal to the character '1' mark a channel to play, and their
							// count picks the layout size.
							if (byteMerger[i] == '1') {
								lengths++;
							}
						}

						// This local showViews shadows the field for the rest of the multi-channel
						// branch.
						int showViews = AppUtil.getShowViews(lengths);
						if (lengths > 0) {
							selectedModeAndRefreshViews(showViews, false);
						}

						int index = 0;
						for (int i = 0; i < length; i++) {
							// Channel i is read from the end of the array, so channel 0 is the
							// last byte. With one block, i = 0 reads index 31.
							if (byteMerger[channelLength * 32 - i - 1] == '1') {
								// Only the first showViews marked channels start now. Later ones
								// are stored as played with a page-relative position, to be shown
								// when their page comes up.
								if (index < showViews) {

									intent = new Intent();
									bundle = new Bundle();
									bundle.putString("devicename", devicename);
									bundle.putInt("channel", i);
									bundle.putInt("view", index);
									intent.putExtras(bundle);
									onActivityResult(3, 2, intent);

								} else {
									PlayVideoData data = mPlayVideoDataList.get(index);
									data.setChannel(i);
									data.setDeviceName(devicename);
									data.setPlayed(true);
									data.setPosition(index % showViews);
								}
								index++;

							}

						}
					}

				}

				// cancel specified notification.
				if (alarmindex != -1) {
					List<NotificationInfo> list = NotificationService.mNotificationInfoList;
					for (NotificationInfo info : list) {
						if (info.deviceName.equals(devicename)
								&& (channel == null ? info.channel == null : channel.equals(info.channel))) {
							NotificationManager manager_Notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							manager_Notification.cancel(devicename, info.alarmIndex);

						}

					}

				}

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		playVideoByNotification(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		isOnLive = false;
		// State is saved before the views are stopped, since stopping changes the played and stop
		// flags being saved.
		if (isLiveToStop) {

			saveLiveStatus();
			setAllVideoViewsToNormalScreen();
			stopAllLivePlay(true);

		}

		// The flag pairs each unregister with exactly one register from onResume or
		// onActivityResult.
		if (isRegisterObserver) {
			mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
			isRegisterObserver = false;
		}
		dismissPTZ();
		dismissPopupWindow();
		super.onStop();
	}

	private void dismissPTZ() {
		if (isOrientationPort()) {
			if (toolbar_explorerLayout != null) {
				// Removes whatever child sits at index 2 of the toolbar.
				toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
			}

			MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
			if (isShowPTZTool) {
				if (mCloudLayout != null) {
					mCloudLayout.setVisibility(View.GONE);
				}
				if (msgText != null) {
					msgText.setVisibility(View.VISIBLE);
				}

				videoViewerLayout.hidePTZArrowTool();

			}

		} else {
			if (isShowPTZTool) {
				findViewById(R.id.livetool).setVisibility(View.VISIBLE);
				findViewById(R.id.livetool_land).setVisibility(View.GONE);
				MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
				VideoViewerLayout videoViewerLayout = multiViewLayout.obtainView(currPosition);
				videoViewerLayout.hidePTZArrowTool();
			}
		}
	}

	int oldShowViews;
	private int oldPage;

	@Override
	protected void onResume() {
		isOnLive = true;

		application.addActivity(this);
		super.onResume();

		initBroadcastReceiver();
		// onActivityResult may already have registered the observer before onResume runs, so
		// registration is guarded by the flag.
		if (isRegisterObserver == false) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegisterObserver = true;
		}
		// When the flag is set, the notification has already been handled once, so it is skipped
		// this time and the flag is reset.
		if (!isPlayFromNotification) {

			playVideoByNotification(getIntent());
		} else {
			isPlayFromNotification = false;
		}
		// Resume handling runs only on a normal return, not while a push is being shown.
		if (isLiveToStop && !isPush) {
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 123;
				mLiveHandler.sendMessageDelayed(msg, 100);
			}
			int currItem = liveViewPager.getCurrentItem();
			if (currItem >= 0 && pageViews.size() > currItem) {
				MultiViewLayout multiViewLayout = pageViews.get(currItem);
				multiViewLayout.requestLayout();

			}

		} else {
			if (isPush) {
				// Cleared so the next resume is not treated as a push.
				isPush = false;

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This method is also called directly by playVideo and playVideoByNotification, possibly
		// before onResume has registered the observer.
		if (!isRegisterObserver) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegisterObserver = true;
		}
		if (isOrientationPort()) {
			if (isShowPTZTool) {
				if (mCloudLayout != null) {
					mCloudLayout.setVisibility(View.GONE);
				}
				if (msgText != null) {
					msgText.setVisibility(View.VISIBLE);
				}
				isShowPTZTool = false;
			}

		}

		// Set before the null check so a cancelled picker still re-enables save-and-stop in
		// onStop.
		isLiveToStop = true;
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();

		boolean isFavoriteList = bundle.getBoolean("isFavorite");
		String devicename = bundle.getString("devicename");
		int channel = bundle.getInt("channel");
		int playType = bundle.getInt("playtype", -1);
		boolean isNormalPlayView = bundle.getBoolean("isNormalPlayView");
		int view = 0;
		if (isNormalPlayView) {
			view = bundle.getInt("view");
		} else {
			// Page-relative views are made absolute. With currPageIndex 8 and view 1 the slot is
			// 9.
			view = bundle.getInt("view") + currPageIndex;
		}

		// Play video according to the playback channel.
		ArrayList<Integer> playedList = bundle.getIntegerArrayList("sel_list");

		if (isFavoriteList) {
			progressFavoriteListPlay();

		} else {
			if (playedList != null && playedList.size() > 0) {
				progressPlayVideoList(playedList);

			} else {
				progressPlayVideo(playType, devicename, requestCode, resultCode, view, channel);

			}
		}

		MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
		VideoViewerLayout videoViewerLayout = multiViewLayout.obtainView(currPosition);

		PlayVideoData videoData = mPlayVideoDataList.get(currPosition);

		if (isShowPTZTool) {
			if (videoData.isUsed()) {
				if (multiViewLayout.isScaledToFull()) {
					videoViewerLayout.showPTZArrowTool();

				}
			}
		} else {
			videoViewerLayout.hidePTZArrowTool();

		}

		if (checkCurrPageVideoViewIsPause()) {
			liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn_replay);
		} else {
			liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
		}

	}

	private void dismissPopupWindow() {
		if (mModePopupWindow != null) {
			mModePopupWindow.dismiss();
			mModePopupWindow = null;

		}
		if (mPlayTypePopupWindow != null) {
			mPlayTypePopupWindow.dismiss();
			mPlayTypePopupWindow = null;
		}
	}

	boolean isPlayFromNotification;

	private RepeatingImageButton cloudarrow_up;
	private RepeatingImageButton cloudarrow_down;
	private RepeatingImageButton cloudarrow_left;
	private RepeatingImageButton cloudarrow_right;
	private RepeatingImageButton cloudscalefocus_near;
	private RepeatingImageButton cloudscalefocus_far;
	private RepeatingImageButton cloudfocus_near;
	private RepeatingImageButton cloudfocus_far;
	private RepeatingImageButton cloudaperture_on;
	private RepeatingImageButton cloudaperture_off;
	private ImageButton cloudset;
	private ImageButton cloudspeex;
	private PTZCloudListener ptzCloudListener;

	private void initCloudButton() {

		cloudset = (ImageButton) findViewById(R.id.cloudset_btn);

		cloudarrow_up = (RepeatingImageButton) findViewById(R.id.cloud_arrow_up_btn);
		if (cloudarrow_up != null) {
			cloudarrow_up.setRepeatListener(ptzCloudListener);
		}

		cloudarrow_down = (RepeatingImageButton) findViewById(R.id.cloud_arrow_down_btn);
		if (cloudarrow_down != null) {
			cloudarrow_down.setRepeatListener(ptzCloudListener);
		}

		cloudarrow_left = (RepeatingImageButton) findViewById(R.id.cloud_arrow_left_btn);

		if (cloudarrow_left != null) {
			cloudarrow_left.setRepeatListener(ptzCloudListener);
		}

		cloudarrow_right = (RepeatingImageButton) findViewById(R.id.cloud_arrow_right_btn);
		if (cloudarrow_right != null) {
			cloudarrow_right.setRepeatListener(ptzCloudListener);
		}

		cloudscalefocus_near = (RepeatingImageButton) findViewById(R.id.cloudscalefocus_near_btn);
		// Unlike the arrow buttons, the focus and aperture buttons are not null-checked, so every
		// layout that uses this must contain them.
		cloudscalefocus_near.setRepeatListener(ptzCloudListener);

		cloudscalefocus_far = (RepeatingImageButton) findViewById(R.id.cloudscalefocus_far_btn);
		cloudscalefocus_far.setRepeatListener(ptzCloudListener);

		cloudfocus_near = (RepeatingImageButton) findViewById(R.id.cloudfocus_near_btn);
		cloudfocus_near.setRepeatListener(ptzCloudListener);

		cloudfocus_far = (RepeatingImageButton) findViewById(R.id.cloudfocus_far_btn);
		cloudfocus_far.setRepeatListener(ptzCloudListener);

		cloudaperture_on = (RepeatingImageButton) findViewById(R.id.cloudaperture_on_btn);
		cloudaperture_on.setRepeatListener(ptzCloudListener);

		cloudaperture_off = (RepeatingImageButton) findViewById(R.id.cloudaperture_off_btn);
		cloudaperture_off.setRepeatListener(ptzCloudListener);

		cloudspeex = (ImageButton) findViewById(R.id.cloudspeex_btn);

		if (cloudset != null) {
			cloudset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					PTZsetDialog();
				}
			});
		}
		if (cloudspeex != null) {
			cloudspeex.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					PTZspeexDialog();
				}
			});
		}
	}

}
