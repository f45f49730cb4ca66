package com.jaldano.adulttoy.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.CommentBean;
import com.jaldano.adulttoy.fragment.MyReplyFragment;
import com.jaldano.adulttoy.util.ImageLoader;

import java.util.ArrayList;

/**
 * The signed-in user's comments: author, text and a delete button reported as a child click.
 */
public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    private MyReplyFragment fragment;

    public CommentAdapter(MyReplyFragment fragment) {
        super(R.layout.item_comment, new ArrayList<CommentBean>());
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        // The head picture is loaded for the hosting screen, so it stops with it.
        ImageLoader.loadUrl(fragment.getActivity(), helper.getView(R.id.comment_head_iv), item.getHeadPic());
        helper.setText(R.id.comment_nick_tv, item.getNickName());
        helper.setText(R.id.comment_content_tv, item.getComment());
        helper.addOnClickListener(R.id.comment_delete_tv);
    }
}
