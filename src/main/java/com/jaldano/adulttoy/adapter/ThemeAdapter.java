/*
 * Binds each ThemeBean of the list to one row of the layout given to the constructor; the
 * quick-adapter base creates the row holders and calls convert to fill each one.
 */
package com.jaldano.adulttoy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.ThemeBean;

import java.util.List;

/**
 * One row per post theme, showing its text.
 */
public class ThemeAdapter extends BaseQuickAdapter<ThemeBean, BaseViewHolder> {

    public ThemeAdapter(int layoutResId, List<ThemeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeBean item) {
        // The row layout must contain a view with id theme_tv for the theme text to appear.
        helper.setText(R.id.theme_tv, item.getTheme());
    }
}
