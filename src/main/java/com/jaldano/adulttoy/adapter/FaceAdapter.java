/*
 * Shows one face image per Faceicon in a grid. Each cell's ImageView is filled by a KJBitmap
 * loader from the icon's path, and convert casts every item to Faceicon.
 */
package com.jaldano.adulttoy.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.Faceicon;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class FaceAdapter extends KJAdapter {

    /**
     * Created once in the constructor and reused for every cell this adapter binds.
     */
    private KJBitmap bitmapLoader;

    /**
     * @param absListView Listview父容器
     * @param mDatas      表情图标数据
     */
    public FaceAdapter(AbsListView absListView, Collection<Faceicon> mDatas) {
        super(absListView, mDatas, R.layout.chat_item_face);

        bitmapLoader = new KJBitmap();
    }

    @Override
    public void convert(AdapterHolder holder, Object item, boolean isScrolling) {
        bindFace(holder, (Faceicon)item, isScrolling);
    }

    /**
     * isScrolling is ignored, so images are requested even while the grid scrolls.
     */
    public void bindFace(AdapterHolder holder, Faceicon item, boolean isScrolling) {
        ImageView iv = holder.getView(R.id.itemImage);
        // 给图片赋值
        bitmapLoader.display(iv, item.getPath());
    }
}
