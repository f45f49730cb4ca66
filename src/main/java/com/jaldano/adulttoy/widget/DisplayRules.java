package com.jaldano.adulttoy.widget;

import com.jaldano.adulttoy.bean.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji the chat offers: the Unicode emoticons block (U+1F600 to U+1F64F), laid out for pages
 * of 28 cells with the backspace in the last cell of each page.
 */
public class DisplayRules {

    public static final int PAGE_SIZE = 28;
    private static final String BACKSPACE = "backspace";

    public static List<Emojicon> getAllEmojis() {
        List<Emojicon> emojis = new ArrayList<>();
        for (int code = 0x1F600; code <= 0x1F64F; code++) {
            emojis.add(new Emojicon(Character.getName(code), new String(Character.toChars(code)), code));
            if (emojis.size() % PAGE_SIZE == PAGE_SIZE - 1 || code == 0x1F64F) {
                emojis.add(new Emojicon(BACKSPACE, "\u232B", 0));
            }
        }
        return emojis;
    }

    public static boolean isBackspace(Emojicon emojicon) {
        return BACKSPACE.equals(emojicon.getName());
    }
}
