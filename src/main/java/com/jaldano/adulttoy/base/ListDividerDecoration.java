/*
 * Adds a fixed-height gap below each RecyclerView item and paints a divider drawable into the gaps
 * between items. Each divider spans the list's width inside its padding.
 */
package com.jaldano.adulttoy.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaldano.adulttoy.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration
{
    private Drawable divider;
    private int dividerHeight;

    public ListDividerDecoration(Context context, int height)
    {
        divider = ContextCompat.getDrawable(context, R.drawable.divider_line_shape);
        dividerHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // The offset set after this replaces whatever the superclass wrote, so every item, the
        // last one included, reserves dividerHeight pixels at its bottom.
        super.getItemOffsets(outRect, view, parent, state);
        //底部偏移是divider的高度
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        int dividerLeft = parent.getPaddingLeft(), dividerRight = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        // Stops one short of the last visible child, so no line is drawn below it even though its
        // gap is reserved.
        for (int i = 0; i < childCount - 1; i++)
        {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int dividerTop = child.getBottom() + params.bottomMargin,
            dividerBottom = dividerTop + dividerHeight;

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);

            divider.draw(c);
        }
    }
}
