package com.dallatia.rxcam.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.DataUpdater;
import com.dallatia.rxcam.customwidget.FixedScroller;
import com.dallatia.rxcam.customwidget.HeadLayout;
import com.dallatia.rxcam.customwidget.MultiViewLayout;
import com.dallatia.rxcam.customwidget.VideoViewPager;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.layouteffect.LayoutEffectManager;
import com.dallatia.rxcam.mediamanager.LiveVideoViewerManager;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.IconPageIndicator;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity {

	HeadLayout mHead;

	/**
	 * Static and shared across instances. onCreate resets it to true.
	 */
	public static boolean isLiveToStop = true;// 用于判断用户是否是从liveactivity界面到其他界面的。

	private DragGridViewAdapter dragGridViewAdapter;
	private int currPageIndex;// 当前gridview的索引页
	private int currPosition;// 当前正在播放的position

	public static boolean isShowPTZTool;

	
	private LinearLayout mLiveTooLBarLayout;

	private LinearLayout mLivePlayTypeLayout;

	private LinearLayout mLiveAllPlayTypeLayout;

	private LinearLayout mLiveFavoriteLayout;
	private LinearLayout mLiveGoBackLayout;

	private LinearLayout mLivePlayStopLayout;

	private LinearLayout mLivePlayStopAllLayout;

	private LinearLayout mLivePlaySoundLayout;

	private ImageView liveplaySoundBtn;
	private ImageView liveplayStopBtn;

	private ImageView liveplayStopAllBtn;

	private LinearLayout mLiveScreenShottopLayout;

	private LinearLayout mLivePlayRecordLayout;

	private LinearLayout mLiveListLayout;

	private LinearLayout mLivePlayCloudLayout;

	private LinearLayout mLivePlayCloudLandLayout;

	private LinearLayout mCloudLayout;

	private LinearLayout mLiveViewModeLayout;
	private DBhelper mDBhelper;
	private DevicesManager devManager;
	public SCDevice scDevice;
	private TimerTaskManager timerTaskManager;
	private LayoutEffectManager mLayoutEffectManager;
	private LiveVideoViewerManager mLiveVideoViewerManager;
	private boolean isOpenAudio;

	private TextView msgText;
	private ArrayList<PlayVideoData> mPlayVideoDataList;

	private DataUpdater mDataUpdater;

	private VideoViewPager liveViewPager;

	private FrameLayout liveViewPager_layout;
	private LinearLayout liveViewPager_layout_land;

	private LinearLayout liveViewPageIndicator_layout_land;
	private LinearLayout liveViewPageIndicator_layout_port;
	private PageIndicator mIndicator;

	private RelativeLayout liveViewMenu_land;

	private RelativeLayout toolbar_explorerLayout;
	private ImageView toolArrowLeftBtn;
	private ImageView toolArrowRightBtn;

	private int showViews;// 一屏分割几个view
	private List<MultiViewLayout> pageViews;
	private LiveViewPageAdapter mLiveViewPageAdapter;

	private float rawX;

	int mViewPageWidthPort;
	int mViewPageHeightPort;

	int mViewPageWidthLand;
	int mViewPageHeightLand;

	private ProcessHandler mLiveHandler;

	View.OnTouchListener onLivePlusImageBtnTouchListener;

	private List<LinearLayout> toolLayoutsList;

	View.OnClickListener toolBarBtnonClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isOrientationLand()) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.live);

		// Fills 32 play slots. Slot positions such as currPosition and currPageIndex + i index
		// straight into this list, so they must stay below 32.
		for (int i = 0; i < 32; i++) {
			PlayVideoData videoData = new PlayVideoData();
			mPlayVideoDataList.add(videoData);
		}

		// initHandler runs first because initDevice and initPageView hand mLiveHandler to the
		// device manager, the grid adapter and the layout effect manager. initPageView must run
		// before the orientation setup, which adds liveViewPager and mIndicator to containers.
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
		// Runs after every manager and view above is set up.
		isDeviceJumpToLivePlay();

	}

	private void initPortView() {

		// A view can have only one parent, and addView throws IllegalStateException otherwise. The
		// pager and indicator are detached from the landscape containers before being added to the
		// portrait ones.
		if (liveViewPager_layout_land != null) {
			liveViewPager_layout_land.removeAllViews();
		}
		if (liveViewPageIndicator_layout_land != null) {
			liveViewPageIndicator_layout_land.removeAllViews();
		}
		liveViewPager_layout = (FrameLayout) this.findViewById(R.id.pager_layout);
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
		restoreSnapshotMenuState();
		restoreRecordMenuState();
		restorePlayTypeMenuState();
		initPlayTool();

	}

	private void initLandView() {
		// Detaches the pager and indicator from the portrait containers before adding them here,
		// for the same single-parent rule.
		if (liveViewPager_layout != null) {
			liveViewPager_layout.removeAllViews();
		}
		if (liveViewPageIndicator_layout_port != null) {
			liveViewPageIndicator_layout_port.removeAllViews();
		}
		liveViewMenu_land = (RelativeLayout) findViewById(R.id.liveview_menu_land);
		liveViewPager_layout_land = (LinearLayout) this.findViewById(R.id.liveview_pager_land);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Landscape uses the full display size, matching the fullscreen flag set in onCreate.
		mViewPageWidthLand = dm.widthPixels;
		mViewPageHeightLand = dm.heightPixels;
		liveViewPager_layout_land.addView(liveViewPager);
		liveViewPageIndicator_layout_land = (LinearLayout) this.findViewById(R.id.liveview_menu_indicator_land);
		liveViewPageIndicator_layout_land.addView((View) mIndicator);
		// Drops any pending message 124 before posting a new one, so only one is outstanding and
		// it fires 8000 ms after the last reset.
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isOrientationLand()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press counts as a tap when it moves less than 5 px horizontally between down
				// and up. Only X is compared, so a vertical drag also counts as a tap.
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
		// The event is always passed on, so child views still receive taps that show the menu.
		return super.dispatchTouchEvent(event);
	}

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

	private void initPageView() {
		pageViews = new ArrayList<MultiViewLayout>();
		dragGridViewAdapter = new DragGridViewAdapter(this, onLivePlusImageBtnTouchListener, mLiveHandler);
		liveViewPager = new VideoViewPager(this);
		mIndicator = new IconPageIndicator(this);
		try {
			// Swaps the pager's private scroller for a FixedScroller with an accelerate-decelerate
			// curve. If the field lookup or assignment fails, the exception is swallowed and the
			// pager keeps its default scroller, so paging still works.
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

	private void initDevice() {
		// Each guard keeps repeated calls from replacing existing instances.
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
			// Depends on scDevice having been set just above.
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

	private void isDeviceJumpToLivePlay() {

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String deviceName = bundle.getString("name");

			// Only a non-empty "name" extra triggers this. It is passed on as request 4 and result
			// 4 with "devicename" and channel 0.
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

	private void initPlayTool() {
		mLiveTooLBarLayout = (LinearLayout) findViewById(R.id.live_tool_bar);
		// Clears the list first, because this method runs again on each orientation setup and
		// would otherwise add duplicates.
		toolLayoutsList.clear();
		mLiveGoBackLayout = (LinearLayout) findViewById(R.id.goback_layout);
		mLivePlayStopLayout = (LinearLayout) findViewById(R.id.liveplaystop_layout);
		toolLayoutsList.add(mLivePlayStopLayout);
		liveplayStopBtn = (ImageView) findViewById(R.id.liveplaystop);
		mLivePlayStopAllLayout = (LinearLayout) findViewById(R.id.liveplayallstop_layout);
		toolLayoutsList.add(mLivePlayStopAllLayout);
		liveplayStopAllBtn = (ImageView) findViewById(R.id.liveplaystopall);
		mLivePlaySoundLayout = (LinearLayout) findViewById(R.id.liveplaysound_layout);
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
		// The bar is emptied and refilled in list order. Portrait shows at most 8 tools followed
		// by the right arrow. Landscape shows them all.
		mLiveTooLBarLayout.removeAllViews();
		int size = toolLayoutsList.size();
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
		// Runs after the views above are looked up, because it sets their icons.
		setButtonState();
	}

	private void setButtonState() {
		if (!isOpenAudio) {
			if (liveplaySoundBtn != null) {
				liveplaySoundBtn.setBackgroundResource(R.drawable.sound_off);
			}
		} else if (liveplaySoundBtn != null) {
			liveplaySoundBtn.setBackgroundResource(R.drawable.sound_on);
		}
		// A used slot shows the stop icon. A slot that was played and is no longer used shows the
		// replay icon. Any other slot leaves the icon unchanged.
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

	public void onClickPass(View v) {
		if (v.getId() == R.id.cloudset_btn_layout_land) {
			PTZsetDialog();
		} else if (v.getId() == R.id.live_cloud_speex_layout_land) {
			PTZspeexDialog();
		} else if (v.getId() == R.id.liveplaycloud_layout_land) {
			// Forwards to the shared toolbar listener so the landscape cloud button behaves like
			// the toolbar one.
			toolBarBtnonClickListener.onClick(v);
		}
	}

	private void progressActionFavorite() {
		PlayVideoData videoData;
		String derviceName;
		videoData = mPlayVideoDataList.get(currPosition);
		// Toggles the favorite state of the current channel, or does nothing if the slot is empty.
		// Message 132 follows a save and 149 follows a delete, and both are sent only when the
		// handler exists.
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

	private int isGoingToBePlayOrStopNum;

	/**
	 * 判断是哪条通道要从播放到停止播放，有几条，用isGoingToBePlayOrStopNum表示
	 * 
	 * @param isGoingToBePlay
	 *            判断是否处于正在播放还是开始播放
	 * @param isCheckAll
	 *            true 判断所有的通道，false 判断当前播放器的通道
	 */
	protected void getPlayorStopVideoNum(Boolean isGoingToBePlay, Boolean isCheckAll) {
		isGoingToBePlayOrStopNum = 0;
		// A single channel about to start playing always counts as 1.
		if (isGoingToBePlay) {
			isGoingToBePlayOrStopNum = 1;
		} else if (!isCheckAll) {
			for (int i = 0; i < showViews; i++) {
				// currPageIndex is added here as a slot offset, so it must hold the first slot
				// index of the page. Example: with showViews 4 and currPageIndex 8, this checks
				// slots 8 to 11.
				int position = currPageIndex + i;
				PlayVideoData videoData = mPlayVideoDataList.get(position);
				if (videoData.isPlayed()) {
					if (!videoData.isUsed()) {
						// Counts slots that were played but are no longer in use.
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

	protected void showChangeAllUsedPlayTypeWindow(View anchor) {
		boolean isChecked = checkAllVideoViewIsUsed();
		// The window opens only when every slot is in use.
		if (isChecked) {
			int streamType = checkAllVideoIsUsedSameStream();
			// The sub-stream check is off when all streams are type 2 or when
			// checkAllVideoIsUsedFluStream reports true. A mixed result of -1 leaves it on.
			boolean isCheckSub = streamType != 2 && !checkAllVideoIsUsedFluStream();
			resetPlayType(anchor, isCheckSub, streamType, true);
		}
	}

	protected void showChangeOneChannelPlayTypeWindow(View anchor) {
		PlayVideoData videoData = mPlayVideoDataList.get(currPosition);
		// Does nothing for an empty slot.
		if (videoData.isUsed()) {
			devManager.getEyeHomeDeviceByDvrID(videoData.getDvrId());

			// Sub-stream is checked when the channel does not support stream type 2.
			boolean isCheckSub = !devManager.checkSupportStreamType(videoData.getDvrId(), videoData.getChannel(), 2);
			resetPlayType(anchor, isCheckSub, videoData.getStreamType(), false);
		}
	}

	protected void handlePTZ() {
		if (isOrientationPort()) {
			doPlayLiveCloud();
		}
		if (isOrientationLand()) {
			// isShowPTZTool is static, so its state is shared by every instance of this activity.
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
	 * Returns the stream type shared by every used slot. It returns -1 if the types differ or no
	 * slot is used. Example: used types 1, 1, 1 give 1, while 1, 0 give -1.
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
}
