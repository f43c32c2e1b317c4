package com.dallatia.rxcam.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.util.RalayStopTimerTask;
import com.dallatia.rxcam.util.TimerTaskManager;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import com.dallatia.rxcam.viewdata.SnapshotInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveActivity extends AppBaseActivity {

	/** 判断预览窗口是否在播放 */
	public static boolean isOnLive;

	public static boolean isShowPTZTool;

	private RelativeLayout toolbar_explorerLayout;

	private Timer relayStopTimer;
	private ProcessHandler mLiveHandler;

	// popup window
	private PlaySnapshotPopupWindow mPlaySnapshotPopupWindow;
	private PlayRecordPopupWindow mPlayRecordPopupWindow;

	/** 判断是否正在全部截图 */
	private boolean isOnSnapShotAll;
	private LinearLayout mCloudLayout;

	private TimerTaskManager timerTaskManager;

	private LinearLayout recordLayoutTwo;
	private LinearLayout recordLayoutThree;
	private LinearLayout recordLayoutFour;

	private LinearLayout snapshotLayoutTwo;
	private LinearLayout snapshotLayoutThree;
	private LinearLayout snapshotLayoutFour;
	private DragGridViewAdapter dragGridViewAdapter;
	private DevicesManager devManager;

	private List<LinearLayout> recordList;
	private List<ImageButton> snapshotList;
	
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private DBhelper mDBhelper;
	public SCDevice scDevice;

	private int showViews;
	private int totalViews;
	private int currPosition;
	private TextView msgText;
	private int currPageIndex;

	/**
	 * 提示隐藏视频窗口
	 * 
	 * @param pos 位置
	 */
	private void toastHideVideoView(int pos) {
		// With no handler the message is dropped and nothing is shown.
		if (mLiveHandler != null) {
			Message msg = mLiveHandler.obtainMessage();
			msg.what = 105;
			msg.arg1 = pos;
			mLiveHandler.sendMessage(msg);
		}
	}

	private void toastUserAuthorized() {
		if (mLiveHandler != null) {
			mLiveHandler.sendEmptyMessage(106);
		}
	}

	private void toastChannelAuthorized() {
		if (mLiveHandler != null) {
			mLiveHandler.sendEmptyMessage(107);
		}
	}

	public Handler getHandler() {
		return mLiveHandler;
	}

	public boolean getUsedDeviceChannel(String devName, int channel) {
		// Only slots 0 to 3 are checked, whatever totalViews is. The device name comparison is
		// case-sensitive.
		for (int i = 0; i < 4; i++) {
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
		if (scDevice != null) {
			UserRightParam usrRight = new UserRightParam();
			// A negative result from getUserRight yields null, as does a missing scDevice.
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
		PlayVideoData playVideoData = (PlayVideoData) mPlayVideoDataList.get(pos);	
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
		// The timer applies only when the device reports a P2P relay connection.
		if (eyeHomeDevice.getP2pConnectStatus() != PlayInfo.NetTypeP2PRelay.getValue()) {
			return;
		}

		// There is one timer per DDNS id. Another view on the same device does not restart the
		// countdown.
		if (timerTaskManager.isTimerTaskExist(eyeHomeDevice.getDdnsid())) {
			return;
		}
		
		// run executes on the Timer's thread. It only posts code 108 to the handler, with the id
		// under the key "ddnsid".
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
		// 10 * 60 * 1000 = 600000 ms, so the task fires once after ten minutes.
		relayStopTimer.schedule(task, 10 * 60 * 1000);
		// The task is registered by DDNS id so removeTimerTask and clearTimerTask can reach it
		// later.
		timerTaskManager.insertTimerTask(task);
		Toast.makeText(this, R.string.relay_mode_connection, Toast.LENGTH_SHORT).show();
	}

	private void stopRelayTimerTask(String ddnsid) {
		// A null or empty id leaves all timers untouched.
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
		if (scDevice != null) {
			PlayVideoData tmpData;
			EyeHomeDevice eyeHomeDevice;
			for (int i = 0; i < totalViews; i++) {
				tmpData = mPlayVideoDataList.get(i);
				if (tmpData.isUsed()) {
					eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(tmpData.getDvrId());
					// The argument is compared with the DDNS id, ignoring case, not with the
					// device name.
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
		if (position == currPosition) {
			if (msgText != null) {
				msgText.setText("");
			}
		}
		PlayVideoData tmpData = mPlayVideoDataList.get(position);
		if (null != tmpData) {
			tmpData.setPlaySuccessful(false);
		}
		if ((tmpData.isUsed() || tmpData.isLoading()) && scDevice != null) {
			final int dvrId = tmpData.getDvrId();
			final int channel = tmpData.getChannel();
			// Recording is toggled off while the stream still runs, and liveStop follows.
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
				// This counts the other used views that share this DDNS id, skipping position
				// itself. With views 0 and 2 on one id, stopping 0 gives 1 and the timer stays.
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

				// The relay timer is removed only when no other view still uses this id.
				if (ddnsCount == 0) {
					// stop countdown
					if (timerTaskManager.isTimerTaskExist(ddnsId)) {
						timerTaskManager.removeTimerTask(ddnsId);
					}
				}
			}

			tmpData.setUsed(false);
			tmpData.setLoading(false);

			// Only this branch clears the device's user right, because eyeHomeDevice is known only
			// here.
			if (destroy) {
				tmpData.setChannel(-1);
				eyeHomeDevice.setUsrRight(null);
				tmpData.setDvrId(-1);
				tmpData.setPlayed(false);
				tmpData.setStreamType(-1);
			}
		}
		// With destroy, the slot is reset even if it was neither used nor loading, or scDevice is
		// null.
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
		stopAllLiveVideoViews(destroy);
		// This runs after the stop loop, so with destroy every slot passes dvrId and channel -1 to
		// stopRefresh. It walks all totalViews slots, not only the current page.
		removeLiveAnimAndView(0, totalViews);
	}

	/** 停止全部的预览 */
	private void stopAllLiveVideoViews(boolean destroy) {
		if (null != msgText) {
			msgText.setText("");
		}

		stopAllRelayTimerTask();

		// 停止全部录像，再停止采集和预览
		int allCount = mPlayVideoDataList.size();
		// When scDevice is null, no slot is touched, not even with destroy.
		if (scDevice != null) {
			PlayVideoData tmpData;
			for (int i = 0; i < allCount; i++) {
				tmpData = mPlayVideoDataList.get(i);
				// The first pass ends every recording before the second pass calls liveStop on any
				// stream.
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

				// loading is cleared on every slot, including ones never used.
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
		// When closeVideo is true, this leaves the slot loading and played but unused, with dvrId
		// and channel at -1, until handleLiveStart fills them.
		stopPreVideoView(pos, closeVideo);					//停止先前的VideoView、添加Loading图片
		
		if(isNeed){
			checkAndStopSameVideoView(deviceId, channel);			//检查是否在其他视频点播放过
		}
		PlayVideoData tmpData = mPlayVideoDataList.get(pos);
		tmpData.setChannel(channel);						//设置通道，设备，播放状态
		tmpData.setDeviceName(deviceId);
		tmpData.setPlayed(true);
		tmpData.setStop(false);
		// startRender passes dvrId, channel and this flag to getRenderView. A new timestamp per
		// request keeps frames from an earlier request on the same slot from matching.
		tmpData.setFlag(System.currentTimeMillis());		//时间戳
		// handleLiveStart runs off the calling thread. Slot fields are set before start so the new
		// thread sees them.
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
			// dvrId and channel are still -1 here because they are read from tmpData only below.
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
			// Audio is muted only for the slot that holds currPosition.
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
		// The caller sets stop back to false right after this returns.
		tmpData.setStop(true);
		return;
	}

	/**
	 * 开始播放视频时的动画
	 */
	private void startLiveAnim(int pos, int liveCount) {
		int allCount = liveCount;
		// With liveCount above 0, slots 0 to showViews-1 are animated from index 0, not from
		// currPageIndex. Otherwise pos is accepted only in 0 to 89.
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
		if (isOnLive && null != playVideoData) {
			int pos = getRenderView(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
			// pos must be on the current page. With currPageIndex 4 and showViews 4, that is 4 to
			// 7.
			if (pos != -1 && pos >= currPageIndex && pos < (currPageIndex + showViews)) {
				PlayVideoData tmpData = mPlayVideoDataList.get(pos);
				// Drawing needs both used and playSuccessful. Every stop path clears
				// playSuccessful first.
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
		if (null != msgText && !msgText.isShown()) {
			msgText.setVisibility(View.VISIBLE);
		}
		if (null == mPlaySnapshotPopupWindow) {
			mPlaySnapshotPopupWindow = new PlaySnapshotPopupWindow(getApplicationContext());
		}
		resetSnapshotTool(showViews);
		if (!mPlaySnapshotPopupWindow.getPopupWindow().isShowing()) {
			if (toolbar_explorerLayout != null) {
				// This removes the toolbar's child at index 2, if one exists.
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

	private void restoreSnapshotMenuState() {
		if (mPlayRecordPopupWindow != null) {
			mPlayRecordPopupWindow.hideWindow();
		}
	}

	private void resetSnapshotTool(int num) {
		if (null == mPlaySnapshotPopupWindow) {
			mPlaySnapshotPopupWindow = new PlaySnapshotPopupWindow(getApplicationContext());
		}
		// 4 views show only the first row, 6 or 8 show two, 9 show three and 16 show four. Any
		// other value leaves the rows as they were.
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
		// The first num buttons are shown and the rest up to index 15 are hidden, which assumes
		// the list holds 16 buttons.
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
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE)
				|| Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE)
				|| Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)
				|| Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			showToast(R.string.nostorage);
			return;
		}

		// The database handle is taken on the calling thread and also used by the whole-page
		// worker thread.
		final SQLiteDatabase mSQLiteDatabase = mDBhelper.getSqlDB();

		// index is relative to the current page. With currPageIndex 8 and index 2, slot 10 is
		// captured. Any index outside 0 to showViews-1, negative included, takes the whole-page
		// branch.
		if (index >= 0 && index < showViews) {
			final PlayVideoData tmpData = mPlayVideoDataList.get(index + currPageIndex);
			if (tmpData.isUsed()) {
				if (scDevice != null) {
					final String filePath;
					filePath = AppUtil.getMediaFileName("IMAGE", "");

					final int result = SCDevice.snapshot(tmpData.getDvrId(), tmpData.getChannel(), ApplicationAttr
							.getSnapshotImageDir() + filePath, 0);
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
			new Thread() {
				@Override
				public void run() {
					// The busy flag is set only once this worker runs. A second call that arrives
					// before that is not turned away by the isOnSnapShotAll check above.
					isOnSnapShotAll = true;
					// Every capture in this pass sits between snapshotCapture and
					// releaseSnapshotCapture and passes mode 1. A single snapshot passes 0.
					SCDevice.snapshotCapture();
					int startIndex = currPageIndex;
					int liveCount = showViews;

					SnapshotInfo[] sanpshotAllInfo = new SnapshotInfo[liveCount];
					int c = 0;
					PlayVideoData playVideoData;
					for (int i = 0; i < liveCount; ++i) {
						sanpshotAllInfo[i] = new SnapshotInfo();
					}
					for (int i = startIndex; i < startIndex + liveCount; ++i) {
						playVideoData = (PlayVideoData) mPlayVideoDataList.get(i);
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
					// The array was filled from index 0 upward, so entry i here is the i-th used
					// view found, not view i. Only entries filled above have gotPic set, and
					// unused tail entries are skipped.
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
				// The calling thread blocks for 500 ms after starting the worker, whether or not
				// the capture has finished.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/** 显示录像菜单 */
	private void doPlayLiveRecord(View view) {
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
		if (mPlaySnapshotPopupWindow != null) {
			mPlaySnapshotPopupWindow.hideWindow();
		}
	}

	private void resetRecordTool(int num) {
		if (null == mPlayRecordPopupWindow) {
			mPlayRecordPopupWindow = new PlayRecordPopupWindow(getApplicationContext());
		}

		// This uses the same row layout per view count as resetSnapshotTool.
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
}
