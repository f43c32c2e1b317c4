/*
 * Drives a live video wall of 32 stream slots, laid out as pages of 4, 6, 8, 9 or 16 views in a
 * ViewPager, with a toolbar for stop, snapshot, recording, stream quality, favorites, sound and
 * PTZ control. Each slot's state lives in one PlayVideoData in mPlayVideoDataList, indexed
 * absolutely: currPageIndex is the list index of the current page's first slot, and currPosition
 * is the selected slot. Playback requests are built as intents and handed to onActivityResult,
 * which is also called internally with request 3 and result 2 for one channel or with 4 and 4 for
 * a whole device. It clears the slot and starts handleLiveStart on a worker thread, which waits
 * for login and rights before starting the stream. Worker threads report back through
 * ProcessHandler messages, which run on the UI thread. The wall is saved to the "live" preferences
 * in onStop and restored by message 123 after onResume.
 */
package com.dallatia.rxcam.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.ModePopupWindow;
import com.dallatia.rxcam.customwidget.MultiViewLayout;
import com.dallatia.rxcam.customwidget.RepeatingImageButton;
import com.dallatia.rxcam.customwidget.VideoViewPager;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.layouteffect.LayoutEffectManager;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;
import android.view.MotionEvent;
import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import com.dallatia.rxcam.customwidget.FixedScroller;
import com.dallatia.rxcam.viewpage.IconPageIndicator;
import java.lang.reflect.Field;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.service.NotificationService;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.NotificationInfo;
import android.widget.Toast;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.LoginRsp;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.util.RalayStopTimerTask;
import com.dallatia.rxcam.viewdata.SnapshotInfo;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.content.BroadcastReceiver;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import com.dallatia.rxcam.viewdata.DvrInfo;
import com.dallatia.rxcam.viewpage.IconPagerAdapter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import com.dallatia.rxcam.util.CrashHandler;
import java.lang.ref.WeakReference;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity{
	
	private static final String TAG = "LiveActivity";
	
	/**
	 * Set in onResume and cleared in onStop. startRender draws frames only while it is true. It is
	 * static, so every instance of the activity shares it.
	 */
	public static boolean isOnLive = false;
	
	/**
	 * Obtained and initialized in initDevice. Every stream start, stop, mute, record and PTZ
	 * command of the wall goes through this object.
	 */
	public SCDevice scDevice;
	
	/**
	 * Size of mPlayVideoDataList. The page count is derived as 32 divided by views per page, e.g.
	 * 32 / 6 gives 5 pages and 30 usable slots.
	 */
	public static final int MAX_MINIVIEW_COUNT = 32;  
	public final int PLAY_PREVIOUS = 0;
	public final int PLAY_NEXT = 1;
	private final int FLING_MIN_DISTANCE = 5;
	/**
	 * When true, onStop saves the wall and stops every stream. It is cleared while
	 * ChannelSetActivity covers the wall, so the streams keep running, and onActivityResult sets
	 * it back.
	 */
	public static boolean isLiveToStop = true ; 
	
	private LinearLayout mLiveViewModeLayout;
	private LinearLayout liveViewPager_layout_land;
	private LinearLayout liveViewPageIndicator_layout_land;
	private LinearLayout liveViewPageIndicator_layout_port;
	private RelativeLayout liveViewMenu_land;
	private LinearLayout mLiveFavoriteLayout;
	private LinearLayout mLiveGoBackLayout;
	private LinearLayout mLiveListLayout;
	private LinearLayout mLiveAllPlayTypeLayout;
	private LinearLayout mLiveScreenShottopLayout;
	private LinearLayout mLiveTooLBarLayout;
	private LinearLayout mLivePlayTypeLayout;
	private LinearLayout mCloudLayout;
	
	private VideoViewPager liveViewPager;
	private FrameLayout liveViewPager_layout;
	private PageIndicator mIndicator;
	
	private ProcessHandler mLiveHandler;
	private LayoutEffectManager mLayoutEffectManager;
	private ModePopupWindow mModePopupWindow;
	
	/**
	 * isPush is read from the intent's push extra in playVideoByNotification. It keeps onResume
	 * from restoring saved state over a wall that a notification has just started, and onResume
	 * then resets it.
	 */
	private boolean isFullScreen = false,isRegisterObserver = false,isPush =false;
	/**
	 * Whether the selected slot is unmuted. initPlayTool sets it back to true each time the
	 * toolbar is rebuilt.
	 */
	private boolean isOpenAudio = false;
	/**
	 * Whether the PTZ tool is open. The toolbar handler flips it only after handlePTZ runs, so the
	 * PTZ helpers read the value from before the click.
	 */
	public static boolean isShowPTZTool = false;
	private boolean isPTZToolInit = false;
	private boolean isPTZDialogInit =false;
	public boolean isUserOnQuit = false;
	private ImageButton snapshot_all_view;
	private LinearLayout mLivePlaySoundLayout,mLivePlayRecordLayout,mLivePlayCloudLayout,mLivePlayCloudLandLayout,mLivePlayStopLayout,mLivePlayStopAllLayout;
	private ImageView liveplaySoundBtn,liveplayStopBtn,liveplayStopAllBtn;
	private Button liveSnapShotHideBtnButton,liveRecordHideBtnButton;
	private Button mFluentBtn,mBlanceBtn,mClearBtn;
	/**
	 * X position of the last landscape ACTION_DOWN, compared on ACTION_UP to tell a tap from a
	 * swipe.
	 */
	private float rawX;
	
	private Dialog ptzspeexDialog;
	
	private ImageView toolArrowLeftBtn,toolArrowRightBtn;
	private RelativeLayout toolbar_explorerLayout;
	
	
	private ImageView record_view1,record_view2,record_view3,record_view4,record_view5,record_view6,record_view7,record_view8;
	private ImageView record_view9,record_view10,record_view11,record_view12,record_view13,record_view14,record_view15,record_view16;
	private LinearLayout record_view1_layout,record_view2_layout,record_view3_layout,record_view4_layout,record_view5_layout,record_view6_layout,record_view7_layout,record_view8_layout;
	private LinearLayout record_view9_layout,record_view10_layout,record_view11_layout,record_view12_layout,record_view13_layout,record_view14_layout,record_view15_layout,record_view16_layout;
	/**
	 * Container of each record button in page-relative order 0 to 15, filled by
	 * PlayRecordPopupWindow.initViews and shown or hidden by resetRecordTool.
	 */
	private List<LinearLayout> recordList = new ArrayList<LinearLayout>();
	
	private ImageButton snapshot_view1,snapshot_view2,snapshot_view3,snapshot_view4,snapshot_view5,snapshot_view6,snapshot_view7,snapshot_view8;
	private ImageButton snapshot_view9,snapshot_view10,snapshot_view11,snapshot_view12,snapshot_view13,snapshot_view14,snapshot_view15,snapshot_view16;
	
	/**
	 * Snapshot buttons in page-relative order 0 to 15, filled by PlaySnapshotPopupWindow.initViews
	 * and shown or hidden by resetSnapshotTool.
	 */
	private List<ImageButton> snapshotList = new ArrayList<ImageButton>();
	
	 private PlayTypePopupWindow mPlayTypePopupWindow;
	 private PlayRecordPopupWindow mPlayRecordPopupWindow;
	 private PlaySnapshotPopupWindow mPlaySnapshotPopupWindow;
	 
	private List<MultiViewLayout> pageViews;
	private LiveViewPageAdapter mLiveViewPageAdapter;
	/**
	 * One entry per slot, 32 in all, created in onCreate before any view reads them. The UI code
	 * indexes this list by absolute slot number.
	 */
	private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
	
	private PTZController ptzController;
	/**
	 * Speed passed to every PTZ command. It starts at 50 and is replaced from the speed dialog
	 * when a drag on its seek bar ends.
	 */
	private int ptzSpeed = 50;
	private PTZCloudListener ptzCloudListener;
	
	/**
	 * Schedules the ten-minute relay tasks created in startRelayTimerTask. It is cancelled in
	 * onDestroy.
	 */
	private Timer relayStopTimer = new Timer();
	
	private LinearLayout snapshotLayoutTwo;
	private LinearLayout snapshotLayoutThree;
	private LinearLayout snapshotLayoutFour;
	
	private LinearLayout recordLayoutTwo;
	private LinearLayout recordLayoutThree;
	private LinearLayout recordLayoutFour;
	
	/**
	 * Selected slot's index within the current page. A value of -1 makes the PTZ dialogs do
	 * nothing, and the single-channel stream change passes it as the view.
	 */
	private int focusView;
	
	private TextView msgText;
	
	private SeekBar ptzspeexBar;
	
	/**
	 * showViews is the number of views per page, pages the page count and totalViews their
	 * product. Several loops scan only the first totalViews slots. The defaults are 4 views in 8
	 * pages, covering all 32 slots.
	 */
	private int showViews = 4, pages = 8,totalViews = MAX_MINIVIEW_COUNT;
	/**
	 * currPosition and oldCurrPosition are absolute slot indices. currPageIndex is the absolute
	 * index of the current page's first slot. oldPage is the pager item on which the last
	 * page-change handling finished.
	 */
	private int oldCurrPosition, currPosition, currPageIndex,oldPage;
	
	private TimerTaskManager timerTaskManager;
	
	private ImageButton cloudset,cloudspeex;
	private RepeatingImageButton cloudfocus_far,cloudfocus_near,cloudscalefocus_far,cloudscalefocus_near,cloudaperture_off,cloudaperture_on;
	private RepeatingImageButton cloudarrow_up,cloudarrow_down,cloudarrow_left,cloudarrow_right;
	
	private DragGridViewAdapter dragGridViewAdapter;
	
	private LiveVideoViewerManager mLiveVideoViewerManager;
	
	/**
	 * Views per page of the layout that is currently built. It is compared with a new count to
	 * decide whether the pages must be rebuilt and the slots restarted.
	 */
	int oldShowViews = 4;
	
	HeadLayout mHead;
	
	private DevicesManager devManager;
	
	/**
	 * Pager size measured in portrait by the global layout listener, and the full display size in
	 * landscape.
	 */
	int mViewPageWidthPort,mViewPageHeightPort,mViewPageWidthLand,mViewPageHeightLand;
	
	/**
	 * Time of the last ACTION_DOWN on a plus button, used to tell a short press from a long one.
	 */
	long clicktime=0;
	

	/**
	 * True while the capture-all thread in saveSnapshot runs. A second capture-all and userQuit
	 * both return early while it is set.
	 */
	private boolean isOnSnapShotAll = false;
	
	/**
	 * Pairs a record button with the absolute slot it is recording, or -1 when idle. This lets a
	 * recording be stopped through the right button after the page has changed.
	 */
	class RecordData{
		public int position = -1;
		public ImageView imageView ;
		public RecordData(ImageView imageView){
			this.imageView = imageView;
		}
	}
	
	/**
	 * The sixteen record buttons in button order, filled by PlayRecordPopupWindow.initViews.
	 */
	private List<RecordData> recordBtnList = new ArrayList<LiveActivity.RecordData>();
	/**
	 * Countdown of pending play results. refreshVideoActive decrements it and sends the
	 * video-active request only once it stands at 1.
	 */
	private int isGoingToBePlayOrStopNum = 0;
	/**
	 * Set by onNewIntent so that the next onResume does not handle a push a second time.
	 */
	boolean isPlayFromNotification = false;
			
	private DataUpdater mDataUpdater;
	private DBhelper mDBhelper;

	// A short press on the plus button opens the channel list
	View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On ACTION_DOWN the event is moved to the button's position on screen, less the
			// header height in portrait, and passed to the current page with isClickPlusImageBtn
			// set, so the page handles it as a press on its plus button.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				clicktime = System.currentTimeMillis();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				if (isOrientationPort()) {
					y = location[1] - mHead.getMeasuredHeight();
				}
				MultiViewLayout multiViewLayout = pageViews.get(liveViewPager
						.getCurrentItem());
				multiViewLayout.isClickPlusImageBtn = true;
				event.setLocation(x, y);
				multiViewLayout.onTouchEvent(event);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A press shorter than 2000 ms opens the channel chooser. For example, down at t
				// and up at t + 1500 ms opens it, while t + 2500 ms does not. The clock is reset
				// either way.
				if (System.currentTimeMillis() - clicktime < 2000) {
					getOneChannel();
				}
				clicktime = 0;
			}
			// Returning false leaves the event to the view's own handling as well.
			return false;
		}
	};
	
	private List<LinearLayout> toolLayoutsList = new ArrayList<LinearLayout>();
	View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every toolbar click first hands the pressed view to
			// LayoutEffectManager.delayTimeAndHideIcon before the branch for its id runs.
			mLayoutEffectManager.delayTimeAndHideIcon(v);
			
			// Stop toggles the selected slot. A running slot is stopped without being forgotten,
			// so it can be replayed. A slot that is stopped but still played is replayed only when
			// it lies on the current page.
			if (v.getId() == R.id.liveplaystop_layout) {
				PlayVideoData currPlayVideo = mPlayVideoDataList
						.get(currPosition);
				if (currPlayVideo.isUsed()) {
					// A count of 1 makes the next refreshVideoActive call send its request at
					// once.
					getPlayorStopVideoNum(true,true);
					stopLivePlay(currPosition, false);
					currPlayVideo.setStop(true);
					liveplayStopBtn
							.setBackgroundResource(R.drawable.livestopbtn_replay);
				} else {
					if (currPlayVideo.isPlayed()) {
						// Page-relative index, because playVideo only accepts 0 to showViews - 1.
						// For example, slot 9 with currPageIndex 8 gives view 1.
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
				// The stop-all icon shows replay while any played slot on the current page is
				// stopped.
				if (checkCurrPageVideoViewIsPause()) {
					liveplayStopAllBtn
							.setBackgroundResource(R.drawable.livestopallbtn_replay);
				} else {
					liveplayStopAllBtn
							.setBackgroundResource(R.drawable.livestopallbtn);
				}
			} else if (v.getId() == R.id.liveplayallstop_layout) {
				// With nothing paused on this page, every stream stops without its channel being
				// forgotten, and every slot is marked stopped. Otherwise each played, stopped slot
				// on any page loses its stop flag, but only those on the current page are
				// restarted now.
				if (!checkCurrPageVideoViewIsPause()) {
					stopAllLivePlay(false);
					int size = mPlayVideoDataList.size();
					for (int i = 0; i < size; i++) {
						PlayVideoData playVideo = mPlayVideoDataList.get(i);
						playVideo.setStop(true);
					}
					// stopAllLivePlay(false) keeps the played flags, so the replay icon appears
					// when any slot had been played.
					if (checkAllVideoViewIsPlayed()) {
						liveplayStopAllBtn
								.setBackgroundResource(R.drawable.livestopallbtn_replay);
					} else {
						liveplayStopAllBtn
								.setBackgroundResource(R.drawable.livestopallbtn);
					}
				} else {
					int size = mPlayVideoDataList.size();
					
					// Counts the current page's slots that are about to restart, so
					// refreshVideoActive sends its request after the last of them.
					getPlayorStopVideoNum(false,false);
					
					for (int i = 0; i < size; i++) {
						PlayVideoData pvd = mPlayVideoDataList.get(i);
						int position_FocusView = i - currPageIndex;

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

				// The single stop icon is synced with the selected slot after the page-wide
				// change.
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

				// The PTZ dialog and its listener are built on first use. handlePTZ runs before
				// the flag flips, so it hides the tool when it was open and shows it otherwise.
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
				isShowPTZTool = !isShowPTZTool;
				
				
			} else if (v.getId() == R.id.viewsmode_layout) {
				// The mode popup is built once with the handler. Opening it first closes the
				// play-type popup, the layout at child 2 of toolbar_explorerLayout and the PTZ
				// tool.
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
				// The play-type button toggles the popup for the selected channel and closes the
				// mode popup before opening.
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
				// The all-play-type button toggles the popup that changes every running slot.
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
				// The left arrow rebuilds the first toolbar page. With more than eight entries it
				// adds entries 1 to 7 and then the right arrow; otherwise it adds every entry from
				// 1 on.
				if (mModePopupWindow != null) {
					mModePopupWindow.dismiss();
				}
				if (mPlayTypePopupWindow != null) {
					mPlayTypePopupWindow.dismiss();
				}
				
				mLiveTooLBarLayout.removeAllViews();
				
				int size = toolLayoutsList.size();
				if(size > 8){
					for(int i = 1; i < 8; i++){
						LinearLayout layout = toolLayoutsList.get(i);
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
				if (isShowPTZTool) {
					if (mCloudLayout != null) {
						mCloudLayout.setVisibility(View.GONE);
						dismissPTZ();
					}
					isShowPTZTool = false;
				}
				
				// The right arrow closes the popups and the PTZ tool, then shows the second
				// toolbar page: the left arrow followed by entries 8 onward.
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
						// For example, with 10 entries temp is 2, so 7 - 2 = 5 entries from the
						// start of the list follow as invisible fillers and the row keeps seven
						// items after the arrow.
						for(int i = 0; i < 7 - temp; i++){
							LinearLayout layout = toolLayoutsList.get(i);
							layout.setVisibility(View.INVISIBLE);
							mLiveTooLBarLayout.addView(layout);
						}
					}
 				}
			} else if (v.getId() == R.id.liveplaysound_layout) {
				// Sound is toggled and applied only to the selected slot, and only if it is
				// running. The other slots are not touched here.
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

	/**
	 * Idle icons for record buttons 1 to 16, indexed by the page-relative button. onRecordViews
	 * holds the matching icons shown while recording.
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

	/**
	 * Icons shown on record buttons 1 to 16 while their slot records, indexed like notRecordViews.
	 */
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

	/**
	 * Callbacks from every page layout. A tap on a slot moves the selection there, and sound, PTZ
	 * arrows, the play-type popup and the stop icons follow it.
	 */
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener = new MultiViewLayout.OnDragMultiViewListener() {

		@Override
		public void itemsCountChange(int itemCount) {
			// The count reported by the layout becomes the selected slot.
			currPosition = itemCount;
		}

		@Override
		public void itemPositionClick(int position) {
			// focusView is taken from currPageIndex as it stands on entry. currPageIndex is then
			// refreshed from the pager's current page.
			oldCurrPosition = currPosition;
			focusView = position - currPageIndex;
			
			int currentItem = liveViewPager.getCurrentItem();
			MultiViewLayout multiViewLayout = pageViews.get(currentItem);
			currPageIndex = multiViewLayout.getCurrPageIndex();
			currPosition = position;

			setSelectedVideoViewsBGColor();
			
			setChannelMsg(currPosition);
			
			// Tapping the already selected slot only refreshes the highlight and the channel text.
			if (oldCurrPosition != currPosition) {
				PlayVideoData oldPlayVideoData = mPlayVideoDataList
						.get(oldCurrPosition);
				// The slot that loses focus is muted and, in full screen with the PTZ tool open,
				// its arrows are hidden.
				if (oldPlayVideoData.isUsed()) {
					if (oldPlayVideoData.isPlayed()) {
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
				// An open play-type popup follows the selection. Its fluent button is shown only
				// if the new channel supports stream 2, and the popup closes when the new slot is
				// not running.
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
				// The newly selected running slot gets the PTZ arrows in full screen and the
				// current sound setting.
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

				// The replay icon shows when the new slot is played but not running.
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

	/**
	 * The order matters: the 32 slots must exist before any view reads them, the handler before
	 * initDevice hands it to DevicesManager and LayoutEffectManager, the pages before the
	 * orientation layout adds the pager, and the viewer manager before isDeviceJumpToLivePlay,
	 * whose onActivityResult call registers it with the DataUpdater.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen flag is set before setContentView, so the landscape layout is laid out
		// without the status bar.
		if (isOrientationLand()) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.live);

		for (int i = 0; i < MAX_MINIVIEW_COUNT; i++) {
			PlayVideoData videoData = new PlayVideoData();
			mPlayVideoDataList.add(videoData);
		}

		initHandler();
		initDevice();
		initPageView();
		if (isOrientationPort()) {
			initPortView();
		}
		if (isOrientationLand()) {
			initLandView();
		}
		isLiveToStop = true;

		mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler);
		isDeviceJumpToLivePlay();

	}

	/**
	 * Moves the shared pager and indicator into the portrait containers. They are first detached
	 * from the landscape containers, because a view can have only one parent and addView would
	 * throw otherwise.
	 */
	private void initPortView() {

		if (liveViewPager_layout_land != null) {
			liveViewPager_layout_land.removeAllViews();
		}
		if (liveViewPageIndicator_layout_land != null) {
			liveViewPageIndicator_layout_land.removeAllViews();
		}
		liveViewPager_layout = (FrameLayout) this.findViewById(R.id.pager_layout);
		// The listener runs on every layout pass and keeps the portrait pager size current.
		liveViewPager_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mViewPageWidthPort = liveViewPager_layout.getMeasuredWidth();
				mViewPageHeightPort = liveViewPager_layout.getMeasuredHeight();
			}
		});
		liveViewPager_layout.addView(liveViewPager);
		liveViewPageIndicator_layout_port = (LinearLayout) this.findViewById(R.id.indicator_layout_port);
		liveViewPageIndicator_layout_port.addView((View) mIndicator);
		initHeadListener();
		// Together these three calls close the record, snapshot and play-type popups before the
		// toolbar is rebuilt.
		restoreSnapshotMenuState();
		restoreRecordMenuState();
		restorePlayTypeMenuState();
		initPlayTool();

	}

	/**
	 * Moves the shared pager and indicator into the landscape containers, detaching them from the
	 * portrait ones first for the same single-parent reason.
	 */
	private void initLandView() {
		if (liveViewPager_layout != null) {
			liveViewPager_layout.removeAllViews();
		}
		if (liveViewPageIndicator_layout_port != null) {
			liveViewPageIndicator_layout_port.removeAllViews();
		}
		liveViewMenu_land = (RelativeLayout) findViewById(R.id.liveview_menu_land);
		liveViewPager_layout_land = (LinearLayout) this.findViewById(R.id.liveview_pager_land);
		// In landscape the pager size is taken from the full display instead of a layout
		// measurement.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mViewPageWidthLand = dm.widthPixels;
		mViewPageHeightLand = dm.heightPixels;
		liveViewPager_layout_land.addView(liveViewPager);
		liveViewPageIndicator_layout_land = (LinearLayout) this.findViewById(R.id.liveview_menu_indicator_land);
		liveViewPageIndicator_layout_land.addView((View) mIndicator);
		// Message 124 hides the landscape menu after 8000 ms. Removing a pending one first
		// restarts the countdown instead of stacking timeouts.
		if (mLiveHandler != null) {
			mLiveHandler.removeMessages(124);
			Message message = mLiveHandler.obtainMessage();
			message.what = 124;
			mLiveHandler.sendMessageDelayed(message, 8000);
		}
		restoreSnapshotMenuState();
		restoreRecordMenuState();
		restorePlayTypeMenuState();
		initPlayTool();
	}

	/**
	 * In landscape, a touch that ends within 5 px horizontally of where it began counts as a tap:
	 * it reveals the menu and restarts the 8 s hide timer. The event always continues to super, so
	 * the tap also reaches its target.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isOrientationLand()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rawX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				int currentX = (int) event.getX();
				if (Math.abs(currentX - rawX) < 5f) {
					if (!liveViewMenu_land.isShown()) {
						liveViewMenu_land.setVisibility(View.VISIBLE);
					}
					if (mLiveHandler != null) {
						mLiveHandler.removeMessages(124);
						Message message = mLiveHandler.obtainMessage();
						message.what = 124;
						mLiveHandler.sendMessageDelayed(message, 8000);
					}

				}

				break;

			default:
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * The header shows the live title, and its back area runs the same path as the back key.
	 */
	private void initHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.live_head);
		mHead.setTitle(R.string.home, R.string.liveplaytitle, 0, 0);
		mHead.undo_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Builds the pager, the indicator and the page layouts. pageViews must exist before
	 * LiveViewPageAdapter is created, because its constructor fills it with one layout per page.
	 */
	private void initPageView() {
		pageViews = new ArrayList<MultiViewLayout>();
		dragGridViewAdapter = new DragGridViewAdapter(this, onLivePlusImageBtnTouchListener, mLiveHandler);
		liveViewPager = new VideoViewPager(this);
		mIndicator = new IconPageIndicator(this);
		// Reflection replaces the ViewPager's private mScroller with a FixedScroller using
		// accelerate-decelerate easing. If the field cannot be reached, the default scroller is
		// kept and nothing is reported.
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AccelerateDecelerateInterpolator sInterpolator = new AccelerateDecelerateInterpolator();
			FixedScroller scroller = new FixedScroller(liveViewPager.getContext(), sInterpolator);
			mScroller.set(liveViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}

		liveViewPager.initVideoPageView(pageViews);
		mLiveViewPageAdapter = new LiveViewPageAdapter(this);
		liveViewPager.setAdapter(mLiveViewPageAdapter);
		mLiveViewPageAdapter.notifyDataSetChanged();
		mIndicator.setViewPager(liveViewPager);
		mIndicator.notifyDataSetChanged();
		mIndicator.setOnPageChangeListener(new LivePageChangeListener());

		liveViewPager.setCurrentItem(0);

	}

	/**
	 * Each helper is fetched only while its field is null, so repeated calls are harmless and
	 * SCDevice.init runs once per activity instance. DevicesManager and LayoutEffectManager need
	 * the handler, so initHandler must run first.
	 */
	private void initDevice() {
		if (devManager == null) {
			devManager = DevicesManager.getInstance(this);
			devManager.setPlayHandler(mLiveHandler);
		}
		if (scDevice == null) {
			scDevice = SCDevice.getInstance();
			scDevice.init();
		}
		if (timerTaskManager == null) {
			timerTaskManager = TimerTaskManager.getInstance();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			scDevice.setDataUpdater(mDataUpdater);
		}
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(this);
		}
		if (mLayoutEffectManager == null) {
			mLayoutEffectManager = new LayoutEffectManager();
			mLayoutEffectManager.init(mLiveHandler, LiveActivity.this);
		}
	}

	/**
	 * A non-empty "name" extra clears the saved state and plays that whole device. Request 4 with
	 * result 4 makes progressPlayVideo take its whole-device branch, and because no playtype is
	 * given, each channel gets its default stream.
	 */
	private void isDeviceJumpToLivePlay() {

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String deviceName = bundle.getString("name");

			if (deviceName != null && !deviceName.equalsIgnoreCase("")) {
				cleanSharedPreferences();
				Intent livePlayIntent = new Intent();
				Bundle data = new Bundle();
				data.putString("devicename", deviceName);
				data.putInt("channel", 0);
				livePlayIntent.putExtras(data);
				onActivityResult(4, 4, livePlayIntent);
			}
		}
	}

	/**
	 * Looks up the toolbar items in the current content view, rebuilds toolLayoutsList in toolbar
	 * order and attaches the shared click handler. It runs after every setContentView, because the
	 * views from the old layout are gone.
	 */
	private void initPlayTool() {
		mLiveTooLBarLayout = (LinearLayout) findViewById(R.id.live_tool_bar);
		toolLayoutsList.clear();
		mLiveGoBackLayout = (LinearLayout) findViewById(R.id.goback_layout);
		mLivePlayStopLayout = (LinearLayout) findViewById(R.id.liveplaystop_layout);
		toolLayoutsList.add(mLivePlayStopLayout);
		liveplayStopBtn = (ImageView) findViewById(R.id.liveplaystop);
		mLivePlayStopAllLayout = (LinearLayout) findViewById(R.id.liveplayallstop_layout);
		toolLayoutsList.add(mLivePlayStopAllLayout);
		liveplayStopAllBtn = (ImageView) findViewById(R.id.liveplaystopall);
		mLivePlaySoundLayout = (LinearLayout) findViewById(R.id.liveplaysound_layout);
		// Sound is turned back on whenever the toolbar is rebuilt, for example after a rotation.
		isOpenAudio = true;
		liveplaySoundBtn = (ImageView) findViewById(R.id.liveplaysound);
		mLiveScreenShottopLayout = (LinearLayout) findViewById(R.id.liveplayscreenshot_layout);
		toolLayoutsList.add(mLiveScreenShottopLayout);
		mLivePlayRecordLayout = (LinearLayout) findViewById(R.id.liveplaysrecord_layout);
		toolLayoutsList.add(mLivePlayRecordLayout);
		mLiveListLayout = (LinearLayout) findViewById(R.id.liveplaylist_layout);
		toolLayoutsList.add(mLiveListLayout);
		mLivePlayCloudLayout = (LinearLayout) findViewById(R.id.liveplaycloud_layout);
		mLivePlayCloudLandLayout = (LinearLayout) findViewById(R.id.liveplaycloud_layout_land);
		toolLayoutsList.add(mLivePlayCloudLayout);
		mCloudLayout = (LinearLayout) findViewById(R.id.liveplay_cloudtool);
		mLiveViewModeLayout = (LinearLayout) findViewById(R.id.viewsmode_layout);
		toolLayoutsList.add(mLiveViewModeLayout);
		mLivePlayTypeLayout = (LinearLayout) findViewById(R.id.playtype_layout);
		mLiveAllPlayTypeLayout = (LinearLayout) findViewById(R.id.allplaytype_layout);
		mLiveFavoriteLayout = (LinearLayout) findViewById(R.id.favorite_layout);
		toolArrowLeftBtn = (ImageView) findViewById(R.id.device_arrow_left_btn);
		toolArrowRightBtn = (ImageView) findViewById(R.id.device_arrow_right_btn);
		mLiveTooLBarLayout.removeAllViews();
		int size = toolLayoutsList.size();
		// In portrait, more than eight entries are split behind a right arrow. Landscape adds
		// every entry in one row.
		if (isOrientationPort()) {
			if (size > 8) {

				for (int i = 0; i < 8; i++) {
					LinearLayout layout = toolLayoutsList.get(i);
					layout.setVisibility(View.VISIBLE);
					mLiveTooLBarLayout.addView(layout);
				}
				toolArrowRightBtn.setVisibility(View.VISIBLE);
				mLiveTooLBarLayout.addView(toolArrowRightBtn);
			} else {
				for (int i = 0; i < size; i++) {
					LinearLayout layout = toolLayoutsList.get(i);
					layout.setVisibility(View.VISIBLE);
					mLiveTooLBarLayout.addView(layout);
				}
			}
		} else {
			for (int i = 0; i < size; i++) {
				LinearLayout layout = toolLayoutsList.get(i);
				layout.setVisibility(View.VISIBLE);
				mLiveTooLBarLayout.addView(layout);

			}
		}
		mLiveTooLBarLayout.requestLayout();
		msgText = (TextView) findViewById(R.id.liveplay_msg_textview);
		toolbar_explorerLayout = (RelativeLayout) findViewById(R.id.toolbar_explorer);
		if (mLiveGoBackLayout != null)
			mLiveGoBackLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLivePlayStopLayout != null)
			mLivePlayStopLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLivePlayStopAllLayout != null)
			mLivePlayStopAllLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLiveScreenShottopLayout != null)
			mLiveScreenShottopLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLivePlayRecordLayout != null)
			mLivePlayRecordLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLiveListLayout != null)
			mLiveListLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLivePlayCloudLayout != null)
			mLivePlayCloudLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLivePlayCloudLandLayout != null)
			mLivePlayCloudLandLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLiveViewModeLayout != null)
			mLiveViewModeLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLivePlayTypeLayout != null)
			mLivePlayTypeLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLiveAllPlayTypeLayout != null)
			mLiveAllPlayTypeLayout.setOnClickListener(toolBarBtnonClickListener);
		if (mLiveFavoriteLayout != null)
			mLiveFavoriteLayout.setOnClickListener(toolBarBtnonClickListener);
		if (toolArrowLeftBtn != null)
			toolArrowLeftBtn.setOnClickListener(toolBarBtnonClickListener);
		toolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
		if (mLivePlaySoundLayout != null)
			mLivePlaySoundLayout.setOnClickListener(toolBarBtnonClickListener);
		setButtonState();
	}

	/**
	 * Syncs the sound, stop and stop-all icons with the slot data. The stop icon is left unchanged
	 * when the selected slot is neither running nor played.
	 */
	private void setButtonState() {
		if (!isOpenAudio) {
			if (liveplaySoundBtn != null) {
				liveplaySoundBtn.setBackgroundResource(R.drawable.sound_off);
			}
		} else if (liveplaySoundBtn != null) {
			liveplaySoundBtn.setBackgroundResource(R.drawable.sound_on);
		}
		PlayVideoData videoData = mPlayVideoDataList.get(currPosition);
		if (videoData.isUsed()) {
			if (liveplayStopBtn != null) {
				liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
			}
		} else {
			if (videoData.isPlayed()) {
				if (liveplayStopBtn != null) {
					liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn_replay);
				}
			}
		}
		if (checkAllVideoViewIsNotUsedAndPlayed()) {
			if (liveplayStopAllBtn != null) {
				liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn_replay);
			}
		} else {
			if (liveplayStopAllBtn != null) {
				liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
			}
		}
	}

	/**
	 * Routes the landscape PTZ buttons: set and speed open their dialogs, and the landscape cloud
	 * button goes through the shared toolbar handler.
	 */
	public void onClickPass(View v) {
		if (v.getId() == R.id.cloudset_btn_layout_land) {
			PTZsetDialog();
		} else if (v.getId() == R.id.live_cloud_speex_layout_land) {
			PTZspeexDialog();
		} else if (v.getId() == R.id.liveplaycloud_layout_land) {
			toolBarBtnonClickListener.onClick(v);
		}
	}

	/**
	 * Toggles the selected running slot's device and channel in the favorites table. Messages 132
	 * and 149 show the added and removed toasts. A slot with no stream does nothing.
	 */
	private void progressActionFavorite() {
		PlayVideoData videoData;
		String derviceName;
		videoData = mPlayVideoDataList.get(currPosition);
		if (videoData.isUsed()) {
			derviceName = videoData.getDeviceName();
			int channelID = videoData.getChannel();

			if (!mDBhelper.isFavorite(derviceName, channelID)) {
				mDBhelper.saveFavorite(derviceName, channelID);
				if (mLiveHandler != null) {
					mLiveHandler.sendEmptyMessage(132);
				}
			} else {
				mDBhelper.deleteFavorite(derviceName, channelID);
				if (mLiveHandler != null) {
					mLiveHandler.sendEmptyMessage(149);
				}
			}
		}
	}



	/**
	 * 判断是哪条通道要从播放到停止播放，有几条，用isGoingToBePlayOrStopNum表示
	 * 
	 * @param isGoingToBePlay
	 *            判断是否处于正在播放还是开始播放
	 * @param isCheckAll
	 *            true 判断所有的通道，false 判断当前播放器的通道
	 */
	protected void getPlayorStopVideoNum(Boolean isGoingToBePlay, Boolean isCheckAll) {
		// There are three counts. A single start gives 1. The page count is the played slots with
		// no running stream, i.e. those about to be restarted; two such slots out of four give 2.
		// With isCheckAll, it is the running slots from index showViews onward.
		isGoingToBePlayOrStopNum = 0;
		if (isGoingToBePlay) {
			isGoingToBePlayOrStopNum = 1;
		} else if (!isCheckAll) {
			for (int i = 0; i < showViews; i++) {
				int position = currPageIndex + i;
				PlayVideoData videoData = mPlayVideoDataList.get(position);
				if (videoData.isPlayed()) {
					if (!videoData.isUsed()) {
						isGoingToBePlayOrStopNum += 1;
					}
				}
			}
		} else {
			int size = mPlayVideoDataList.size();
			for (int i = showViews; i < size; i++) {
				PlayVideoData videoData = mPlayVideoDataList.get(i);
				if (videoData.isPlayed() && videoData.isUsed()) {
					isGoingToBePlayOrStopNum += 1;
				}
			}
		}
	}

	/**
	 * Opens the play-type popup for every running slot, highlighting their shared stream type, or
	 * none when they differ. The fluent button is hidden unless all of them use stream 2 or a
	 * running slot's device has type 2. Nothing opens when no slot is running.
	 */
	protected void showChangeAllUsedPlayTypeWindow(View anchor) {
		boolean isChecked = checkAllVideoViewIsUsed();
		if (isChecked) {
			int streamType = checkAllVideoIsUsedSameStream();
			boolean isCheckSub = streamType != 2 && !checkAllVideoIsUsedFluStream();
			resetPlayType(anchor, isCheckSub, streamType, true);
		}
	}

	/**
	 * Opens the popup for the selected running slot only. The fluent button is hidden when that
	 * channel does not support stream type 2.
	 */
	protected void showChangeOneChannelPlayTypeWindow(View anchor) {
		PlayVideoData videoData = mPlayVideoDataList.get(currPosition);
		if (videoData.isUsed()) {
			devManager.getEyeHomeDeviceByDvrID(videoData.getDvrId());

			boolean isCheckSub = !devManager.checkSupportStreamType(videoData.getDvrId(), videoData.getChannel(), 2);
			resetPlayType(anchor, isCheckSub, videoData.getStreamType(), false);
		}
	}

	/**
	 * Portrait toggles the PTZ panel in doPlayLiveCloud. Landscape swaps the toolbars using the
	 * flag from before the click: livetool shows when the tool was open, and livetool_land when it
	 * was closed.
	 */
	protected void handlePTZ() {
		if (isOrientationPort()) {
			doPlayLiveCloud();
		}
		if (isOrientationLand()) {
			if (isShowPTZTool) {
				findViewById(R.id.livetool).setVisibility(View.VISIBLE);
				findViewById(R.id.livetool_land).setVisibility(View.GONE);
			} else {
				findViewById(R.id.livetool).setVisibility(View.GONE);
				findViewById(R.id.livetool_land).setVisibility(View.VISIBLE);
			}
			doPlayLiveCloudLand();
		}
	}

	/**
	 * Returns the stream type shared by every running slot, or -1 when none runs or two of them
	 * differ. For example, types 1, 1 give 1, and 1, 1, 2 give -1. Idle slots are skipped.
	 */
	private int checkAllVideoIsUsedSameStream() {
		int size = mPlayVideoDataList.size();
		if (size > 1) {
			int streamType = -1;
			boolean isChecked = true;
			for (int i = 0; i < size; i++) {
				PlayVideoData videoData = mPlayVideoDataList.get(i);
				if (videoData.isUsed()) {
					if (streamType == -1) {
						streamType = videoData.getStreamType();
						continue;
					} else {
						if (streamType != videoData.getStreamType()) {
							isChecked = false;
							break;
						}
					}
				}
			}
			if (isChecked) {
				return streamType;
			} else {
				return -1;
			}

		} else {
			PlayVideoData videoData = mPlayVideoDataList.get(0);
			if (videoData.isUsed()) {
				return videoData.getStreamType();
			}
			return -1;
		}
	}

	/**
	 * check if any used video view belongs to a device of type 2.
	 */
	private boolean checkAllVideoIsUsedFluStream() {
		// A device counts only if its login response is present and its type is 2. Idle slots are
		// skipped.
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData data = mPlayVideoDataList.get(i);

				if (data.isUsed()) {
					EyeHomeDevice device = devManager.getEyeHomeDeviceByDvrID(data.getDvrId());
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
		// Returns false when the page would run past the list. For example, currPageIndex 24 with
		// 9 views needs index 32, which the 32-entry list lacks.
		int size = mPlayVideoDataList.size();
		int endIndex = currPageIndex + showViews;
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
		// Opens ChannelSetActivity for one channel with request code 2, passing the running slots
		// as "dataList". Clearing isLiveToStop makes onStop leave the streams running while the
		// chooser covers the wall.
		isLiveToStop = false;
		Intent intent = new Intent(LiveActivity.this, ChannelSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fetchDevice", 1);
		bundle.putInt("requestCode", 2);
		bundle.putString("dataList", getAllStopInfo());

		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}

	/**
	 * Opens the same chooser with request code 4 and no list. As in getOneChannel, onStop is kept
	 * from stopping the wall.
	 */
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

		// Writes only when a slot is running. Besides the slot list it stores the selection,
		// layout, focus and pager page. restoreLiveStatus reads these same keys and then clears
		// them.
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
				editor.putInt("playtype", mPlayVideoDataList.get(currPosition).getStreamType());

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

		// Every slot, used or not, becomes "channel:name:played:used:stop:index;", e.g.
		// "3:cam1:true:true:false:0;". restoreLiveStatus reads the fields by these positions.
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
		// Only slots that are running, played and not stopped are listed, each as
		// "channel:name:stop:index;".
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

		// Reached through message 123, which onResume posts 100 ms after resuming. It rebuilds the
		// pages when the saved views per page differ, moves to the saved page, copies each saved
		// slot back and restarts the ones that were played and not stopped. The stored state is
		// cleared afterwards, also when parsing throws.
		SharedPreferences preferences = getSharedPreferences("live", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String datalist = preferences.getString("datalist", "").trim();
		try {
			if (!"".equals(datalist)) {
				String[] list = datalist.split(";");
				if (list != null && list.length > 0) {

					currPosition = preferences.getInt("currPosition", 0);
					showViews = preferences.getInt("showViews", 4);
					focusView = preferences.getInt("focusView", 0);
					pages = preferences.getInt("pages", 8);
					// For example, 9 saved views in 3 pages give 27.
					totalViews = showViews * pages;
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
					if (mPlayVideoDataList != null && mPlayVideoDataList.size() >= length && devManager != null) {

						for (int i = 0; i < length; i++) {
							String data = list[i];
							String[] split = data.split(":");
							// Field 5 is the slot index, so each entry returns to the slot it was
							// saved from.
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
						for (int i = 0; i < length; i++) {
							PlayVideoData d = mPlayVideoDataList.get(i);
							if (!d.isStop() && d.isPlayed()) {
								// The view is made page-relative, and playVideo ignores results
								// outside 0 to showViews - 1, so slots off the restored page are
								// only restored as data. A stream of -1 lets handleLiveStart pick
								// the channel's default.
								playVideo(d.getDeviceName(), d.getChannel(), d.getPosition() - currPageIndex, -1);
								
							}

						}

					}
				}

			}
		} catch (Exception e) {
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
		// Empties the "live" preferences so that no earlier wall is restored.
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
		// Plays a channel in a page-relative view by posing as a request 3, result 2 result.
		// onActivityResult then adds currPageIndex: view 2 on the page at index 4 plays in slot 6.
		// Views outside the page are ignored.
		if (view >= 0 && view < showViews) {
			Intent intent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putString("devicename", devicename);
			bundle.putInt("channel", channel);
			bundle.putInt("view", view);
			bundle.putInt("playtype", playtype);
			intent.putExtras(bundle);
			onActivityResult(3, 2, intent);
		}

	}

	/**
	 * Handles alarm push intents from onResume, onNewIntent and the local receiver. Without the
	 * push extra, or with a negative pushType, nothing happens. Otherwise the first page and view
	 * are selected, and the device is played whole, on one channel or on several.
	 */
	private void playVideoByNotification(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			isPush = bundle.getBoolean("push", false);

			if (isPush) {

				int alarmindex = bundle.getInt("alarmindex", -1);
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

				// With no channel, the whole device is played as a request 4, result 4 result.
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
						// Any push type other than 1 plays the single channel in view 0 of the
						// current page.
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
						// Type 1 carries several numbers joined by "-". Each is turned into bytes
						// and merged, the bytes equal to the character '1' are counted, and a
						// layout is chosen for that count.
						String[] channelArray = AppUtil.String2StringsArr(channel, "-");
						int channelLength = channelArray.length;
						byte[] byteMerger = new byte[] {};
						for (String string : channelArray) {
							byteMerger = AppUtil.byteMerger(AppUtil.int2Bytes(Integer.parseInt(string)), byteMerger);
						}

						int length = byteMerger.length;
						int lengths = 0;
						for (int i = 0; i < length; i++) {
							if (byteMerger[i] == '1') {
								lengths++;
							}
						}

						// This local variable shadows the field. When lengths is above 0,
						// selectedModeAndRefreshViews sets the field to the same value.
						int showViews = AppUtil.getShowViews(lengths);
						if (lengths > 0) {
							selectedModeAndRefreshViews(showViews, false);
						}

						int index = 0;
						// The array is read from its end: index i looks at byte channelLength * 32
						// - i - 1, and each '1' found plays channel i in the next free view.
						// Matches beyond the page are only stored as played in the next slot.
						for (int i = 0; i < length; i++) {
							if (byteMerger[channelLength * 32 - i - 1] == '1') {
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
					// Cancels the notifications whose device and channel match, comparing channels
					// null-safely. The tag is the device name and the id is the alarm index.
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
		// The flag makes the next onResume skip getIntent(), which still returns the launching
		// intent because setIntent is not called, so the same push is not handled twice.
		playVideoByNotification(intent);
		isPlayFromNotification = true;
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		// When the wall is left rather than covered by the chooser, its state is saved first,
		// because stopAllLivePlay(true) then clears the slots that saveLiveStatus reads.
		isOnLive = false;
		if (isLiveToStop) {

			saveLiveStatus();
			setAllVideoViewsToNormalScreen();
			stopAllLivePlay(true);

		}

		// The observer is unregistered on every stop and registered again in onResume or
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
		// Hides the PTZ panel and the selected slot's arrows without changing isShowPTZTool.
		// Callers that need the flag cleared do it themselves.
		if (isOrientationPort()) {
			if (toolbar_explorerLayout != null) {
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



	@Override
	protected void onResume() {
		// isOnLive re-enables rendering, and the DataUpdater observer is registered once. A push
		// intent is handled unless onNewIntent already did so. When isLiveToStop is set and no
		// push was handled, message 123 restores the saved wall after 100 ms.
		isOnLive = true;

		application.addActivity(this);
		super.onResume();

		initBroadcastReceiver();
		if (isRegisterObserver == false) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegisterObserver = true;
		}
		if (!isPlayFromNotification) {

			playVideoByNotification(getIntent());
		} else {
			isPlayFromNotification = false;
		}
		if (isLiveToStop && !isPush) {
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 123;
				mLiveHandler.sendMessageDelayed(msg, 100);
			}
			int currItem = liveViewPager.getCurrentItem();
			// The current page is laid out again on resume, guarded against an out-of-range pager
			// item.
			if (currItem >= 0 && pageViews.size() > currItem) {
				MultiViewLayout multiViewLayout = pageViews.get(currItem);
				multiViewLayout.requestLayout();

			}

		} else {
			if (isPush) {
				isPush = false;

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Entry point for every playback request: results from ChannelSetActivity and internal
		// calls. isFavorite plays the favorites, and a non-empty sel_list plays those devices.
		// Otherwise progressPlayVideo receives the playtype, the device, the request code as mode,
		// the result code as type, the view and the channel.
		super.onActivityResult(requestCode, resultCode, data);

		// Registering here covers results that arrive before onResume has run.
		if (!isRegisterObserver) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegisterObserver = true;
		}
		// In portrait, any playback change closes the PTZ tool.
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

		// Set before the null check, so a cancelled chooser still restores normal stop behavior.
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
		// Without isNormalPlayView the view is page-relative, e.g. view 1 on the page at index 8
		// is slot 9. Callers that pass absolute slots set the flag.
		if (isNormalPlayView) {
			view = bundle.getInt("view");
		} else {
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

		// After a start, the selected slot's PTZ arrows follow the tool: they are shown only for a
		// running slot on a page scaled to full, and hidden when the tool is closed.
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

	/**
	 * The mode and play-type popups are dismissed and nulled, so they are built again on next use.
	 */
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



	/**
	 * Binds the PTZ buttons of the current layout to ptzCloudListener, which fires on press and on
	 * release. The arrows are null-checked, while the zoom, focus and iris buttons must exist in
	 * the layout. The toolbar handler creates the listener before calling this.
	 */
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


	
	private void progressPlayVideo(int subtype, String deviceName, int mode, int playtype, int curpos, int channel){
		// Parameters come from onActivityResult: subtype is the stream type (-1 for default), mode
		// the request code, playtype the result code and curpos the absolute view. The device must
		// be known, and its login response is fetched if missing to refresh the channel count. A
		// user with no preview right gets a toast and nothing plays.
		EyeHomeDevice tempDevice = devManager.getEyeHomeDeviceByDevName(deviceName);
		if (tempDevice == null) {
			return;
		}
		
		if (tempDevice.getLoginRsp() == null) {
			tempDevice.setLoginRsp(devManager.scDevice.getLoginRsp(tempDevice.getDvrId()));
		}
		if (tempDevice.getLoginRsp() != null) {
			tempDevice.setChannelNum(tempDevice.getLoginRsp().getChannelNum());
		}
		UserRightParam userRightParam = tempDevice.getUsrRight();
		if((userRightParam != null) && (userRightParam.UserPreview == 0)){
			toastUserAuthorized();
			return;
		}
		
		// Result 4 plays a whole device with a layout chosen from its channel count. For example,
		// 5 channels give 6 views in 5 pages, and 8 channels give 9 views in 3 pages.
		if (playtype == 4) {
			int channelSize = tempDevice.getChannelNum();
			oldPage = 0;
			if (channelSize > 6 && channelSize <= 9) {
				showViews = getPageViews(9);
			} else {
				showViews = getPageViews(channelSize);
			}
			oldShowViews = showViews;
			pages = MAX_MINIVIEW_COUNT / showViews;
			totalViews = showViews * pages;
			currPageIndex = 0;
			setAllVideoViewsToNormalScreen();
			
			mLiveViewPageAdapter.resetViewPage(showViews);
			mLiveViewPageAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
			
			if(liveViewPager.getCurrentItem() != 0){
				liveViewPager.setCurrentItem(0);
			}
			// For example, 16 channels give 16 views, 2 pages and 32 slots, with the first 16
			// started at once.
			if (channelSize > totalViews) {
				channelSize = totalViews;
			}
			int playsize = channelSize;
			if(channelSize >= showViews){
				playsize = showViews;
			}
			
			// Slots beyond the device's channel count are cleared.
			for (int j = channelSize; j < MAX_MINIVIEW_COUNT; j ++) {
				stopPreVideoView(j, false);
			}
			
			// Online channels fill the slots in order and offline ones are skipped. The first
			// playsize of them start at once and also stop duplicates elsewhere; the rest are only
			// recorded as played for later pages.
			isGoingToBePlayOrStopNum = showViews;
			int index = 0;
			for (int i = 0; i < channelSize; i ++) {
				if (devManager.checkChannleIsOnline(tempDevice.getDvrId(), i)) {
					if (index < playsize) {
						playVideoAfterStopPreVideo(index, deviceName, i, true, true, subtype);
					} else {
						playVideoAfterStopPreVideo(index, deviceName, i, false, false, subtype);
					}
					index ++;
				}
			}
			liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
			liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
		} else if(playtype == 2) {
			// Result 2 plays one channel. Request 3 also stops another slot showing the same
			// channel, request 4 does not, and any other request plays into the selected slot.
			if (mode == 3) {
				playVideoAfterStopPreVideo(curpos, deviceName, channel, true, true, subtype);
			} else if (mode == 4) {
				playVideoAfterStopPreVideo(curpos, deviceName, channel, true, false, subtype);
			} else {
				playVideoAfterStopPreVideo(currPosition, deviceName, channel, true, true, subtype);
				curpos = currPosition;
			}
			
			liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
			// Only the selected slot changes the single stop icon.
			if (curpos == currPosition) {
				liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
			}
		}
		
	}
	
	/**
	 * Sums the channel counts of the logged-in devices in the list. Unknown or offline devices add
	 * nothing.
	 */
	private int totalPlayVideoSize(ArrayList<Integer> dvrIdLst) {
		int size = dvrIdLst.size();
		int count = 0;
		for (int i = 0; i < size; i ++) {
			EyeHomeDevice tempDevice = devManager.getEyeHomeDeviceByDvrID(dvrIdLst.get(i));
			if (tempDevice != null && tempDevice.isLogined()) {
				count += tempDevice.getChannelNum();
			}	
		}
		return count;
	}
	
	private void progressPlayVideoList(ArrayList<Integer> dvrIdLst){
		// Plays every channel of the listed devices across the wall in list order, with a layout
		// chosen from the total channel count. For example, two devices of 4 channels give 8,
		// which becomes 9 views. A device whose user lacks the preview right ends the loop, so the
		// devices after it do not start.
		EyeHomeDevice[] devArr = devManager.getAllDevices();
		if ((devArr == null) || (devArr.length <= 0)) {
			return;
		}
		
		int count = totalPlayVideoSize(dvrIdLst);
		if (count <= 0) {
			return;
		}
		oldPage = 0;
		if (count > 6 && count <= 9) {
			showViews = getPageViews(9);
		} else {
			showViews = getPageViews(count);
		}
		oldShowViews = showViews;
		pages = MAX_MINIVIEW_COUNT / showViews;
		totalViews = showViews * pages;
		currPageIndex = 0;
		setAllVideoViewsToNormalScreen();
		
		mLiveViewPageAdapter.resetViewPage(showViews);
		mLiveViewPageAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		
		if(liveViewPager.getCurrentItem() != 0){
			liveViewPager.setCurrentItem(0);
		}
		if (count > totalViews) {
			count = totalViews;
		}
		int playsize = count;
		if(count >= showViews){
			playsize = showViews;
		}
		for (int j = count; j < MAX_MINIVIEW_COUNT; j ++) {
			stopPreVideoView(j, false);
		}
		
		int size = dvrIdLst.size();
		isGoingToBePlayOrStopNum = playsize;
		int index = 0;
		for (int i = 0; i < size; i ++) {
			EyeHomeDevice tempDevice = devManager.getEyeHomeDeviceByDvrID(dvrIdLst.get(i));
			if (tempDevice == null) {
				continue;
			}
			if (tempDevice.isLogined()) {
				if (tempDevice.getLoginRsp() == null) {
					tempDevice.setLoginRsp(devManager.scDevice.getLoginRsp(tempDevice.getDvrId()));
				}
				if (tempDevice.getLoginRsp() != null) {
					tempDevice.setChannelNum(tempDevice.getLoginRsp().getChannelNum());
				}
				UserRightParam userRightParam = tempDevice.getUsrRight();
				if((userRightParam != null) && (userRightParam.UserPreview == 0)){
					toastUserAuthorized();
					return;
				}
				int channelSize = tempDevice.getChannelNum();
				// index runs across all devices and stops at 32, so channels beyond the wall are
				// dropped.
				for (int j = 0; (j < channelSize) && (index < MAX_MINIVIEW_COUNT); j ++, index ++) {
					if (index < playsize) {
						playVideoAfterStopPreVideo(index, tempDevice.getDeviceName(), j, true, true, -1);
					} else {
						playVideoAfterStopPreVideo(index, tempDevice.getDeviceName(), j, false, false, -1);
					}
				}
			}
		}
		liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
		liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
	}

	/**
	 * Plays the favorites in stored order, slot i getting favorite i on its channel's default
	 * stream. An unknown device or a refused preview right stops the remaining favorites. An empty
	 * list gives the 4-view layout with every slot cleared.
	 */
	private void progressFavoriteListPlay(){
		EyeHomeDevice[] devArr = devManager.getAllDevices();
		if ((devArr == null) || (devArr.length <= 0)) {
			return;
		}
		
		List<ChildInfo> list = mDBhelper.loadFavoriteChannels(devArr);
		if (list == null) {
			return;
		}
		int count = list.size();
		oldPage = 0;
		if (count > 6 && count <= 9) {
			showViews = getPageViews(9);
		} else {
			showViews = getPageViews(count);
		}
		oldShowViews = showViews;
		pages = MAX_MINIVIEW_COUNT / showViews;
		totalViews = showViews * pages;
		currPageIndex = 0;
		setAllVideoViewsToNormalScreen();
		
		mLiveViewPageAdapter.resetViewPage(showViews);
		mLiveViewPageAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		
		if(liveViewPager.getCurrentItem() != 0){
			liveViewPager.setCurrentItem(0);
		}
		if (count > totalViews) {
			count = totalViews;
		}
		int playsize = count;
		if(count >= showViews){
			playsize = showViews;
		}
		for (int j = count; j < MAX_MINIVIEW_COUNT; j ++) {
			stopPreVideoView(j, false);
		}
		
		isGoingToBePlayOrStopNum = playsize;
		for(int i = 0; i < count; i ++){
			ChildInfo info = list.get(i);
			EyeHomeDevice tempDevice = devManager.getEyeHomeDeviceByDevName(info.getDeviceName());
			if (tempDevice == null) {
				return;
			}
			int playtype = getDefaultSupportStream(tempDevice, info.getChannel());
			if (tempDevice.getLoginRsp() == null) {
				tempDevice.setLoginRsp(devManager.scDevice.getLoginRsp(tempDevice.getDvrId()));
			}
			if (tempDevice.getLoginRsp() != null) {
				tempDevice.setChannelNum(tempDevice.getLoginRsp().getChannelNum());
			}
			UserRightParam userRightParam = tempDevice.getUsrRight();
			if((userRightParam != null) && (userRightParam.UserPreview == 0)){
				toastUserAuthorized();
				return;
			}
			if (i < playsize) {
				playVideoAfterStopPreVideo(i, info.getDeviceName(), info.getChannel(), true, true, playtype);
			} else {
				playVideoAfterStopPreVideo(i, info.getDeviceName(), info.getChannel(), false, false, playtype);
			}
		}
		liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
		liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);

	}
	
	/* 停止已在播放同一设备同一通道的视图 */
	private void checkAndStopSameVideoView(String devname, int channel){
		// Stops only the first slot that shows the same channel of a device with the same name,
		// ignoring case. It is called after the target slot's channel was reset to -1, so the
		// target does not match itself.
		int playvideoInstance = mPlayVideoDataList.size();
		for(int i = 0; i < playvideoInstance; i ++){
			PlayVideoData pVideoData = mPlayVideoDataList.get(i);
			if ((pVideoData.getChannel() == channel) && (pVideoData.getDeviceName().equalsIgnoreCase(devname))) {
				stopPreVideoView(i, false);
				break;
			}
		}
	}
	
	/**
	 * 直播播放
	 * @param devname 设备名字
	 * @param channel 设备通道
	 * @param position 播放位置
	 * @param isSingle 是否立即开始播放
	 * @param streamtype 播放码流
	 */
	private void handleLiveStart(String devname, int channel, int position, boolean isSingle, int streamtype){
		// Runs on the worker thread started by playVideoAfterStopPreVideo. When isSingle is false,
		// it only records the dvr id. Otherwise the slot is marked used, message 0x7f (127)
		// updates the channel text, and the loop below waits for login, channel status for device
		// types 6 and 1, and user rights before starting.
		EyeHomeDevice currentdevice = devManager.getEyeHomeDeviceByDevName(devname);
		LoginRsp lRsp = currentdevice.getLoginRsp();
		int deviceType = -1;
		if (lRsp != null) {
			deviceType = AppUtil.getDeviceType(currentdevice);
		}
		
		int dvrId = currentdevice.getDvrId();
		PlayVideoData mPlayVideoData = mPlayVideoDataList.get(position);
		if (mPlayVideoData != null) {
			// processPlayVideoViewSuccessful handles each start only once, so the flag is reset
			// for this start.
			mPlayVideoData.setPlaySuccessful(false);
		}
		mPlayVideoData.setDvrId(dvrId);
		
		if (isSingle) {
			mPlayVideoData.setUsed(true);
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 0x7f;
				Bundle data = new Bundle();
				data.putInt("view", position);
				msg.setData(data);
				mLiveHandler.sendMessage(msg);
			}
		}
		
		// Polls until the device logs in (and, for an NVR or hybrid, has its channel status) or the
		// slot is released. It sleeps 500 ms per try, which blocks the calling thread.
		if (isSingle) {
			while(true){
				/* 判断设备是否登陆到远程服务器上 */
				if(currentdevice.isLogined()){
					if (deviceType == -1) {
						deviceType = AppUtil.getDeviceType(currentdevice);
					}
					/* ipc和nvr要等到有通道状态后才播放 */
					if (((deviceType != 6) && (deviceType != 1)) || (currentdevice.getChnStatusList().size() > 0)) {
						checkUserAuthority(currentdevice, position, dvrId, channel, mPlayVideoData);
						// A refused preview right, or a slot released meanwhile, starts nothing.
						if (!mPlayVideoData.isUsed()) {
							return;
						}
						UserRightParam usrRight = currentdevice.getUsrRight();
						if (usrRight == null) {
							return;
						}
						
						// Channels 33 to 63 are checked against PreviewChannelEX[0], and all
						// others against PreviewChannel.
						boolean isNVR = false;
						if (channel > 32 && channel < 64) {
							isNVR = true;
						}
						boolean authority = AppUtil.checkChannelRight(isNVR ? usrRight.PreviewChannelEX[0] : usrRight.PreviewChannel, channel);
						if (!authority) {
							// On a refused channel, the loading view is removed through message
							// 105 and the toast shown through message 107, because this worker
							// thread cannot touch views.
							toastHideVideoView(position);
							toastChannelAuthorized();
							mPlayVideoData.setLoading(false);
							mPlayVideoData.setUsed(false);
							return;
						}
						
						// A stream of -1 means the channel's default from getDefaultSupportStream.
						// The chosen type is stored on the slot after the start.
						int playtype = -1;
						if (streamtype == -1) {
							playtype = getDefaultSupportStream(currentdevice, channel);
						} else {
							playtype = streamtype;
						}
						scDevice.liveStart(dvrId, channel, playtype, mPlayVideoData.getFlag());// 直播开始
						mPlayVideoData.setStreamType(playtype);
						// Only the selected slot gets the current sound setting. Other slots are
						// left muted or unmuted as the device has them.
						if (position == currPosition) {
							int audio = isOpenAudio ? 0 : -1;
							scDevice.liveMute(dvrId, channel, audio); // 直播
						}
						return;
					}
				}
				// Releasing the slot while waiting for login or channel status ends the wait.
				if (!mPlayVideoData.isUsed()) {
					return;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

				}
			}
		} 
	}
	
	private void checkUserAuthority(EyeHomeDevice eyeHomeDevice, int position, int dvrId, int channel, PlayVideoData mPlayVideoData){
		// Fetches the device's rights and retries every 500 ms. A slot released meanwhile ends the
		// wait. No preview right hides and releases the slot with a toast. After ten attempts,
		// about 5 s of sleeping, message 0x80 (128) shows a connect failure and stops the slot for
		// good.
		UserRightParam usrRight = getUserRight(eyeHomeDevice.getDvrId());
		int tryTimes = 0;
		while (tryTimes != 10) {
			tryTimes ++;
			if (usrRight != null) {
				eyeHomeDevice.setUsrRight(usrRight);
				if (usrRight.UserPreview == 0) {
					toastHideVideoView(position);
					toastUserAuthorized();
					mPlayVideoData.setLoading(false);
					mPlayVideoData.setUsed(false);
					return;
				}
				return;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {

			}
			if (!mPlayVideoData.isUsed()) {
				return;
			}
			usrRight = getUserRight(eyeHomeDevice.getDvrId());
		}
		
		/* 多次获取用户权限失败 */
		if (mLiveHandler != null) {
			Message msg = mLiveHandler.obtainMessage();
			msg.what = 0x80;
			Bundle data = new Bundle();
			data.putInt("view", position);
			data.putInt("dvrId",dvrId);
			data.putInt("channel", channel);
			msg.setData(data);
			mLiveHandler.sendMessage(msg);
		}
	}
	
	/**
	 * ProcessHandler is created on the thread that runs onCreate, so all of its messages run on
	 * the UI thread.
	 */
	private void initHandler() {
		if (mLiveHandler == null) {
			mLiveHandler = new ProcessHandler(this);
		}
	}
	
	/**
	 * Message 150, used while scrolling in full screen. The newly current slot, if played and not
	 * stopped, is replayed on stream 0 through progressPlayVideo with mode 3 and type 2. The
	 * previous slot is stopped without being forgotten.
	 */
	private void stopPrePlayCurrVideoByScrollFullView(int preStopPosition, int preCurrPosition){
		int playvideoInstance = mPlayVideoDataList.size();
		for (int i = 0; i < playvideoInstance; i++) {
			PlayVideoData mPlayVideoData = mPlayVideoDataList.get(i);
			
			if ((i == preCurrPosition) && (mPlayVideoData.isPlayed())&&(!mPlayVideoData.isStop())) {
				this.progressPlayVideo(0, mPlayVideoData.getDeviceName(), 3, 2, i, mPlayVideoData.getChannel());
			}
			
			if (i == preStopPosition) {
				if (mPlayVideoData.isUsed()){
					stopLivePlay(i, false);
				}
			}
		}
	}
	
	/**
	 * Message 125, sent before the device is logged out: every running slot of that dvr id is
	 * stopped and forgotten.
	 */
	private void stopAllPlayByDvrId(int dvrId){
		int playvideoInstance = mPlayVideoDataList.size();
		for (int i = 0; i < playvideoInstance; i++) {
			PlayVideoData mPlayVideoData = mPlayVideoDataList.get(i);
			if (mPlayVideoData.isUsed()){
				if (dvrId == mPlayVideoData.getDvrId()) {
					stopLivePlay(i, true);
				}
			}
		}
	}
	
	/**
	 * Resizes every page except the current one, found as currPageIndex / showViews (e.g. 8 / 4 =
	 * page 2), to full or normal size. Message 119 passes true and message 120 passes false.
	 */
	private void showNextOrPreViewPager(boolean isFullScreen){
		this.isFullScreen = isFullScreen;
		for(int i = 0; i < pages; i ++){
			if(i != (currPageIndex / showViews)){
				MultiViewLayout dragView = pageViews.get(i);
				if(isFullScreen){
					dragView.resizeDragItemByFullScreen(false);
					dragView.isScaledToFull = true;
				}else{
					dragView.resizeDragItemByNormalScreen();
					dragView.isScaledToFull = false;
				}
			}
		}
	}
	
	/**
	 * Returns every full-screen page to normal size. Each layout rebuild calls this first.
	 */
	private void setAllVideoViewsToNormalScreen(){
		int size = pageViews.size();
		for (int index = 0; index < size; index++) {
			MultiViewLayout pageView = pageViews.get(index);
			if (pageView.isScaledToFull) {
				pageView.isScaledToFull = false;
				pageView.resizeDragItemByNormalScreen();
			}
		}
	}
	
	/**
	 * Message 15 carries a PlayVideoData reported as playing. Slots are matched by flag, so
	 * results of an older start on the same slot are ignored, as are slots off the current page.
	 * The first result per start clears loading and stop, refreshes the viewer and updates an open
	 * play-type popup for the selected slot.
	 */
	private void processPlayVideoViewSuccessful(PlayVideoData pPlayVideoData){
		int position = getRenderView(pPlayVideoData.getDvrId(), pPlayVideoData.getChannel(), pPlayVideoData.getFlag());
		if (position < currPageIndex || position >= (currPageIndex + showViews)) {
			return;
		}
		if (position < 0){
			return;
		}
		PlayVideoData mPlayVideoData = mPlayVideoDataList.get(position);
		if (mPlayVideoData.isUsed()) {
			if(mPlayVideoData.isPlaySuccessful()){
				return;
			}
			mPlayVideoData.setPlaySuccessful(true);
		
			if (mPlayVideoData.isLoading()) {
				mPlayVideoData.setLoading(false);
			}
			if (mPlayVideoData.isStop()) {
				mPlayVideoData.setStop(false);
			}
			VideoViewerLayout mVideoViewerLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(position);
			mVideoViewerLayout.getVideoViewer().playRefresh(pPlayVideoData.getDvrId(), pPlayVideoData.getChannel(), null);
			if(position == currPosition && (mPlayTypePopupWindow != null && mPlayTypePopupWindow.isShowing())){
				mPlayTypePopupWindow.setBtnTextColorByStreamType(mPlayVideoData.getStreamType());
			}
		}
	}
	
	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns the slot whose dvr id, channel and start timestamp all match, or -1. The timestamp
	 * set in playVideoAfterStopPreVideo tells two starts of the same channel apart.
	 */
	public int getRenderView(int dvrId, int channel, long flag){
		int instanceCount = mPlayVideoDataList.size();
		for (int i = 0; i < instanceCount; i ++) {
			PlayVideoData mPlayVideoData = mPlayVideoDataList.get(i);
			if ((mPlayVideoData.getChannel() == channel) 
					&& (mPlayVideoData.getDvrId() == dvrId)
					&& (mPlayVideoData.getFlag() == flag)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Message 101 in full screen. isFullScreen is cleared before the loop, so every page except
	 * the current one goes back to normal size. The selected slot is then stopped and the layout
	 * switched.
	 */
	private void selectedModeAndRefreshViewsInFullScreen(int viewNumbers,
			boolean isRefresh) {

		int curItem = this.liveViewPager.getCurrentItem();
		if(curItem < 0)  return;
		if(this.pageViews.size() <= curItem) return;
		MultiViewLayout dragView = this.pageViews.get(curItem);
		this.isFullScreen = false;
		for(int i = 0; i < pages; i ++){
			if(i != (this.currPageIndex / viewNumbers)){
				dragView = pageViews.get(i);
				if(isFullScreen){
					dragView.resizeDragItemByFullScreen(false);
					dragView.isScaledToFull = true;
				}else{
					dragView.resizeDragItemByNormalScreen();
					dragView.isScaledToFull = false;
				}
			}
		}
		
		stopLivePlay(currPosition, false);
		selectedModeAndRefreshViews(viewNumbers, isRefresh);
	}
	
	/**
	 * Switches to viewNumbers views per page. The pages are rebuilt, the pager returns to page 0
	 * and scrolling is allowed again. Played slots beyond the new first page are stopped without
	 * being forgotten. If the count changed, first-page slots marked played and not stopped but
	 * not running are restarted. The selection then moves to slot 0.
	 */
	private void selectedModeAndRefreshViews(int viewNumbers, boolean isRefresh){
		
		setAllVideoViewsToNormalScreen();
		oldPage = 0;
		showViews = viewNumbers;
		// No more pages than the pager has page layouts (8), so one view a page shows 8 of the 32.
		pages = Math.min(pageViews.size(), MAX_MINIVIEW_COUNT / showViews);
		// For example, 6 views give min(8, 5) = 5 pages and 30 slots, and 16 views give min(8, 2)
		// = 2 pages and 32 slots.
		totalViews = pages * showViews;
		currPageIndex = 0;
		
		mLiveViewPageAdapter.resetViewPage(showViews);
		mLiveViewPageAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		
		if(this.liveViewPager.getCurrentItem() != 0){
			this.liveViewPager.setCurrentItem(0);
		}
		this.liveViewPager.setNoScroll(false);
		
		this.getPlayorStopVideoNum(false, true);
		
		// Views beyond the first page that were played are stopped when the layout changes, up to
		// the last slot, since the pager may show fewer than all 32.
		for (int i = viewNumbers; i < mPlayVideoDataList.size(); i ++) {
			PlayVideoData mPlayVideoData = mPlayVideoDataList.get(i);
			if (mPlayVideoData.isPlayed()) {
				int viewpos = i / viewNumbers;
				this.stopLivePlay(i, false);
			}
		}
		
		this.getPlayorStopVideoNum(false, false);
		
		if (oldShowViews != viewNumbers) {
			for (int i = 0; i < viewNumbers; i++) {
				PlayVideoData mPlayVideoData = mPlayVideoDataList.get(i);
				if ((!mPlayVideoData.isStop()) && (mPlayVideoData.isPlayed()) && (!mPlayVideoData.isUsed())) {
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("devicename", mPlayVideoData.getDeviceName());
					bundle.putInt("channel", mPlayVideoData.getChannel());
					bundle.putInt("view", i);
					// A refresh replays the stream last chosen in the play-type popup, which is
					// kept as the old stream type. Otherwise the slot's current type is used.
					if (isRefresh) {
						bundle.putInt("playtype", mPlayVideoData.getOldStreamType());
					} else {
						bundle.putInt("playtype", mPlayVideoData.getStreamType());
					}
					data.putExtras(bundle);
					onActivityResult(3, 2, data);
				}
			}
		}
		oldShowViews = showViews;
		resetRecordTool(viewNumbers);
		resetSnapshotTool(viewNumbers);
		onDragMultiViewListener.itemPositionClick(0);
	}


	/**
	 * 提示隐藏视频窗口
	 * 
	 * @param pos 位置
	 */
	private void toastHideVideoView(int pos) {
		// Posts 105 with the slot in arg1. The handler clears that slot's view on the UI thread,
		// which matters because these helpers are also called from worker threads.
		if (mLiveHandler != null) {
			Message msg = mLiveHandler.obtainMessage();
			msg.what = 105;
			msg.arg1 = pos;
			mLiveHandler.sendMessage(msg);
		}
	}

	/**
	 * Message 106 shows the toast for a user without the preview right.
	 */
	private void toastUserAuthorized() {
		if (mLiveHandler != null) {
			mLiveHandler.sendEmptyMessage(106);
		}
	}

	/**
	 * Message 107 shows the toast for a channel the user may not view or control.
	 */
	private void toastChannelAuthorized() {
		if (mLiveHandler != null) {
			mLiveHandler.sendEmptyMessage(107);
		}
	}

	public Handler getHandler() {
		return mLiveHandler;
	}

	public boolean getUsedDeviceChannel(String devName, int channel) {
		// Every slot is checked. The device name comparison is case-sensitive.
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData tmpData = mPlayVideoDataList.get(i);
			if(tmpData.isUsed()){
				EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(tmpData.getDvrId());
				if (channel == tmpData.getChannel() && devName.equals(eyeHomeDevice.getDeviceName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取权限
	 */
	private UserRightParam getUserRight(int dvrId) {
		// A negative result from SCDevice.getUserRight means the rights are not available yet and
		// gives null, which checkUserAuthority retries.
		if (scDevice != null) {
			UserRightParam usrRight = new UserRightParam();
			if (scDevice.getUserRight(dvrId, usrRight) < 0) {
				return null;
			}
			return usrRight;
		}
		return null;
	}

	/**
	 * 	启动中继连接的计时任务，10分钟后通过Handler发送提示
	 * @param pos 播放视频位置
	 */
	private void startRelayTimerTask(int pos) {
		// Message 129, with the slot in arg1. At most one task runs per DDNS id. After 10 * 60 *
		// 1000 = 600000 ms it posts 108, which stops every slot of that id and drops the task.
		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);	
		if (playVideoData == null) {
			return;
		}
		EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (eyeHomeDevice == null) {
			return ;
		}

		// only login type 1 over a relay connection needs the timer
		if (eyeHomeDevice.getLoginType() != 1) {
			return;
		}
		if (eyeHomeDevice.getP2pConnectStatus() != PlayInfo.NetTypeP2PRelay.getValue()) {
			return;
		}

		if (timerTaskManager.isTimerTaskExist(eyeHomeDevice.getDdnsid())) {
			return;
		}
		
		RalayStopTimerTask task = new RalayStopTimerTask(eyeHomeDevice.getDdnsid()) {
			@Override
			public void run() {
				String ddnsId = getDdnsid();
				// 计时到期，通知界面
				if (null != mLiveHandler) {
					Message mg = mLiveHandler.obtainMessage();
					mg.what = 108;
					Bundle bundle = new Bundle();
					bundle.putString("ddnsid", ddnsId);
					mg.setData(bundle);
					mLiveHandler.sendMessage(mg);
				}
			}
		};
		relayStopTimer.schedule(task, 10 * 60 * 1000);
		timerTaskManager.insertTimerTask(task);
		Toast.makeText(this, R.string.relay_mode_connection, Toast.LENGTH_SHORT).show();
	}

	private void stopRelayTimerTask(String ddnsid) {
		// An empty or null id is ignored.
		if (ddnsid == null || "".equals(ddnsid)) {
			return;
		}
		timerTaskManager.removeTimerTask(ddnsid);
	}

	/** 停止所有的计时任务 */
	private void stopAllRelayTimerTask() {
		timerTaskManager.clearTimerTask();
	}

	/**
	 * 停止该DDNS id对应设备的所有预览
	 */
	private void stopLivePlay(String devName) {
		// devName is compared, ignoring case, with the DDNS id of each running slot among the
		// first totalViews. Each match is stopped and forgotten.
		if (scDevice != null) {
			PlayVideoData tmpData;
			EyeHomeDevice eyeHomeDevice;
			for (int i = 0; i < totalViews; i++) {
				tmpData = mPlayVideoDataList.get(i);
				if (tmpData.isUsed()) {
					eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(tmpData.getDvrId());
					if (devName.equalsIgnoreCase(eyeHomeDevice.getDdnsid())) {
						stopLivePlay(i, true);
					}
				}
			}
		}
	}

	/**
	 * 视频点切换的时候，停止上个视频的采集预览资源
	 * 
	 * @param position
	 *            视频点的位置
	 */
	private void stopLivePlay(final int position, boolean destroy) {
		// Stops one slot: a running recording is finished first, the stream is stopped and the
		// view cleared. The relay timer of the slot's DDNS id is cancelled when no other running
		// slot among the first totalViews shares it. destroy forgets the channel, device, played
		// flag, stream type and the device's cached rights; without it the slot can be replayed.
		// In portrait, the PTZ tool closes.
		if (position == currPosition) {
			if (msgText != null) {
				msgText.setText("");
			}
		}
		PlayVideoData tmpData = mPlayVideoDataList.get(position);
		if (null != tmpData) {
			tmpData.setPlaySuccessful(false);
		}
		// A loading slot is stopped as well, because its start may already be under way.
		if ((tmpData.isUsed() || tmpData.isLoading()) && scDevice != null) {
			final int dvrId = tmpData.getDvrId();
			final int channel = tmpData.getChannel();
			if (tmpData.isRecording()) {
				changeRecordState(position);
			}

			scDevice.liveStop(dvrId, channel);
			removeLiveAnimAndView(position, 0);

			// update the count of use this DDNSID
			EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(tmpData.getDvrId());
			if (eyeHomeDevice.isUseDDNSid()) {
				String ddnsId = eyeHomeDevice.getDdnsid();
				int ddnsCount = 0;
				for (int i = 0; i < totalViews; i++) {
					PlayVideoData mPlayVideoData = mPlayVideoDataList.get(i);
					if (mPlayVideoData.isUsed()) {
						if (i != position) {
							EyeHomeDevice mEyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(mPlayVideoData.getDvrId());
							if (mEyeHomeDevice.isUseDDNSid()) {
								if (ddnsId.equalsIgnoreCase(mEyeHomeDevice.getDdnsid())) {
									ddnsCount++;
								}
							}
						}
					}
				}

				if (ddnsCount == 0) {
					// stop countdown
					if (timerTaskManager.isTimerTaskExist(ddnsId)) {
						timerTaskManager.removeTimerTask(ddnsId);
					}
				}
			}

			tmpData.setUsed(false);
			tmpData.setLoading(false);

			if (destroy) {
				tmpData.setChannel(-1);
				eyeHomeDevice.setUsrRight(null);
				tmpData.setDvrId(-1);
				tmpData.setPlayed(false);
				tmpData.setStreamType(-1);
			}
		}
		// With destroy, the slot is cleared even when nothing was running.
		if (destroy) {
			tmpData.setUsed(false);
			tmpData.setChannel(-1);
			tmpData.setDvrId(-1);
			tmpData.setPlayed(false);
			tmpData.setStreamType(-1);
		}

		if (isOrientationPort()) {
			if (isShowPTZTool) {
				if (null != mCloudLayout) {
					mCloudLayout.setVisibility(View.GONE);
				}
				if (null != msgText) {
					msgText.setVisibility(View.VISIBLE);
				}
				isShowPTZTool = false;
			}
		}
	}

	/**
	 * 停止全部预览资源
	 */
	private void stopAllLivePlay(boolean destroy) {
		// Stops every stream, then clears the views of the first totalViews slots.
		stopAllLiveVideoViews(destroy);
		removeLiveAnimAndView(0, totalViews);
	}

	/** 停止全部的预览 */
	private void stopAllLiveVideoViews(boolean destroy) {
		// Cancels every relay timer before stopping. destroy forgets the channel, device and
		// played flag of each slot but keeps its stream type.
		if (null != msgText) {
			msgText.setText("");
		}

		stopAllRelayTimerTask();

		// 停止全部录像，再停止采集和预览
		int allCount = mPlayVideoDataList.size();
		if (scDevice != null) {
			PlayVideoData tmpData;
			for (int i = 0; i < allCount; i++) {
				tmpData = mPlayVideoDataList.get(i);
				if (tmpData.isUsed()) {
					if (tmpData.isRecording()) {
						changeRecordState(i);
					}
				}

			}
			for (int i = 0; i < allCount; i++) {
				tmpData = mPlayVideoDataList.get(i);
				if (null != tmpData) {
					tmpData.setPlaySuccessful(false);
				}
				if ((tmpData.isUsed() || tmpData.isLoading()) && scDevice != null) {
					final int dvrId = tmpData.getDvrId();
					final int channel = tmpData.getChannel();
					scDevice.liveStop(dvrId, channel);
					tmpData.setUsed(false);
				}

				tmpData.setLoading(false);

				if (destroy) {
					tmpData.setChannel(-1);
					tmpData.setDvrId(-1);
					tmpData.setPlayed(false);
				}
			}
		}
	}

	/**
	 * 停止上个视频的同时，开启新的视频
	 * 
	 * @param pos 视频点位置
	 * @param deviceId 设备名称
	 * @param channel 通道号
	 * @param closeVideo 是否显示加载动画并开始播放
	 * @param isNeed 是否检查其他视频点是否在播放同一通道
	 * @param streamtype 码流类型
	 */
	private void playVideoAfterStopPreVideo(final int pos, final String deviceId, final int channel, final boolean closeVideo,boolean isNeed,
			final int streamtype) {
		// Clears the slot, showing loading when closeVideo is set, and optionally stops another
		// slot on the same channel. It then records the new channel with a fresh timestamp and
		// runs handleLiveStart on a new thread, because that method sleeps while it waits for
		// login and rights.
		stopPreVideoView(pos, closeVideo);					//停止先前的VideoView、添加Loading图片
		
		if(isNeed){
			checkAndStopSameVideoView(deviceId, channel);			//检查是否在其他视频点播放过
		}
		PlayVideoData tmpData = mPlayVideoDataList.get(pos);
		tmpData.setChannel(channel);						//设置通道，设备，播放状态
		tmpData.setDeviceName(deviceId);
		tmpData.setPlayed(true);
		tmpData.setStop(false);
		tmpData.setFlag(System.currentTimeMillis());		//时间戳
		new Thread() {
			public void run() {
				handleLiveStart(deviceId, channel, pos, closeVideo, streamtype);
				super.run();
			}
		}.start();
	}

	/**
	 * 停止先前的VideoView 停止动画
	 */
	private void stopPreVideoView(final int pos, boolean loading) {
		// Resets a slot before reuse. The viewer first shows loading or stopped. A running or
		// loading stream is stopped, with its recording ended, the selected slot muted and the
		// relay timer released as in stopLivePlay. The slot always ends unused and stopped with
		// channel and dvr -1. With loading set, it stays played and loading so the new start shows
		// progress.
		if (pos == currPosition) {
			if (msgText != null) {
				msgText.setText("");
			}
		}
		VideoViewerLayout videoView = (VideoViewerLayout) dragGridViewAdapter.getItem(pos);
		videoView.hidePTZArrowTool();
		int dvrId = -1;
		int channel = -1;

		PlayVideoData tmpData = mPlayVideoDataList.get(pos);
		if (null != tmpData) {
			tmpData.setPlaySuccessful(false);
		}
		if (loading) {
			videoView.getVideoViewer().loadingRefresh(dvrId, channel, null);
		} else {
			videoView.getVideoViewer().stopRefresh(dvrId, channel);
		}
		EyeHomeDevice eyeHomeDevice = null;
		if ((tmpData.isUsed() || tmpData.isLoading()) && scDevice != null) {
			eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(tmpData.getDvrId());
			dvrId = tmpData.getDvrId();
			channel = tmpData.getChannel();

			// 背景图黑色，停止动画，声音关闭,停止预览，改变录像按钮背景图
			if (tmpData.isRecording()) {
				changeRecordState(pos);
			}
			if (currPosition == pos) {
				scDevice.liveMute(dvrId, channel, -1);
			}

			scDevice.liveStop(dvrId, channel);

			if (eyeHomeDevice != null && eyeHomeDevice.isUseDDNSid()) {
				String ddnsId = eyeHomeDevice.getDdnsid();
				int ddnsCount = 0;
				for (int i = 0; i < totalViews; i++) {
					PlayVideoData tempTmpData = mPlayVideoDataList.get(i);
					if (tempTmpData.isUsed()) {
						if (i != pos) {
							EyeHomeDevice eyeHomeDevicesharepool = devManager.getEyeHomeDeviceByDvrID(tempTmpData
									.getDvrId());
							if (eyeHomeDevicesharepool.isUseDDNSid()) {
								String peerId = eyeHomeDevicesharepool.getDdnsid();
								if (ddnsId.equalsIgnoreCase(peerId)) {
									ddnsCount++;
								}
							}
						}
					}
				}
				if (ddnsCount == 0) {
					if (timerTaskManager.isTimerTaskExist(ddnsId)) {
						timerTaskManager.removeTimerTask(ddnsId);
					}
				}
			}
		}
		tmpData.setUsed(false);
		if (loading) {
			tmpData.setLoading(true);
			tmpData.setPlayed(true);
		} else {
			tmpData.setLoading(false);
			tmpData.setPlayed(false);
		}
		tmpData.setChannel(-1);
		if (eyeHomeDevice != null) {
			eyeHomeDevice.setUsrRight(null);
		}
		tmpData.setDvrId(-1);
		tmpData.setStop(true);
		return;
	}

	/**
	 * 开始播放视频时的动画
	 */
	private void startLiveAnim(int pos, int liveCount) {
		// Message 16 passes 0 for liveCount, so only slot pos shows loading, and only when pos is
		// below 90. A positive count shows loading on the first showViews slots instead.
		int allCount = liveCount;
		if (allCount > 0) {
			for (int i = 0; i < showViews; i++) {
				VideoViewerLayout videoLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(i);
				videoLayout.getVideoViewer().loadingRefresh(-1, -1, null);
			}
		} else {
			if (pos >= 0 && pos < 90) {
				VideoViewerLayout videoLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(pos);
				videoLayout.getVideoViewer().loadingRefresh(-1, -1, null);
			}
		}
	}

	/**
	 * 删除背景图，删除背景动画
	 */
	private void removeLiveAnimAndView(int pos, int liveCount) {
		// A positive liveCount clears the views of slots 0 to liveCount - 1. Otherwise only slot
		// pos is cleared. Either way the PTZ arrows are hidden.
		int allCount = liveCount;
		if (allCount > 0) {
			for (int i = 0; i < allCount; i++) {
				PlayVideoData tempTmpData = mPlayVideoDataList.get(i);
				VideoViewerLayout videoLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(i);
				videoLayout.getVideoViewer().stopRefresh(tempTmpData.getDvrId(), tempTmpData.getChannel());
				videoLayout.hidePTZArrowTool();
			}
		} else {
			PlayVideoData tempTmpData = mPlayVideoDataList.get(pos);
			VideoViewerLayout videoLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(pos);
			videoLayout.getVideoViewer().stopRefresh(tempTmpData.getDvrId(), tempTmpData.getChannel());
			videoLayout.hidePTZArrowTool();
		}
	}

	/**
	 * 
	 * 如果对接入的预览画面Flag一致，则开始渲染 ;因为切换画面的时候，可能还没有接受到上个画面的渲染完成后后者渲染接入画面，所以会导致画面错乱，
	 * 提前屏蔽原画面的渲染过程。直到新的视频画面接入成功时，则开始渲染 。DvrId 设备Id ， channel 通道号
	 */
	public void startRender(final PlayVideoData playVideoData) {
		// Message 109. A frame is drawn only while the activity is on screen and the slot is on
		// the current page, running, and its start has succeeded.
		if (isOnLive && null != playVideoData) {
			int pos = getRenderView(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
			if (pos != -1 && pos >= currPageIndex && pos < (currPageIndex + showViews)) {
				PlayVideoData tmpData = mPlayVideoDataList.get(pos);
				if (tmpData.isUsed() && tmpData.isPlaySuccessful()) {
					VideoViewerLayout videoLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(pos);
					videoLayout.videoViewerDraw();
				}
			}

		}
	}

	/**
	 * 开始截图
	 * 
	 * @param view 弹出窗口的锚点
	 */
	private void doSnapshot(View view) {
		// Shows the snapshot popup with one button per view of the layout. The explorer layout,
		// the PTZ tool and the record popup are closed first.
		if (null != msgText && !msgText.isShown()) {
			msgText.setVisibility(View.VISIBLE);
		}
		if (null == mPlaySnapshotPopupWindow) {
			mPlaySnapshotPopupWindow = new PlaySnapshotPopupWindow(getApplicationContext());
		}
		resetSnapshotTool(showViews);
		if (!mPlaySnapshotPopupWindow.getPopupWindow().isShowing()) {
			if (toolbar_explorerLayout != null) {
				toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
			}
			if (isShowPTZTool) {
				if (mCloudLayout != null) {
					mCloudLayout.setVisibility(View.GONE);
					dismissPTZ();
				}
				isShowPTZTool = false;
			}

			if (mPlayRecordPopupWindow != null) {
				mPlayRecordPopupWindow.hideWindow();
			}
			mPlaySnapshotPopupWindow.showWindow(view);
		}
	}

	/**
	 * Hides the record popup if it has been built.
	 */
	private void restoreSnapshotMenuState() {
		if (mPlayRecordPopupWindow != null) {
			mPlayRecordPopupWindow.hideWindow();
		}
	}

	/**
	 * The popup is built first because its initViews sets the row fields used here. Rows follow
	 * the layout: one for 4, two for 6 and 8, three for 9 and four for 16, while other counts
	 * leave the rows as they are. Buttons 0 to num - 1 are shown and the rest of the 16 hidden, so
	 * 6 shows two rows with six buttons.
	 */
	private void resetSnapshotTool(int num) {
		if (null == mPlaySnapshotPopupWindow) {
			mPlaySnapshotPopupWindow = new PlaySnapshotPopupWindow(getApplicationContext());
		}
		switch (num) {
		case 4:
			snapshotLayoutTwo.setVisibility(View.GONE);
			snapshotLayoutThree.setVisibility(View.GONE);
			snapshotLayoutFour.setVisibility(View.GONE);
			break;

		case 6:
		case 8:
			snapshotLayoutTwo.setVisibility(View.VISIBLE);
			snapshotLayoutThree.setVisibility(View.GONE);
			snapshotLayoutFour.setVisibility(View.GONE);
			break;

		case 9:
			snapshotLayoutTwo.setVisibility(View.VISIBLE);
			snapshotLayoutThree.setVisibility(View.VISIBLE);
			snapshotLayoutFour.setVisibility(View.GONE);
			break;

		case 16:
			snapshotLayoutTwo.setVisibility(View.VISIBLE);
			snapshotLayoutThree.setVisibility(View.VISIBLE);
			snapshotLayoutFour.setVisibility(View.VISIBLE);
			break;
		}

		for (int i = 0; i < num; i++) {
			snapshotList.get(i).setVisibility(View.VISIBLE);
		}
		for (int i = num; i < 16; i++) {
			snapshotList.get(i).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 单个预览窗口实现截图，下标超出范围时对当前页全部截图
	 * 
	 * @param index 下标
	 */
	private void saveSnapshot(final int index) {
		// An index from 0 to showViews - 1 captures one page-relative view. Anything else, such as
		// showViews from the capture-all button, captures the whole page on a background thread.
		// External storage must be mounted. Channels are stored one-based, so channel 0 is saved
		// as '1'.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showToast(R.string.nostorage);
			return;
		}

		final SQLiteDatabase mSQLiteDatabase = mDBhelper.getSqlDB();

		if (index >= 0 && index < showViews) {
			final PlayVideoData tmpData = mPlayVideoDataList.get(index + currPageIndex);
			if (tmpData.isUsed()) {
				if (scDevice != null) {
					final String filePath;
					filePath = AppUtil.getMediaFileName("IMAGE", "");

					final int result = SCDevice.snapshot(tmpData.getDvrId(), tmpData.getChannel(), ApplicationAttr
							.getSnapshotImageDir() + filePath, 0);
					// Only a positive snapshot result adds the images row and shows the toast.
					if (result > 0) {
						String sql = "insert into images values(null, '"
								+ AppUtil.sqliteEscape(tmpData.getDeviceName()) + "', '" + (tmpData.getChannel() + 1)
								+ "', '" + filePath + "')";
						mSQLiteDatabase.execSQL(sql);

						Toast.makeText(LiveActivity.this, getString(R.string.snapshot_done), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		} else {
			if (isOnSnapShotAll) {
				return;
			}
			// The flag blocks a second capture-all and userQuit. Capture mode is entered before
			// the loop and released after it, and message 501 reports success when any image was
			// saved.
			new Thread() {
				@Override
				public void run() {
					isOnSnapShotAll = true;
					SCDevice.snapshotCapture();
					int startIndex = currPageIndex;
					int liveCount = showViews;

					SnapshotInfo[] sanpshotAllInfo = new SnapshotInfo[liveCount];
					int c = 0;
					PlayVideoData playVideoData;
					for (int i = 0; i < liveCount; ++i) {
						sanpshotAllInfo[i] = new SnapshotInfo();
					}
					// Running slots of the page fill the front of the array. gotPic marks the
					// filled entries, so the empty ones are skipped.
					for (int i = startIndex; i < startIndex + liveCount; ++i) {
						playVideoData = mPlayVideoDataList.get(i);
						if (playVideoData.isUsed() && scDevice != null) {
							sanpshotAllInfo[c].dvrId = playVideoData.getDvrId();
							sanpshotAllInfo[c].channel = playVideoData.getChannel();
							sanpshotAllInfo[c].devName = playVideoData.getDeviceName();
							sanpshotAllInfo[c].imagepath = AppUtil.getMediaFileName("IMAGE", String.valueOf(i));
							sanpshotAllInfo[c].gotPic = true;
							++c;
						}
					}
					int snapcount = 0;
					for (int i = 0; i < liveCount; ++i) {
						if (sanpshotAllInfo[i].gotPic
								&& SCDevice.snapshot(sanpshotAllInfo[i].dvrId, sanpshotAllInfo[i].channel, ApplicationAttr
										.getSnapshotImageDir() + sanpshotAllInfo[i].imagepath,
										1) > 0) {
							String sql = "insert into images values(null, '"
									+ AppUtil.sqliteEscape(sanpshotAllInfo[i].devName) + "', '"
									+ (sanpshotAllInfo[i].channel + 1) + "', '" + sanpshotAllInfo[i].imagepath + "')";
							mSQLiteDatabase.execSQL(sql);
							++snapcount;
						}
					}
					SCDevice.releaseSnapshotCapture();
					isOnSnapShotAll = false;
					if (snapcount > 0) {
						if (null != mLiveHandler) {
							mLiveHandler.sendEmptyMessage(501);
						}
					}
				}
			}.start();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示录像菜单 */
	private void doPlayLiveRecord(View view) {
		// Shows the record popup with one button per view of the layout, closing the PTZ tool and
		// the snapshot popup first.
		if (null != msgText && !msgText.isShown()) {
			msgText.setVisibility(View.VISIBLE);
		}
		if (null == mPlayRecordPopupWindow) {
			mPlayRecordPopupWindow = new PlayRecordPopupWindow(getApplicationContext());
		}
		resetRecordTool(showViews);
		if (!mPlayRecordPopupWindow.getPopupWindow().isShowing()) {
			if (isShowPTZTool) {
				if (mCloudLayout != null) {
					mCloudLayout.setVisibility(View.GONE);
					dismissPTZ();
				}
				isShowPTZTool = false;
			}
			if (mPlaySnapshotPopupWindow != null) {
				mPlaySnapshotPopupWindow.hideWindow();
			}
			mPlayRecordPopupWindow.showWindow(view);
		}
	}

	/** 恢复录像菜单状态 */
	private void restoreRecordMenuState() {
		// Hides the snapshot popup if it has been built.
		if (mPlaySnapshotPopupWindow != null) {
			mPlaySnapshotPopupWindow.hideWindow();
		}
	}

	/**
	 * Same row and button rule as resetSnapshotTool, applied to the record buttons. The popup is
	 * built first because its initViews sets the row fields.
	 */
	private void resetRecordTool(int num) {
		if (null == mPlayRecordPopupWindow) {
			mPlayRecordPopupWindow = new PlayRecordPopupWindow(getApplicationContext());
		}

		switch (num) {
		case 4:
			recordLayoutTwo.setVisibility(View.GONE);
			recordLayoutThree.setVisibility(View.GONE);
			recordLayoutFour.setVisibility(View.GONE);
			break;

		case 6:
		case 8:
			recordLayoutTwo.setVisibility(View.VISIBLE);
			recordLayoutThree.setVisibility(View.GONE);
			recordLayoutFour.setVisibility(View.GONE);
			break;

		case 9:
			recordLayoutTwo.setVisibility(View.VISIBLE);
			recordLayoutThree.setVisibility(View.VISIBLE);
			recordLayoutFour.setVisibility(View.GONE);
			break;

		case 16:
			recordLayoutTwo.setVisibility(View.VISIBLE);
			recordLayoutThree.setVisibility(View.VISIBLE);
			recordLayoutFour.setVisibility(View.VISIBLE);
			break;
		}

		for (int i = 0; i < num; i++) {
			recordList.get(i).setVisibility(View.VISIBLE);
		}
		for (int i = num; i < 16; i++) {
			recordList.get(i).setVisibility(View.INVISIBLE);
		}
	}


    /**
     * Toggles recording for an absolute slot that is running. Other slots do nothing, and missing
     * storage gives a toast. Starting uses the page-relative button: slot 9 with currPageIndex 8
     * uses button 1, which stores 9. The file name includes that relative index, and a videos row
     * is added with the channel one-based.
     */
    private void changeRecordState(int index)
    {
        PlayVideoData playVideoData = null;
        if (mPlayVideoDataList.size() > index && index >= 0)
        {
            PlayVideoData t = mPlayVideoDataList.get(index);
            if (t.isUsed())
            {
                playVideoData = t;
            }
        }
        if (playVideoData == null)
        {
            return;
        }
        if (scDevice != null)
        {
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED))
            {
                Toast.makeText(
                        LiveActivity.this,
                        getString(R.string.nostorage),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            int dvrId = playVideoData.getDvrId();
            int channelNo = playVideoData.getChannel();
            if (!playVideoData.isRecording())
            {
                playVideoData.setRecording(true);
                int position = index - currPageIndex;
                // A slot before the current page gives a negative index, so no button changes.
                if (position > -1)
                {
                    recordBtnList.get(position).imageView.setBackgroundResource(onRecordViews[position]);
                    recordBtnList.get(position).position = index;
                }
                String filePath = AppUtil.getMediaFileName("VIDEO", String.valueOf(position));
                scDevice.liveStartRecord(
                        dvrId,
                        channelNo,
                        ApplicationAttr.getRecordVideoDir()
                                + filePath);
                String sqlStr = "insert into videos values(null, '"
                        + AppUtil.sqliteEscape(devManager
                                .getEyeHomeDeviceByDvrID(playVideoData.getDvrId())
                                .getDeviceName())
                        + "', '"
                        + (playVideoData.getChannel() + 1)
                        + "', '"
                        + filePath + "','')";
                mDBhelper.getSqlDB().execSQL(sqlStr);
            }
            else if (playVideoData.isRecording())
            {
                // Stopping finds the button by its stored slot. If no button holds the slot, only
                // the recording stops.
                int time = recordBtnList.size();
                int position = -1;
                for (int i = 0; i < time; i++)
                {
                    if (recordBtnList.get(i).position == index)
                    {
                        position = i;
                        break;
                    }
                }
                playVideoData.setRecording(false);
                if (position > -1)
                {
                    recordBtnList.get(position).imageView.setBackgroundResource(notRecordViews[position]);
                    recordBtnList.get(position).position = -1;
                }
                scDevice.liveStopRecord(dvrId, channelNo);
            }
        }
    }

    /**
     * Portrait PTZ toggle using isShowPTZTool from before the click. If open, the panel and arrows
     * are hidden and the channel text returns. If closed, the panel replaces the text, and the
     * arrows appear only when the focused view is running and its page is scaled to full.
     */
    private void doPlayLiveCloud()
    {
        // 去掉播放格式和码流格式Layout
        toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
        MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);

        // 如果已经显示 PTZ，再按一次则隐藏
        if (isShowPTZTool)
        {
            if (mCloudLayout != null)
            {
                mCloudLayout.setVisibility(View.GONE);
            }
            if (msgText != null)
            {
                msgText.setVisibility(View.VISIBLE);
            }

            videoViewerLayout.hidePTZArrowTool();
        }
        else
        {
            if (msgText != null)
            {
                msgText.setVisibility(View.GONE);
            }
            if (mCloudLayout != null)
            {
                mCloudLayout.setVisibility(View.VISIBLE);
            }
            if (multiViewLayout.isUseVideoView(focusView) && multiViewLayout.isScaledToFull())
            {
                videoViewerLayout.showPTZArrowTool();
            }
        }
    }

    /**
     * Landscape PTZ toggle: only the arrows change, and the toolbars are swapped by handlePTZ.
     */
    private void doPlayLiveCloudLand()
    {
        VideoViewerLayout videoViewerLayout;
        MultiViewLayout live_multi_layout = pageViews.get(liveViewPager.getCurrentItem());
        videoViewerLayout = live_multi_layout.obtainView(currPosition);

        // 如果已经显示 PTZ，再按一次则隐藏
        if (isShowPTZTool)
        {
            videoViewerLayout.hidePTZArrowTool();

        }
        else
        {
            if (live_multi_layout.isUseVideoView(focusView) && live_multi_layout.isScaledToFull())
            {
                videoViewerLayout.showPTZArrowTool();
            }
        }
    }

    /**
     * 显示播放格式和码流格式Layout
     * 
     * @param playtype 当前播放格式
     * @param isChangeAllChannel 是否改变所有频道，否则为当前频道
     */
    private void resetPlayType(View parent, boolean isHideFlu, int playtype, boolean isChangeAllChannel)
    {
        // Builds a new play-type popup each time, set for all channels or for the selected one,
        // with the fluent button hidden when isHideFlu is set and the current stream highlighted.
        // It is shown after the explorer layout and the PTZ tool are closed.
        if (msgText != null && !msgText.isShown())
        {
            msgText.setVisibility(View.VISIBLE);
        }
        mPlayTypePopupWindow = new PlayTypePopupWindow(getApplicationContext());
        // 播放格式和码流格式作用于所有画面/当前画面
        if (isChangeAllChannel)
        {
            mPlayTypePopupWindow.setisChangeAllChannel(true);
        }
        else
        {
            mPlayTypePopupWindow.setisChangeAllChannel(false);
        }
        mPlayTypePopupWindow.setisHideFlu(isHideFlu);
        mPlayTypePopupWindow.setBtnTextColorByStreamType(playtype);

        if (!mPlayTypePopupWindow.getPopupWindow().isShowing())
        {
            if (toolbar_explorerLayout != null)
            {
                // 去掉播放格式和码流格式Layout
                toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
            }

            if (isShowPTZTool)
            {
                if (mCloudLayout != null)
                {
                    mCloudLayout.setVisibility(View.GONE);
                    dismissPTZ();
                }
                isShowPTZTool = false;
            }

            mPlayTypePopupWindow.showWindow(parent);
        }
    }

    /**
     * 若不为空，则消失
     */
    private void restorePlayTypeMenuState()
    {
        // Closes the play-type popup if it exists.
        if (mPlayTypePopupWindow != null)
        {
            mPlayTypePopupWindow.dismiss();
        }
    }

    /**
     * 重新设置画面的视频模式
     * 
     * @param newPlayType 模式
     * @param isChangeAllChannel 是否改变所有频道，否则为当前频道
     */
    private void resetPlayTypeInVideo(int newPlayType, boolean isChangeAllChannel)
    {
        // 所有频道改变
        if (isChangeAllChannel)
        {
            // Replays the running slots on the new stream type through onActivityResult. The type
            // is also kept as the old stream type, so a later layout refresh reuses it.
            Intent it;
            int programCount = mPlayVideoDataList.size();
            for (int i = 0; i < programCount; i++)
            {
                PlayVideoData temp = mPlayVideoDataList.get(i);
                if (temp.isUsed() && temp.isPlayed())
                {
                    it = new Intent();
                    Bundle bu = new Bundle();
                    bu.putString("devicename", temp.getDeviceName());
                    bu.putInt("channel", temp.getChannel());
                    // For all channels, "view" carries the list index i, marked as absolute. The
                    // single-channel branch below passes focusView, which is the index within the
                    // page, while it reads the list at currPosition.
                    bu.putInt("view", i);
                    bu.putBoolean("isNormalPlayView", true);
                    bu.putInt("playtype", newPlayType);
                    it.putExtras(bu);
                    onActivityResult(3, 2, it);
                    temp.setOldStreamType(newPlayType);
                }
            }
        }
        else
        {
            Intent it;
            PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
            if (playVideoData.isUsed() && playVideoData.isPlayed())
            {
                it = new Intent();
                Bundle bu = new Bundle();
                bu.putString("devicename", playVideoData.getDeviceName());
                bu.putInt("channel", playVideoData.getChannel());
                bu.putInt("view", focusView);
                bu.putInt("playtype", newPlayType);
                it.putExtras(bu);
                onActivityResult(3, 2, it);
                playVideoData.setOldStreamType(newPlayType);
            }
        }
    }

    /**
     * 设置视频的频道信息
     */
    private void setChannelMsg(int position)
    {
        // Message 127 calls this with the slot passed in view. Only the selected slot changes the
        // text: a running slot shows the device name, a dash and the channel name, and an idle one
        // clears it. An unknown device clears the text, while an empty device name leaves it
        // unchanged.
        if (position < 0 || position > totalViews)
        {
            return;
        }
        PlayVideoData temp = mPlayVideoDataList.get(position);

        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        if (eyeHomeDevice == null)
        {
            if (position == currPosition)
            {
                if (msgText != null)
                {
                    msgText.setText("");
                }
            }
            return;
        }

        String deviceName = eyeHomeDevice.getDeviceName();
        if (deviceName == null || deviceName.equals(""))
        {
            return;
        }
        if (position == currPosition)
        {
            if (temp.isUsed())
            {
                StringBuffer strbuf = new StringBuffer();
                int analogNum = 0;
                if (eyeHomeDevice.getLoginRsp() != null)
                {
                    if (AppUtil.getDeviceType(eyeHomeDevice) == 6)
                    {
                        analogNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
                    }
                }
                strbuf.append(deviceName + "-");
                strbuf.append(AppUtil.getChannelName(
                        LiveActivity.this,
                        temp.getChannel(),
                        eyeHomeDevice,
                        analogNum));
                // Devices with a non-zero P2P type that use a DDNS id are tagged " [RELAY]" on a
                // relay connection and " [P2P]" otherwise.
                if (eyeHomeDevice.getP2pType() != 0)
                {
                    if (eyeHomeDevice.isUseDDNSid())
                    {
                        if (eyeHomeDevice.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue())
                        {
                            strbuf.append(" [RELAY]");
                        }
                        else
                        {
                            strbuf.append(" [P2P]");
                        }
                    }
                }
                if (msgText != null)
                {
                    msgText.setText(strbuf);
                }
                if (!isShowPTZTool)
                {
                    if (msgText != null)
                    {
                        msgText.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                if (msgText != null)
                {
                    msgText.setText("");
                }
            }
        }
    }

    /**
     * 设置所有画面是否可滚动
     */
    public void setAllViewPageScrolling(boolean isScroll)
    {
        // Tells every page whether the pager is scrolling.
        int size = pageViews.size();
        for (int i = 0; i < size; i++)
        {
            pageViews.get(i).setViewPageScrolling(isScroll);
        }
    }

    /**
     * setBgColor(true) is applied to the previously selected slot and false to the current one,
     * which marks the selection.
     */
    private void setSelectedVideoViewsBGColor()
    {
        VideoViewerLayout oldView = (VideoViewerLayout) dragGridViewAdapter.getItem(oldCurrPosition);
        if (oldView != null)
        {
            oldView.setBgColor(true);
        }
        VideoViewerLayout view = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);
        if (view != null)
        {
            view.setBgColor(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Rotation is handled in place. The popups are closed and nulled, the layout is inflated
        // again, and the orientation setup re-runs, moving the shared pager and rebinding the
        // toolbar views. The PTZ tool is reset to closed.
        dismissPopupWindow();
        if (isOrientationPort())
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.live);
            initPortView();
            setChannelMsg(currPosition);
        }
        if (isOrientationLand())
        {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.live);
            initLandView();
        }
        isShowPTZTool = false;
        super.onConfigurationChanged(newConfig);
    }

    private boolean isOrientationPort()
    {
        int intOrientation = getResources().getConfiguration().orientation;
        // 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE.
        if (intOrientation == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean isOrientationLand()
    {
        int intOrientation = getResources().getConfiguration().orientation;
        if (intOrientation == 2)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void removeAllViewsInMultiViewLayout()
    {
        // Empties pages 1 onward, while page 0 keeps its views.
        int length = pageViews.size();
        for (int i = 1; i < length; i++)
        {
            pageViews.get(i).removeAllViews();
        }
    }

    private void PTZsetDialog()
    {

        // Preset dialog: ptzset_call sends a GOTO for the typed number and ptzset_goto a SET, each
        // only for a running selected slot with PTZ rights on its channel. Non-numeric input does
        // nothing. A refused right shows a toast and keeps the dialog open; otherwise the dialog
        // closes.
        if (focusView == -1)
        {
            return;
        }
        final Dialog ptzsetDialog = new Dialog(this, R.style.dialog_style);
        View ptzsetLayout = LayoutInflater.from(this).inflate(R.layout.live_ptzset_dialog, null);
        final EditText pointset_text = (EditText)ptzsetLayout.findViewById(R.id.pointset_text);
        Button ptzset_call = (Button)ptzsetLayout.findViewById(R.id.ptzset_call);
        ptzset_call.getBackground().setAlpha(80);
        ptzset_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                String pointStr = pointset_text.getText().toString().trim();
                if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr))
                {
                    return;
                }
                int point = Integer.parseInt(pointStr);

                PlayVideoData temp = mPlayVideoDataList.get(currPosition);
                if (temp.isUsed())
                {
                    EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
                    int dvrId = eyeHomeDevice.getDvrId();
                    int channelNo = temp.getChannel();

                    long channelRes;
                    if (channelNo > 32 && channelNo < 64)
                    {
                        channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
                    }
                    else
                    {
                        channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
                    }
                    if (AppUtil.checkChannelRight(channelRes, channelNo))
                    {
                        ptzController.presetPoint(dvrId, channelNo, "GOTO", point, 0);
                    }
                    else
                    {
                        toastChannelAuthorized();
                        return;
                    }
                }
                ptzsetDialog.dismiss();
            }
        });
        Button ptzset_goto = (Button)ptzsetLayout.findViewById(R.id.ptzset_goto);
        ptzset_goto.getBackground().setAlpha(80);
        ptzset_goto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                String pointStr = pointset_text.getText().toString().trim();
                if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr))
                {
                    return;
                }
                int point = Integer.parseInt(pointStr);

                PlayVideoData temp = mPlayVideoDataList.get(currPosition);
                if (temp.isUsed())
                {
                    EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
                    int dvrId = eyeHomeDevice.getDvrId();
                    int channelNo = temp.getChannel();

                    long channelRes;
                    if (channelNo > 32 && channelNo < 64)
                    {
                        channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
                    }
                    else
                    {
                        channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
                    }
                    if (AppUtil.checkChannelRight(channelRes, channelNo))
                    {
                        ptzController.presetPoint(dvrId, channelNo, "SET", point, 0);
                    }
                    else
                    {
                        toastChannelAuthorized();
                        return;
                    }
                }
                ptzsetDialog.dismiss();
            }
        });
        ptzsetDialog.setContentView(ptzsetLayout);
        ptzsetDialog.setCanceledOnTouchOutside(true);
        ptzsetDialog.show();
    }

    private void PTZspeexDialog()
    {
        if (focusView == -1)
        {
            return;
        }
        // Shows the speed dialog built by initPTZDialog. It does nothing when focusView is -1.
        if (!ptzspeexDialog.isShowing())
        {
            ptzspeexDialog.show();
        }
    }

    private void initPTZDialog()
    {
        // 实例化 ptzController
        if (ptzController == null)
        {
            // Creates ptzController once and the speed dialog once. The seek bar keeps the last
            // reported progress and copies it to ptzSpeed only when the drag ends, so every later
            // PTZ command uses that speed.
            ptzController = new PTZController(scDevice);
        }
        // 初始化PTZ速度Dailog
        if (ptzspeexDialog == null)
        {
            ptzspeexDialog = new Dialog(this, R.style.dialog_style);
            View speexLayout = LayoutInflater.from(this).inflate(R.layout.live_ptzspeex_dialog, null);
            if (ptzspeexBar == null)
            {
                ptzspeexBar = (SeekBar)speexLayout.findViewById(R.id.ptzspeexseek);
            }
            else
            {
                ptzspeexBar.setProgress(ptzSpeed);
            }
            ptzspeexBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                int totalProgress = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    totalProgress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    ptzSpeed = totalProgress;
                }
            });
            ptzspeexDialog.setContentView(speexLayout);
            ptzspeexDialog.setCanceledOnTouchOutside(true);
        }

    }

    private void dir_up(int iActionId)
    {
        // Each dir_ method moves the selected slot's camera. An idle slot does nothing, and a
        // channel without PTZ rights gives a toast; with no cached rights, the mask checked is 0.
        // Otherwise the command is sent at ptzSpeed with iActionId, which PTZCloudListener sets to
        // 1 on press and 0 on release. Messages 112 to 115 reach up, down, left and right.
        PlayVideoData temp = mPlayVideoDataList.get(currPosition);
        if (!temp.isUsed())
        {
            return;
        }
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        int dvrId = eyeHomeDevice.getDvrId();
        int channelNo = temp.getChannel();

        long channelRes = 0;
        if (eyeHomeDevice.getUsrRight() != null)
        {
            if (channelNo > 32 && channelNo < 64)
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
            }
            else
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
            }
        }
        if (AppUtil.checkChannelRight(channelRes, channelNo))
        {
            if (ptzController != null)
            {
                ptzController.directionUp(dvrId, channelNo, ptzSpeed, iActionId);
            }
        }
        else
        {
            toastChannelAuthorized();
            return;
        }
    }

    private void dir_down(int iActionId)
    {
        // Same checks as dir_up, sending a downward move.
        PlayVideoData temp = mPlayVideoDataList.get(currPosition);
        if (!temp.isUsed())
        {
            return;
        }
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        int dvrId = eyeHomeDevice.getDvrId();
        int channelNo = temp.getChannel();

        long channelRes = 0;
        if (eyeHomeDevice.getUsrRight() != null)
        {
            if (channelNo > 32 && channelNo < 64)
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
            }
            else
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
            }
        }
        if (AppUtil.checkChannelRight(channelRes, channelNo))
        {
            if (ptzController != null)
            {
                ptzController.directionDown(dvrId, channelNo, ptzSpeed, iActionId);
            }
        }
        else
        {
            toastChannelAuthorized();
            return;
        }
    }

    private void dir_left(int iActionId)
    {
        // Same checks as dir_up, sending a move to the left.
        PlayVideoData temp = mPlayVideoDataList.get(currPosition);
        if (!temp.isUsed())
        {
            return;
        }
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        int dvrId = eyeHomeDevice.getDvrId();
        int channelNo = temp.getChannel();

        long channelRes = 0;
        if (eyeHomeDevice.getUsrRight() != null)
        {
            if (channelNo > 32 && channelNo < 64)
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
            }
            else
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
            }
        }
        if (AppUtil.checkChannelRight(channelRes, channelNo))
        {
            if (ptzController != null)
            {
                ptzController.directionLeft(dvrId, channelNo, ptzSpeed, iActionId);
            }
        }
        else
        {
            toastChannelAuthorized();
            return;
        }
    }

    private void dir_right(int iActionId)
    {
        // Same checks as dir_up, sending a move to the right.
        PlayVideoData temp = mPlayVideoDataList.get(currPosition);
        if (!temp.isUsed())
        {
            return;
        }
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        int dvrId = eyeHomeDevice.getDvrId();
        int channelNo = temp.getChannel();

        long channelRes = 0;
        if (eyeHomeDevice.getUsrRight() != null)
        {
            if (channelNo > 32 && channelNo < 64)
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
            }
            else
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
            }
        }

        if (AppUtil.checkChannelRight(channelRes, channelNo))
        {
            if (ptzController != null)
            {
                ptzController.directionRight(dvrId, channelNo, ptzSpeed, iActionId);
            }
        }
        else
        {
            toastChannelAuthorized();
            return;
        }
    }

    private void dir_left_down(int iActionId)
    {
        // Same checks as dir_up, sending a move down and to the left.
        PlayVideoData temp = mPlayVideoDataList.get(currPosition);
        if (!temp.isUsed())
        {
            return;
        }
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        int dvrId = eyeHomeDevice.getDvrId();
        int channelNo = temp.getChannel();

        long channelRes = 0;
        if (eyeHomeDevice.getUsrRight() != null)
        {
            if (channelNo > 32 && channelNo < 64)
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
            }
            else
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
            }
        }

        if (AppUtil.checkChannelRight(channelRes, channelNo))
        {
            if (ptzController != null)
            {
                ptzController.directionLeftDown(dvrId, channelNo, ptzSpeed, iActionId);
            }
        }
        else
        {
            toastChannelAuthorized();
            return;
        }
    }

    private void dir_right_down(int iActionId)
    {
        // Same checks as dir_up, sending a move down and to the right.
        PlayVideoData temp = mPlayVideoDataList.get(currPosition);
        if (!temp.isUsed())
        {
            return;
        }
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        int dvrId = eyeHomeDevice.getDvrId();
        int channelNo = temp.getChannel();

        long channelRes = 0;
        if (eyeHomeDevice.getUsrRight() != null)
        {
            if (channelNo > 32 && channelNo < 64)
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
            }
            else
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
            }
        }

        if (AppUtil.checkChannelRight(channelRes, channelNo))
        {
            if (ptzController != null)
            {
                ptzController.directionRightDown(dvrId, channelNo, ptzSpeed, iActionId);
            }
        }
        else
        {
            toastChannelAuthorized();
            return;
        }
    }

    private void dir_left_up(int iActionId)
    {
        // Same checks as dir_up, sending a move up and to the left.
        PlayVideoData temp = mPlayVideoDataList.get(currPosition);
        if (!temp.isUsed())
        {
            return;
        }
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        int dvrId = eyeHomeDevice.getDvrId();
        int channelNo = temp.getChannel();

        long channelRes = 0;
        if (eyeHomeDevice.getUsrRight() != null)
        {
            if (channelNo > 32 && channelNo < 64)
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
            }
            else
            {
                channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
            }
        }
        if (AppUtil.checkChannelRight(channelRes, channelNo))
        {
            if (ptzController != null)
            {
                ptzController.directionLeftUp(dvrId, channelNo, ptzSpeed, iActionId);
            }
        }
        else
        {
            toastChannelAuthorized();
            return;
        }
    }


	/**
	 * Right-up arrow direction
	 * 
	 * @param flag
	 */
	private void dir_right_up(int flag) {
		// Same checks as the other dir_ methods, sending a move up and to the right with flag as
		// the action id.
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
		// Refuses to quit while capture-all runs. Otherwise it empties every page and finishes the
		// activity.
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
		// When MainActivity.isCreate is false, MainActivity is started first, so leaving the wall
		// lands on the main screen.
		dismissPopupWindow();
		if (!MainActivity.isCreate) {
			Intent intent = new Intent();
			intent.setClass(LiveActivity.this, MainActivity.class);
			startActivity(intent);
		}
		userQuit();
	}

	@Override
	protected void onDestroy() {
		// Cancels the relay timer, empties the pages and lists, and nulls mLiveHandler, so the
		// helpers that check it stop posting messages.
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

		isLiveToStop = false;
		mLiveHandler = null;

		super.onDestroy();
	}

	private void refreshVideoActive() {
		// Message 151. Outside full screen it counts isGoingToBePlayOrStopNum down and sends only
		// when the count stands at 1: a count of 4 gives three silent calls and a request on the
		// fourth. The count then stays at 1, so later calls each send. Each device on the page
		// gets one request with a bit per channel; channels 0 and 2 give 1 | 4 = 5.
		if (!isFullScreen) {
			if (isGoingToBePlayOrStopNum != 1) {
				isGoingToBePlayOrStopNum--;
				return;
			}
			ArrayList<DvrInfo> usedDevInfoInViewPage = getUsedorPlayedDevInfo();
			for (DvrInfo dvrInfo : usedDevInfoInViewPage) {
				int dvrID = dvrInfo.getDvrID();

				if (dvrID < 0) {
					continue;
				}

				int channelMask = 0;
				for (Integer integer : dvrInfo.getChannelList()) {
					channelMask |= (1 << integer);
				}

				scDevice.sendVideoActiveReq(dvrID, channelMask);
			}
		} else {
			// In full screen, only the selected channel's bit is sent for its device.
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

	/**
	 * Groups the current page's running slots by device name, one DvrInfo per device, with its
	 * channels in page order.
	 */
	private ArrayList<DvrInfo> getUsedorPlayedDevInfo() {
		ArrayList<DvrInfo> usedDevInfoInViewPage = new ArrayList<DvrInfo>();
		PlayVideoData videoData = null;
		for (int i = 0; i < showViews; i++) {
			videoData = mPlayVideoDataList.get(currPageIndex + i);

			if (!videoData.isUsed()) {
				continue;
			}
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

	/**
	 * Devices are matched by name, not by dvr id.
	 */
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
		registerLocalReceiver(new LocalBroadcastReceiver(), "PLAY_ALARM_VIDEO", "REFRESH_ALARM_MSG", "SHOW_ALARM_DIALOG");
	}

	/**
	 * Device type 0 gets stream 1, and types other than 6 and 1 get stream 2. A missing login
	 * response, or no supported stream found, also gives 2.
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

	/**
	 * Stream support of the selected slot: 0 is checked for the clear button, 1 for balance and 2
	 * for fluent.
	 */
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

	/**
	 * Messages 160 and 161 allow and block paging.
	 */
	private void stopViewPagerScorll(boolean noScroll) {
		liveViewPager.setNoScroll(noScroll);
	}

	/**
	 * Message 119, and message 163 with arg2 1, keep only the slot at position. Every other slot's
	 * recording ends first, then its stream stops. resetParam forgets their channel, device and
	 * played flag. All relay timers are cancelled, including the one for the kept slot.
	 */
	private void stopAppointedLiveVideoViews(boolean resetParam, int position) {
		stopAllRelayTimerTask();

		PlayVideoData videoData;

		int liveVideoViewListSize = mPlayVideoDataList.size();
		if (scDevice != null) {
			for (int i = 0; i < liveVideoViewListSize; i++) {
				if (i != position) {
					videoData = mPlayVideoDataList.get(i);
					if (videoData.isUsed() && videoData.isRecording()) {
						changeRecordState(i);
					}
				}
			}
			for (int i = 0; i < liveVideoViewListSize; i++) {
				if (i != position) {
					videoData = mPlayVideoDataList.get(i);
					if (videoData != null)
						videoData.setPlaySuccessful(false);
					if (videoData.isUsed() || videoData.isLoading()) {
						int dvrId = videoData.getDvrId();
						int channel = videoData.getChannel();
						scDevice.liveStop(dvrId, channel);

						videoData.setUsed(false);
					}

					videoData.setLoading(false);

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

	/**
	 * Messages 801 and 802 replay every played, not stopped slot on stream 0 or 1 using absolute
	 * views. The type is kept for later refreshes.
	 */
	private void changePlayStreamInVideo(int playType) {
		PlayVideoData videoData;

		int videoPlayerListSize = mPlayVideoDataList.size();
		for (int i = 0; i < videoPlayerListSize; i++) {
			videoData = mPlayVideoDataList.get(i);
			if (videoData.isStop() || !videoData.isPlayed()) {
				continue;
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("devicename",
					videoData.getDeviceName());
			bundle.putInt("channel", videoData.getChannel());
			bundle.putInt("view", i);
			bundle.putBoolean("isNormalPlayView", true);
			bundle.putInt("playtype", playType);

			intent.putExtras(bundle);

			onActivityResult(3, 2, intent);
			videoData.setOldStreamType(playType);

		}
		return;
	}

	/**
	 * Maps a view count to a layout: 0 to 4 and negatives give 4, 5 to 6 give 6, 7 to 8 give 8, 9
	 * gives 9, and more give 16. Callers turn 7 to 9 into 9 beforehand, so 7 or 8 channels use the
	 * 9-view layout.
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

	/**
	 * Handles the alarm actions: play an alarm's video, refresh the header's alarm icon, or show
	 * the alarm dialog.
	 */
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

			// Called on press and on release of a PTZ button. In landscape, a press restarts the
			// toolbar's auto-hide. Idle slots and missing rights stop here. Arrows go through the
			// dir_ methods, which check again, while zoom, focus and iris go straight to
			// ptzController with 1 for press and 0 for release.
			final PlayVideoData videoData = mPlayVideoDataList.get(currPosition);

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

		/**
		 * Creates one MultiViewLayout per page, 8 with the defaults, shared with pageViews and
		 * bound to the common adapter, listener and handler. The offscreen limit equals the page
		 * count, so every page stays attached.
		 */
		public LiveViewPageAdapter(LiveActivity adapterActivity) {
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
		 * Resizes every page to cellsize views and sets the adapter again. Because getItemPosition
		 * returns POSITION_NONE, the pager then rebuilds every page.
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
			// Positions beyond the list, which can remain after a page count change, are skipped.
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
		 * Writes the activity's page count, which getCount returns.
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
			return ICONS[index % ICONS.length];
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged recreate every page, which a layout change
			// needs.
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
			// During a drag, the page is told it is scrolling, and a settling page is laid out
			// again. When scrolling ends on a new page, the old page's played slots are stopped
			// without being forgotten, and the new page's played, not stopped slots are restarted.
			// With 4 views, going from page 1 to 2 stops slots 4 to 7 and restarts 8 to 11 as
			// views 0 to 3.
			int currPage = liveViewPager.getCurrentItem();
			if (currPage < 0) {
				return;
			}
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

				if (oldPage != currPage) {
					MultiViewLayout oldView = pageViews.get(oldPage);
					oldView.setViewPageScrolling(false);
					// In full screen, the new page selects an edge view: the last when the old
					// page's mNextView is 0, and the first otherwise. Nothing is selected when it
					// is 1.
					if (oldView.mNextView != 1 && curMultiViewLayout.isScaledToFull) {
						int item = 0;
						if (oldView.mNextView == 0) {
							item = showViews - 1;
						} else {
							item = 0;
						}
						curMultiViewLayout.videoViewClick(item);
						curMultiViewLayout.setViewPagerCurrentItem(item);
					}
					// The old page's slots are indexed as oldPage * showViews + j.
					for (int j = 0; j < showViews; j++) {

						int playerPosition = oldPage * showViews + j;
						PlayVideoData playVideoData = mPlayVideoDataList
								.get(playerPosition);

						VideoViewerLayout videoViewerLayout = oldView.obtainView(playerPosition);

						if (playVideoData.isPlayed()) {

							stopLivePlay(playerPosition, false);
						}
						videoViewerLayout.hidePTZArrowTool();
					}
					getPlayorStopVideoNum(false, false);

					for (int j = 0; j < showViews; j++) {
						int startPosition = currPageIndex + j;
						PlayVideoData playVideoData = mPlayVideoDataList
								.get(startPosition);

						if (playVideoData.isStop()) {
							continue;
						}

						if (playVideoData.isPlayed()) {

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("devicename",
									playVideoData.getDeviceName());
							bundle.putInt("channel",
									playVideoData.getChannel());
							bundle.putInt("playtype",
									playVideoData.getStreamType());
							bundle.putInt("view", j);

							intent.putExtras(bundle);

							onActivityResult(3, 2, intent);
						}
					}
					// Message 119 then keeps only one slot running and resizes the neighbor pages:
					// the first slot of the new page when moving forward, and its last when moving
					// back.
					if (curMultiViewLayout.isScaledToFull) {
						int item = 0;
						if (oldPage < currPage) {
							item = 0 + currPageIndex;
						} else {
							if (oldPage > currPage) {
								item = showViews - 1 + currPageIndex;
							}
						}
						if (mLiveHandler != null) {
							Message msg = mLiveHandler.obtainMessage();
							msg.what = 119;
							msg.arg1 = item;
							mLiveHandler.sendMessage(msg);
						}
					}
				}
				oldPage = currPage;

			}

		}

		@Override
		public void onPageSelected(int currentItem) {
			// mNextView 1 turns off the edge selection above for this page. A page change selects
			// the page's first slot.
			MultiViewLayout curMultiViewLayout = pageViews.get(currentItem);
			curMultiViewLayout.mNextView = 1;
			currPageIndex = curMultiViewLayout.getCurrPageIndex();

			if (oldPage != currentItem) {
				onDragMultiViewListener.itemPositionClick(currPageIndex);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}



    /**
     * Bottom popup with one record button per view and a hide button. A button toggles recording
     * for its slot on the current page.
     */
    class PlayRecordPopupWindow {
        private final Context mContext;
        private final String TAG = PlayRecordPopupWindow.class.getSimpleName();
        private PopupWindow popupWindow;
        private View recordToolView;
        private int leftMargin = 0;
        private int topMargin = 0;
        private LinearLayout mViewRecordLayout;

        /**
         * The record tool is inflated once, and initViews fills recordBtnList and recordList and
         * sets the shared row fields. The popup is not focusable, so the activity keeps focus, and
         * outside touches do not dismiss it.
         */
        public PlayRecordPopupWindow(Context context) {
            mContext = context;
            // 布局 view 实例化
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            recordToolView = layoutInflater.inflate(R.layout.live_record_tool, null);
            initViews();
            popupWindow = new PopupWindow(recordToolView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        /**
         * The popup is placed at the bottom-left corner of the anchor's window.
         */
        public void showWindow(View anchor) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mViewRecordLayout.measure(w, h);
            leftMargin = 0;
            topMargin = mViewRecordLayout.getMeasuredHeight() * (-1);
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT,
                    leftMargin, 0);
        }

        public void hideWindow() {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        /**
         * The tag is the page-relative button index, so button 2 on the page at index 8 toggles
         * slot 10. The hide button only dismisses the popup.
         */
        View.OnClickListener recordOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.live_record_hide_btn) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    // 其余按钮为各通道的录像按钮，tag 为页内序号
                    changeRecordState(((Integer) v.getTag()) + currPageIndex);
                }
            }
        };

        /**
         * Buttons are added in order 1 to 16 with tags 0 to 15, matching the indices of
         * notRecordViews and onRecordViews.
         */
        private void initViews() {
            mViewRecordLayout = (LinearLayout) recordToolView
                    .findViewById(R.id.play_record_popupwindow);
            recordLayoutTwo = (LinearLayout) recordToolView.findViewById(R.id.record_layout_two);
            recordLayoutThree = (LinearLayout) recordToolView.findViewById(R.id.record_layout_three);
            recordLayoutFour = (LinearLayout) recordToolView.findViewById(R.id.record_layout_four);

            record_view1 = (ImageView) recordToolView.findViewById(R.id.live_record_view1_btn);
            record_view1.setTag(0);
            record_view1.setOnClickListener(recordOnClickListener);
            record_view1_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view1_btn_layout);
            recordBtnList.add(new RecordData(record_view1));
            recordList.add(record_view1_layout);

            record_view2 = (ImageView) recordToolView.findViewById(R.id.live_record_view2_btn);
            record_view2.setTag(1);
            record_view2.setOnClickListener(recordOnClickListener);
            record_view2_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view2_btn_layout);
            recordBtnList.add(new RecordData(record_view2));
            recordList.add(record_view2_layout);

            record_view3 = (ImageView) recordToolView.findViewById(R.id.live_record_view3_btn);
            record_view3.setTag(2);
            record_view3.setOnClickListener(recordOnClickListener);
            record_view3_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view3_btn_layout);
            recordBtnList.add(new RecordData(record_view3));
            recordList.add(record_view3_layout);

            record_view4 = (ImageView) recordToolView.findViewById(R.id.live_record_view4_btn);
            record_view4.setTag(3);
            record_view4.setOnClickListener(recordOnClickListener);
            record_view4_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view4_btn_layout);
            recordBtnList.add(new RecordData(record_view4));
            recordList.add(record_view4_layout);

            record_view5 = (ImageView) recordToolView.findViewById(R.id.live_record_view5_btn);
            record_view5.setTag(4);
            record_view5.setOnClickListener(recordOnClickListener);
            record_view5_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view5_btn_layout);
            recordBtnList.add(new RecordData(record_view5));
            recordList.add(record_view5_layout);

            record_view6 = (ImageView) recordToolView.findViewById(R.id.live_record_view6_btn);
            record_view6.setTag(5);
            record_view6.setOnClickListener(recordOnClickListener);
            record_view6_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view6_btn_layout);
            recordBtnList.add(new RecordData(record_view6));
            recordList.add(record_view6_layout);

            record_view7 = (ImageView) recordToolView.findViewById(R.id.live_record_view7_btn);
            record_view7.setTag(6);
            record_view7.setOnClickListener(recordOnClickListener);
            record_view7_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view7_btn_layout);
            recordBtnList.add(new RecordData(record_view7));
            recordList.add(record_view7_layout);

            record_view8 = (ImageView) recordToolView.findViewById(R.id.live_record_view8_btn);
            record_view8.setTag(7);
            record_view8.setOnClickListener(recordOnClickListener);
            record_view8_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view8_btn_layout);
            recordBtnList.add(new RecordData(record_view8));
            recordList.add(record_view8_layout);

            record_view9 = (ImageView) recordToolView.findViewById(R.id.live_record_view9_btn);
            record_view9.setTag(8);
            record_view9.setOnClickListener(recordOnClickListener);
            record_view9_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view9_btn_layout);
            recordBtnList.add(new RecordData(record_view9));
            recordList.add(record_view9_layout);

            record_view10 = (ImageView) recordToolView.findViewById(R.id.live_record_view10_btn);
            record_view10.setTag(9);
            record_view10.setOnClickListener(recordOnClickListener);
            record_view10_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view10_btn_layout);
            recordBtnList.add(new RecordData(record_view10));
            recordList.add(record_view10_layout);

            record_view11 = (ImageView) recordToolView.findViewById(R.id.live_record_view11_btn);
            record_view11.setTag(10);
            record_view11.setOnClickListener(recordOnClickListener);
            record_view11_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view11_btn_layout);
            recordBtnList.add(new RecordData(record_view11));
            recordList.add(record_view11_layout);

            record_view12 = (ImageView) recordToolView.findViewById(R.id.live_record_view12_btn);
            record_view12.setTag(11);
            record_view12.setOnClickListener(recordOnClickListener);
            record_view12_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view12_btn_layout);
            recordBtnList.add(new RecordData(record_view12));
            recordList.add(record_view12_layout);

            record_view13 = (ImageView) recordToolView.findViewById(R.id.live_record_view13_btn);
            record_view13.setTag(12);
            record_view13.setOnClickListener(recordOnClickListener);
            record_view13_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view13_btn_layout);
            recordBtnList.add(new RecordData(record_view13));
            recordList.add(record_view13_layout);

            record_view14 = (ImageView) recordToolView.findViewById(R.id.live_record_view14_btn);
            record_view14.setTag(13);
            record_view14.setOnClickListener(recordOnClickListener);
            record_view14_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view14_btn_layout);
            recordBtnList.add(new RecordData(record_view14));
            recordList.add(record_view14_layout);

            record_view15 = (ImageView) recordToolView.findViewById(R.id.live_record_view15_btn);
            record_view15.setTag(14);
            record_view15.setOnClickListener(recordOnClickListener);
            record_view15_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view15_btn_layout);
            recordBtnList.add(new RecordData(record_view15));
            recordList.add(record_view15_layout);

            record_view16 = (ImageView) recordToolView.findViewById(R.id.live_record_view16_btn);
            record_view16.setTag(15);
            record_view16.setOnClickListener(recordOnClickListener);
            record_view16_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view16_btn_layout);
            recordBtnList.add(new RecordData(record_view16));
            recordList.add(record_view16_layout);

            liveRecordHideBtnButton = (Button) recordToolView
                    .findViewById(R.id.live_record_hide_btn);
            liveRecordHideBtnButton.setOnClickListener(recordOnClickListener);
        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }
    }

    /**
     * Popup with the clear, balance and fluent stream buttons, acting on the selected slot or on
     * every running slot.
     */
    class PlayTypePopupWindow {
        private final Context mContext;
        private final String TAG = PlayTypePopupWindow.class.getSimpleName();
        private PopupWindow popupWindow;
        private View playTypeToolView;
        private LinearLayout mViewRecordLayout;
        private int leftMargin;
        private int topMargin;
        private int width = 0;
        private int height = 0;
        private boolean isChangeAllChannel = false;
        private boolean isHideFluButton = false;

        /**
         * The popup is full width in portrait and half the screen width in landscape, sized when
         * it is constructed.
         */
        public PlayTypePopupWindow(Context context) {
            mContext = context;
            // 布局 view 实例化
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            playTypeToolView = layoutInflater.inflate(R.layout.play_type_tool, null);
            initViews();

            DisplayMetrics dm = new DisplayMetrics();
            LiveActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;

            // 竖屏时占满宽度，横屏时为屏幕宽度的一半
            if (isOrientationPort()) {
                popupWindow = new PopupWindow(playTypeToolView,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                popupWindow = new PopupWindow(playTypeToolView,
                        width / 2,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }

            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        public void setisHideFlu(boolean isflag) {
            isHideFluButton = isflag;
        }

        public void setisChangeAllChannel(boolean isflag) {
            isChangeAllChannel = isflag;
        }

        /**
         * The popup is placed above the anchor, with the y offset set to minus the sum of the
         * anchor height, the popup height and 10. In landscape, the x offset is -(w/2 - anchor
         * width + w/4); a width of 1280 with a 100 px anchor gives -860.
         */
        public void showWindow(View anchor) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            mViewRecordLayout.measure(w, h);
            if (isOrientationPort()) {
                leftMargin = 0;
            } else {
                leftMargin = (width / 2 - anchor.getMeasuredWidth() + width / 4) * (-1);
            }
            topMargin = (anchor.getMeasuredHeight() + mViewRecordLayout.getMeasuredHeight() + 10) * (-1);
            popupWindow.showAsDropDown(anchor, leftMargin, topMargin);
        }

        public void dismiss() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        public boolean isShowing() {
            if (popupWindow != null) {
                return popupWindow.isShowing();
            }
            return false;
        }

        public void hideFluentBtn() {
            mFluentBtn.setVisibility(View.GONE);
        }

        public void showFluentBtn() {
            mFluentBtn.setVisibility(View.VISIBLE);
        }

        View.OnClickListener playTypeOnClickListener = new View.OnClickListener() {

            // Clicks are ignored unless the selected slot is running. Each button checks that the
            // selected channel supports its stream (clear 0, balance 1, fluent 2) before
            // highlighting it and replaying on it.
            @Override
            public void onClick(View v) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
                if (!playVideoData.isUsed()) {
                    return;
                }

                if (v.getId() == R.id.live_clear_button) {
                    // 判断设备是否支持主码流，是，则点击响应，否，则不被相应
                    if (!isSupportMainStream()) {
                        showToast(R.string.ids_stream_not_support);
                        return;
                    }
                    setBtnTextColorByStreamType(0);
                    // 改变整个视频窗口 或者 当前视频窗口播放的码流类型
                    resetPlayTypeInVideo(0, isChangeAllChannel);
                } else if (v.getId() == R.id.live_balance_button) {
                    // 判断设备是否支持子码流，是，则点击响应，否，则不被相应
                    if (!isSupportSubStream()) {
                        showToast(R.string.ids_stream_not_support);
                        return;
                    }
                    setBtnTextColorByStreamType(1);

                    resetPlayTypeInVideo(1, isChangeAllChannel);

                } else if (v.getId() == R.id.live_fluent_button) {
                    // 判断设备是否支持第三码流（抓拍流），是，则点击响应，否，则不被相应
                    if (!isSupportSnapStream()) {
                        showToast(R.string.ids_stream_not_support);
                        return;
                    }
                    setBtnTextColorByStreamType(2);
                    resetPlayTypeInVideo(2, isChangeAllChannel);
                }
            }
        };

        /**
         * Shows or hides the fluent button first. Type 2 with the fluent button hidden highlights
         * balance instead. Other types, such as -1 from differing streams, highlight none.
         */
        public void setBtnTextColorByStreamType(int playType) {
            if (isHideFluButton) {
                hideFluentBtn();
            } else {
                showFluentBtn();
            }

            if (playType == 2) {

                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(Color.WHITE);
                if (mFluentBtn.getVisibility() == View.VISIBLE) {
                    mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                } else {
                    mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                }
            } else if (playType == 1) {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));

            } else if (playType == 0) {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_sel));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
            } else {
                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mBlanceBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                mFluentBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
            }
        }

        private void initViews() {
            mViewRecordLayout = (LinearLayout) playTypeToolView
                    .findViewById(R.id.play_type_popupwindow);

            mClearBtn = (Button) playTypeToolView.findViewById(R.id.live_clear_button);
            mClearBtn.setOnClickListener(playTypeOnClickListener);

            mBlanceBtn = (Button) playTypeToolView.findViewById(R.id.live_balance_button);
            mBlanceBtn.setOnClickListener(playTypeOnClickListener);

            mFluentBtn = (Button) playTypeToolView.findViewById(R.id.live_fluent_button);
            mFluentBtn.setOnClickListener(playTypeOnClickListener);
        }

        public PopupWindow getPopupWindow() {
            return popupWindow;
        }

        /**
         * 异步任务类，3 秒后关闭弹窗
         *
         */
        private class TimeAsynTask extends AsyncTask<Void, Void, Void> {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                popupWindow.dismiss();
            }
        }

    }



	/**
	 * Static with a weak reference, so queued messages such as the 8 s menu timeout do not keep a
	 * finished activity alive. When the activity has been collected, the message is logged and
	 * dropped.
	 */
	static class ProcessHandler extends Handler{
		
    	WeakReference<LiveActivity> mWeakReference;
    	
    	public ProcessHandler(LiveActivity liveActivity){
    		mWeakReference = new WeakReference<LiveActivity>(liveActivity);
    	}
    	
		@Override
    	public void handleMessage(Message msg){
    		if(mWeakReference != null){
    			LiveActivity activity = mWeakReference.get();
    			if(activity == null){
    				CrashHandler.saveCrashInfo2File("LiveActivity-888");
    				return ;
    			}
    			
    			Bundle data = msg.getData();
    			int what = msg.what;
    			switch (what) {
    			// Message 15: a slot reports playing. Message 16: a start is under way, and its
    			// slot, matched by flag, shows loading.
    			case 15:
    				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
    				if(playVideoData != null){
    					activity.processPlayVideoViewSuccessful(playVideoData);
    				}
    				break;
    			case 16:
    				PlayVideoData initPlayVideoData = (PlayVideoData) msg.obj;
    				if(initPlayVideoData != null){
    					
    					int view = activity.getRenderView(initPlayVideoData.getDvrId(), initPlayVideoData.getChannel(), initPlayVideoData.getFlag());
    					if (view >= 0) {
    						activity.startLiveAnim(view , 0);
    						activity.mPlayVideoDataList.get(view).setLoading(true);
    					}
    				}
    				break;
    			// Message 101: arg1 is the new number of views per page. Outside full screen, an
    			// unchanged count is ignored.
    			case 101:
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
    			// Message 108: a relay timer expired, so every slot of that DDNS id stops and its
    			// task is dropped.
    			case 108:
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
    				if(msg.arg1 == 0){
    					activity.liveViewPager.setNoScroll(true);
    				}
    				break;
    			case 120:
    				activity.showNextOrPreViewPager(false);
    				activity.liveViewPager.setNoScroll(false);
    				break;	
    			// Message 123 restores the saved wall and then marks the selected slot.
    			case 123:
    				activity.restoreLiveStatus();
    				activity.setSelectedVideoViewsBGColor();
    				break;
    			// Message 124: the landscape menu and its popups are hidden, but only while the
    			// menu is showing.
    			case 124:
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
    			// Message 125 stops every slot of the dvr id in arg1 and then logs that device out
    			// when the id is not negative.
    			case 125:
    				activity.stopAllPlayByDvrId(msg.arg1);
    				if(msg.arg1 > -1)
        				activity.scDevice.logoutDevice(msg.arg1);
    				break;
    			case 127:
    				activity.setChannelMsg(data.getInt("view"));
    				break;	
    			// Message 128: the view extra is a slot, which is stopped for good after a connect
    			// failure, as reported by checkUserAuthority.
    			case 128:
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
    			// Message 163 optionally stops every other slot (arg2 1), then replays slot arg1
    			// as an absolute view with its stream type if it is played and not stopped.
    			case 163:
    				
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
    				activity.changePlayStreamInVideo(0);
    				break;
    			case 802:
    				activity.changePlayStreamInVideo(1);
    				break;
    			// With arg1 0, a LinearLayout button becomes clickable again and its icon is
    			// shown. Otherwise obj is an ImageView whose image becomes the resource in arg2.
    			case 10004://退出该功能按钮的动画
    				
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

		/**
		 * The snapshot tool is inflated once, and initViews fills snapshotList and sets the shared
		 * row fields. The popup is not focusable, and outside touches do not dismiss it.
		 */
		public PlaySnapshotPopupWindow(Context context) {
			mContext = context;
			LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			snapshotToolView = layoutInflater.inflate(R.layout.live_snapshot_tool, null);
			initViews();
			popupWindow = new PopupWindow(snapshotToolView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		/**
		 * Placed at the bottom-left corner of the parent's window, as the record popup is.
		 */
		public void showWindow(View parentView) {

			int popWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int popHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mViewSnapshotLayout.measure(popWidth, popHeight);

			leftMargin = 0;
			topMargin = -mViewSnapshotLayout.getMeasuredHeight();

			popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT,
					leftMargin, 0);
		}

		public PopupWindow getPopupWindow() {
			return popupWindow;
		}

		public void hideWindow() {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}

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
		  * Buttons 1 to 16 pass page-relative indices 0 to 15. The all button passes showViews,
		  * which saveSnapshot treats as the whole page.
		  */
		 View.OnClickListener snapshotOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//抓图
					if (v.getId() == R.id.live_snapshot_all_btn) {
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
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				}
			};
	}
	
	

}
