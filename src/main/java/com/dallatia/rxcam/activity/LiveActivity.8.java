package com.dallatia.rxcam.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.MultiViewLayout;
import com.dallatia.rxcam.customwidget.RepeatingImageButton;
import com.dallatia.rxcam.customwidget.VideoViewPager;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.layouteffect.LayoutEffectManager;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.DvrInfo;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.IconPagerAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity {
	private VideoViewPager liveViewPager;

	private List<MultiViewLayout> pageViews;

	public static boolean isLiveToStop = true;

	private Timer relayStopTimer;
	/** used to get Device List */
	private DevicesManager devManager;

	private DragGridViewAdapter dragGridViewAdapter;

	HeadLayout mHead;

	private LayoutEffectManager mLayoutEffectManager;

	private int showViews;
	private int pages;

	private int currPosition;
	private int currPageIndex;
	private ArrayList<PlayVideoData> mPlayVideoDataList;

	private boolean isFullScreen;

	private int isGoingToBePlayOrStopNum;

	private boolean isOnSnapShotAll;

	private List<ImageButton> snapshotList;

	private List<LinearLayout> recordList;

	// reCord btn list
	private List<RecordData> recordBtnList;

	public boolean isUserOnQuit;
	public SCDevice scDevice;

	private ProcessHandler mLiveHandler;

	private PTZController ptzController;

	private int oldPage;

	private int ptzSpeed;
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;

	/**
	 * Right-up arrow direction
	 * 
	 * @param flag
	 */
	private void dir_right_up(int flag) {
		final PlayVideoData videoData = mPlayVideoDataList.get(currPosition);
		if (!videoData.isUsed()) {
			return;
		}

		final EyeHomeDevice eyeHomeDev = devManager
				.getEyeHomeDeviceByDvrID(videoData.getDvrId());
		final int dvrId = eyeHomeDev.getDvrId();
		final int channel = videoData.getChannel();
		long PtzControlChannel = 0L;

		// PTZ control channel : 1 - 32 (PtzControlChannel), 33 - 63
		// (PtzControlChannelEX)
		if (eyeHomeDev.getUsrRight() == null) {
			PtzControlChannel = 0L;
		} else {
			// Channels 33 to 63 are checked against the first word of PtzControlChannelEX and all
			// others against PtzControlChannel. Missing user rights give a mask of 0.
			if (channel > 32 && channel < 64) {
				PtzControlChannel = eyeHomeDev.getUsrRight().PtzControlChannelEX[0];
			} else {
				PtzControlChannel = eyeHomeDev.getUsrRight().PtzControlChannel;
			}
		}

		if (!AppUtil.checkChannelRight(PtzControlChannel, channel)) {
			toastChannelAuthorized();
			return;
		}

		if (null != ptzController) {
			ptzController.directionRightUp(dvrId, channel, ptzSpeed, flag);
		}
		return;
	}

	private void userQuit() {
		// Quitting is ignored while a snapshot of all views is in progress.
		if (isOnSnapShotAll) {
			return;
		}
		isUserOnQuit = true;
		int size = pageViews.size();
		for (int i = 0; i < size; i++) {
			MultiViewLayout multiViewLayout = pageViews.get(i);
			multiViewLayout.removeAllViews();
		}
		LiveActivity.this.finish();
	}

	@Override
	public void onBackPressed() {
		dismissPopupWindow();
		// MainActivity is started before userQuit, so it is started even when userQuit returns
		// early during snapshot-all.
		if (!MainActivity.isCreate) {
			Intent intent = new Intent();
			intent.setClass(LiveActivity.this, MainActivity.class);
			startActivity(intent);
		}
		userQuit();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(LiveActivity.this);
		if (null != relayStopTimer) {
			relayStopTimer.cancel();
		}
		int size = pageViews.size();

		for (int i = 0; i < size; i++) {
			MultiViewLayout multiViewLayout = pageViews.get(i);
			multiViewLayout.removeAllViews();
		}
		pageViews.clear();

		mPlayVideoDataList.clear();

		snapshotList.clear();

		recordList.clear();
		recordBtnList.clear();

		// Clears the static flag shared with other code, then drops the handler so page callbacks
		// stop posting to it.
		isLiveToStop = false;
		mLiveHandler = null;

		super.onDestroy();
	}

	private void refreshVideoActive() {
		if (!isFullScreen) {
			// Only the last of a batch of pending play or stop requests sends the activity report.
			// Each earlier call just counts down, so with the counter at 3 the report goes out on
			// the third call.
			if (isGoingToBePlayOrStopNum != 1) {
				isGoingToBePlayOrStopNum--;
				return;
			}
			ArrayList<DvrInfo> usedDevInfoInViewPage = getUsedorPlayedDevInfo();
			for (DvrInfo dvrInfo : usedDevInfoInViewPage) {
				int dvrID = dvrInfo.getDvrID();

				// Slots that were reset carry dvrId -1 and are skipped here.
				if (dvrID < 0) {
					continue;
				}

				// Builds one bit per channel, so channels 0 and 3 give 0b1001, which is 9.
				int channelMask = 0;
				for (Integer integer : dvrInfo.getChannelList()) {
					channelMask |= (1 << integer);
				}

				scDevice.sendVideoActiveReq(dvrID, channelMask);
			}
		} else {
			PlayVideoData videoData = mPlayVideoDataList.get(currPosition);
			if (videoData.isUsed()) {
				int dvrId = videoData.getDvrId();
				if (dvrId < 0) {
					return;
				}
				int channelMask = 0;
				int channel = videoData.getChannel();
				channelMask |= 1 << channel;

				scDevice.sendVideoActiveReq(dvrId, channelMask);
			}
		}
	}

	private ArrayList<DvrInfo> getUsedorPlayedDevInfo() {
		ArrayList<DvrInfo> usedDevInfoInViewPage = new ArrayList<DvrInfo>();
		PlayVideoData videoData = null;
		// Reads slots currPageIndex up to currPageIndex + showViews - 1, so the list must hold at
		// least that many entries.
		for (int i = 0; i < showViews; i++) {
			videoData = mPlayVideoDataList.get(currPageIndex + i);

			if (!videoData.isUsed()) {
				continue;
			}
			// Devices are matched by name, not by ID. Slots with the same device name share one
			// DvrInfo whose channel list grows.
			int idx = checkDevListIsHaveThisDev(videoData,
					usedDevInfoInViewPage);

			if (idx < 0) {
				DvrInfo dvrInfo = new DvrInfo();
				dvrInfo.setDvrName(videoData.getDeviceName());
				dvrInfo.setDvrID(videoData.getDvrId());
				dvrInfo.channelList.add(videoData.getChannel());
				usedDevInfoInViewPage.add(dvrInfo);
			} else {
				usedDevInfoInViewPage.get(idx).channelList
						.add(videoData.getChannel());
			}
		}

		return usedDevInfoInViewPage;
	}

	private int checkDevListIsHaveThisDev(PlayVideoData videoData,
			ArrayList<DvrInfo> usedDevInfoInViewPage) {
		for (int i = 0; i < usedDevInfoInViewPage.size(); i++) {
			if (videoData.getDeviceName().equals(
					usedDevInfoInViewPage.get(i).getDvrName())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void initBroadcastReceiver() {
		if (isRegister) {
			return;
		}
	}

	/**
	 * Types 6 and 1 probe the stream types in order 2, 1, 0. Type 0 always gets 1 and any other
	 * type gets 2. A missing login response, or no supported type, also gives 2.
	 */
	private int getDefaultSupportStream(EyeHomeDevice eyeHomeDev, int channel) {
		if (null != eyeHomeDev.getLoginRsp()) {
			int type = AppUtil.getDeviceType(eyeHomeDev);

			if (type == 0) {
				return 1;
			}
			if (type != 6 && type != 1) {
				return 2;
			}
			// prefer stream type 2, then 1, then 0
			if (devManager.checkSupportStreamType(eyeHomeDev.getDvrId(),
					channel, 2)) {
				return 2;
			}
			if (devManager.checkSupportStreamType(eyeHomeDev.getDvrId(),
					channel, 1)) {
				return 1;
			}
			if (devManager.checkSupportStreamType(eyeHomeDev.getDvrId(),
					channel, 0)) {
				return 0;
			}
		}
		return 2;
	}

	private boolean isSupportMainStream() {
		PlayVideoData videoData = mPlayVideoDataList.get(currPosition);
		return devManager.checkSupportStreamType(videoData.getDvrId(),
				videoData.getChannel(), 0);
	}

	private boolean isSupportSubStream() {
		PlayVideoData videoData = mPlayVideoDataList.get(currPosition);
		return devManager.checkSupportStreamType(videoData.getDvrId(),
				videoData.getChannel(), 1);
	}

	private boolean isSupportSnapStream() {
		PlayVideoData videoData = mPlayVideoDataList.get(currPosition);
		return devManager.checkSupportStreamType(videoData.getDvrId(),
				videoData.getChannel(), 2);
	}

	private void stopViewPagerScorll(boolean noScroll) {
		liveViewPager.setNoScroll(noScroll);
	}

	/**
	 * Every slot except position is stopped, so a position outside the list stops them all. Apart
	 * from the relay timer tasks, nothing happens when scDevice is null.
	 */
	private void stopAppointedLiveVideoViews(boolean resetParam, int position) {
		stopAllRelayTimerTask();

		PlayVideoData videoData;

		int liveVideoViewListSize = mPlayVideoDataList.size();
		if (scDevice != null) {
			for (int i = 0; i < liveVideoViewListSize; i++) {
				if (i != position) {
					videoData = mPlayVideoDataList.get(i);
					if (videoData.isUsed()) {
						videoData.isRecording();
					}
				}
			}
			for (int i = 0; i < liveVideoViewListSize; i++) {
				if (i != position) {
					videoData = mPlayVideoDataList.get(i);
					if (videoData != null)
						videoData.setPlaySuccessful(false);
					// Loading slots are stopped too, so a stream still being opened is also torn
					// down.
					if (videoData.isUsed() || videoData.isLoading()) {
						int dvrId = videoData.getDvrId();
						int channel = videoData.getChannel();
						scDevice.liveStop(dvrId, channel);

						videoData.setUsed(false);
					}

					videoData.setLoading(false);

					// Setting dvrId and channel to -1 marks the slot as empty for later passes
					// that skip negative IDs.
					if (resetParam) {
						videoData.setChannel(-1);
						videoData.setDvrId(-1);
						videoData.setPlayed(false);
					}
				}
			}
		}
		return;
	}

	private void changePlayStreamInVideo(int playType) {
		PlayVideoData videoData;

		int videoPlayerListSize = mPlayVideoDataList.size();
		for (int i = 0; i < videoPlayerListSize; i++) {
			videoData = mPlayVideoDataList.get(i);
			// Replays each played, non-stopped slot with the new stream type through the same
			// result path used for a play request. It then records that type as the slot's old
			// stream type.
			if (videoData.isStop() || !videoData.isPlayed()) {
				continue;
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("devicename",
					videoData.getDeviceName());
			bundle.putInt("channel", videoData.getChannel());
			bundle.putInt("view", i);
			bundle.putInt("playtype", playType);

			intent.putExtras(bundle);

			onActivityResult(3, 2, intent);
			videoData.setOldStreamType(playType);

		}
		return;
	}

	/**
	 * Maps a requested view count to a grid size: 0 to 4 give 4, 5 to 6 give 6, 7 to 8 give 8, 9
	 * gives 9, above 9 gives 16, and negatives fall through to 4. For example, 7 gives 8.
	 */
	private int getPageViews(int videonums) {
		if (videonums < 0 || videonums > 4) {
			if ((4 < videonums) && (videonums <= 6)) {
				return 6;
			} else if ((6 < videonums) && (videonums <= 8)) {
				return 8;
			} else if ((8 < videonums) && (videonums <= 9)) {
				return 9;
			} else if (videonums > 9) {
				return 16;
			}
		}
		return 4;
	}

	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals("com.dallatia.intent.action.PLAY_ALARM_VIDEO")) {
				playVideoByNotification(intent);
			} else if (action.equals("com.dallatia.intent.action.REFRESH_ALARM_MSG")) {
				if (mHead != null)
					mHead.refreshAlarmIcon();
			} else if (action.equals("com.dallatia.intent.action.SHOW_ALARM_DIALOG")) {
				showNotificationDialog(intent);
			}

		}

	}

	class PTZCloudListener implements RepeatingImageButton.RepeatListener {
		@Override
		public void onRepeat(ImageView view, boolean isPressDown) {

			final PlayVideoData videoData = mPlayVideoDataList.get(currPosition);

			// In landscape mode the icon hide timer starts on every press, even when the slot is
			// not in use.
			if (isPressDown) { // on finger down
				if (isOrientationLand()) {
					mLayoutEffectManager.delayTimeAndHideIcon(view);
				}
			}

			if (!videoData.isUsed()) {
				return;
			}
			final EyeHomeDevice eyeHomeDev = devManager
					.getEyeHomeDeviceByDvrID(videoData.getDvrId());
			final int dvrId = eyeHomeDev.getDvrId();
			final int channel = videoData.getChannel();
			long PtzControlChannel = 0L;

			// PTZ control channel : 1 - 32 (PtzControlChannel), 33 - 63
			// (PtzControlChannelEX)
			if (eyeHomeDev.getUsrRight() == null) {
				PtzControlChannel = 0L;
			} else {
				if (channel > 32 && channel < 64) {
					PtzControlChannel = eyeHomeDev.getUsrRight().PtzControlChannelEX[0];
				} else {
					PtzControlChannel = eyeHomeDev.getUsrRight().PtzControlChannel;
				}
			}

			if (!AppUtil.checkChannelRight(PtzControlChannel, channel)) {
				toastChannelAuthorized();
				return;
			}

			// A press sends 1 and a release sends 0, so each press must be followed by a release
			// to stop the motion.
			if (view.getId() == R.id.cloud_arrow_up_btn) {
				dir_up(isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloud_arrow_down_btn) {
				dir_down(isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloud_arrow_left_btn) {
				dir_left(isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloud_arrow_right_btn) {
				dir_right(isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloudscalefocus_near_btn) {
				ptzController.cameraZoomin(dvrId,
						channel, ptzSpeed, isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloudscalefocus_far_btn) {
				ptzController.cameraZoomout(dvrId,
						channel, ptzSpeed, isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloudfocus_near_btn) {
				ptzController.cameraFocusNear(dvrId,
						channel, ptzSpeed, isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloudfocus_far_btn) {
				ptzController.cameraFocusFar(dvrId,
						channel, ptzSpeed, isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloudaperture_on_btn) {
				ptzController.cameraIrisClose(dvrId,
						channel, ptzSpeed, isPressDown ? 1 : 0);
			} else if (view.getId() == R.id.cloudaperture_off_btn) {
				ptzController.cameraIrisOpen(dvrId,
						channel, ptzSpeed, isPressDown ? 1 : 0);
			}
		}
	}

	// viewPagerAdapter
	class LiveViewPageAdapter extends PagerAdapter implements IconPagerAdapter {
		private List<MultiViewLayout> list = new ArrayList<MultiViewLayout>();

		public final int[] ICONS = new int[] { R.drawable.perm_view_page,
				R.drawable.perm_view_page, R.drawable.perm_view_page,
				R.drawable.perm_view_page, R.drawable.perm_view_page,
				R.drawable.perm_view_page, R.drawable.perm_view_page,
				R.drawable.perm_view_page };

		public LiveViewPageAdapter(LiveActivity adapterActivity) {
			// The offscreen limit equals the page count, so every page stays attached. Each layout
			// is kept both in this adapter and in pageViews.
			liveViewPager.setOffscreenPageLimit(pages);
			for (int i = 0; i < pages; i++) {
				MultiViewLayout m = new MultiViewLayout(LiveActivity.this, i,
						showViews, mPlayVideoDataList);
				m.setAdapter(dragGridViewAdapter);
				m.setOnDragMultiViewListener(onDragMultiViewListener);
				m.setmHandler(mLiveHandler);

				list.add(m); // add to pagerAdapter
				pageViews.add(m); // add to pageViews
			}
		}

		/**
		 * Reuses the layouts in pageViews, which must already hold at least pages entries.
		 */
		public void resetViewPage(int cellsize) {
			removeAllViewsInMultiViewLayout();
			list.clear();
			for (int i = 0; i < pages; i++) {
				pageViews.get(i).resizeDragItem(cellsize);
				list.add(pageViews.get(i));
			}
			liveViewPager.setAdapter(this);
			notifyDataSetChanged();
			liveViewPager.setOffscreenPageLimit(pages);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (position < list.size()) {
				((VideoViewPager) container).removeView(list.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MultiViewLayout multiViewLayout = list.get(position);
			((VideoViewPager) container).addView(multiViewLayout);

			return multiViewLayout;
		}

		/**
		 * Only changes the count. resetViewPage or notifyDataSetChanged must follow for the pager
		 * to see it.
		 */
		public void setCount(int pages) {
			LiveActivity.this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages;
		}

		@Override
		public int getIconResId(int index) {
			// The index wraps over the 8 icons, so page 9 reuses the first one.
			return ICONS[index % ICONS.length];
		}

		/**
		 * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	// listener
	class LivePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			int currPage = liveViewPager.getCurrentItem();
			if (currPage < 0) {
				return;
			}
			// Guards against a current item that has no layout in pageViews, for example after it
			// was cleared.
			if (pageViews.size() <= currPage) {
				return;
			}
			MultiViewLayout curMultiViewLayout = pageViews.get(currPage);
			curMultiViewLayout.setViewPageScrolling(true);
			if (ViewPager.SCROLL_STATE_SETTLING == state)
				curMultiViewLayout.requestLayout();

			if (state == ViewPager.SCROLL_STATE_IDLE) {

				curMultiViewLayout.setViewPageScrolling(false);

				currPageIndex = curMultiViewLayout.getCurrPageIndex();

				// Runs only when the pager settles on a page other than the last settled one. Old
				// page slots from oldPage * showViews are stopped first, then the played,
				// non-stopped slots on the new page are replayed through onActivityResult.
				if (oldPage != currPage) {
					MultiViewLayout oldView = pageViews.get(oldPage);
					oldView.setViewPageScrolling(false);
					// onPageSelected sets mNextView to 1 on the page being entered. If the page
					// left still holds 0 or another value while in full-screen mode, the new page
					// focuses its last cell (0) or its first cell (otherwise).
					if (oldView.mNextView != 1 && curMultiViewLayout.isScaledToFull) {
						int setCurrentItem = 0;
						int item = 0;
						if (oldView.mNextView == 0) {
							setCurrentItem = item = showViews - 1;
						} else {
							setCurrentItem = item = 0;
						}
						curMultiViewLayout.videoViewClick(item);
						curMultiViewLayout.setViewPagerCurrentItem(setCurrentItem);
					}
					for (int j = 0; j < showViews; j++) {

						int playerPosition = oldPage * showViews + j;
						PlayVideoData videoView = mPlayVideoDataList
								.get(playerPosition);

						VideoViewerLayout videoViewerLayout = oldView.obtainView(playerPosition);

						if (videoView.isPlayed()) {

							stopLivePlay(playerPosition, false);
						}
						videoViewerLayout.hidePTZArrowTool();
					}
					getPlayorStopVideoNum(false, false);

					for (int j = 0; j < showViews; j++) {
						int startPosition = currPageIndex + j;
						PlayVideoData videoView = mPlayVideoDataList
								.get(startPosition);

						if (videoView.isStop()) {
							continue;
						}

						if (videoView.isPlayed()) {

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("devicename",
									videoView.getDeviceName());
							bundle.putInt("channel",
									videoView.getChannel());
							bundle.putInt("playtype",
									videoView.getStreamType());
							bundle.putInt("view", j);

							intent.putExtras(bundle);

							onActivityResult(3, 2, intent);
						}
					}
					if (curMultiViewLayout.isScaledToFull) {
						int item = 0;
						// Moving forward opens the first cell of the new page and moving back
						// opens its last cell. If oldPage equals currPage, item stays 0.
						if (oldPage < currPage) {
							item = 0 + currPageIndex;
						} else {
							if (oldPage > currPage) {
								item = showViews - 1 + currPageIndex;
							}
						}
						// mLiveHandler is set to null in onDestroy, so no message is sent after
						// destruction.
						if (mLiveHandler != null) {
							Message msg = mLiveHandler.obtainMessage();
							msg.what = 119;
							msg.arg1 = item;
							mLiveHandler.sendMessage(msg);
						}
					}
				}
				// oldPage changes only once scrolling is idle, so onPageSelected still sees the
				// previous page while the swipe settles.
				oldPage = currPage;

			}

		}

		@Override
		public void onPageSelected(int currentItem) {
			MultiViewLayout curMultiViewLayout = pageViews.get(currentItem);
			curMultiViewLayout.mNextView = 1;
			currPageIndex = curMultiViewLayout.getCurrPageIndex();

			if (oldPage != currentItem) {
				// The item click is only reported when the selection differs from the last settled
				// page.
				onDragMultiViewListener.itemPositionClick(currPageIndex);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

}
