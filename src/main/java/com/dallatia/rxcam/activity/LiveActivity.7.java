package com.dallatia.rxcam.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.customwidget.MultiViewLayout;
import com.dallatia.rxcam.customwidget.VideoViewPager;
import com.dallatia.rxcam.customwidget.VideoViewerLayout;
import com.dallatia.rxcam.db.ApplicationAttr;
import com.dallatia.rxcam.db.DBhelper;
import com.dallatia.rxcam.db.DevicesManager;
import com.dallatia.rxcam.db.EyeHomeDevice;
import com.dallatia.rxcam.network.PTZController;
import com.dallatia.rxcam.network.PlayInfo;
import com.dallatia.rxcam.network.SCDevice;
import com.dallatia.rxcam.util.AppUtil;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseActivity
{
    private int ptzSpeed; // PTZ速度值
    private List<RecordData> recordBtnList; // 预览窗口录像按钮
    private List<MultiViewLayout> pageViews; // 分页显示控件
    private LinearLayout mCloudLayout; // PTZ toolBar
    private RelativeLayout toolbar_explorerLayout; // 长按画面后出现 PopupWindow Layout
    private TextView msgText; // 显示画面的频道名称
    private PlayTypePopupWindow mPlayTypePopupWindow; // 码流格式和画面播放格式Layout

    private Dialog ptzspeexDialog; // PTZ拖动条Dialog
    private SeekBar ptzspeexBar; // 拖动条

    private int oldCurrPosition; // 上一个选中的view的position
    private int currPosition; // 当前选中的view的position
    private int totalViews; // 该页画面总数
    /**
     * A value of -1 means no view is selected. The PTZ dialogs check for this.
     */
    private int focusView; // 当前选中的view在每页中的序号(0，1，2...)
    private int currPageIndex; // 当前的页的序数（0，1，2...）
    /**
     * Static, so the value is shared by all instances and survives recreation of the activity.
     * onConfigurationChanged and resetPlayType set it back to false.
     */
    public static boolean isShowPTZTool = false; // 是否显示PTZ

    // 记录每个view的播放相关信息
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private int[] onRecordViews; // 点击录像按钮时的图片
    private int[] notRecordViews; // 退出录像按钮时的图片
    private VideoViewPager liveViewPager; // 画面viewPager控件
    private DragGridViewAdapter dragGridViewAdapter; // GridView Adapter
    public SCDevice scDevice; // 当前所有录像可用SCDevice.
    private DBhelper mDBhelper; // 操作数据库

    private PTZController ptzController; // PTZ控制器

    private DevicesManager devManager;

    /**
     * Starts or stops recording for the slot at index in mPlayVideoDataList, depending on its
     * current recording flag.
     */
    private void changeRecordState(int index)
    {
        PlayVideoData playVideoData = null;
        // An index outside mPlayVideoDataList or a slot that is not in use leaves everything
        // unchanged.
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
            // Without mounted external storage, a toast is shown and neither the recording flag
            // nor any button changes.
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
                // Button slot is the list index minus currPageIndex. For example, with
                // currPageIndex 4 and index 6, button 2 gets the recording image and remembers 6
                // so a later stop can find it.
                int position = index - currPageIndex;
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
                // The row stores the escaped device name, the channel as 1-based (channel 0 is
                // stored as '1'), and the same relative file name passed to liveStartRecord
                // without the directory prefix.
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
                // To stop, the button is found by the list index it stored at start, not by
                // recomputing from currPageIndex. The page may have changed since recording began.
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
                // The recording flag is cleared and liveStopRecord is sent even when no button
                // still holds this index. Only the button image reset is skipped.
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
     * Portrait PTZ toggle. It removes the child at index 2 of toolbar_explorerLayout without a
     * null check, so it needs the portrait layout to be initialised.
     */
    private void doPlayLiveCloud()
    {
        // 去掉播放格式和码流格式Layout
        toolbar_explorerLayout.removeView(toolbar_explorerLayout.getChildAt(2));
        MultiViewLayout multiViewLayout = pageViews.get(liveViewPager.getCurrentItem());
        VideoViewerLayout listView = (VideoViewerLayout) dragGridViewAdapter.getItem(currPosition);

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

            listView.hidePTZArrowTool();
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
            // The arrow overlay appears only when the focused view holds video and is scaled to
            // full size.
            if (multiViewLayout.isUseVideoView(focusView) && multiViewLayout.isScaledToFull())
            {
                listView.showPTZArrowTool();
            }
        }
    }

    /**
     * Landscape PTZ toggle. It only shows or hides the arrow overlay and has no toolbar changes.
     */
    private void doPlayLiveCloudLand()
    {
        VideoViewerLayout listView;
        MultiViewLayout live_multi_layout = pageViews.get(liveViewPager.getCurrentItem());
        // In landscape the view comes from the page layout, whereas the portrait path takes it
        // from dragGridViewAdapter.
        listView = live_multi_layout.obtainView(currPosition);

        // 如果已经显示 PTZ，再按一次则隐藏
        if (isShowPTZTool)
        {
            listView.hidePTZArrowTool();

        }
        else
        {
            if (live_multi_layout.isUseVideoView(focusView) && live_multi_layout.isScaledToFull())
            {
                listView.showPTZArrowTool();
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
        if (msgText != null && !msgText.isShown())
        {
            msgText.setVisibility(View.VISIBLE);
        }
        // A new popup is created on every call and then configured before any show check.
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

            // The PTZ bar and its flag are cleared before the popup is shown, so the PTZ bar and
            // the play-type menu are never visible together.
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
            Intent it;
            int programCount = mPlayVideoDataList.size();
            for (int i = 0; i < programCount; i++)
            {
                PlayVideoData temp = mPlayVideoDataList.get(i);
                // Only slots that are both in use and playing are switched, and only they get
                // their old stream type updated.
                if (temp.isUsed() && temp.isPlayed())
                {
                    it = new Intent();
                    Bundle bu = new Bundle();
                    bu.putString("devicename", temp.getDeviceName());
                    bu.putInt("channel", temp.getChannel());
                    // For all channels, "view" carries the list index i. The single-channel branch
                    // below passes focusView, which is the index within the page, while it reads
                    // the list at currPosition.
                    bu.putInt("view", i);
                    bu.putInt("playtype", newPlayType);
                    it.putExtras(bu);
                    // The play-type change is applied by calling onActivityResult directly with
                    // request code 3 and result code 2. The keys devicename, channel, view and
                    // playtype are what that handler reads.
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
        // Positions above totalViews are rejected, and negatives are rejected too.
        if (position < 0 || position > totalViews)
        {
            return;
        }
        PlayVideoData temp = mPlayVideoDataList.get(position);

        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        // Only the selected position writes to msgText. For other positions the call only returns.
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
        // An empty device name returns without touching msgText, so the previous label stays.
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
                    // The analog channel count is passed only when AppUtil.getDeviceType returns
                    // 6, otherwise 0.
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
                // The [RELAY] or [P2P] suffix is added only for devices with a nonzero P2P type
                // that use a DDNS id.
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
                // The label is made visible only while the PTZ bar is hidden, because
                // doPlayLiveCloud hides msgText while PTZ is shown.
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
        // Applies the same scrolling flag to every page.
        int size = pageViews.size();
        for (int i = 0; i < size; i++)
        {
            pageViews.get(i).setViewPageScrolling(isScroll);
        }
    }

    private void setSelectedVideoViewsBGColor()
    {
        // The previous selection gets setBgColor(true) and the current one setBgColor(false). Call
        // this after currPosition has changed and oldCurrPosition still holds the old value. If
        // both are equal, the later call wins.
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
        // Popups are dismissed before setContentView replaces the layout they were shown from.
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
        // After either layout rebuild, the PTZ flag is reset so the next PTZ toggle starts from
        // hidden.
        isShowPTZTool = false;
        super.onConfigurationChanged(newConfig);
    }

    private boolean isOrientationPort()
    {
        // Value 1 is Configuration.ORIENTATION_PORTRAIT.
        int intOrientation = getResources().getConfiguration().orientation;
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
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE.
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
        int length = pageViews.size();
        // Page 0 keeps its views. Only pages from index 1 onward are emptied.
        for (int i = 1; i < length; i++)
        {
            pageViews.get(i).removeAllViews();
        }
    }

    /**
     * Builds a fresh preset dialog on every call. The typed number is the preset point sent with
     * the command.
     */
    private void PTZsetDialog()
    {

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
                // Empty or non-numeric input is ignored and the dialog stays open.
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
                    // Channels 33 to 63 take their PTZ permission from PtzControlChannelEX[0].
                    // Every other channel, including 32 and 64, uses PtzControlChannel.
                    if (channelNo > 32 && channelNo < 64)
                    {
                        channelRes = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
                    }
                    else
                    {
                        channelRes = eyeHomeDevice.getUsrRight().PtzControlChannel;
                    }
                    // On a failed permission check the dialog stays open. It closes after a
                    // command is sent, and also when the selected slot is unused.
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
                        // This button sends the "SET" preset command, and the other button sends
                        // "GOTO".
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
        // A focusView of -1 means no view is selected, so no PTZ dialog opens.
        if (focusView == -1)
        {
            return;
        }
        // Showing is skipped when the dialog is already open, so repeated taps do not stack.
        if (!ptzspeexDialog.isShowing())
        {
            ptzspeexDialog.show();
        }
    }

    /**
     * Creates the PTZ controller and the speed dialog only if they do not exist yet, so calling it
     * again is harmless.
     */
    private void initPTZDialog()
    {
        // 实例化 ptzController
        if (ptzController == null)
        {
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

                // ptzSpeed changes only when the finger is released, so dragging sends no
                // intermediate speeds.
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

    /**
     * The PTZ direction methods below all follow the same steps: unused slot does nothing, then a
     * permission check, then one controller call with the current ptzSpeed. iActionId is forwarded
     * unchanged.
     */
    private void dir_up(int iActionId)
    {
        PlayVideoData temp = mPlayVideoDataList.get(currPosition);
        if (!temp.isUsed())
        {
            return;
        }
        EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(temp.getDvrId());
        int dvrId = eyeHomeDevice.getDvrId();
        int channelNo = temp.getChannel();

        // Without a user-rights object, 0 is passed to AppUtil.checkChannelRight as the permission
        // value.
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
        // The command is dropped silently when ptzController is null, which is the case until
        // initPTZDialog has run. A failed permission check shows a toast instead.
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
}
