/*
 * Lists users with their name, id label and avatar, plus a follow-state button. The button's text
 * and background depend on the item's type and on the viewerMode fixed at construction. Clicks on
 * the button and the avatar reach the caller through the child-click listener.
 */
package com.jaldano.adulttoy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.FocusUserBean;
import com.jaldano.adulttoy.util.ImageLoader;

import java.util.List;

public class FocusUserAdapter extends BaseQuickAdapter<FocusUserBean, BaseViewHolder> {
    /**
     * Set only in the constructor; the code distinguishes 1 from every other value.
     */
    private int viewerMode;
    public FocusUserAdapter(int layoutResId, List<FocusUserBean> data, int viewerMode) {
        super(layoutResId, data);
        this.viewerMode = viewerMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, FocusUserBean item) {
        helper.setText(R.id.fans_name, item.getNickName());
        // The id shown is the mico_id string followed directly by the lover id.
        helper.setText(R.id.fans_id, mContext.getString(R.string.mico_id)+item.getLoverId());
        ImageView imageView = helper.getView(R.id.fans_image);
        ImageLoader.loadUrl(mContext, imageView, item.getHeadPic());
        // Example: type 1 with viewerMode 1 shows focused on gray, type 1 with any other mode
        // shows focus on pink, and any other type shows focus_each on gray whatever the mode.
        if(item.getType() == 1){
            if(this.viewerMode == 1) {
                helper.setText(R.id.fans_state, mContext.getString(R.string.focused));
                helper.setBackgroundRes(R.id.fans_state, R.drawable.circle_gray_shape);
            }else {
                helper.setText(R.id.fans_state, mContext.getString(R.string.focus));
                helper.setBackgroundRes(R.id.fans_state, R.drawable.circle_pink_shape);
            }
        }else{
            helper.setText(R.id.fans_state, mContext.getString(R.string.focus_each));
            helper.setBackgroundRes(R.id.fans_state, R.drawable.circle_gray_shape);
        }
        helper.addOnClickListener(R.id.fans_state);
        helper.addOnClickListener(R.id.fans_image);
    }
}
