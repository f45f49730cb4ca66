/*
 * inflateLayout supplies the fragment_text layout, and onCreateView binds the view returned by the
 * base class with ButterKnife. bindViews and initData are empty, so the screen shows the layout as
 * it is, with no data loaded and no handlers.
 */
package com.jaldano.adulttoy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jaldano.adulttoy.R;

public class TextFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void bindViews(View contentView) {

    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        // A null root leaves attachment to the caller, so XML layout params are not resolved
        // against a parent here.
        return inflater.inflate(R.layout.fragment_text, null);
    }

    @Override
    public void initData() {


    }

}
