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
import java.util.Timer;

/**
 * Screen state for live playback. Most fields stay null until assigned after construction, so code
 * that runs earlier must not rely on them.
 */
public class LiveActivity extends AppBaseActivity{
	
	private static final String TAG = "LiveActivity";
	
	/**
	 * Static, so the value is shared by every instance and outlives any single activity within the
	 * process. A new instance sees the last value written, not false.
	 */
	public static boolean isOnLive = false;
	
	public SCDevice scDevice;
	
	public static final int MAX_MINIVIEW_COUNT = 32;  
	// assigned when the activity is constructed
	public final int PLAY_PREVIOUS;
	public final int PLAY_NEXT;
	/**
	 * A blank final like the two above. Java requires every constructor path to assign it exactly
	 * once, and it cannot change afterwards.
	 */
	private final int FLING_MIN_DISTANCE;
	/**
	 * Static and starts true. Like isOnLive, it keeps whatever value was last written across
	 * activity instances.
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
	
	private boolean isFullScreen = false,isRegisterObserver = false,isPush =false;
	private boolean isOpenAudio = false;
	/**
	 * Static, so toggling it in one instance is seen by all instances.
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
	private float rawX;
	
	private Dialog ptzspeexDialog;
	
	private ImageView toolArrowLeftBtn,toolArrowRightBtn;
	private RelativeLayout toolbar_explorerLayout;
	
	
	/**
	 * Sixteen record views and sixteen matching layouts are declared, while MAX_MINIVIEW_COUNT is
	 * 32.
	 */
	private ImageView record_view1,record_view2,record_view3,record_view4,record_view5,record_view6,record_view7,record_view8;
	private ImageView record_view9,record_view10,record_view11,record_view12,record_view13,record_view14,record_view15,record_view16;
	private LinearLayout record_view1_layout,record_view2_layout,record_view3_layout,record_view4_layout,record_view5_layout,record_view6_layout,record_view7_layout,record_view8_layout;
	private LinearLayout record_view9_layout,record_view10_layout,record_view11_layout,record_view12_layout,record_view13_layout,record_view14_layout,record_view15_layout,record_view16_layout;
	private List<LinearLayout> recordList; 
	
	private ImageButton snapshot_view1,snapshot_view2,snapshot_view3,snapshot_view4,snapshot_view5,snapshot_view6,snapshot_view7,snapshot_view8;
	private ImageButton snapshot_view9,snapshot_view10,snapshot_view11,snapshot_view12,snapshot_view13,snapshot_view14,snapshot_view15,snapshot_view16;
	
	private List<ImageButton> snapshotList; 
	
	 private PlayTypePopupWindow mPlayTypePopupWindow;
	 private PlayRecordPopupWindow mPlayRecordPopupWindow;
	 private PlaySnapshotPopupWindow mPlaySnapshotPopupWindow;
	 
	private List<MultiViewLayout> pageViews;
	private LiveViewPageAdapter mLiveViewPageAdapter;
	private ArrayList<PlayVideoData> mPlayVideoDataList; 
	
	private PTZController ptzController;
	private int ptzSpeed;
	private PTZCloudListener ptzCloudListener;
	
	/**
	 * Null means no timer is currently held.
	 */
	private Timer relayStopTimer = null;
	
	private LinearLayout snapshotLayoutTwo;
	private LinearLayout snapshotLayoutThree;
	private LinearLayout snapshotLayoutFour;
	
	private LinearLayout recordLayoutTwo;
	private LinearLayout recordLayoutThree;
	private LinearLayout recordLayoutFour;
	
	private int focusView;
	
	private TextView msgText;
	
	private SeekBar ptzspeexBar;
	
	private int showViews, pages,totalViews;
	private int oldCurrPosition, currPosition, currPageIndex,oldPage;
	
	private TimerTaskManager timerTaskManager;
	
	private ImageButton cloudset,cloudspeex;
	private RepeatingImageButton cloudfocus_far,cloudfocus_near,cloudscalefocus_far,cloudscalefocus_near,cloudaperture_off,cloudaperture_on;
	private RepeatingImageButton cloudarrow_up,cloudarrow_down,cloudarrow_left,cloudarrow_right;
	
	private DragGridViewAdapter dragGridViewAdapter;
	
	private LiveVideoViewerManager mLiveVideoViewerManager;
	
	int oldShowViews;
	
	HeadLayout mHead;
	
	private DevicesManager devManager;
	
	int mViewPageWidthPort,mViewPageHeightPort,mViewPageWidthLand,mViewPageHeightLand;
	
	long clicktime=0;
	
	View.OnTouchListener onLivePlusImageBtnTouchListener;
	private List<LinearLayout> toolLayoutsList;
	View.OnClickListener toolBarBtnonClickListener;

	private boolean isOnSnapShotAll = false;
	
	/**
	 * An inner, non-static class, so each instance keeps a reference to its LiveActivity. Keeping
	 * one alive past the activity keeps the activity alive too.
	 */
	class RecordData{
		/**
		 * Starts at -1, which is outside any list or array index, until a position is assigned.
		 */
		public int position = -1;
		public ImageView imageView ;
		public RecordData(ImageView imageView){
			this.imageView = imageView;
		}
	}
	
	/**
	 * Created with the object, so it is never null, unlike recordList and snapshotList.
	 */
	private List<RecordData> recordBtnList = new ArrayList<LiveActivity.RecordData>();
	/**
	 * Both arrays are null until assigned, so check them before reading length.
	 */
	private int[] onRecordViews;
	private int[] notRecordViews;
	private int isGoingToBePlayOrStopNum = 0;
	boolean isPlayFromNotification = false;
			
	private DataUpdater mDataUpdater;
	private DBhelper mDBhelper;
	
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;

}
