/*
 * Template for fragments: onCreateView returns whatever inflateLayout builds, then onViewCreated
 * calls bindViews and initData in that order, so subclasses find their views before loading data
 * into them.
 */
package com.jaldano.adulttoy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    public BaseFragment() {
    }

    public abstract View inflateLayout(LayoutInflater inflater);

    public Context getContext() {
        return this.getActivity();
    }

    public abstract void bindViews(View view);

    public abstract void initData();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.inflateLayout(inflater);
    }

    /**
     * Runs before super.onViewCreated, so all subclass setup is done before the base Fragment
     * handling.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.bindViews(view);
        this.initData();
        super.onViewCreated(view, savedInstanceState);
    }
}
