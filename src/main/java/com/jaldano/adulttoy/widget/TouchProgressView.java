/*
 * Maps each touch to a level by its position along the long axis and draws the grey track with the
 * level's share of it filled on top. progress is the only state: setProgress clamps it to 0..MAX
 * and redraws, and the touch handler calls the listener after setProgress, and only when the level
 * changes.
 */
package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldano.adulttoy.R;

/**
 * A level bar from 0 to 10 that the finger sets: along its length when wider than tall (0 at the
 * left), else upwards (0 at the bottom). Only a change by touch reaches the listener; setProgress
 * just shows the level.
 */
public class TouchProgressView extends View {

    public static final int MAX = 10;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onProgressChanged(View view, int progress);
    }

    public TouchProgressView(Context context) {
        this(context, null);
    }

    public TouchProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        levelPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    private boolean isHorizontal() {
        return getWidth() >= getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so its touches go to other views.
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        // Keeps a scrolling parent from taking over a drag once it has started here.
        if (action == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float fraction = isHorizontal() ? event.getX() / getWidth() : 1 - event.getY() / getHeight();
            // Example: width 200 and x 87 give 0.435 * 10, rounded to 4; upright, height 300 and y
            // 60 give 1 - 0.2 = 0.8, so 8. Touches past either end clamp to 0 or MAX.
            int level = Math.max(0, Math.min(MAX, Math.round(fraction * MAX)));
            if (level != progress) {
                setProgress(level);
                if (listener != null) listener.onProgressChanged(this, level);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float radius = Math.min(w, h) / 2;
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // At level 0 only the track is drawn.
        if (progress == 0) return;
        // Example: width 200 at level 3 fills the leftmost 60; the fill uses the track's radius so
        // its ends stay rounded like the track.
        if (isHorizontal()) rect.set(0, 0, w * progress / MAX, h);
        else rect.set(0, h - h * progress / MAX, w, h);
        canvas.drawRoundRect(rect, radius, radius, levelPaint);
    }
}
