/*
 * Holds static binders for the parts of an item_dynamic row that both feed adapters share. Each
 * adapter calls bindContent and then bindFocus, passing its own rule for whether the follow button
 * shows. Each adapter binds the remaining views itself.
 */
package com.jaldano.adulttoy.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.util.ImageLoader;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

/**
 * The parts of a feed row (item_dynamic) that DynamicListAdapter and DynamicAdapter show alike.
 */
final class DynamicRows {

    /**
     * Not instantiable; only the static methods are used.
     */
    private DynamicRows() {
    }

    /** Author, text, date, theme, pictures and the two counts; the praise count is selected once praised. */
    static void bindContent(Context context, BaseViewHolder helper, DynamicBean item) {
        ImageLoader.loadUrl(context, helper.getView(R.id.item_article_iv), item.getHeadPic());
        helper.setText(R.id.item_nick_tv, item.getNickName());
        helper.setText(R.id.item_date_tv, item.getDate());
        helper.setText(R.id.item_content_tv, item.getContext());
        helper.setGone(R.id.item_content_tv, !TextUtils.isEmpty(item.getContext()));
        // The theme is wrapped in hashes, and an empty theme hides the view, so a bare "##" is
        // never visible.
        helper.setText(R.id.item_theme_tv, "#" + item.getTheme() + "#");
        helper.setGone(R.id.item_theme_tv, !TextUtils.isEmpty(item.getTheme()));

        BGANinePhotoLayout photoLayout = helper.getView(R.id.item_photo_layout);
        // Empty picture strings are dropped before the layout sees them. For example, ["a.jpg",
        // "", "b.jpg"] shows two pictures, and a list holding only empty strings hides the layout.
        ArrayList<String> pictures = new ArrayList<>();
        for (String picture : item.getPictures()) {
            if (!TextUtils.isEmpty(picture)) {
                pictures.add(picture);
            }
        }
        photoLayout.setData(pictures);
        helper.setGone(R.id.item_photo_layout, !pictures.isEmpty());

        helper.setText(R.id.praise_number, String.valueOf(item.getSupport()));
        // Only the value 1 marks the post as praised; any other value leaves the count unselected.
        helper.getView(R.id.praise_number).setSelected(item.getIsSupport() == 1);
        helper.setText(R.id.comment_number, String.valueOf(item.getDiscuss()));
    }

    /** The follow button: "focused" on grey once followed, "focus" on pink otherwise. */
    static void bindFocus(Context context, BaseViewHolder helper, DynamicBean item, boolean shown) {
        // shown goes to setGone, where true keeps the view visible and false removes it from the
        // layout. The text and background are set either way.
        helper.setGone(R.id.focus_status, shown);
        if (item.getIsFocuse() == 1) {
            helper.setText(R.id.focus_status, context.getString(R.string.focused));
            helper.setBackgroundRes(R.id.focus_status, R.drawable.circle_gray_shape);
        } else {
            helper.setText(R.id.focus_status, context.getString(R.string.focus));
            helper.setBackgroundRes(R.id.focus_status, R.drawable.circle_pink_shape);
        }
    }
}
