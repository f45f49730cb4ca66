package com.jaldano.adulttoy.widget;

import com.jaldano.adulttoy.bean.Emojicon;

/**
 * What the chat input's pages report: a function menu tapped (0 images, 1 photo, 2 voice), an
 * emoji picked, or the emoji page's backspace.
 */
public interface InputActionListener {

    void onMenuSelected(int type);

    void onEmojiSelected(Emojicon emojicon);

    void onBackspaceSelected(Emojicon emojicon);
}
