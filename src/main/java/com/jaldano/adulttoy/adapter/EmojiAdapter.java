/*
 * Fills one grid cell per Emojicon by putting its getValue() text into the itemEmoji TextView of
 * chat_item_emoji. convert casts every item to Emojicon, so the collection may hold nothing else.
 */
package com.jaldano.adulttoy.adapter;

import android.widget.AbsListView;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.bean.Emojicon;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class EmojiAdapter extends KJAdapter {

    /**
     * 初始化
     *
     * @param absListView Listview父容器
     * @param mDatas      表情符号数据
     */
    public EmojiAdapter(AbsListView absListView, Collection<Emojicon> mDatas) {
        super(absListView, mDatas, R.layout.chat_item_emoji);
    }

    @Override
    public void convert(AdapterHolder holder, Object item, boolean isScrolling) {

        bindEmoji(holder, (Emojicon)item, isScrolling);
    }

    /**
     * isScrolling is ignored; the text is set even while the list scrolls.
     */
    public void bindEmoji(AdapterHolder holder, Emojicon item, boolean isScrolling) {
        TextView tv = holder.getView(R.id.itemEmoji);
        tv.setText(item.getValue());
    }
}
