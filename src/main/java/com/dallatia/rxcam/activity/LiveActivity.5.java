package com.dallatia.rxcam.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.MultiViewLayout;
import com.dallatia.rxcam.customwidget.VideoViewPager;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.ChildInfo;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity {
	
	private DevicesManager devManager;
	private DragGridViewAdapter dragGridViewAdapter;
	private VideoViewPager liveViewPager;
	private ImageView liveplayStopAllBtn;
	private ImageView liveplayStopBtn;
	private DBhelper mDBhelper;
	private PageIndicator mIndicator;
	private ProcessHandler mLiveHandler;
	private LiveViewPageAdapter mLiveViewPageAdapter;
	private PlayTypePopupWindow mPlayTypePopupWindow;
	private List<MultiViewLayout> pageViews;
	public SCDevice scDevice;
	private int showViews;
	private int pages;
	private int totalViews;
	private int currPosition;
	private int currPageIndex;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private boolean isFullScreen;
	private boolean isOpenAudio;
	private int isGoingToBePlayOrStopNum;
	int oldShowViews;
	private int oldPage;
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;
	
	private void progressPlayVideo(int subtype, String deviceName, int mode, int playtype, int curpos, int channel){
		EyeHomeDevice tempDevice = devManager.getEyeHomeDeviceByDevName(deviceName);
		if (tempDevice == null) {
			return;
		}
		
		// The login response is fetched only when missing, and the channel count is refreshed from
		// it whenever it exists.
		if (tempDevice.getLoginRsp() == null) {
			tempDevice.setLoginRsp(devManager.scDevice.getLoginRsp(tempDevice.getDvrId()));
		}
		if (tempDevice.getLoginRsp() != null) {
			tempDevice.setChannelNum(tempDevice.getLoginRsp().getChannelNum());
		}
		UserRightParam userRightParam = tempDevice.getUsrRight();
		// Missing rights do not block playback. Only an explicit UserPreview of 0 refuses it.
		if((userRightParam != null) && (userRightParam.UserPreview == 0)){
			toastUserAuthorized();
			return;
		}
		
		if (playtype == 4) {
			int channelSize = tempDevice.getChannelNum();
			oldPage = 0;
			// Seven to nine channels share the 9-view layout. Any other count is passed to
			// getPageViews as it is.
			if (channelSize > 6 && channelSize <= 9) {
				showViews = getPageViews(9);
			} else {
				showViews = getPageViews(channelSize);
			}
			oldShowViews = showViews;
			// Slots are capped at 32, so pages is how many whole layouts fit: 9 views give 3 pages
			// and 27 usable slots, while 4 views give 8 pages and all 32.
			pages = (int) Math.floor(32.0F / showViews);
			totalViews = showViews * pages;
			currPageIndex = 0;
			setAllVideoViewsToNormalScreen();
			
			mLiveViewPageAdapter.resetViewPage(showViews);
			mLiveViewPageAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
			
			if(liveViewPager.getCurrentItem() != 0){
				liveViewPager.setCurrentItem(0);
			}
			if (channelSize > totalViews) {
				channelSize = totalViews;
			}
			int playsize = channelSize;
			// Only one page worth of views is started immediately. For example, 16 channels in a
			// 9-view layout start 9.
			if(channelSize >= showViews){
				playsize = showViews;
			}
			
			// Slots from the channel count up to 32 are stopped first, so nothing from an earlier
			// layout keeps playing past the slots about to be filled.
			for (int j = channelSize; j < 32; j ++) {
				stopPreVideoView(j, false);
			}
			
			isGoingToBePlayOrStopNum = showViews;
			int index = 0;
			// index advances only for online channels, so offline ones leave no gap. The first
			// playsize online channels start at once; the rest are only assigned with start set to
			// false.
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
			if (mode == 3) {
				playVideoAfterStopPreVideo(curpos, deviceName, channel, true, true, subtype);
			} else if (mode == 4) {
				playVideoAfterStopPreVideo(curpos, deviceName, channel, true, false, subtype);
			} else {
				playVideoAfterStopPreVideo(currPosition, deviceName, channel, true, true, subtype);
				// Any mode other than 3 or 4 plays into the selected view. curpos is moved there
				// so the stop-button check below matches it.
				curpos = currPosition;
			}
			
			liveplayStopAllBtn.setBackgroundResource(R.drawable.livestopallbtn);
			// The stop button image is reset only when the view just filled is the selected one.
			if (curpos == currPosition) {
				liveplayStopBtn.setBackgroundResource(R.drawable.livestopbtn);
			}
		}
		
	}
	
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
		EyeHomeDevice[] devArr = devManager.getAllDevices();
		if ((devArr == null) || (devArr.length <= 0)) {
			return;
		}
		
		// The total is the sum of channel counts over logged-in devices in the list. Unknown or
		// logged-out devices add nothing.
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
		pages = (int) Math.floor(32.0F / showViews);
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
		for (int j = count; j < 32; j ++) {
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
				// A device without preview right ends the whole list. Slots already assigned to
				// earlier devices are left as they are.
				if((userRightParam != null) && (userRightParam.UserPreview == 0)){
					toastUserAuthorized();
					return;
				}
				int channelSize = tempDevice.getChannelNum();
				// Slots are filled in list order across devices. index never passes 32, even if
				// the devices together have more channels.
				for (int j = 0; (j < channelSize) && (index < 32); j ++, index ++) {
					if (index < playsize) {
						// A stream type of -1 is the value handleLiveStart reads as "use the
						// device default stream".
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
		pages = (int) Math.floor(32.0F / showViews);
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
		for (int j = count; j < 32; j ++) {
			stopPreVideoView(j, false);
		}
		
		isGoingToBePlayOrStopNum = playsize;
		// Each favorite goes into the slot equal to its position in the loaded list.
		for(int i = 0; i < count; i ++){
			ChildInfo info = list.get(i);
			EyeHomeDevice tempDevice = devManager.getEyeHomeDeviceByDevName(info.getDeviceName());
			int playtype = getDefaultSupportStream(tempDevice, i);
			// An unknown device name ends the loop, and the favorites after it are not placed.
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
		int playvideoInstance = mPlayVideoDataList.size();
		for(int i = 0; i < playvideoInstance; i ++){
			PlayVideoData pVideoData = mPlayVideoDataList.get(i);
			// Device names are compared ignoring case. Only the first matching slot is stopped.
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
		EyeHomeDevice currentdevice = devManager.getEyeHomeDeviceByDevName(devname);
		LoginRsp lRsp = currentdevice.getLoginRsp();
		int deviceType = -1;
		if (lRsp != null) {
			deviceType = AppUtil.getDeviceType(currentdevice);
		}
		
		int dvrId = currentdevice.getDvrId();
		PlayVideoData mPlayVideoData = mPlayVideoDataList.get(position);
		if (mPlayVideoData != null) {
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
		
		// Polls until the device logs in or the slot is released. It sleeps 500 ms per try while
		// not logged in, which blocks the calling thread.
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
						UserRightParam usrRight = currentdevice.getUsrRight();
						if (usrRight == null) {
							return;
						}
						
						boolean isNVR = false;
						// Channels strictly between 32 and 64 are checked against
						// PreviewChannelEX[0]. Channels 32 and 64 themselves use PreviewChannel.
						if (channel > 32 && channel < 64) {
							isNVR = true;
						}
						boolean authority = AppUtil.checkChannelRight(isNVR ? usrRight.PreviewChannelEX[0] : usrRight.PreviewChannel, channel);
						if (!authority) {
							toastHideVideoView(position);
							toastChannelAuthorized();
							mPlayVideoData.setLoading(false);
							mPlayVideoData.setUsed(false);
							return;
						}
						
						int playtype = -1;
						if (streamtype == -1) {
							playtype = getDefaultSupportStream(currentdevice, channel);
						} else {
							playtype = streamtype;
						}
						scDevice.liveStart(dvrId, channel, playtype, mPlayVideoData.getFlag());// 直播开始
						mPlayVideoData.setStreamType(playtype);
						// Only the selected view sends the mute call. It passes 0 when audio is
						// open and -1 otherwise.
						if (position == currPosition) {
							int audio = isOpenAudio ? 0 : -1;
							scDevice.liveMute(dvrId, channel, audio); // 直播
						}
						return;
					}
				} else {
					// Releasing the slot while waiting for login ends the wait.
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
	}
	
	/**
	 * Makes up to 10 checks for user rights, 500 ms apart, which is about 5 s in all. Rights that
	 * are found are stored on the device. If UserPreview is 0, the view is hidden and the slot
	 * freed.
	 */
	private void checkUserAuthority(EyeHomeDevice eyeHomeDevice, int position, int dvrId, int channel, PlayVideoData mPlayVideoData){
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
			// A slot released during the wait stops the retries without sending the failure
			// message.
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
	
	private void initHandler() {
		if (mLiveHandler == null) {
			mLiveHandler = new ProcessHandler(this);
		}
	}
	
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
	
	private void showNextOrPreViewPager(boolean isFullScreen){
		this.isFullScreen = isFullScreen;
		for(int i = 0; i < pages; i ++){
			// currPageIndex is the slot index of the first view on the current page, so dividing
			// gives the page number. For example, 8 / 4 is page 2. The current page is left
			// untouched.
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
	
	private void processPlayVideoViewSuccessful(PlayVideoData pPlayVideoData){
		int position = getRenderView(pPlayVideoData.getDvrId(), pPlayVideoData.getChannel(), pPlayVideoData.getFlag());
		// Success reports for views outside the visible page are ignored. A -1 position also falls
		// out here whenever currPageIndex is 0 or more.
		if (position < currPageIndex || position >= (currPageIndex + showViews)) {
			return;
		}
		if (position < 0){
			return;
		}
		PlayVideoData mPlayVideoData = mPlayVideoDataList.get(position);
		if (mPlayVideoData.isUsed()) {
			// handleLiveStart clears this flag on every start, so repeated success reports for one
			// start refresh the view only once.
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
	 * Returns the first slot whose channel, dvrId and flag all match, or -1 if none does.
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
	
	private void selectedModeAndRefreshViewsInFullScreen(int viewNumbers,
			boolean isRefresh) {

		int curItem = this.liveViewPager.getCurrentItem();
		if(curItem < 0)  return;
		if(this.pageViews.size() <= curItem) return;
		MultiViewLayout dragView = this.pageViews.get(curItem);
		// The flag is cleared before the loop, so every page other than the current one is set
		// back to normal size.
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
	
	private void selectedModeAndRefreshViews(int viewNumbers, boolean isRefresh){
		
		setAllVideoViewsToNormalScreen();
		oldPage = 0;
		showViews = viewNumbers;
		pages = (int) Math.floor(32.0F / showViews);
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
		
		// Views beyond the first page that were played are stopped when the layout changes.
		for (int i = viewNumbers; i < totalViews; i ++) {
			PlayVideoData mPlayVideoData = mPlayVideoDataList.get(i);
			if (mPlayVideoData.isPlayed()) {
				int viewpos = i / viewNumbers;
				this.stopLivePlay(i, false);
			}
		}
		
		this.getPlayorStopVideoNum(false, false);
		
		// Only when the view count changed: views on the first page that were played, not stopped,
		// but no longer used are requested again through onActivityResult with request 3 and
		// result 2.
		if (oldShowViews != viewNumbers) {
			for (int i = 0; i < viewNumbers; i++) {
				PlayVideoData mPlayVideoData = mPlayVideoDataList.get(i);
				if ((!mPlayVideoData.isStop()) && (mPlayVideoData.isPlayed()) && (!mPlayVideoData.isUsed())) {
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("devicename", mPlayVideoData.getDeviceName());
					bundle.putInt("channel", mPlayVideoData.getChannel());
					bundle.putInt("view", i);
					// On refresh the old stream type is replayed; otherwise the current one is
					// used.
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
		// Updated after the comparison above, so the next call compares against this layout.
		oldShowViews = showViews;
		resetRecordTool(viewNumbers);
		resetSnapshotTool(viewNumbers);
		onDragMultiViewListener.itemPositionClick(0);
	}
}
