/*
 * Robolectric tests for custom widgets: the SmsCodeView completion callback, the TouchProgressView
 * listener, NiceDialog layout conversion and dismissal, and the paging of the DisplayRules emoji
 * list. Each test builds its widget on a throwaway activity and drives it through its public input
 * methods. Callback values are collected in a list and compared as a string.
 */
package com.jaldano.adulttoy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaldano.adulttoy.bean.Emojicon;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void smsCodeViewReportsTheCodeOnceAllDigitsAreTyped() {
        SmsCodeView view = new SmsCodeView(Robolectric.buildActivity(Activity.class).get());
        final List<String> codes = new ArrayList<>();
        view.setOnCodeFinishListener(new SmsCodeView.OnCodeFinishListener() {
            @Override
            public void onCodeFinish(String code) {
                codes.add(code);
            }
        });
        // The test depends on child order: the second child is taken to be the EditText the user
        // types into.
        EditText input = (EditText) view.getChildAt(1);
        input.setText("12345");
        // Five digits are not enough to report a code.
        assertTrue(codes.isEmpty());
        input.append("6");
        input.append("7");
        // The sixth digit completes "123456", and the seventh append adds no second report, so the
        // code is reported once.
        assertEquals("[123456]", codes.toString());
    }

    @Test
    public void touchProgressFiresOnTouchOnlyNotOnSetProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        TouchProgressView bar = new TouchProgressView(activity);
        // The bar gets a parent and a 200-pixel-wide layout, because touch positions are mapped
        // against that width.
        new FrameLayout(activity).addView(bar);
        bar.layout(0, 0, 200, 20);
        final List<Integer> levels = new ArrayList<>();
        bar.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View view, int progress) {
                levels.add(progress);
            }
        });
        // A programmatic setProgress must not notify the listener, so only touches reach it.
        bar.setProgress(4);
        assertTrue(levels.isEmpty());
        long t = SystemClock.uptimeMillis();
        // The expectations match a scale of 10. A touch at x 140 of 200 gives 7, and a move to x
        // 500, past the right edge, is clamped to 10.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 140, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 10, 0));
        assertEquals("[7, 10]", levels.toString());
    }

    @Test
    public void niceDialogShowsItsLayoutThroughConvertViewAndDismisses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // The builder sets the layout and a listener whose convertView fills the text view. Show
        // adds the dialog fragment to the activity's fragment manager.
        BaseNiceDialog dialog = NiceDialog.newInstance()
                .setLayoutId(android.R.layout.simple_list_item_1)
                .setListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ((TextView) holder.getView(android.R.id.text1)).setText("converted");
                    }
                })
                .setMargin(60)
                .show(activity.getSupportFragmentManager());
        // Fragment transactions run on the main looper, so it is idled before the dialog's views
        // are looked up. It is idled again after dismiss, before checking that the fragment is
        // gone.
        ShadowLooper.idleMainLooper();
        // Looking the view up in the shown dialog confirms that convertView ran on the inflated
        // layout.
        TextView text = dialog.getDialog().findViewById(android.R.id.text1);
        assertEquals("converted", text.getText().toString());
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(dialog.getTag()));
    }

    @Test
    public void everyEmojiPageEndsWithBackspace() {
        List<Emojicon> emojis = DisplayRules.getAllEmojis();
        for (int i = 0; i < emojis.size(); i++) {
            // Pages hold 28 cells. The cell ending each page (indices 27, 55, ...) and the last
            // element must be backspace, and no other cell may be.
            boolean pageEnd = i % 28 == 27 || i == emojis.size() - 1;
            assertEquals("cell " + i, pageEnd, DisplayRules.isBackspace(emojis.get(i)));
        }
        // Pins the first emoji, written as a surrogate pair, so a reordered list is caught.
        assertEquals("\uD83D\uDE00", emojis.get(0).getValue());
    }
}
