package com.jaldano.adulttoy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.b_2;
import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.BindMultiBean;
import com.jaldano.adulttoy.util.ImageLoader;

import java.util.List;

/**
 * Sectioned list of binding entries. Headers show a title, and items use a layout chosen by item
 * type 1 or 2.
 */
public class BindFunAdapter extends b_2 {
    @Override
    protected void a(c_2 helper, SectionMultiEntity item) {
        bindHeader(helper, (BindMultiBean)item);
    }

    @Override
    protected void a(c_2 helper, Object opinion) {
        bindItem(helper, (BindMultiBean) opinion);
    }

    public BindFunAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        // Type 1 pairs with bind_fun_item and type 2 with unbind_fun_item. bindItem reads ids from
        // the matching layout, so types and layouts must stay paired.
        a(1, R.layout.bind_fun_item);
        a(2, R.layout.unbind_fun_item);
    }

    protected void bindHeader(c_2 helper, BindMultiBean bindMultiBean) {
        helper.a(R.id.bind_title, bindMultiBean.header);
    }

    protected void bindItem(c_2 helper, BindMultiBean bindMultiBean) {
        helper.a(new int[]{R.id.accept_bind_tv});
        helper.a(new int[]{R.id.reject_bind_xtv});
        helper.a(new int[]{R.id.right_delete});
        helper.a(new int[]{R.id.invite_mute_linear});
        helper.a(new int[]{R.id.bind_header_image});
        helper.a(new int[]{R.id.easy_layout});
        // A null bind bean throws here, before the type is checked.
        String headPicMin = bindMultiBean.getBindBean().getHeadPic();
        if(bindMultiBean.getItemType() == 1){
            helper.a(R.id.bind_user_name, bindMultiBean.getBindBean().getNickName());
            ImageView imageView = ((ImageView) helper.a(R.id.bind_header_image));
            ImageLoader.loadUrl(b, imageView, headPicMin);
        }else if(bindMultiBean.getItemType() == 2){
            helper.a(R.id.unbind_user_name, bindMultiBean.getBindBean().getNickName());
            ImageView imageView = (ImageView) helper.a(R.id.unbind_header_image);
            ImageLoader.loadUrl(b, imageView, headPicMin);
        }
    }
}
