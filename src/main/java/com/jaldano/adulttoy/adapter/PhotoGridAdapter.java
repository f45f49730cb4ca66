/*
 * Supplies a GridView with one cell per picture string. getView reuses a recycled cell when one is
 * given, otherwise inflates item_photo_grid, and loads the URL at that position into it.
 */
package com.jaldano.adulttoy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.util.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Picture cells of a GridView. It reads the caller's list on every pass, so changing that list and
 * calling notifyDataSetChanged refreshes the grid.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep the screen alive. Once the context is collected,
     * get() returns null, and that null is what ImageLoader receives.
     */
    private WeakReference<Context> contextRef;
    private List<String> pictures;

    public PhotoGridAdapter(Context context, List<String> pictures) {
        this.contextRef = new WeakReference<>(context);
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public String getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.photo_grid_iv);
        ImageLoader.loadUrl(contextRef.get(), imageView, pictures.get(position));
        return convertView;
    }
}
