// Stand-in for KJFrame's AdapterHolder: the row view of a KJAdapter with its child views cached.
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdapterHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private AdapterHolder(ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** Reuses the holder of a recycled row, or inflates a new one. */
    public static AdapterHolder get(View convertView, ViewGroup parent, int layoutId, int position) {
        AdapterHolder holder = convertView == null ? new AdapterHolder(parent, layoutId) : (AdapterHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
