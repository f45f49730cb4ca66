/*
 * Splits its height into 27 equal cells, one per letter, and maps each touch's y to a cell; chosen
 * holds the cell under the finger, and both the touch handler and onDraw read it. A letter is
 * reported and shown only when the touched cell changes, both are cleared on lift or cancel, and
 * every event triggers a redraw so the highlight follows the finger.
 */
package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jaldano.adulttoy.R;

/**
 * The A-Z (then "#") bar beside the contact list. Touching or sliding over it reports each new
 * letter and shows it large in the sort text view until the finger lifts.
 */
public class LatterSortLayout extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is being touched, so onDraw highlights none.
     */
    private int chosen = -1;
    private TextView sortTextView;
    private OnTouchingLetterChangedListener listener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public LatterSortLayout(Context context) {
        this(context, null);
    }

    public LatterSortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSortTextView(TextView sortTextView) {
        this.sortTextView = sortTextView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (sortTextView != null) sortTextView.setVisibility(View.GONE);
        } else {
            // Example: height 540 and y 100 give 100 / 540 * 27 = 5, so F. A touch past the bottom
            // gives 27 or more and one well above the top a negative index; the range check below
            // drops both.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            if (index != chosen && index >= 0 && index < LETTERS.length) {
                chosen = index;
                if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
                if (sortTextView != null) {
                    sortTextView.setText(LETTERS[index]);
                    sortTextView.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        // Consuming every event, ACTION_DOWN included, keeps the following moves coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.DKGRAY);
            // Subtracting the mean of ascent and descent centres each letter's glyphs vertically
            // in its cell instead of putting the baseline at the middle.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
