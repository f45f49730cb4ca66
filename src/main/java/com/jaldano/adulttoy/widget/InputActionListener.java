package com.jaldano.adulttoy.widget;

import com.jaldano.adulttoy.bean.Emojicon;
import com.jaldano.adulttoy.bean.Faceicon;

/**
 * What the chat input's pages report: a function menu tapped (0 images, 1 photo, 2 voice), an
 * emoji picked, the emoji page's backspace, or a sticker picked.
 */
public interface InputActionListener {

    void onMenuSelected(int type);

    void onEmojiSelected(Emojicon emojicon);

    void onBackspaceSelected(Emojicon emojicon);

    void onFaceSelected(Faceicon faceicon);
}
