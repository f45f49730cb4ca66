package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/** The tab strip over the chat input's pager; its adapter draws each tab's icon. */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface TabIconProvider {
        void setTabIcon(int index, ImageView img);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
