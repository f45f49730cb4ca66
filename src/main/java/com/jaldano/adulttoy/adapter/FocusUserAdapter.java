package com.jaldano.adulttoy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c_2;
import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.FocusUserBean;
import com.jaldano.adulttoy.util.ImageLoader;

import java.util.List;

/**
 * Row adapter for followed users or fans, shown according to viewerMode.
 */
public class FocusUserAdapter extends a_2<FocusUserBean, c_2> {
    private int viewerMode;
    public FocusUserAdapter(int layoutResId, List<FocusUserBean> data, int viewerMode) {
        super(layoutResId, data);
        this.viewerMode = viewerMode;
    }

    @Override
    protected void a(c_2 helper, FocusUserBean item) {
        helper.a(R.id.fans_name, item.getNickName());
        // The id line is the mico_id string directly followed by the lover id.
        helper.a(R.id.fans_id, b.getString(R.string.mico_id)+item.getLoverId());
        ImageView imageView = (ImageView) helper.a(R.id.fans_image);
        ImageLoader.loadUrl(b, imageView, item.getHeadPic());
        // Type 1 in viewerMode 1 shows focused on circle_gray_shape. Type 1 in other modes shows
        // focus on circle_pink_shape. Every other type shows focus_each on circle_gray_shape.
        if(item.getType() == 1){
            if(this.viewerMode == 1) {
                helper.a(R.id.fans_state, b.getString(R.string.focused));
                helper.c(R.id.fans_state, R.drawable.circle_gray_shape);
            }else {
                helper.a(R.id.fans_state, b.getString(R.string.focus));
                helper.c(R.id.fans_state, R.drawable.circle_pink_shape);
            }
        }else{
            helper.a(R.id.fans_state, b.getString(R.string.focus_each));
            helper.c(R.id.fans_state, R.drawable.circle_gray_shape);
        }
        helper.a(new int[]{R.id.fans_state});
        helper.a(new int[]{R.id.fans_image});
    }
}
