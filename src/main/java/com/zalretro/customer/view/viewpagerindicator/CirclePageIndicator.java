/*
 * setViewPager registers the indicator as the pager's page-change listener, so it must be called
 * before setCurrentItem, which reaches through mViewPager. The scroll and selection callbacks
 * record page and offset, then redraw. onDraw reads those fields and the adapter's count on each
 * pass. A caller's own listener, set through setOnPageChangeListener, receives every callback
 * after the indicator has updated itself.
 */
package com.zalretro.customer.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a dot for each page of its ViewPager, the current one filled, and hands each selected page
 * to its ChangeItem.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Called from onPageSelected only, never while scrolling, with the newly selected index.
     */
    public interface ChangeItem {
        void onChange(int nIndex);
    }

    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private ChangeItem mChangeItem;
    private int mCurrentPage;
    /**
     * Changes only on selection, so in snap mode the filled dot jumps between pages instead of
     * sliding.
     */
    private int mSnapPage;
    private float mPageOffset;
    private boolean mSnap;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp radius in pixels; the stroke is a third of it and dot centres sit three radii
        // apart.
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(mRadius / 3);
        mPaintStroke.setColor(Color.WHITE);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    public void setmChangeItem(ChangeItem changeItem) {
        mChangeItem = changeItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        float gap = mRadius * 3;
        // Centres the row: 5 pages, radius 4px (gap 12px) and width 100 give left = (100 - 48) / 2
        // = 26, so centres at 26, 38, 50, 62, 74.
        float left = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, cy, mRadius, mPaintStroke);
        }
        // The ternary binds looser than +, so without snap the position is mCurrentPage +
        // mPageOffset: page 1 scrolled a quarter fills at left + 1.25 gaps.
        float current = mSnap ? mSnapPage : mCurrentPage + mPageOffset;
        canvas.drawCircle(left + current * gap, cy, mRadius, mPaintFill);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs a pager set through setViewPager first.
        mViewPager.setCurrentItem(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Only redraws; onDraw reads the page count fresh from the adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Offset is zeroed so the fill sits exactly on the selected dot until the next scroll
        // callback.
        mCurrentPage = mSnapPage = position;
        mPageOffset = 0;
        invalidate();
        if (mChangeItem != null) {
            mChangeItem.onChange(position);
        }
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
