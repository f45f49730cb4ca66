package com.jaldano.adulttoy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.DynamicBean;
import com.jaldano.adulttoy.fragment.FollowItemFragment;
import com.jaldano.adulttoy.util.PreferenceStore;
import com.jaldano.adulttoy.widget.CommentView;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

/**
 * Feed rows of one community tab: author, text, date, theme, pictures, praise and comment counts,
 * follow state and the latest comments. Photo taps and comment-author taps go to the hosting
 * fragment; the other row actions come back as child clicks.
 */
public class DynamicListAdapter extends BaseQuickAdapter<DynamicBean, BaseViewHolder> {

    private FollowItemFragment fragment;
    /**
     * The tab's feed type (3 hobby, 4 followed users, 5 friends). Only the hobby feed mixes in
     * strangers, so only there the follow button shows.
     */
    private int itemType;

    public DynamicListAdapter(FollowItemFragment fragment, int itemType) {
        super(R.layout.item_dynamic, new ArrayList<DynamicBean>());
        this.fragment = fragment;
        this.itemType = itemType;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicBean item) {
        DynamicRows.bindContent(mContext, helper, item);
        boolean own = item.getUserId() != null
                && item.getUserId() == PreferenceStore.getInstance(mContext).getLong("userId");
        DynamicRows.bindFocus(mContext, helper, item, itemType == 3 && !own);
        helper.setGone(R.id.article_delete_tv, false);
        helper.setGone(R.id.share_image, true);

        BGANinePhotoLayout photoLayout = helper.getView(R.id.item_photo_layout);
        photoLayout.setDelegate(fragment);
        CommentView commentView = helper.getView(R.id.item_comment_view);
        commentView.setCommentClickListener(fragment);
        commentView.setComments(helper.getLayoutPosition() - getHeaderLayoutCount(), item.getComments());

        helper.addOnClickListener(R.id.praise_number, R.id.comment_number, R.id.share_image,
                R.id.more_image, R.id.item_article_iv, R.id.focus_status);
    }
}
