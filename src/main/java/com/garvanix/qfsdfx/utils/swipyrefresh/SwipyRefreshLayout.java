/*
 * FrameLayout around one scrolling child (its first child) that turns a vertical drag past that
 * child's end into a refresh or load request. onInterceptTouchEvent takes over the gesture once
 * the finger passes the touch slop in a direction the child cannot scroll further; onTouchEvent
 * then shifts the child by half the finger travel and, on release past 64dp, shows the progress
 * bar and calls onRefresh for the top or onLoad for the bottom. While refreshing, with no
 * listener, or when disabled, touches are left alone, so the caller must call setRefreshing(false)
 * when work ends to allow the next drag.
 */
package com.garvanix.qfsdfx.utils.swipyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 包住一个列表：在顶部下拉松手刷新（onRefresh），在底部上拉松手加载更多（onLoad）
 */
public class SwipyRefreshLayout extends FrameLayout {

    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    public interface OnRefreshListener {
        void onRefresh(int direction);

        void onLoad(int direction);
    }

    private OnRefreshListener listener;
    private ProgressBar progress;
    private final int touchSlop;
    /**
     * 64dp in pixels, e.g. density 2 gives 128px; since the child moves half the finger travel,
     * the finger must move 256px.
     */
    private final float threshold;
    private float downY;
    private float offset;
    /**
     * Set in startDrag and read later by setRefreshing to put the bar at the top or bottom.
     */
    private int direction;
    private boolean dragging;
    private boolean refreshing;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * context.getResources().getDisplayMetrics().density;
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the inflated children, so the list stays child 0 for getTarget.
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            if (progress.getParent() == null) { // 在代码里创建时没有onFinishInflate
                addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            ((LayoutParams) progress.getLayoutParams()).gravity =
                    Gravity.CENTER_HORIZONTAL | (direction == BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
            // Needed so the changed gravity is applied on the next layout.
            progress.requestLayout();
            progress.setVisibility(VISIBLE);
        } else {
            progress.setVisibility(GONE);
        }
    }

    private View getTarget() {
        // Relies on the list being the first child; the progress bar is always added after it.
        return getChildAt(0);
    }

    /**
     * 手指移动 dy 后是否开始拖动：列表已到顶才能下拉，已到底才能上拉
     */
    private boolean startDrag(float dy) {
        // dy is positive when the finger moves down; canScrollVertically(-1) false means the list
        // is already at its top, e.g. slop 24 and dy 30 at the top starts a TOP drag.
        if (dy > touchSlop && !getTarget().canScrollVertically(-1)) {
            direction = TOP;
            dragging = true;
        } else if (dy < -touchSlop && !getTarget().canScrollVertically(1)) {
            direction = BOTTOM;
            dragging = true;
        }
        // Only called while not dragging, so false means neither direction qualified yet.
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Once this returns true the rest of the gesture comes to onTouchEvent instead
                    // of the list.
                    startDrag(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || listener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // Claiming the down lets later moves reach this view when no child took the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Until a drag starts, moves are swallowed without moving anything.
                if (!dragging && !startDrag(dy)) {
                    return true;
                }
                // Half the travel, clamped so the child never moves against the drag, e.g. TOP
                // with dy 300 gives 150 and moving back above the start gives 0.
                offset = direction == TOP ? Math.max(0, dy / 2) : Math.min(0, dy / 2);
                getTarget().setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The child slides back over 200ms whether or not the threshold was reached.
                    getTarget().animate().translationY(0).setDuration(200).start();
                    // Only a real release counts, a cancel never triggers, e.g. threshold 128 and
                    // offset 150 starts a request.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= threshold) {
                        // Set before calling out so later touches are ignored and the bar sits at
                        // the dragged end.
                        setRefreshing(true);
                        if (direction == TOP) {
                            listener.onRefresh(direction);
                        } else {
                            listener.onLoad(direction);
                        }
                    }
                    // Reset so the next gesture starts from no offset.
                    offset = 0;
                }
                return true;
        }
        // Reached only by actions other than down, move, up and cancel.
        return super.onTouchEvent(ev);
    }
}
