/*
 * Crops the picture to a circle by clipping the canvas to a circular path just before the image is
 * drawn; the scale type is forced to centre crop so the picture covers the whole circle.
 */
package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** An ImageView whose picture fills, centre-cropped, the largest circle inside its padding. */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused and rebuilt on every draw, so a new size or padding takes effect on the next frame.
     */
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        circle.reset();
        // Example: a 100 by 60 view with no padding gets a circle centred at (50, 30) with radius
        // 30.
        circle.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
