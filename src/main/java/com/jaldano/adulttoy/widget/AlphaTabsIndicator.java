package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of AlphaTabView children bound to a ViewPager: tab i shows page i, tapping a tab opens its
 * page, and the selected tab is shown in full while the others are faded.
 */
public class AlphaTabsIndicator extends LinearLayout {

    private ViewPager viewPager;

    public AlphaTabsIndicator(Context context) {
        super(context);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the tabs present now to the pager's pages, in order. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (offset > 0 && position + 1 < getChildCount()) {
                    getTabView(position).setSelectedFraction(1 - offset);
                    getTabView(position + 1).setSelectedFraction(offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public AlphaTabView getTabView(int index) {
        return (AlphaTabView) getChildAt(index);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getTabView(i).setSelectedFraction(i == position ? 1 : 0);
        }
    }
}
