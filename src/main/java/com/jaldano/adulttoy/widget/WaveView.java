package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.adulttoy.R;

/**
 * A moving sine wave across the view whose height follows the sound level: setWaveAmplitude takes
 * the level (10 = silence, each step adds 1 dp of height) from any thread.
 */
public class WaveView extends View {

    private static final int BASE_AMPLITUDE = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private volatile int amplitude = BASE_AMPLITUDE;
    private volatile boolean running = true;
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setWaveAmplitude(int amplitude) {
        this.amplitude = amplitude;
        running = true;
        postInvalidate();
    }

    /** Back to the quiet wave, moving. */
    public void resetWave() {
        setWaveAmplitude(BASE_AMPLITUDE);
    }

    /** Stops the motion and flattens the wave. */
    public void stopWave() {
        running = false;
        amplitude = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        float height = Math.min(mid, amplitude * getResources().getDisplayMetrics().density);
        path.reset();
        path.moveTo(0, mid);
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, mid + height * (float) Math.sin(2 * Math.PI * x / Math.max(1, getWidth()) * 2 + phase));
        }
        canvas.drawPath(path, paint);
        if (running) {
            phase += 0.15f;
            postInvalidateOnAnimation();
        }
    }
}
