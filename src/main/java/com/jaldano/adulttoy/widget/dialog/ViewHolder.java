/*
 * Wraps a root view and caches each child view found by id, so later requests for that id skip
 * findViewById.
 */
package com.jaldano.adulttoy.widget.dialog;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private SparseArray<View> views;
    private View view;


    private ViewHolder(View view) {
        this.view = view;
        views = new SparseArray<>();
    }


    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A null entry, whether the id was never looked up or was not found, triggers a fresh
        // search under the root.
        View view = views.get(viewId);
        if (view == null) {
            view = this.view.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        // Throws NullPointerException if no view with this id exists under the root.
        getView(id).setOnClickListener(listener);
    }

}
