/*
 * Draws a 270° white arc that moves on 10° every 30 ms while started. start() sets the flag, shows
 * the view and asks for a draw, and each onDraw schedules the next until stop() clears the flag
 * and hides the view.
 */
package com.zalrevan.shanghui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc shown while a video downloads: start() shows it and sets it turning, stop() hides it.
 */
public class RotateLoading extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean started;
    private int angle;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 4 dp in pixels; at density 2 the stroke is 8 px.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here queues no further postInvalidateDelayed, which ends the redraw loop.
        if (!started) {
            return;
        }
        // The oval is inset by the stroke width so the rounded stroke is not clipped at the view's
        // edges.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, 270, false, paint);
        // Wraps at 360; for example 350 becomes 0.
        angle = (angle + 10) % 360;
        postInvalidateDelayed(30);
    }
}
