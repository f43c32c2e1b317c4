/*
 * Shows one page of video windows from a DragGridViewAdapter as a square grid, lets a long-pressed
 * window be dragged in a floating WindowManager view and dropped on another cell to swap, and
 * switches between the grid and a full-screen ViewPager on double tap. Local cell positions map to
 * global adapter and mPlayVideoDataList indices by adding mCurrPageIndex (mCurrPage times the
 * window count). A touch flows from onTouchEvent through pointToPosition and processDown to
 * captureDragView; a long press arms the drag, moves run onDrag, and release runs stopDrag then
 * onDrop. Cell sizes come from mWidth and mHeight stored in onSizeChanged. Play and stop requests
 * go out as numbered messages on the Handler given to setmHandler.
 */
package com.dallatia.rxcam.customwidget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dallatia.rxcam.activity.LiveActivity;
import com.dallatia.rxcam.customadapter.DragGridViewAdapter;
import com.dallatia.rxcam.viewdata.PlayVideoData;

import java.lang.reflect.Field;
import java.util.List;

public class MultiViewLayout extends GridLayout {

	private static final String TAG = "MultiViewLayout";
	/**
	 * Returned by pointToPosition when no visible cell holds the point.
	 */
	private static final int INVALID_POSITION = -1;

	/**
	 * itemPositionClick is called with a global index, the local position plus mCurrPageIndex.
	 */
	public interface OnDragMultiViewListener {
		void itemPositionClick(int position);

		void itemsCountChange(int count);
	}

	/**
	 * Put in arg2 of message 163 when that message comes from a page settle in full-screen mode.
	 */
	public static final int VIEWPAGE_SCROLL = 1;
	private OnDragMultiViewListener dragItemClickListener;
	/**
	 * Set by a long press and cleared on up or cancel; move and up only drag while it is true.
	 */
	public boolean isOnTouch = false;
	/**
	 * While true, the next onTouchEvent skips the gesture detector once and clears the flag.
	 */
	public boolean isClickPlusImageBtn = false;//是否点击了加号
	/**
	 * Used both as the column count and as the divisor for cell width and height, so the grid is N
	 * by N cells of mWidth/N by mHeight/N.
	 */
	private int mGridLayoutRows = 1;
	/**
	 * True while the full-screen pager is shown; layoutDragViewWidthAndHeight then leaves cell
	 * params alone.
	 */
	private boolean isOnViewPagerMode;
	/**
	 * While true, resizeDragItem() builds the children and layoutDragViewWidthAndHeight skips
	 * sizing.
	 */
	private boolean isFirstShow = true;
	private Handler mHandler;
	// 正在拖动的position
	private int mDragPosition = INVALID_POSITION;
	private int mDropPosition = INVALID_POSITION;
	public boolean isScaledToFull = false;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * isGotoDragView marks that this drag has tried to float its viewer; isAddViewSuccessful marks
	 * that the viewer really went into the WindowManager.
	 */
	private boolean isGotoDragView = false;
	private boolean isViewPageScrolling = false;
	/**
	 * Number of video windows on this page.
	 */
	private int mShowViews = 1;
	private int mCurrPage;
	/**
	 * Global index of this page's first window; for example page 2 with 4 windows gives 8.
	 */
	private int mCurrPageIndex = 0;
	private DragGridViewAdapter mDragGridViewAdapter = null;
	/**
	 * Set by videoViewClick: 0 for the first window, 2 for the last, 1 for any other.
	 */
	public int mNextView = 0;
	private List<PlayVideoData> mPlayVideoDataList;
	private FullScreenVideoPageAdapter fullScreenVideoPageAdapter;
	private FullVideoViewPager mViewPager;
	/**
	 * Cell count of the grid, which can exceed mShowViews (5 windows give 6 cells); the layout
	 * loop runs this many times.
	 */
	private int itemsCount = 1;
	/**
	 * Raw minus local coordinate of the down event, the offset that turns local touch points into
	 * screen points for the floating window.
	 */
	private int mDragOffsetX;
	private int mDragOffsetY;
	/**
	 * Half the viewer's size, so the floating window is centred under the finger.
	 */
	private int mHalfItemWidth;
	private int mHalfItemHeight;
	/**
	 * Local position of the selected window on this page.
	 */
	private int selectedDragItemPosition = 0;
	private OpenGLSurfaceView selGLView;
	private GestureDetector mGesture;
	/**
	 * Set on the full-screen pager: feeds the gesture detector so a double tap returns to the
	 * grid, and forwards each event to the selected window's GL view. If the GL view is zoomed and
	 * no gesture took the event, message 161 is sent and the event is consumed; otherwise 160 is
	 * sent, except in full screen on global index 0, and false lets the pager page.
	 */
	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout)mDragGridViewAdapter.getItem(selectedDragItemPosition + mCurrPageIndex);
			selGLView = videoViewerLayout.getVideoViewer().getGLView();
			boolean handledZoom = mGesture.onTouchEvent(event);
			selGLView.dispatchTouchEvent(event);
			// 处理全屏图片的放大缩小
			if (!handledZoom && selGLView.isZoonUp) {
				mHandler.sendEmptyMessage(161);
				return true;
			}
			// 重置放大缩小状态
			if (isScaledToFull) {
				if (selectedDragItemPosition + mCurrPageIndex != 0) {
					mHandler.sendEmptyMessage(160);
				}
			} else {
				mHandler.sendEmptyMessage(160);
			}
			return false;
		}
	};

	/**
	 * Local position of the page shown before the latest selection; the settle handler stops that
	 * page's stream.
	 */
	int oldselectedPos = 0;
	/**
	 * This constructor skips init, so mGesture, mWindowParams and mWindowManager stay null.
	 */
	public MultiViewLayout(Context context) {
		super(context);
	}

	public MultiViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * init runs through this(context, null) while mShowViews is still 1, so the grid starts with
	 * one column; a later resize call lays out the page. Example: currPage 1 with 4 views gives
	 * mCurrPageIndex 4.
	 */
	public MultiViewLayout(Context context, int currPage, int showViews, List<PlayVideoData> playVideoDataList) {
		this(context, null);
		mCurrPage = currPage;
		mCurrPageIndex = mCurrPage * showViews;
		mShowViews = showViews;
		mPlayVideoDataList = playVideoDataList;
		mViewPager = new FullVideoViewPager(context);
		// Swaps the pager's private scroller by reflection to set its animation; if the field is
		// missing or not settable the exception is ignored and the default scroller stays.
		try {
			// 通过反射替换ViewPager的Scroller
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			Interpolator interPolator = new AccelerateDecelerateInterpolator();
			FixedScroller mScroller = new FixedScroller(mViewPager.getContext(), interPolator);
			// 设置Scroller组件的速度
			mField.set(mViewPager, mScroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * 初始化
	 * @param context
	 */
	private void init(final Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		// 手势检测
		mGesture = new GestureDetector(context, new ViewOnTouchListener(), new Handler());
		// Window params must exist before any drag starts; resetCount then sets the column count.
		initWindowParams();
		resetCount(mShowViews);
	}

	/**
	 * Stores the adapter and lays out the children at once; setDragGridViewAdapter only stores it.
	 */
	public void setAdapter(DragGridViewAdapter adapter) {
		mDragGridViewAdapter = adapter;
		resizeDragItem();
	}

	public void setDragGridViewAdapter(DragGridViewAdapter adapter) {
		mDragGridViewAdapter = adapter;
	}

	public ListAdapter getAdapter() {
		return mDragGridViewAdapter;
	}

	/**
	 * Maps a window count to columns and cells: 0 or 1 gives 1 and 1, 2 to 4 gives 2 and 4, 5 or 6
	 * gives 3 and 6, 7 or 8 gives 4 and 8, 9 gives 3 and 9, 10 or more gives 4 and 16. A negative
	 * size keeps the previous values.
	 */
	public void resetCount(int size) {
		if (size >= 0 && size < 2) {
			mGridLayoutRows = 1;
			itemsCount = 1;
		} else if (1 < size && size < 5) {
			mGridLayoutRows = 2;
			itemsCount = 4;
		} else if (4 < size && size < 7) {
			mGridLayoutRows = 3;
			itemsCount = 6;
		} else if (6 < size && size <= 8) {
			mGridLayoutRows = 4;
			itemsCount = 8;
		} else if (8 < size && size <= 9) {
			mGridLayoutRows = 3;
			itemsCount = 9;
		} else if (9 < size) {
			mGridLayoutRows = 4;
			itemsCount = 16;
		}
		setColumnCount(mGridLayoutRows);
	}

	public int getSequenceNumber() {
		return mCurrPage;
	}

	public void setShowViews(int showViews) {
		mShowViews = showViews;
	}

	public int getShowViews() {
		return mShowViews;
	}

	/**
	 * Detaches this page's windows from this layout.
	 */
	public void removeVideoViews() {
		for (int i = 0; i < mShowViews; i++) {
			VideoViewerLayout v = obtainView(mCurrPageIndex + i);
			removeView(v);
		}
	}

	/**
	 * 按新的画面数重新布局
	 */
	public void resizeDragItem(int parentGroupCount) {
		// 切换画面时使用
		int showViews = mShowViews;
		// The offset is recomputed with the new count before any window is obtained; showViews
		// keeps the old count. Example on page 0 going from 4 to 9: windows 0 to 3 stay with their
		// arrow tool hidden, and 4 to 8 are detached and added.
		mCurrPageIndex = mCurrPage * parentGroupCount;
		mShowViews = parentGroupCount;
		// The first cell's span in a 6 or 8 split would not fit a grid of fewer columns, so the
		// cells are placed anew; layoutDragViewWidthAndHeight sets the span for the new count.
		for (int i = 0; i < getChildCount(); ++i) {
			GridLayout.LayoutParams params = (GridLayout.LayoutParams) getChildAt(i).getLayoutParams();
			params.rowSpec = params.columnSpec = spec(UNDEFINED);
			getChildAt(i).setLayoutParams(params);
		}
		resetCount(parentGroupCount);

		// Sizes come from the last onSizeChanged and are zero before the first one.
		int itemWidth = mWidth / mGridLayoutRows;
		int itemHeight = mHeight / mGridLayoutRows;
		// On page 0 the first windows keep their place, so only the difference is added or
		// removed; other pages get a new offset, so every window is added.
		if (mCurrPage == 0) {
			if (parentGroupCount > showViews) {
				for (int i = 0; i < showViews; ++i) {
					VideoViewerLayout childView = obtainView(mCurrPageIndex + i);
					childView.hidePTZArrowTool();
				}
				for (int i = showViews; i < parentGroupCount; ++i) {
					VideoViewerLayout newChild = obtainView(mCurrPageIndex + i);
					// A window may still sit in the pager or in another page's layout, and Android
					// refuses to add a view that has a parent; any parent that is not a ViewPager
					// is cast to this class.
					if (newChild.getParent() != null) {
						if (newChild.getParent() instanceof ViewPager) {
							ViewPager parent = (ViewPager) newChild.getParent();
							parent.removeView(newChild);
						} else {
							MultiViewLayout parent = (MultiViewLayout) newChild.getParent();
							parent.removeView(newChild);
						}
					}
					GridLayout.LayoutParams params = new GridLayout.LayoutParams();
					params.width = itemWidth;
					params.height = itemHeight;
					newChild.pushVideoViewer();
					newChild.hidePTZArrowTool();
					addView(newChild, params);
				}
			} else {
				// Shrinking, for example 9 to 4, removes windows 4 to 8.
				for (int i = parentGroupCount; i < showViews; ++i) {
					VideoViewerLayout v = obtainView(mCurrPageIndex + i);
					v.hidePTZArrowTool();
					removeView(v);
				}
			}
		} else {
			for (int i = 0; i < parentGroupCount; ++i) {
				VideoViewerLayout newChild = obtainView(mCurrPageIndex + i);
				if (newChild.getParent() != null) {
					if (newChild.getParent() instanceof ViewPager) {
						ViewPager parent = (ViewPager) newChild.getParent();
						parent.removeView(newChild);
					} else {
						MultiViewLayout parent = (MultiViewLayout) newChild.getParent();
						parent.removeView(newChild);
					}
				}
				GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				params.width = itemWidth;
				params.height = itemHeight;
				newChild.pushVideoViewer();
				newChild.hidePTZArrowTool();
				addView(newChild, params);
			}
		}
		layoutDragViewWidthAndHeight(mWidth, mHeight);
	}

	/**
	 * 设置拖动item的高度
	 */
	public void resizeDragItem() {
		// Children are built only on first show or when the layout is empty; otherwise only sizes
		// and spans are reapplied.
		resetCount(mShowViews);
		if (isFirstShow || getChildCount() == 0) {
			int itemWidth = mWidth / mGridLayoutRows;
			int itemHeight = mHeight / mGridLayoutRows;
			for (int i = 0; i < mShowViews; ++i) {
				VideoViewerLayout newChild = obtainView(mCurrPageIndex + i);
				if (newChild.getParent() != null) {
					if (newChild.getParent() instanceof ViewPager) {
						ViewPager parent = (ViewPager) newChild.getParent();
						parent.removeView(newChild);
					} else {
						MultiViewLayout parent = (MultiViewLayout) newChild.getParent();
						parent.removeView(newChild);
					}
				}
				GridLayout.LayoutParams params = new GridLayout.LayoutParams();
				params.width = itemWidth;
				params.height = itemHeight;
				newChild.pushVideoViewer();
				// A child already at index i is dropped before the new window is appended.
				if (getChildAt(i) != null) {
					removeViewAt(i);
				}
				addView(newChild, params);
			}
			isFirstShow = false;
		}
		layoutDragViewWidthAndHeight(mWidth, mHeight);
	}

	/**
	 * 以正常模式布局
	 * @param totalCount
	 */
	public void resizeDragItemByNormalScreen(int totalCount) {
		// Rebuilds the grid for totalCount windows, detaching each from wherever it sits and
		// adding it with cell size.
		resetCount(totalCount);
		int itemWidth = mWidth / mGridLayoutRows;
		int itemHeight = mHeight / mGridLayoutRows;
		for (int i = 0; i < totalCount; ++i) {
			VideoViewerLayout videoViewerLayout = obtainView(mCurrPageIndex + i);
			if (videoViewerLayout.getParent() != null) {
				if (videoViewerLayout.getParent() instanceof ViewPager) {
					ViewPager parent = (ViewPager) videoViewerLayout.getParent();
					parent.removeView(videoViewerLayout);
				} else {
					MultiViewLayout parent = (MultiViewLayout) videoViewerLayout.getParent();
					parent.removeView(videoViewerLayout);
				}
			}
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			videoViewerLayout.pushVideoViewer();
			videoViewerLayout.hidePTZArrowTool();
			addView(videoViewerLayout, params);
		}
		// Must be cleared before layoutDragViewWidthAndHeight, which skips the spans while pager
		// mode is on.
		isOnViewPagerMode = false;
		layoutDragViewWidthAndHeight(mWidth, mHeight);
	}

	/**
	 * 以全屏模式布局
	 * @param moveToSelected
	 */
	public void resizeDragItemByFullScreen(boolean moveToSelected) {
		// Does nothing when already full screen; the caller sets isScaledToFull afterwards.
		if (!isScaledToFull) {
			// The windows leave the grid; the pager adapter adds them to the pager in
			// instantiateItem.
			removeAllViews();
			isOnViewPagerMode = true;
			setColumnCount(1);
			// MultiViewLayout和ViewPager是用LayoutParams，其他是用ViewGroup.LayoutParams
			ViewGroup.LayoutParams params = null;
			for (int i = 0; i < mShowViews; ++i) {
				VideoViewerLayout videoViewerLayout = obtainView(mCurrPageIndex + i);
				if (params == null) {
					params = new ViewGroup.LayoutParams(mWidth, mHeight);
				}
				videoViewerLayout.setLayoutParams(params);
			}
			// 设置ViewPager控件参数
			if (fullScreenVideoPageAdapter == null) {
				fullScreenVideoPageAdapter = new FullScreenVideoPageAdapter();
			}
			mViewPager.setAdapter(fullScreenVideoPageAdapter);
			// A limit equal to the window count keeps every page instantiated.
			mViewPager.setOffscreenPageLimit(mShowViews);
			if (fullScreenVideoPageChangeListener == null) {
				fullScreenVideoPageChangeListener = new FullScreenVideoPageChangeListener();
			}
			mViewPager.setOnPageChangeListener(fullScreenVideoPageChangeListener);
			mViewPager.setOnTouchListener(onTouchListener);
			params = new GridLayout.LayoutParams();
			((GridLayout.LayoutParams) params).width = LayoutParams.MATCH_PARENT;
			((GridLayout.LayoutParams) params).height = LayoutParams.MATCH_PARENT;
			addView(mViewPager, params);
			// 设置当前显示item
			if (moveToSelected) {
				// Opens the pager on the selected window's local position.
				mViewPager.setCurrentItem(selectedDragItemPosition);
			}
		}
	}

	public void setViewPagerCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
	}

	/**
	 * 设置拖动item的宽度和高度
	 * @param itemWidth	布局宽度
	 * @param itemHeight 布局高度
	 */
	private void layoutDragViewWidthAndHeight(int itemWidth, int itemHeight) {
		// Example at 1000 by 600: 6 cells use 3 columns of 333 by 200 and the first cell spans 2
		// by 2, 666 by 400; 8 cells use 4 columns of 250 by 150 and the first spans 3 by 3, 750 by
		// 450, leaving 7 cells around it.
		int columnWidth = itemWidth / mGridLayoutRows;
		int columnHeight = itemHeight / mGridLayoutRows;
		int size = itemsCount;
		// Skipped on first show and in pager mode; the adapter is notified either way.
		if (!isFirstShow && !isOnViewPagerMode) {
			for (int i = 0; i < size; ++i) {
				// Runs to itemsCount, so windows beyond mShowViews on this page are sized too, for
				// example 6 when 5 are shown.
				VideoViewerLayout view = obtainView(mCurrPageIndex + i);
				view.setVisibility(View.VISIBLE);
				// The cast holds because every window is added with GridLayout.LayoutParams.
				GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
				if (i == 0) {
					// 第一个窗口在6画面和8画面时占据多行多列
					Spec rowspec1 = spec(0, 1);
					Spec colspec1 = spec(0, 1);
					params.width = columnWidth;
					params.height = columnHeight;
					if (itemsCount == 6) {
						rowspec1 = spec(0, 2);
						colspec1 = spec(0, 2);
						params.width = 2 * columnWidth;
						params.height = 2 * columnHeight;
					} else if (itemsCount == 8) {
						rowspec1 = spec(0, 3);
						colspec1 = spec(0, 3);
						params.width = 3 * columnWidth;
						params.height = 3 * columnHeight;
					}
					params.columnSpec = colspec1;
					params.rowSpec = rowspec1;
				} else {
					params.width = columnWidth;
					params.height = columnHeight;
				}
				view.setLayoutParams(params);
			}
		}
		// Runs on every call, including from onSizeChanged, so the adapter must be set before the
		// first size change.
		mDragGridViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks the adapter for the view at a global index with no view to recycle and casts it.
	 */
	public VideoViewerLayout obtainView(int position) {
		VideoViewerLayout view = (VideoViewerLayout) mDragGridViewAdapter.getView(position, null, this);
		return view;
	}

	/**
	 * Never intercepts, so children see touches first and this view gets only what they leave.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		// Stored for every resize method, which divide these by the column count.
		mWidth = width;
		mHeight = height;
		layoutDragViewWidthAndHeight(mWidth, mHeight);
		super.onSizeChanged(mWidth, mHeight, oldw, oldh);
		// The cells' new sizes come during this layout, which no longer measures them: the next does.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	/**
	 * A double tap toggles between grid and full screen; a long press arms dragging.
	 */
	class ViewOnTouchListener extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The window is fetched before the mode switch so its arrow tool can be shown or
			// hidden after.
			VideoViewerLayout videoViewerLayout = obtainView(selectedDragItemPosition + mCurrPageIndex);
			if (isScaledToFull) {
				// Back to the grid sends message 120; into full screen sends 119 with the global
				// index in arg1.
				resizeDragItemByNormalScreen();
				if (isUseVideoView(selectedDragItemPosition)) {
					videoViewerLayout.hidePTZArrowTool();
				}
				isScaledToFull = false;
				if (mHandler != null) {
					mHandler.sendEmptyMessage(120);
				}
			} else {
				resizeDragItemByFullScreen(true);
				// The arrow tool is shown only for a window in use while the activity flag is on.
				if (isUseVideoView(selectedDragItemPosition) && LiveActivity.isShowPTZTool) {
					videoViewerLayout.showPTZArrowTool();
				}
				isScaledToFull = true;
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = 119;
					message.arg1 = selectedDragItemPosition + mCurrPageIndex;
					mHandler.sendMessage(message);
				}
			}
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Lets the next move events float the captured viewer.
			isOnTouch = true;
			super.onLongPress(e);
		}
	}

	public void setOnDragMultiViewListener(OnDragMultiViewListener dragItemClickListener) {
		this.dragItemClickListener = dragItemClickListener;
	}

	public int getSelectedDragItemPosition() {
		return selectedDragItemPosition;
	}

	/**
	 * 获取点击item的position
	 * @param x
	 * @param y
	 * @return
	 */
	public int pointToPosition(int x, int y) {
		// Child i is matched to window mCurrPageIndex + i and tested with its hit rect in this
		// layout's coordinates; the first visible hit wins and its local index is returned.
		Rect frame = new Rect();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = obtainView(mCurrPageIndex + i);
			if (v.getVisibility() == View.VISIBLE) {
				v.getHitRect(frame);
				if (frame.contains(x, y)) {
					return i;
				}
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * 视频窗口点击
	 * @param position
	 */
	public void videoViewClick(int position) {
		// Drag, drop and selection all start at the tapped cell, so a release without a new target
		// puts the viewer back.
		mDragPosition = position;
		mDropPosition = position;
		selectedDragItemPosition = position;
		// The listener must be set, as it is called with no check.
		dragItemClickListener.itemPositionClick(selectedDragItemPosition + mCurrPageIndex);
		// Example with 4 windows: position 0 gives 0, 3 gives 2, 1 or 2 give 1; with one window, 0
		// gives 0.
		if (selectedDragItemPosition == 0) {
			mNextView = 0;
		} else {
			if (selectedDragItemPosition == (mShowViews - 1)) {
				mNextView = 2;
			} else {
				mNextView = 1;
			}
		}
	}

	public void processDown(int position, int x, int y, MotionEvent event) {
		videoViewClick(position);
		// The offsets and half sizes are taken only when the window has a viewer; otherwise no
		// drag is captured.
		VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(selectedDragItemPosition + mCurrPageIndex);
		final VideoViewer videoViewer = videoViewerLayout.getVideoViewer();
		if (videoViewer != null) {
			// 拖动偏移
			if (event != null) {
				mDragOffsetX = (int) (event.getRawX() - x);
				mDragOffsetY = (int) (event.getRawY() - y);
			}
			// 图片中间点某些坐标的偏移
			mHalfItemWidth = videoViewer.getWidth() / 2;
			mHalfItemHeight = videoViewer.getHeight() / 2;
			// 拖动
			captureDragView(videoViewer, x, y);
		}
	}

	/**
	 * Moves the selection to the first window and calls setBgColor(false) on it.
	 */
	public void resetFirstVideoViewersBGColor() {
		selectedDragItemPosition = 0;
		((VideoViewerLayout) mDragGridViewAdapter.getItem(0)).setBgColor(false);
	}

	public void resizeDragItemByNormalScreen() {
		// The pager is emptied and removed so its windows can return to the grid.
		mViewPager.removeAllViews();
		removeView(mViewPager);
		resizeDragItemByNormalScreen(mShowViews);
		// For each window that was played and is not stopped, message 163 is sent with its
		// PlayVideoData and global index; the data list must reach mCurrPageIndex + mShowViews -
		// 1.
		for (int i = 0; i < mShowViews; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPageIndex + i);
			if (!playVideoData.isStop()) {
				if (playVideoData.isPlayed()) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 163;
						msg.obj = playVideoData;
						msg.arg1 = mCurrPageIndex + i;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// viewpager在滚动时,不触发videoViewClick事件,否则当前选中的item会发生变化
			if (!isViewPageScrolling && !isScaledToFull) {
				// A tap between cells resets the selection to the first window.
				mDragPosition = mDropPosition = pointToPosition(x, y);
				if (mDragPosition == INVALID_POSITION) {
					selectedDragItemPosition = 0;
					return false;
				}
				processDown(mDragPosition, x, y, ev);
			} else {
				return false;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Moves float the viewer only after a long press and a captured viewer.
			if (!isScaledToFull && !isViewPageScrolling && mDragVideoViewer != null
					&& mDragPosition != INVALID_POSITION && selectedDragItemPosition != INVALID_POSITION
					&& isOnTouch) {
				onDrag(x, y);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (!isScaledToFull && !isViewPageScrolling && mDragVideoViewer != null && mDragPosition != INVALID_POSITION
					&& selectedDragItemPosition != INVALID_POSITION && isOnTouch) {
				// stopDrag removes the floating window first; onDrop then works on positions
				// alone, and the selection follows the drop cell.
				stopDrag();
				onDrop(x, y);
				selectedDragItemPosition = mDropPosition;
			}
			isOnTouch = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag drops nothing: its floating view goes and the video window returns
			// to its own cell.
			stopDrag();
			// The viewer is pushed back only if a move popped it out of its cell.
			if (isPopVideoViewer) {
				layoutPushVideoViewer(mDragPosition, isUseVideoView(mDragPosition));
				isPopVideoViewer = false;
			}
			isOnTouch = false;
			break;
		default:
			break;
		}
		// The plus button flag eats this event once instead of the detector.
		if(!isClickPlusImageBtn){
			mGesture.onTouchEvent(ev);
		}else{
			isClickPlusImageBtn = false;
		}
		// Consumes every event that reaches here, so the rest of the gesture keeps coming.
		return true;
	}

	/** 拖动的视频窗口 **/
	private VideoViewer mDragVideoViewer;
	/** windowManager对象 **/
	private WindowManager mWindowManager;
	/** 控制拖动图片的布局参数 **/
	private WindowManager.LayoutParams mWindowParams;

	/**
	 * 拖动
	 * @param videoViewer
	 * @param x
	 * @param y
	 */
	private void captureDragView(final VideoViewer videoViewer, int x, int y) {
		// 移除以前的拖动图片
		stopDrag();
		// 设置拖动图片显示区域
		mWindowParams.x = x + mDragOffsetX - mHalfItemWidth;
		// Example: local x 100, offset 20, half width 150 puts the floating window at screen x
		// -30, centred on the finger.
		mWindowParams.y = y + mDragOffsetY - mHalfItemHeight;
		// 记录拖动的视频窗口
		mDragVideoViewer = videoViewer;
	}
	/**
	 * True only after the viewer was added to the WindowManager, so removal is attempted only
	 * then.
	 */
	private boolean isAddViewSuccessful = false;

	/**
	 * Does nothing when no viewer is captured; otherwise removes the floating window if it was
	 * added, resets both drag flags and clears the viewer.
	 */
	private void stopDrag() {
		// 如果mDragVideoViewer为空,直接跳出方法
		if (mDragVideoViewer != null) {
			// 从windowManager中移除视图
			if (isGotoDragView) {
				if (isAddViewSuccessful) {
					mWindowManager.removeViewImmediate(mDragVideoViewer);
				}
				isGotoDragView = false;
				isAddViewSuccessful = false;
			}
			mDragVideoViewer = null;
		}
	}

	/**
	 * 初始化窗口布局参数
	 */
	private void initWindowParams() {
		mWindowParams = new WindowManager.LayoutParams();
		// Top-left gravity makes x and y plain screen offsets for updateViewLayout.
		mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
		mWindowParams.height = LayoutParams.WRAP_CONTENT;
		mWindowParams.width = LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so the floating window takes no input and this view
		// keeps getting the moves.
		mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWindowParams.format = PixelFormat.UNKNOWN;
		mWindowParams.windowAnimations = 0;
		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}
	/**
	 * True once a drag popped the viewer out of its cell; onDrop and cancel use it to swap or push
	 * back.
	 */
	private boolean isPopVideoViewer = false;

	/**
	 * The first move floats the viewer; each move then recentres it under the finger.
	 */
	private void onDrag(int x, int y) {
		addDragViewInWindow();
		if (mDragVideoViewer != null && isAddViewSuccessful) {
			mWindowParams.x = x + mDragOffsetX - mHalfItemWidth;
			mWindowParams.y = y + mDragOffsetY - mHalfItemHeight;
			mWindowManager.updateViewLayout(mDragVideoViewer, mWindowParams);
		}
	}

	/**
	 * Runs once per drag. The viewer is popped from its cell and added to the WindowManager at the
	 * cell's size only if it then has no parent; if not added, moves never reposition it.
	 */
	private void addDragViewInWindow() {
		if (!isGotoDragView && mDragVideoViewer != null) {
			layoutPopVideoViewer(selectedDragItemPosition);
			isPopVideoViewer = true;
			if (mDragVideoViewer.getParent() == null) {
				VideoViewerLayout videoViewerLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(selectedDragItemPosition + mCurrPageIndex);
				mWindowParams.height = videoViewerLayout.getHeight();
				mWindowParams.width = videoViewerLayout.getWidth();
				mWindowManager.addView(mDragVideoViewer, mWindowParams);
				isAddViewSuccessful = true;
			}
			isGotoDragView = true;
		}
	}

	private void onDrop(int x, int y) {
		// A hit counts only inside 0 to mShowViews - 1; a miss keeps the drop at the drag cell, so
		// the viewer is pushed back. Example: dragging 0 onto 2 with page index 4 swaps global 4
		// and 6.
		int tempPosition = pointToPosition(x, y);
		if (tempPosition != INVALID_POSITION) {
			if (tempPosition >= 0 && tempPosition < mShowViews) {
				mDropPosition = tempPosition;
			}
		}
		if (mDropPosition != mDragPosition) {
			if (isPopVideoViewer) {
				swapVideoViewer(mDragPosition + mCurrPageIndex, mDropPosition + mCurrPageIndex);
			}
		} else {
			layoutPushVideoViewer(mDragPosition, isUseVideoView(mDragPosition));
		}
		isPopVideoViewer = false;
	}

	/**
	 * 将视频窗口放回原位置
	 * @param position
	 */
	private void layoutPushVideoViewer(int position, boolean isRealPlay) {
		// Puts the viewer back into the layout at the local position.
		int viewerlayoutlistSize = mDragGridViewAdapter.getVideoViewerLayoutList().size();
		if (position >= 0 && position < viewerlayoutlistSize) {
			VideoViewerLayout videoViewerLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(position + mCurrPageIndex);
			videoViewerLayout.pushVideoViewer();
		}
	}

	/**
	 * 弹出视频窗口
	 * @param position
	 */
	private void layoutPopVideoViewer(int position) {
		// Records the cell's size for the viewer before popping it out.
		int viewerlayoutlistSize = mDragGridViewAdapter.getVideoViewerLayoutList().size();
		if (position >= 0 && position < viewerlayoutlistSize) {
			VideoViewerLayout videoViewerLayout = mDragGridViewAdapter.getVideoViewerLayoutList().get(position + mCurrPageIndex);
			videoViewerLayout.setPopVideoViewer(videoViewerLayout.getWidth(), videoViewerLayout.getHeight());
			videoViewerLayout.popVideoViewer();
		}
	}

	/**
	 * Takes a local position and reads the global data entry.
	 */
	public boolean isUseVideoView(int position) {
		return mPlayVideoDataList.get(position + mCurrPageIndex).isUsed();
	}

	/**
	 * @param dragIndex windowManager拖动的图片  dropIndex 重绘的图片
	 */
	private void swapVideoViewer(int dragIndex, int dropIndex) {
		// Takes global indices; returns without change when dropIndex is outside 0 to 89.
		if (mDragGridViewAdapter == null)
			return;
		if (dropIndex < 0 || dropIndex >= 90)
			return;

		VideoViewerLayout dragLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(dragIndex);
		VideoViewerLayout dropLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(dropIndex);
		VideoViewer dropViewer = dropLayout.getVideoViewer();
		VideoViewer dragViewer = dragLayout.getVideoViewer();
		// Both viewers are popped, their background size reset, and each pushed into the other's
		// layout.
		dropLayout.popVideoViewer();
		dragLayout.popVideoViewer();

		dragViewer.setBgWidthHeight(-1, -1, true);
		dropViewer.setBgWidthHeight(-1, -1, true);
		dropLayout.pushVideoViewer(dragViewer);
		dragLayout.pushVideoViewer(dropViewer);

		// 交换两个位置的播放数据
		PlayVideoData playVideoDataB = mPlayVideoDataList.set(dragIndex, mPlayVideoDataList.get(dropIndex));
		mPlayVideoDataList.set(dropIndex, playVideoDataB);
		dragItemClickListener.itemPositionClick(dropIndex);
	}

	public boolean isScaledToFull() {
		return isScaledToFull;
	}

	public void setFirstShow(boolean isFirstShow) {
		this.isFirstShow = isFirstShow;
	}

	/**
	 * Pages are this page's windows, position p showing window mCurrPageIndex + p.
	 */
	class FullScreenVideoPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mShowViews;
		}

		/**
		 * Writes the outer mShowViews, which also drives the grid.
		 */
		public void setCount(int mShowViews) {
			MultiViewLayout.this.mShowViews = mShowViews;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Records the destroyed position and removes its window from the pager.
			if (position < mShowViews) {
				oldselectedPos =  position;
				VideoViewerLayout videoViewerLayout = obtainView(mCurrPageIndex + position);
				((ViewPager) container).removeView(videoViewerLayout);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The window itself is the page key, matching the identity test in isViewFromObject.
			VideoViewerLayout videoViewerLayout = obtainView(mCurrPageIndex + position);
			((ViewPager) container).addView(videoViewerLayout);
			return videoViewerLayout;
		}
	}

	public int getCurrPageIndex() {
		return mCurrPageIndex;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void setViewPageScrolling(boolean isViewPageScrolling) {
		this.isViewPageScrolling = isViewPageScrolling;
	}

	public FullVideoViewPager getViewPager() {
		return mViewPager;
	}

	FullScreenVideoPageChangeListener fullScreenVideoPageChangeListener;

	class FullScreenVideoPageChangeListener implements ViewPager.OnPageChangeListener {

		// 新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			// Keeps the previous local position before videoViewClick moves the selection.
			oldselectedPos = selectedDragItemPosition;
			videoViewClick(position);
		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

		// 滑动状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops (state 0) on a page other than oldselectedPos, message 162 goes
			// out for the previous window if played, its arrow tool is hidden, and message 163
			// goes out for the new window unless stopped.
			int position = mViewPager.getCurrentItem();
			if (position >= 0) {
				if(mShowViews > position)
				{
					if (state == 0 && oldselectedPos!= position) {
						VideoViewerLayout videoViewerLayout = obtainView(oldselectedPos + mCurrPageIndex);
						if (mPlayVideoDataList.get(oldselectedPos + mCurrPageIndex).isPlayed()) {
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 162;
								msg.arg1 = oldselectedPos + mCurrPageIndex;
								mHandler.sendMessage(msg);
							}
						}
						videoViewerLayout.hidePTZArrowTool();

						PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPageIndex + position);
						if (!playVideoData.isStop()) {
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 163;
								msg.obj = playVideoData;
								msg.arg1 = position + mCurrPageIndex;
								//标识不循环
								msg.arg2 = VIEWPAGE_SCROLL;
								mHandler.sendMessage(msg);
							}
						}
						// The page now shown is the one a later settle leaves.
						oldselectedPos = position;
					}
				}
			}
		}
	}

}
