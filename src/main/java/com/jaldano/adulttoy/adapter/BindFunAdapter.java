/*
 * Shows a sectioned list of binding entries: header rows show a title, and each entry row uses one
 * of two layouts chosen by its item type. The library calls convertHead for header entries and
 * convert for the rest. Both cast the entity to BindMultiBean and pass it to bindHeader or
 * bindItem, so every element of the data list must be a BindMultiBean.
 */
package com.jaldano.adulttoy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.BindMultiBean;
import com.jaldano.adulttoy.util.ImageLoader;

import java.util.List;

public class BindFunAdapter extends BaseSectionMultiItemQuickAdapter {
    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultiEntity item) {
        bindHeader(helper, (BindMultiBean)item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (BindMultiBean) item);
    }

    public BindFunAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        // Type 1 rows inflate bind_fun_item and type 2 rows inflate unbind_fun_item. bindItem
        // checks the same two numbers to pick its view ids, so both places must change together.
        addItemType(1, R.layout.bind_fun_item);
        addItemType(2, R.layout.unbind_fun_item);
    }

    protected void bindHeader(BaseViewHolder helper, BindMultiBean bindMultiBean) {
        helper.setText(R.id.bind_title, bindMultiBean.header);
    }

    protected void bindItem(BaseViewHolder helper, BindMultiBean bindMultiBean) {
        // The same six child ids are registered for both row types. Their clicks reach the
        // adapter's child-click listener, where the caller tells them apart by view id.
        helper.addOnClickListener(R.id.accept_bind_tv);
        helper.addOnClickListener(R.id.reject_bind_xtv);
        helper.addOnClickListener(R.id.right_delete);
        helper.addOnClickListener(R.id.invite_mute_linear);
        helper.addOnClickListener(R.id.bind_header_image);
        helper.addOnClickListener(R.id.easy_layout);
        String headPic = bindMultiBean.getBindBean().getHeadPic();
        // An item type other than 1 or 2 gets its listeners but no name or picture.
        if(bindMultiBean.getItemType() == 1){
            helper.setText(R.id.bind_user_name, bindMultiBean.getBindBean().getNickName());
            ImageView imageView = helper.getView(R.id.bind_header_image);
            ImageLoader.loadUrl(mContext, imageView, headPic);
        }else if(bindMultiBean.getItemType() == 2){
            helper.setText(R.id.unbind_user_name, bindMultiBean.getBindBean().getNickName());
            ImageView imageView = helper.getView(R.id.unbind_header_image);
            ImageLoader.loadUrl(mContext, imageView, headPic);
        }
    }
}
