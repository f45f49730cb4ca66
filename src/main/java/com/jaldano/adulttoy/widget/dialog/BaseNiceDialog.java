/*
 * Holds the window settings in fields set by chainable setters, applies them to the dialog's
 * window in onStart, and saves them to the instance state so a recreated fragment gets them back
 * in onCreate. Subclasses supply the layout, the theme passed to setStyle and the binding of the
 * inflated view through a ViewHolder. The setters only store values, so a change shows on the next
 * onStart.
 */
package com.jaldano.adulttoy.widget.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jaldano.adulttoy.util.CommonUtils;

/**
 * A dialog fragment that inflates getLayoutId() and hands the view to convertView. Sizes are in dp:
 * a width of 0 fills the screen less the margin on each side, a height of 0 wraps the content.
 */
public abstract class BaseNiceDialog extends DialogFragment {

    protected int layoutId;
    protected int theme;
    private int margin;
    private int width;
    private int height;
    /**
     * Defaults: the screen behind is half dimmed, and a touch outside closes the dialog.
     */
    private float dimAmount = 0.5f;
    private boolean showBottom;
    private boolean outCancel = true;
    private int animStyle;

    public abstract int getLayoutId();

    public abstract int getDialogTheme();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, when the setter values stand; on recreation the saved keys
        // overwrite the fields.
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("layoutId");
            theme = savedInstanceState.getInt("theme");
            margin = savedInstanceState.getInt("margin");
            width = savedInstanceState.getInt("width");
            height = savedInstanceState.getInt("height");
            dimAmount = savedInstanceState.getFloat("dimAmount");
            showBottom = savedInstanceState.getBoolean("showBottom");
            outCancel = savedInstanceState.getBoolean("outCancel");
            animStyle = savedInstanceState.getInt("animStyle");
        }
        // Has to run before the dialog is built, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // convertView receives the freshly inflated view each time onCreateView runs, so its
        // bindings are redone after recreation.
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attributes are set here, once the dialog and its window exist; with no window nothing is
        // changed.
        Window window = getDialog().getWindow();
        if (window == null) return;
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        // When showBottom is false the gravity from the theme stays.
        if (showBottom) lp.gravity = Gravity.BOTTOM;
        // Width 0 means the screen width less the margin, converted by CommonUtils.dp2px, on each
        // side: if the margin converts to 45 px, a 1080 px screen gives 990 px.
        lp.width = width == 0 ? CommonUtils.getScreenWidth(getContext()) - 2 * CommonUtils.dp2px(getContext(), margin)
                : CommonUtils.dp2px(getContext(), width);
        // Height 0 wraps the content; any other value is a size converted by dp2px.
        lp.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : CommonUtils.dp2px(getContext(), height);
        // An animStyle of 0 keeps the theme's window animations.
        if (animStyle != 0) window.setWindowAnimations(animStyle);
        window.setAttributes(lp);
        getDialog().setCanceledOnTouchOutside(outCancel);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate, or a recreated dialog falls back
        // to zero values.
        outState.putInt("layoutId", layoutId);
        outState.putInt("theme", theme);
        outState.putInt("margin", margin);
        outState.putInt("width", width);
        outState.putInt("height", height);
        outState.putFloat("dimAmount", dimAmount);
        outState.putBoolean("showBottom", showBottom);
        outState.putBoolean("outCancel", outCancel);
        outState.putInt("animStyle", animStyle);
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public BaseNiceDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * Adds the dialog under a fresh tag. A dialog already added or being added (e.g. the
     * shared loading dialog asked to show twice) stays as it is.
     */
    public BaseNiceDialog show(FragmentManager manager) {
        if (getFragmentManager() == null) {
            show(manager, String.valueOf(System.currentTimeMillis()));
        }
        return this;
    }
}
