package com.jaldano.adulttoy.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup over an inflated layout. The constructor runs the hooks in order: initData, initView,
 * initEvent (the base one makes the popup focusable and closable by an outside touch).
 */
public abstract class BasePopupWindow {

    private final View contentView;
    private final PopupWindow popupWindow;

    public BasePopupWindow(Context context, int layoutId, int width, int height) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height, true);
        initData();
        initView();
        initEvent();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected void initEvent() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /** Shows the popup below the anchor, moved by the offsets. */
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Shows the popup beside the anchor on the side the builder's gravity names (TOP: above,
     * BOTTOM: below, LEFT/START: to its left, RIGHT/END: to its right), moved by the offsets.
     */
    public void showAtAnchor(View anchor, PopupBuilder builder, int xOff, int yOff) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        switch (Gravity.getAbsoluteGravity(builder.gravity, anchor.getLayoutDirection())) {
            case Gravity.TOP:
                y -= contentView.getMeasuredHeight();
                break;
            case Gravity.LEFT:
                x -= contentView.getMeasuredWidth();
                break;
            case Gravity.RIGHT:
                x += anchor.getWidth();
                break;
            default:
                y += anchor.getHeight();
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x + xOff, y + yOff);
    }

    /** Where showAtAnchor places the popup relative to its anchor. */
    public static class PopupBuilder {
        private final int gravity;

        public PopupBuilder(int gravity) {
            this.gravity = gravity;
        }
    }
}
