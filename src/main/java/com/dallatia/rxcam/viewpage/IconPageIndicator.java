/*
 * Shows one ImageView per pager page in a horizontal row and keeps the current page's icon marked.
 * setViewPager makes the indicator the pager's page-change listener and builds the icons.
 * notifyDataSetChanged must be called again whenever the adapter's page count or icons change.
 * Because the indicator takes the pager's listener, outside code gets page events by registering
 * through setOnPageChangeListener, and the indicator passes each event on.
 */
package com.dallatia.rxcam.viewpage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** A row of one icon a page; the current page's icon is the selected one. */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public IconPageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // This replaces any listener the pager already had, which is why outside listeners must go
        // through setOnPageChangeListener.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Old icons go first, so a missing pager or an adapter that is not an IconPagerAdapter
        // leaves an empty row.
        removeAllViews();
        if (mViewPager == null || !(mViewPager.getAdapter() instanceof IconPagerAdapter)) {
            return;
        }
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(adapter.getIconResId(i));
            addView(view);
        }
        // With zero pages there are no children, and select changes nothing.
        select(mViewPager.getCurrentItem());
    }

    private void select(int item) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
            // Unselected icons are dimmed. For example, on page 1 of 3 the alphas are 0.4, 1 and
            // 0.4.
            getChildAt(i).setAlpha(i == item ? 1f : 0.4f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Icons are updated before the outside listener is told, so it sees the new selection
        // already shown.
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
