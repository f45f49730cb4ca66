/*
 * Infers soft keyboard visibility from layout passes of a root view and tells registered listeners
 * when the keyboard appears or disappears. On each global layout it compares the root view's
 * height with the visible window frame. The constructor registers it with the view tree, so
 * creating one is enough to start watching. The starting state comes from the keyboardOpen
 * argument.
 */
package com.jaldano.adulttoy.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardStateObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private final List<KeyboardListener> listeners = new LinkedList<>();

    private int keyboardHeight;
    private boolean keyboardVisible;

    public KeyboardStateObserver(View rootView, boolean keyboardOpen) {
        this.rootView = rootView;

        keyboardVisible = keyboardOpen;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public KeyboardStateObserver(View rootView) {
        this(rootView, false);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);

        // Example: root height 1920 and a visible frame spanning 0 to 1100 give 820, which is
        // above 100, so a hidden keyboard is reported shown with height 820. A difference of
        // exactly 100 changes neither state.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

        if (!keyboardVisible && heightDiff > 100 /* threshold */) {
            keyboardVisible = true;
            dispatchKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 100 /* threshold */) {
            keyboardVisible = false;
            dispatchKeyboardHidden();
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    // ----------------------------------------------------------------------
    // Internal Listener Dispatchers

    private void dispatchKeyboardShown(int height) {
        keyboardHeight = height;

        for (KeyboardListener listener : listeners) {
            // Null entries added through addListener are skipped rather than called.
            if (listener != null) {
                listener.onKeyboardShown(height);
            }
        }
    }

    private void dispatchKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    // ----------------------------------------------------------------------
    // Externally Visible Types

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
