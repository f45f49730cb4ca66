/*
 * Builds the boxes and the input in the constructor. The EditText lies over the whole row,
 * matching its parent, with transparent text and background and no cursor, so taps on the boxes
 * reach it and open a number keyboard. Every text change copies the text into the boxes from the
 * left, and a full-length text goes to the listener.
 */
package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of CODE_LENGTH digit boxes over one hidden number field: the digits typed show one per box,
 * and the listener gets the code each time the last box is filled.
 */
public class SmsCodeView extends FrameLayout {

    public static final int CODE_LENGTH = 6;

    /**
     * Filled by the constructor's loop; box i shows the i-th typed digit.
     */
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText input;
    private OnCodeFinishListener listener;

    public interface OnCodeFinishListener {
        void onCodeFinish(String code);
    }

    public SmsCodeView(Context context) {
        this(context, null);
    }

    public SmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns dp into pixels for the stroke, the corner radius, the box height and the
        // margins.
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.BLACK);
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) dp, Color.GRAY);
            frame.setCornerRadius(4 * dp);
            box.setBackground(frame);
            // Width 0 with weight 1 shares the row's width equally among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * dp), 1);
            lp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at CODE_LENGTH, so pasted or extra digits past the sixth are cut off.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Example: text 123 fills boxes 0 to 2 and empties 3 to 5, so deleting a digit
                    // also clears its box.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires every time the text reaches full length, so deleting and retyping the last
                // digit reports the code again.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onCodeFinish(s.toString());
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }
}
