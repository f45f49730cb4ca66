/*
 * Shows three tiles that open other screens. The music tile opens VoiceModeActivity, the classic
 * tile opens ClassicModeActivity with isInteract set to false, and the voice tile opens
 * SpeechModeActivity. initData checks the configured language and enables the voice tile only when
 * the code ends with "zh"; otherwise it shows a different background and a visible notice. onClick
 * stores the choice in selectedMode and hands it to navigateToMode, which maps the id to an
 * Intent.
 */
package com.jaldano.adulttoy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.ClassicModeActivity;
import com.jaldano.adulttoy.activity.SpeechModeActivity;
import com.jaldano.adulttoy.activity.VoiceModeActivity;

import java.util.Locale;

public class SelfEnjoyFragment extends BaseFragment {
    /**
     * The music tile maps to voiceModeId and the voice tile to speechModeId. These values only
     * need to be distinct constants, because navigateToMode switches on them.
     */
    private final int voiceModeId = 1;
    private final int classicModeId = 2;
    private final int speechModeId = 3;
    @BindView(R.id.mode_music_image)
    FrameLayout musicModeLinear;
    @BindView(R.id.mode_classic_image)
    FrameLayout classicModeLinear;
    @BindView(R.id.mode_voice_image)
    FrameLayout voiceModeLinear;
    @BindView(R.id.voice_come_soon)
    TextView voiceComingSoon;
    private int selectedMode = 0;
    /**
     * Gates the voice tile's click and is rewritten by initData from the current locale.
     */
    private boolean voiceEnabled = true;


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
        // Inflated without a root, so the view is attached later and not here.
        return inflater.inflate(R.layout.fragment_enjoy_self, null);
    }

    @Override
    public void initData() {

        // For a Chinese locale, getLanguage returns "zh", which passes the endsWith test; any
        // other language disables the voice tile.
        Locale locale = getActivity().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            voiceModeLinear.setBackgroundResource(R.mipmap.voice_mode);
            voiceComingSoon.setVisibility(View.GONE);
            voiceEnabled = true;

        } else {
            voiceModeLinear.setBackgroundResource(R.mipmap.voice_mode_unable);
            voiceComingSoon.setVisibility(View.VISIBLE);
            voiceEnabled = false;

        }

    }

    @OnClick({R.id.mode_music_image, R.id.mode_classic_image, R.id.mode_voice_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mode_music_image:
                selectedMode = voiceModeId;
                navigateToMode(selectedMode);
                break;
            case R.id.mode_classic_image:
                selectedMode = classicModeId;
                navigateToMode(selectedMode);
                break;
            case R.id.mode_voice_image:
                // With voiceEnabled false the tap is ignored, and selectedMode keeps its previous
                // value.
                if (voiceEnabled) {
                    selectedMode = speechModeId;
                    navigateToMode(selectedMode);
                }
                break;
        }
    }

    private void navigateToMode(int mode) {
        switch (mode) {
            case voiceModeId:
                startActivity(new Intent(getActivity(), VoiceModeActivity.class));
                break;
            case classicModeId:
                Intent intent = new Intent(getActivity(), ClassicModeActivity.class);
                // Only this branch adds an extra: the boolean isInteract, set to false, for
                // ClassicModeActivity to read.
                intent.putExtra("isInteract",false);
                startActivity(intent);
                break;
            case speechModeId:
                startActivity(new Intent(getActivity(), SpeechModeActivity.class));
                break;
        }
    }
}
