/*
 * ExpandableListView that draws a pinned header view over its top. The list registers itself as
 * its own scroll listener. Every scroll and layout calls updateHeader, which reads the first
 * visible row and decides whether the header shows. When the group changes, it asks
 * HeaderDataListener to fill the header, and when the next group's row nears the top it computes
 * an upward offset. dispatchDraw paints the header over the rows, and dispatchTouchEvent takes the
 * touches that land on it.
 */
package com.garvanix.qfsdfx.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 组头悬停的 ExpandableListView：展开的组滚到顶部时，组头固定在列表顶部，
 * 下一个组头上来时把它顶上去；点悬停的组头收起该组
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderDataListener {
        void setData(int groupPosition);
    }

    /**
     * Never added as a child; this class alone measures, lays out and draws it.
     */
    private View mHeaderView;
    private HeaderDataListener mListener;
    private boolean mHeaderVisible;
    /**
     * -1 means no group is bound yet, so the next updateHeader always calls setData.
     */
    private int mHeaderGroup = -1;
    /**
     * Zero or negative: how far the next group's row pushes the header up.
     */
    private int mHeaderOffset;
    /**
     * Set on ACTION_DOWN over the header and kept for the rest of the gesture, so the list never
     * receives that gesture.
     */
    private boolean mHeaderTouched;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // Because the list is its own scroll listener, a later setOnScrollListener call would
        // replace it and header updates would stop.
        setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    public void setGroupdataListener(HeaderDataListener listener) {
        mListener = listener;
        // Resetting to -1 forces setData for the current group even if the group has not changed.
        mHeaderGroup = -1;
        updateHeader();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured along with the list so it has a size before the first layout pass.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            updateHeader();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the header covers them.
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            canvas.save();
            canvas.translate(0, mHeaderOffset);
            drawChild(canvas, mHeaderView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The hit test uses the header's visible bottom, height plus a negative offset: a 60
            // px header pushed up by 20 catches touches above y=40.
            mHeaderTouched = mHeaderVisible && ev.getY() < mHeaderView.getHeight() + mHeaderOffset;
        }
        if (mHeaderTouched) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                mHeaderTouched = false;
                // On release the pinned group is collapsed and selected; because the group is no
                // longer expanded, the header then hides.
                collapseGroup(mHeaderGroup);
                setSelectedGroup(mHeaderGroup);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 按第一个可见项决定组头是否显示、显示哪一组、被下一个组头顶上去多少
     */
    private void updateHeader() {
        if (mHeaderView == null || getExpandableListAdapter() == null) {
            return;
        }
        // The packed position of the top row gives both its group and its kind of row.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        // No header when the top row has no group position or its group is collapsed.
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL || !isGroupExpanded(group)) {
            mHeaderVisible = false;
            return;
        }
        mHeaderVisible = true;
        if (group != mHeaderGroup) {
            mHeaderGroup = group;
            if (mListener != null) {
                mListener.setData(group);
            }
            // Remeasured at the list's exact width each time new data is bound, since setData may
            // change its height.
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        }
        mHeaderOffset = 0;
        // The last group has no following group, so its header never moves.
        if (group + 1 >= getExpandableListAdapter().getGroupCount()) {
            return;
        }
        int nextPosition = getFlatListPosition(getPackedPositionForGroup(group + 1));
        // getChildAt takes an index among the visible rows, hence the subtraction; the result is
        // null when the next group is off screen.
        View next = getChildAt(nextPosition - getFirstVisiblePosition());
        if (next != null && next.getTop() < mHeaderView.getHeight()) {
            // With the next row's top at 30 and a 60 px header, the offset is -30, sliding the
            // header halfway out.
            mHeaderOffset = next.getTop() - mHeaderView.getHeight();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
        // invalidate makes dispatchDraw repaint the header at its new offset.
        invalidate();
    }
}
