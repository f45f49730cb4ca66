/*
 * Wires the chat input's views so that one of three states shows: text with keyboard, text with a
 * panel, or the hold-to-record button. The bind methods store the views and build attaches the
 * listeners. The listeners move between states by toggling visibilities and showing or hiding the
 * keyboard. Each switch that trades the keyboard for the bottom layout, or back, runs
 * lockContentHeight before it and unlockContentHeight after. That pins the content to its current
 * pixel height and restores its layout height 200 ms later.
 */
package com.jaldano.adulttoy.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches the chat screen's input between the keyboard, the emoji panel, the add panel (both in
 * the bottom layout) and the hold-to-record button. While the keyboard and a panel swap, the
 * content layout keeps its height so the message list does not jump.
 */
public class InputLayoutHelper {

    private final Activity activity;
    private final InputMethodManager imm;
    private View contentLayout;
    private View sendButton;
    private EditText editText;
    private View bottomLayout;
    private View emotionLayout;
    private View addLayout;
    private View addButton;
    private View emotionButton;
    private View audioButton;
    private View audioIconButton;

    private InputLayoutHelper(Activity activity) {
        this.activity = activity;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Each call makes a new helper; every bind method must be called before build, as build and
     * its listeners use all ten views.
     */
    public static InputLayoutHelper with(Activity activity) {
        return new InputLayoutHelper(activity);
    }

    public InputLayoutHelper bindContentLayout(View view) {
        contentLayout = view;
        return this;
    }

    public InputLayoutHelper bindSendButton(View view) {
        sendButton = view;
        return this;
    }

    public InputLayoutHelper bindEditText(EditText view) {
        editText = view;
        return this;
    }

    public InputLayoutHelper bindBottomLayout(View view) {
        bottomLayout = view;
        return this;
    }

    public InputLayoutHelper bindEmotionLayout(View view) {
        emotionLayout = view;
        return this;
    }

    public InputLayoutHelper bindAddLayout(View view) {
        addLayout = view;
        return this;
    }

    public InputLayoutHelper bindAddButton(View view) {
        addButton = view;
        return this;
    }

    public InputLayoutHelper bindEmotionButton(View view) {
        emotionButton = view;
        return this;
    }

    public InputLayoutHelper bindAudioButton(View view) {
        audioButton = view;
        return this;
    }

    public InputLayoutHelper bindAudioIconButton(View view) {
        audioIconButton = view;
        return this;
    }

    /** Wires the bound views: text shows send in place of add; the buttons switch the panels. */
    public InputLayoutHelper build() {
        // ADJUST_RESIZE makes the keyboard shrink the window, which is why the content height is
        // pinned during switches; STATE_HIDDEN keeps the keyboard closed when the screen opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.length() > 0;
                sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                addButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        // Sets the send button for text already present, as the watcher only reacts to later
        // changes.
        sendButton.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only on finger up while a panel shows: the panel closes and the keyboard opens
                // with the height pinned.
                if (event.getAction() == MotionEvent.ACTION_UP && bottomLayout.isShown()) {
                    lockContentHeight();
                    hideBottomLayout(true);
                    unlockContentHeight();
                }
                // Returning false lets the EditText still take the touch for focus and cursor.
                return false;
            }
        });
        emotionButton.setOnClickListener(new PanelSwitch(emotionLayout, addLayout));
        addButton.setOnClickListener(new PanelSwitch(addLayout, emotionLayout));
        audioIconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the record button showing, this goes back to typing with the keyboard;
                // otherwise it closes the panel and keyboard and shows the record button in place
                // of the field.
                if (audioButton.getVisibility() == View.VISIBLE) {
                    audioButton.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    showSoftInput();
                } else {
                    hideBottomLayout(false);
                    hideSoftInput();
                    editText.setVisibility(View.GONE);
                    audioButton.setVisibility(View.VISIBLE);
                }
            }
        });
        return this;
    }

    /** Opens its panel in the bottom layout, or goes back to the keyboard if already open. */
    private class PanelSwitch implements View.OnClickListener {
        private final View panel;
        private final View other;

        PanelSwitch(View panel, View other) {
            this.panel = panel;
            this.other = other;
        }

        @Override
        public void onClick(View v) {
            audioButton.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // A second tap on the button of the open panel closes the bottom layout and brings the
            // keyboard back.
            if (bottomLayout.isShown() && panel.getVisibility() == View.VISIBLE) {
                lockContentHeight();
                hideBottomLayout(true);
                unlockContentHeight();
                return;
            }
            panel.setVisibility(View.VISIBLE);
            other.setVisibility(View.GONE);
            // If the bottom layout already shows the other panel, only the panels swap and the
            // height needs no pinning.
            if (!bottomLayout.isShown()) {
                lockContentHeight();
                hideSoftInput();
                bottomLayout.setVisibility(View.VISIBLE);
                unlockContentHeight();
            }
        }
    }

    public void hideBottomLayout(boolean showSoftInput) {
        bottomLayout.setVisibility(View.GONE);
        if (showSoftInput) showSoftInput();
    }

    public void hideSoftInput() {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showSoftInput() {
        editText.requestFocus();
        imm.showSoftInput(editText, 0);
    }

    /**
     * The layout height saved before pinning, such as MATCH_PARENT, put back by
     * unlockContentHeight.
     */
    private int lockedHeight;

    private void lockContentHeight() {
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        lockedHeight = lp.height;
        // Pins the current measured height in pixels so the resize caused by the keyboard
        // appearing or leaving does not move the list.
        lp.height = contentLayout.getHeight();
        contentLayout.setLayoutParams(lp);
    }

    private void unlockContentHeight() {
        // The 200 ms delay lets the keyboard finish showing or hiding before the content may
        // resize again.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
                lp.height = lockedHeight;
                contentLayout.setLayoutParams(lp);
            }
        }, 200);
    }
}
