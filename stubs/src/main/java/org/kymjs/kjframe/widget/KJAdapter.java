// Stand-in for KJFrame's KJAdapter: a list/grid adapter over a collection that inflates one layout
// per row and binds it through convert(), telling it whether the list is being scrolled.
package org.kymjs.kjframe.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps its own copy of the given items, binds each row through convert() via a reusable
 * AdapterHolder, and rebinds visible rows once scrolling stops, so convert() then sees isScrolling
 * false.
 */
public abstract class KJAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    protected AbsListView mList;
    protected boolean isScrolling;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mDatas = mDatas == null ? new ArrayList<T>() : new ArrayList<T>(mDatas);
        this.mItemLayoutId = itemLayoutId;
        this.mList = view;
        view.setOnScrollListener(this);
    }

    public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);

    public void refresh(Collection<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = AdapterHolder.get(convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position), isScrolling);
        return holder.getConvertView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = scrollState != SCROLL_STATE_IDLE;
        if (!isScrolling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
