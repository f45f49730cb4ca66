/*
 * Binds VoiceModeActivity's views and click handling. The constructor looks up each required view
 * by id and stores it on the activity. Taps on the status text and the back image are sent to the
 * activity's onClick through debouncing listeners. unbind clears those fields and listeners.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.TouchProgressView;
import com.jaldano.adulttoy.widget.WaveView;

public class VoiceModeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind throw.
     */
    private VoiceModeActivity target;

    /**
     * Kept only so unbind can detach the click listeners.
     */
    private View leftImageView;
    private View connectStatusView;

    public VoiceModeActivity_ViewBinding(final VoiceModeActivity target, View source) {
        this.target = target;

        View view;
        target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_power_title, "field 'mTopTitle'", TextView.class);
        target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceNameTv'", TextView.class);
        // The connect_status view is both a field and a click target, so it is found once, then
        // cast and given a listener.
        view = Utils.findRequiredView(source, R.id.connect_status, "field 'connectStatusTv' and method 'onClick'");
        target.connectStatusTv = Utils.castView(view, R.id.connect_status, "field 'connectStatusTv'", TextView.class);
        connectStatusView = view;
        // Repeated clicks in quick succession are filtered before onClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mWaveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'mWaveView'", WaveView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", TouchProgressView.class);
        view = Utils.findRequiredView(source, R.id.top_power_left_image, "method 'onClick'");
        leftImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        VoiceModeActivity target = this.target;
        // A second unbind fails here instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopTitle = null;
        target.deviceNameTv = null;
        target.connectStatusTv = null;
        target.mWaveView = null;
        target.mProgressBar = null;

        // Detaching the listeners stops taps from reaching an activity whose fields are now null.
        connectStatusView.setOnClickListener(null);
        connectStatusView = null;
        leftImageView.setOnClickListener(null);
        leftImageView = null;
    }
}
