/*
 * Turns a downward drag on content that is already at its top into a header sliding into view.
 * Touch handling sets distance; setDistance and translate shift every child by it, with the header
 * one header height higher. A release either starts a refresh through setRefreshing(true) or
 * animates back through moveTo(0). The refreshing flag blocks dragging and mutes pull updates
 * until a caller passes false.
 */
package com.melritor.tioappshell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around a list: pulling down while the list is at its top brings the header view
 * in; released past the header's height it refreshes (DoPullRefresh) until setRefreshing(false).
 * Subclasses give the header in setPullDownStyle.
 */
public class XSwipeRefreshLayout extends FrameLayout {

    public interface DoPullRefresh {
        void refresh();
    }

    public interface OnPullListener {
        void onPullDistance(int distance);

        void onPullEnable(boolean enable);

        void onStartRefresh();

        void onFinishRefresh();
    }

    private View headerView;
    private DoPullRefresh doPullRefresh;
    private OnPullListener onPullListener;
    /**
     * The minimum downward travel, in pixels, before a move counts as a pull, so taps and small
     * jitters still reach the content.
     */
    private final int touchSlop;
    private float downY;
    /**
     * pullEnable records whether the last distance reached the header height, and that decides
     * what a release does.
     */
    private boolean dragging, refreshing, pullEnable;
    private int distance;

    public XSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public XSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The look of the pull-down header; none here.
     */
    public void setPullDownStyle() {
    }

    /**
     * The look of the push (load more) footer; none here.
     */
    public void setPushDownStyle() {
    }

    public void setDoPullRefresh(DoPullRefresh doPullRefresh) {
        this.doPullRefresh = doPullRefresh;
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) removeView(this.headerView);
        this.headerView = headerView;
        // Added after the content, so as the last child of the FrameLayout it is drawn on top of
        // it.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * true shows the header and refreshes as a released pull does; false ends a refresh.
     */
    public void setRefreshing(boolean refresh) {
        // Repeating the same value does nothing, so the refresh callback cannot fire twice in a
        // row.
        if (refresh == refreshing) return;
        refreshing = refresh;
        if (refresh) {
            // refreshing is already true here, so the animation steps skip the pull listener until
            // the header rests fully shown.
            moveTo(headerHeight());
            if (onPullListener != null) onPullListener.onStartRefresh();
            if (doPullRefresh != null) doPullRefresh.refresh();
        } else {
            if (onPullListener != null) onPullListener.onFinishRefresh();
            moveTo(0);
        }
    }

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private static boolean canScrollUp(View view) {
        // Hidden views are ignored. Any visible descendant that can still scroll up counts, so a
        // list nested inside other layouts also blocks the pull.
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (canScrollUp(group.getChildAt(i))) return true;
        }
        return false;
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) != headerView && canScrollUp(getChildAt(i))) return true;
        return false;
    }

    private void setDistance(int distance) {
        this.distance = distance;
        translate();
        if (onPullListener == null || refreshing) return;
        onPullListener.onPullDistance(distance);
        // With an 80 px header, distance 79 keeps pullEnable false and distance 80 turns it true;
        // onPullEnable fires only when the value changes.
        boolean enable = headerView != null && distance >= headerHeight();
        if (enable != pullEnable) onPullListener.onPullEnable(pullEnable = enable);
    }

    private void translate() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header's offset is distance minus its height: with height 80 it sits at -80, out
            // of view, at distance 0, and at 0 when distance is 80.
            child.setTranslationY(child == headerView ? distance - headerHeight() : distance);
        }
    }

    private void moveTo(int target) {
        // Animates from the current distance over 200 ms, and each step goes through setDistance.
        ValueAnimator animator = ValueAnimator.ofInt(distance, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDistance((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // only the offsets: telling the pull listener would let its header text ask for a new layout
        translate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerView == null || refreshing || !isEnabled()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
            // The gesture is taken from the children once the move passes the slop with the
            // content at its top. downY restarts here, so the pull is measured from this point.
            dragging = true;
            downY = ev.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerView == null || refreshing || !isEnabled()) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Same test as in onInterceptTouchEvent, for gestures that reach this view
                // directly. After it, a finger 120 px below downY gives distance 60, and moving
                // back above downY clamps to 0.
                if (!dragging && ev.getY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    downY = ev.getY();
                }
                // the header follows at half the finger's way
                if (dragging) setDistance(Math.max(0, (int) (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release or cancel, reaching the header height starts a refresh with the
                    // header held shown; otherwise the header slides back out.
                    if (pullEnable) setRefreshing(true);
                    else moveTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
