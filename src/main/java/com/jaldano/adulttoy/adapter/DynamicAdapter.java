/*
 * Binds one user's posts into feed rows. The shared content and the follow button come from
 * DynamicRows. This adapter treats a post as the user's own when its nickName equals the stored
 * one. Own rows show delete and hide follow, other rows do the reverse, and share is hidden in
 * every row.
 */
package com.jaldano.adulttoy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.widget.CommentView;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

/**
 * The posts of one user, in feed rows. nickName names that user: when it is the signed-in user's
 * own nickname the rows offer delete, otherwise they offer follow. Photo taps go to the host.
 */
public class DynamicAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {

    private BGANinePhotoLayout.Delegate photoDelegate;
    private String nickName;

    public DynamicAdapter(BGANinePhotoLayout.Delegate photoDelegate, String nickName) {
        super(R.layout.item_dynamic, new ArrayList<DynamicBean>());
        this.photoDelegate = photoDelegate;
        this.nickName = nickName;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicBean item) {
        DynamicRows.bindContent(mContext, helper, item);
        // An empty or missing nickName counts as not own, so those rows offer follow.
        boolean own = !TextUtils.isEmpty(nickName)
                && nickName.equals(PreferenceStore.getInstance(mContext).getString("nickName"));
        DynamicRows.bindFocus(mContext, helper, item, !own);
        helper.setGone(R.id.article_delete_tv, own);
        helper.setGone(R.id.share_image, false);

        BGANinePhotoLayout photoLayout = helper.getView(R.id.item_photo_layout);
        photoLayout.setDelegate(photoDelegate);
        CommentView commentView = helper.getView(R.id.item_comment_view);
        // Subtracting the header count gives the item's index in the data list rather than its
        // adapter position.
        commentView.setComments(helper.getLayoutPosition() - getHeaderLayoutCount(), item.getComments());

        // Taps on these views come back as child clicks, and the host tells them apart by view id.
        helper.addOnClickListener(R.id.praise_number, R.id.comment_number, R.id.more_image,
                R.id.focus_status, R.id.article_delete_tv);
    }
}
