/*
 * Always draws three rings; while scanning it adds a gradient disc rotated by angle, advances
 * angle and requests the next frame from inside onDraw, so the loop runs until stop() clears the
 * flag and the next draw shows rings only.
 */
package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.adulttoy.R;

/** Radar rings with a beam that sweeps round between start() and stop(), shown while scanning. */
public class RadarView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Volatile, and start and stop post their redraws, so both can be called from any thread.
     */
    private volatile boolean scanning;
    private float angle;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void start() {
        scanning = true;
        postInvalidate();
    }

    public void stop() {
        scanning = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        // Rings at a third, two thirds and the full radius, the radius being half the smaller
        // side.
        for (int i = 1; i <= 3; i++) canvas.drawCircle(cx, cy, r * i / 3, ringPaint);
        if (!scanning) return;
        // Going from transparent to the ring colour around the centre gives the beam a fading
        // tail.
        beamPaint.setShader(new SweepGradient(cx, cy, Color.TRANSPARENT, ringPaint.getColor()));
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawCircle(cx, cy, r, beamPaint);
        canvas.restore();
        // 3 degrees a frame, so one turn takes 120 frames.
        angle = (angle + 3) % 360;
        postInvalidateOnAnimation();
    }
}
