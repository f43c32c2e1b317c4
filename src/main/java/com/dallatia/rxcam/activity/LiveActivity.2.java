package com.dallatia.rxcam.activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ModePopupWindow;
import com.dallatia.rxcam.customwidget.MultiViewLayout;
import com.dallatia.rxcam.customwidget.VideoViewPager;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.layouteffect.LayoutEffectManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity {

	public static boolean isShowPTZTool = false;

	HeadLayout mHead;

	private LinearLayout mLiveTooLBarLayout, mCloudLayout;

	private RelativeLayout toolbar_explorerLayout;

	private ImageView liveplaySoundBtn, liveplayStopBtn,
			liveplayStopAllBtn, toolArrowLeftBtn, toolArrowRightBtn;

	private VideoViewPager liveViewPager;
	private List<MultiViewLayout> pageViews;

	private DragGridViewAdapter dragGridViewAdapter;

	public SCDevice scDevice;
	
	public final int PLAY_PREVIOUS = 0;
	public final int PLAY_NEXT = 1;
	
	private final int FLING_MIN_DISTANCE = 5;

	private Timer relayStopTimer = new Timer();
	private int focusView;
	private int showViews = 4;
	private int pages = 8;
	private int totalViews = 32;
	private int oldCurrPosition = 0;
	private int currPosition = 0;
	private int currPageIndex = 0;
	private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
	private boolean isPTZDialogInit, isPTZToolInit;
	private boolean isRegisterObserver = false;
	private boolean isPush = false;
	private boolean isFullScreen = false;
	private boolean isOpenAudio = false;

	private int isGoingToBePlayOrStopNum = 0;
	int mViewPageWidthPort = 0;
	int mViewPageHeightPort = 0;
	int mViewPageWidthLand = 0;
	int mViewPageHeightLand = 0;

	long clicktime = 0;

	private DevicesManager devManager;
	private LayoutEffectManager mLayoutEffectManager;
	private ModePopupWindow mModePopupWindow;
	private PlayTypePopupWindow mPlayTypePopupWindow;

	private PTZCloudListener ptzCloudListener;
	private ProcessHandler mLiveHandler;

	// A short press on the plus button opens the channel list
	View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				clicktime = System.currentTimeMillis();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				// In portrait, the re-sent event's y is the button's screen position minus the
				// head bar's height.
				if (isOrientationPort()) {
					y = location[1] - mHead.getMeasuredHeight();
				}
				MultiViewLayout multiViewLayout = pageViews.get(liveViewPager
						.getCurrentItem());
				// The flag is set before dispatch so the layout handles this event as coming from
				// the plus button.
				multiViewLayout.isClickPlusImageBtn = true;
				event.setLocation(x, y);
				multiViewLayout.onTouchEvent(event);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// An ACTION_DOWN shorter than 2000 ms counts as a press. Because clicktime is
				// reset to 0 below, an ACTION_UP with no matching ACTION_DOWN gives a huge
				// difference and never counts.
				if (System.currentTimeMillis() - clicktime < 2000) {
					getOneChannel();
				}
				clicktime = 0;
			}
			// Returning false lets the button's own touch handling run as well.
			return false;
		}
	};
	
	private List<LinearLayout> toolLayoutsList = new ArrayList<LinearLayout>();
	View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mLayoutEffectManager.delayTimeAndHideIcon(v);
			
			if (v.getId() == R.id.liveplaystop_layout) {
				// currPosition must be a valid index into mPlayVideoDataList, or get throws
				// IndexOutOfBoundsException.
				PlayVideoData currPlayVideo = mPlayVideoDataList
						.get(currPosition);
				if (currPlayVideo.isUsed()) {
					getPlayorStopVideoNum(true,true);
					stopLivePlay(currPosition, false);
					currPlayVideo.setStop(true);
					liveplayStopBtn
							.setBackgroundResource(R.drawable.livestopbtn_replay);
				} else {
					if (currPlayVideo.isPlayed()) {
						// This is the index relative to the first cell of the shown page. A replay
						// happens only if it falls in [0, showViews). With currPageIndex 4 and
						// showViews 4, position 6 gives view 2, but position 9 gives 5 and is not
						// replayed.
						int position_FocusView = currPosition - currPageIndex;
						if (position_FocusView >= 0
								&& position_FocusView < showViews) {
							
							getPlayorStopVideoNum(true,false);
							
							playVideo(currPlayVideo.getDeviceName(),
									currPlayVideo.getChannel(), currPosition
											- currPageIndex, currPlayVideo
											.getStreamType());
							liveplayStopBtn
									.setBackgroundResource(R.drawable.livestopbtn);
						}

					}

				}
				// The stop-all icon is resynced for the current page after a single stop or
				// replay.
				if (checkCurrPageVideoViewIsPause()) {
					liveplayStopAllBtn
							.setBackgroundResource(R.drawable.livestopallbtn_replay);
				} else {
					liveplayStopAllBtn
							.setBackgroundResource(R.drawable.livestopallbtn);
				}
			} else if (v.getId() == R.id.liveplayallstop_layout) {
				if (!checkCurrPageVideoViewIsPause()) {
					stopAllLivePlay(false);
					int size = mPlayVideoDataList.size();
					for (int i = 0; i < size; i++) {
						PlayVideoData playVideo = mPlayVideoDataList.get(i);
						playVideo.setStop(true);
					}
					if (checkAllVideoViewIsPlayed()) {
						liveplayStopAllBtn
								.setBackgroundResource(R.drawable.livestopallbtn_replay);
					} else {
						liveplayStopAllBtn
								.setBackgroundResource(R.drawable.livestopallbtn);
					}
				} else {
					int size = mPlayVideoDataList.size();
					
					getPlayorStopVideoNum(false,false);
					
					for (int i = 0; i < size; i++) {
						PlayVideoData pvd = mPlayVideoDataList.get(i);
						int position_FocusView = i - currPageIndex;

						// The stop flag is cleared for every stopped channel, including ones off
						// the current page. Only on-page channels start playing here.
						if (pvd.isPlayed() && pvd.isStop()) {
							pvd.setStop(false);
							if (position_FocusView >= 0
									&& position_FocusView < showViews) {
								playVideo(pvd.getDeviceName(), pvd.getChannel(),
										position_FocusView, pvd.getStreamType());
							}
						}
					}
					liveplayStopAllBtn
							.setBackgroundResource(R.drawable.livestopallbtn);
				}

				// After stop-all or replay-all, the single stop icon shows replay only for a
				// selected cell that was played and is now stopped.
				PlayVideoData playVideo = mPlayVideoDataList.get(currPosition);
				if (playVideo.isPlayed() && playVideo.isStop()) {
					liveplayStopBtn
							.setBackgroundResource(R.drawable.livestopbtn_replay);
				} else {
					liveplayStopBtn
							.setBackgroundResource(R.drawable.livestopbtn);
				}
			} else if (v.getId() == R.id.liveplayscreenshot_layout) {
				doSnapshot(v);

			} else if (v.getId() == R.id.liveplaysrecord_layout) {
				doPlayLiveRecord(v);
			} else if (v.getId() == R.id.liveplaylist_layout) {
				getAllChannel();
			} else if (v.getId() == R.id.liveplaycloud_layout
					|| v.getId() == R.id.liveplaycloud_layout_land) {

				// The PTZ dialog and its listener are created once, on the first cloud press.
				if (!isPTZDialogInit) {
					isPTZDialogInit = true;
					initPTZDialog();
				}
				if (!isPTZToolInit) {
					isPTZToolInit = true;
					ptzCloudListener = new PTZCloudListener();
				}
				initCloudButton();
				handlePTZ();
				// isShowPTZTool is static, so its value outlives this activity instance. It is
				// flipped only after handlePTZ() runs, so handlePTZ sees the state from before the
				// press.
				isShowPTZTool = !isShowPTZTool;
				
				
			} else if (v.getId() == R.id.viewsmode_layout) {
				if (mModePopupWindow == null) {
					mModePopupWindow = new ModePopupWindow(
							getApplicationContext(), mLiveHandler);
				}
				if (mModePopupWindow.isShowing()) {
					mModePopupWindow.dismiss();
				} else {
					if (mPlayTypePopupWindow != null) {
						mPlayTypePopupWindow.dismiss();
					}
					if (toolbar_explorerLayout != null) {
						toolbar_explorerLayout.removeView(toolbar_explorerLayout
								.getChildAt(2));
					}
					// Opening the mode window closes the PTZ panel and clears isShowPTZTool, so
					// the next cloud press opens the panel again.
					if (isShowPTZTool) {
						if (mCloudLayout != null) {
							mCloudLayout.setVisibility(View.GONE);
							dismissPTZ();
						}
						isShowPTZTool = false;
					}
					if (!isOrientationPort()) {
						mModePopupWindow.showWindow(v, 0);
					} else {
						mModePopupWindow.showWindow(v, 0);
					}
				}
			} else if (v.getId() == R.id.playtype_layout) {
				if (mPlayTypePopupWindow != null
						&& mPlayTypePopupWindow.isShowing()) {
					mPlayTypePopupWindow.dismiss();
				} else {

					if (mModePopupWindow != null) {
						mModePopupWindow.dismiss();
					}
					showChangeOneChannelPlayTypeWindow(v);
				}
			} else if (v.getId() == R.id.allplaytype_layout) {
				if (mPlayTypePopupWindow != null
						&& mPlayTypePopupWindow.isShowing()) {
					mPlayTypePopupWindow.dismiss();
				} else {
					if (mModePopupWindow != null) {
						mModePopupWindow.dismiss();
					}
					showChangeAllUsedPlayTypeWindow(v);

				}
			} else if (v.getId() == R.id.favorite_layout) {
				progressActionFavorite();
			} else if (v.getId() == R.id.device_arrow_left_btn) {
				if (mModePopupWindow != null) {
					mModePopupWindow.dismiss();
				}
				if (mPlayTypePopupWindow != null) {
					mPlayTypePopupWindow.dismiss();
				}
				
				// A view can have only one parent, so the toolbar must be cleared before the same
				// layouts are added again, or addView throws.
				mLiveTooLBarLayout.removeAllViews();
				
				int size = toolLayoutsList.size();
				// The first page shows items 1 to 7 plus the right arrow (eight slots) when there
				// are more than eight items. Index 0 is never shown here.
				if(size > 8){
					for(int i = 1; i < 8; i++){
						LinearLayout layout = toolLayoutsList.get(i);
						// Items hidden as padding on the second page are made visible again here
						// before they are re-added.
						layout.setVisibility(View.VISIBLE);
						mLiveTooLBarLayout.addView(layout);
					}
					toolArrowRightBtn.setVisibility(View.VISIBLE);
					mLiveTooLBarLayout.addView(toolArrowRightBtn);
				}else{
					for(int i = 1; i < size; i++){
						LinearLayout layout = toolLayoutsList.get(i);
						layout.setVisibility(View.VISIBLE);
						mLiveTooLBarLayout.addView(layout);
					}
				}
			} else if (v.getId() == R.id.device_arrow_right_btn) {
				if (mPlayTypePopupWindow != null) {
					mPlayTypePopupWindow.dismiss();
				}
				if (mModePopupWindow != null) {
					mModePopupWindow.dismiss();
				}
				if (toolbar_explorerLayout != null) {
					toolbar_explorerLayout.removeView(toolbar_explorerLayout
							.getChildAt(2));
				}
				// Paging right closes the PTZ panel the same way as opening the mode window does.
				if (isShowPTZTool) {
					if (mCloudLayout != null) {
						mCloudLayout.setVisibility(View.GONE);
						dismissPTZ();
					}
					isShowPTZTool = false;
				}
				
				mLiveTooLBarLayout.removeAllViews();
				
				toolArrowLeftBtn.setVisibility(View.VISIBLE);
				mLiveTooLBarLayout.addView(toolArrowLeftBtn);
				
				int size = toolLayoutsList.size();
				if(size > 8){
					for(int i = 8; i < size; i++){
						LinearLayout layout = toolLayoutsList.get(i);
						layout.setVisibility(View.VISIBLE);
						mLiveTooLBarLayout.addView(layout);
					}
					
					// pad the toolbar with invisible items
					int temp = size - 8;
					if(temp > 0){
						// Pads the second toolbar page with invisible copies of the first items so
						// it keeps eight slots. With 11 items, items 8 to 10 are shown, temp is 3,
						// and indices 0 to 3 are added hidden: left arrow + 3 + 4 = 8. From 15
						// items on, 7 - temp is 0 or less and nothing is padded.
						for(int i = 0; i < 7 - temp; i++){
							LinearLayout layout = toolLayoutsList.get(i);
							layout.setVisibility(View.INVISIBLE);
							mLiveTooLBarLayout.addView(layout);
						}
					}
 				}
			} else if (v.getId() == R.id.liveplaysound_layout) {
				if (isOpenAudio) {
					liveplaySoundBtn.setBackgroundResource(R.drawable.sound_off);
					isOpenAudio = false;
				} else {
					liveplaySoundBtn.setBackgroundResource(R.drawable.sound_on);
					isOpenAudio = true;
				}

				PlayVideoData currPlayVideo = mPlayVideoDataList
						.get(currPosition);
				if (currPlayVideo != null && currPlayVideo.isUsed()) {
					// 0 turns the sound on, -1 mutes it
					int mute = isOpenAudio ? 0 : -1;

					scDevice.liveMute(currPlayVideo.getDvrId(),
							currPlayVideo.getChannel(), mute);
				}

			} else if(v.getId() == R.id.goback_layout){
				LiveActivity.this.onBackPressed();
			}
		}
	};

	boolean isPlayFromNotification = false;

	int oldShowViews = 4;

	private List<ImageButton> snapshotList = new ArrayList<ImageButton>();
	private List<LinearLayout> recordList = new ArrayList<LinearLayout>();
	private List<RecordData> recordBtnList = new ArrayList<RecordData>();

	/**
	 * This array and onRecordViews each hold 16 drawables in matching order.
	 */
	private int[] notRecordViews = new int[] { R.drawable.live_record_view_a_1,
			R.drawable.live_record_view_a_2, R.drawable.live_record_view_a_3,
			R.drawable.live_record_view_a_4, R.drawable.live_record_view_a_5,
			R.drawable.live_record_view_a_6, R.drawable.live_record_view_a_7,
			R.drawable.live_record_view_a_8, R.drawable.live_record_view_a_9,
			R.drawable.live_record_view_a_10,
			R.drawable.live_record_view_a_11,
			R.drawable.live_record_view_a_12,
			R.drawable.live_record_view_a_13,
			R.drawable.live_record_view_a_14,
			R.drawable.live_record_view_a_15, R.drawable.live_record_view_a_16 };

	private int[] onRecordViews = new int[] {
			R.drawable.live_record_view_a2_1, R.drawable.live_record_view_a2_2,
			R.drawable.live_record_view_a2_3, R.drawable.live_record_view_a2_4,
			R.drawable.live_record_view_a2_5, R.drawable.live_record_view_a2_6,
			R.drawable.live_record_view_a2_7, R.drawable.live_record_view_a2_8,
			R.drawable.live_record_view_a2_9,
			R.drawable.live_record_view_a2_10,
			R.drawable.live_record_view_a2_11,
			R.drawable.live_record_view_a2_12,
			R.drawable.live_record_view_a2_13,
			R.drawable.live_record_view_a2_14,
			R.drawable.live_record_view_a2_15,
			R.drawable.live_record_view_a2_16 

	};

	private int oldPage = 0;
	private int ptzSpeed = 50;
	
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener = new MultiViewLayout.OnDragMultiViewListener() {

		@Override
		public void itemsCountChange(int itemCount) {
			currPosition = itemCount;
		}

		@Override
		public void itemPositionClick(int position) {
			// focusView is measured against the page index from before this click. currPageIndex
			// is refreshed from the current page only afterwards.
			oldCurrPosition = currPosition;
			focusView = position - currPageIndex;
			
			int currentItem = liveViewPager.getCurrentItem();
			MultiViewLayout multiViewLayout = pageViews.get(currentItem);
			currPageIndex = multiViewLayout.getCurrPageIndex();
			currPosition = position;

			setSelectedVideoViewsBGColor();
			
			setChannelMsg(currPosition);
			
			// Only a change of selection moves sound and PTZ arrows. The old channel is always
			// muted and the new one follows isOpenAudio, so sound goes with the selected cell.
			if (oldCurrPosition != currPosition) {
				PlayVideoData oldPlayVideoData = mPlayVideoDataList
						.get(oldCurrPosition);
				if (oldPlayVideoData.isUsed()) {
					if (oldPlayVideoData.isPlayed()) {
						// PTZ arrows are moved from the old cell to the new one only in full
						// screen with the PTZ tool shown.
						if (isFullScreen && isShowPTZTool) {
							VideoViewerLayout videoViewerLayout = (VideoViewerLayout) dragGridViewAdapter
									.getItem(oldCurrPosition);
							videoViewerLayout.hidePTZArrowTool();
						}

						scDevice.liveMute(oldPlayVideoData.getDvrId(),
								oldPlayVideoData.getChannel(), -1);
					}
				}

				PlayVideoData currPlayVideoData = mPlayVideoDataList
						.get(currPosition);
				// An open play-type window is updated for the newly selected channel. It is closed
				// if that channel is not in use.
				if (mPlayTypePopupWindow != null
						&& mPlayTypePopupWindow.isShowing()) {
					devManager.getEyeHomeDeviceByDvrID(currPlayVideoData
							.getDvrId());
					if (currPlayVideoData.isUsed()) {
						boolean isSupport = devManager
								.checkSupportStreamType(
										currPlayVideoData.getDvrId(),
										currPlayVideoData.getChannel(), 2);
						if (!isSupport) {
							mPlayTypePopupWindow.setisHideFlu(true);
						} else {
							mPlayTypePopupWindow.setisHideFlu(false);
						}

						mPlayTypePopupWindow
								.setBtnTextColorByStreamType(currPlayVideoData
										.getStreamType());
					} else {
						mPlayTypePopupWindow.dismiss();
					}
				}
				if (currPlayVideoData.isUsed()) {
					if (isFullScreen && isShowPTZTool) {
						VideoViewerLayout videoViewerLayout = (VideoViewerLayout) dragGridViewAdapter
								.getItem(currPosition);
						videoViewerLayout.showPTZArrowTool();
					}

					int mute = isOpenAudio ? 0 : -1;
					scDevice.liveMute(currPlayVideoData.getDvrId(),
							currPlayVideoData.getChannel(), mute);
				}

				if (!currPlayVideoData.isUsed() && currPlayVideoData.isPlayed()) {
					liveplayStopBtn
							.setBackgroundResource(R.drawable.livestopbtn_replay);
				} else {
					liveplayStopBtn
							.setBackgroundResource(R.drawable.livestopbtn);
				}
				if (checkCurrPageVideoViewIsPause()) {
					liveplayStopAllBtn
							.setBackgroundResource(R.drawable.livestopallbtn_replay);
				} else {
					liveplayStopAllBtn
							.setBackgroundResource(R.drawable.livestopallbtn);
				}
			}
		}
	};

}
