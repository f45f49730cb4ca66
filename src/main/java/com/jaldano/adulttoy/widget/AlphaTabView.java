package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * One tab of an AlphaTabsIndicator: its icon (a compound drawable) and text, shown faded unless
 * selected, with a red unread point at its top right while marked.
 */
public class AlphaTabView extends AppCompatTextView {

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showPoint;

    public AlphaTabView(Context context) {
        this(context, null);
    }

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.RED);
    }

    /** 1 = selected, 0 = not; values between show a page swipe under way. */
    void setSelectedFraction(float fraction) {
        setAlpha(0.4f + 0.6f * fraction);
    }

    public void showPoint() {
        showPoint = true;
        invalidate();
    }

    public void removeShow() {
        showPoint = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showPoint) {
            float r = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() * 0.7f, getPaddingTop() + 2 * r, r, pointPaint);
        }
    }
}
