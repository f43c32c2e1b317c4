package com.dallatia.rxcam.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dallatia.rxcam.R;
import com.dallatia.rxcam.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;

/**
 * LiveActivity is the live view screen. Both popups write to its shared fields, such as the stream
 * buttons and the record lists, so those fields are set only once a popup has been built.
 */
public class LiveActivity extends AppBaseActivity {

    private int currPosition;
    private ArrayList<PlayVideoData> mPlayVideoDataList;

    private int currPageIndex;

    private Button mClearBtn, mBlanceBtn, mFluentBtn;
    private Button liveRecordHideBtnButton;
    private List<LinearLayout> recordList;
    private List<RecordData> recordBtnList;

    private LinearLayout recordLayoutTwo, recordLayoutThree, recordLayoutFour;

    private ImageView record_view1, record_view2, record_view3, record_view4, record_view5,
            record_view6, record_view7, record_view8, record_view9, record_view10, record_view11,
            record_view12, record_view13, record_view14, record_view15, record_view16;

    private LinearLayout record_view1_layout, record_view2_layout, record_view3_layout,
            record_view4_layout, record_view5_layout, record_view6_layout, record_view7_layout,
            record_view8_layout, record_view9_layout, record_view10_layout, record_view11_layout,
            record_view12_layout, record_view13_layout, record_view14_layout, record_view15_layout,
            record_view16_layout;

    /**
     * RecordData pairs a record button with a channel position. A position of -1 means no channel
     * is assigned.
     */
    class RecordData {
        public ImageView imageView;
        public int position = -1;

        public RecordData(ImageView imageview) {
            this.imageView = imageview;
        }
    }

    /**
     * PlayRecordPopupWindow is the popup holding the per-channel record buttons and the hide
     * button. Building it fills recordBtnList and recordList, which the outer class must create
     * first.
     */
    class PlayRecordPopupWindow {
        private final Context mContext;
        private final String TAG = PlayRecordPopupWindow.class.getSimpleName();
        private PopupWindow popupWindow;
        private View recordToolView;
        private int leftMargin = 0;
        private int topMargin = 0;
        private LinearLayout mViewRecordLayout;

        public PlayRecordPopupWindow(Context context) {
            mContext = context;
            // 布局 view 实例化
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the root's layout params are ignored. The popup
            // size is given explicitly in the PopupWindow constructor instead.
            recordToolView = layoutInflater.inflate(R.layout.live_record_tool, null);
            initViews();
            popupWindow = new PopupWindow(recordToolView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Because the popup is not focusable, touches outside it still reach the activity.
            // With outside touch also off, the popup stays until one of the dismiss paths closes
            // it.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        public void showWindow(View anchor) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // The content is measured before showing so that its height is available.
            mViewRecordLayout.measure(w, h);
            leftMargin = 0;
            topMargin = mViewRecordLayout.getMeasuredHeight() * (-1);
            // The popup is anchored to the bottom-left of the anchor's window, with x offset
            // leftMargin and y offset 0.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT,
                    leftMargin, 0);
        }

        public void hideWindow() {
            // dismiss is only called while the popup is showing.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        View.OnClickListener recordOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hide button only dismisses the popup. Every other view using this listener
                // must carry an Integer tag, set in initViews, or the cast fails.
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

        private void initViews() {
            mViewRecordLayout = (LinearLayout) recordToolView
                    .findViewById(R.id.play_record_popupwindow);
            // These assign fields of the enclosing activity, so the layouts are reachable outside
            // this popup.
            recordLayoutTwo = (LinearLayout) recordToolView.findViewById(R.id.record_layout_two);
            recordLayoutThree = (LinearLayout) recordToolView.findViewById(R.id.record_layout_three);
            recordLayoutFour = (LinearLayout) recordToolView.findViewById(R.id.record_layout_four);

            record_view1 = (ImageView) recordToolView.findViewById(R.id.live_record_view1_btn);
            // Tags are 0-based slot numbers within the current page. The click handler adds
            // currPageIndex to turn them into a channel index.
            record_view1.setTag(0);
            record_view1.setOnClickListener(recordOnClickListener);
            record_view1_layout = (LinearLayout) recordToolView
                    .findViewById(R.id.live_record_view1_btn_layout);
            // The order of these adds matters. List index i holds the view tagged i, for indices 0
            // to 15, and both lists must already exist when this popup is constructed.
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
     * PlayTypePopupWindow is the popup for choosing the stream type. Stream type 0 is the main
     * stream, 1 the sub stream and 2 the third (snapshot) stream, matching the three buttons.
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

        public PlayTypePopupWindow(Context context) {
            mContext = context;
            // 布局 view 实例化
            LayoutInflater layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            playTypeToolView = layoutInflater.inflate(R.layout.play_type_tool, null);
            initViews();

            // The screen size is read once, here. A popup built in one orientation keeps that size
            // and those offsets after a rotation.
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

            // Same as the record popup: no focus and no outside touch, so only explicit calls
            // close it.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        /**
         * setisHideFlu only stores the flag. The fluent button's visibility changes on the next
         * setBtnTextColorByStreamType call.
         */
        public void setisHideFlu(boolean isflag) {
            isHideFluButton = isflag;
        }

        /**
         * When the flag is true, a stream change applies to all video windows instead of only the
         * current one.
         */
        public void setisChangeAllChannel(boolean isflag) {
            isChangeAllChannel = isflag;
        }

        public void showWindow(View anchor) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // The popup content is measured with UNSPECIFIED specs so that its height is known
            // before it is first shown. The offset below depends on that height.
            mViewRecordLayout.measure(w, h);
            if (isOrientationPort()) {
                leftMargin = 0;
            } else {
                // In landscape the popup is width / 2 wide, and this x offset shifts it left from
                // the anchor's left edge. For example, width 1920 and anchor width 200 give -(960
                // - 200 + 480) = -1240. The width value is the one read in the constructor.
                leftMargin = (width / 2 - anchor.getMeasuredWidth() + width / 4) * (-1);
            }
            // showAsDropDown places the popup under the anchor. Lifting it by the anchor height
            // plus its own measured height plus 10 puts it above the anchor with a 10 px gap. For
            // example, anchor 100 and popup 150 give -260.
            topMargin = (anchor.getMeasuredHeight() + mViewRecordLayout.getMeasuredHeight() + 10) * (-1);
            popupWindow.showAsDropDown(anchor, leftMargin, topMargin);
        }

        /**
         * This guards both a missing popup and one that is already hidden, so it can be called at
         * any time.
         */
        public void dismiss() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        /**
         * Reports false when no popup has been created.
         */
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

            @Override
            public void onClick(View v) {
                // currPosition must be a valid index into mPlayVideoDataList. Clicks on a window
                // that is not in use are ignored, and no stream change is attempted.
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
                    // The highlight is set before the stream change. isChangeAllChannel decides
                    // whether every video window or only the current one is switched.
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
         * Visibility is updated first so that the visibility check in the playType 2 branch sees
         * the new state. Value 0 highlights the clear button and 1 the balance button. Value 2
         * highlights the fluent button, or the balance button when the fluent button is hidden.
         * Any other value leaves all three unhighlighted.
         */
        public void setBtnTextColorByStreamType(int playType) {
            if (isHideFluButton) {
                hideFluentBtn();
            } else {
                showFluentBtn();
            }

            if (playType == 2) {

                mClearBtn.setTextColor(getResources().getColor(R.color.live_type_btn_def));
                // When the fluent button is visible, the balance button keeps this white color
                // rather than the default color.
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
                    // The 3-second wait runs off the UI thread. An interrupt only shortens the
                    // wait, and the popup is dismissed either way.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // onPostExecute runs on the UI thread, so the popup can be touched here.
                popupWindow.dismiss();
            }
        }

    }

}
