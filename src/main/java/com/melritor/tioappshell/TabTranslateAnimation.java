/*
 * Animates a HorizontalScrollView's scroll position instead of moving the view. On each frame it
 * scrolls to a point between the start and end X values, over 200 ms with an accelerate-decelerate
 * curve.
 */
package com.melritor.tioappshell;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class TabTranslateAnimation extends TranslateAnimation {
    float fromXDelta, toXDelta, fromYDelta, toYDelta, x_begin_end;
    HorizontalScrollView scrollView;

    public TabTranslateAnimation(float fromXDelta, float toXDelta,
                                 float fromYDelta, float toYDelta, HorizontalScrollView scrollView) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        this.fromXDelta = fromXDelta;
        this.toXDelta = toXDelta;
        this.fromYDelta = fromYDelta;
        this.toYDelta = toYDelta;
        // Total X distance, for example 460 - 100 = 360.
        x_begin_end = toXDelta - fromXDelta;
        this.scrollView = scrollView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        // Duration and interpolator are set here, so they replace any values set before the
        // animation starts.
        super.initialize(width, height, parentWidth, parentHeight);
        // 设置动画持续时长
        setDuration(200);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * super is not called and t is not changed, so the view is not translated and only its content
     * scrolls. Example: at 0.5 with a start of 100 and a distance of 360, it scrolls to 100 + 180
     * = 280.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        //平滑移动
        if (scrollView != null) {
            float scrollToX = fromXDelta + (int) (x_begin_end * interpolatedTime);
            scrollView.scrollTo((int) scrollToX, 0);

        }
    }
}
