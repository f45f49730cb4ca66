/*
 * Lets the user pick an audio file through the system picker and plays it with one MediaPlayer.
 * onActivityResult hands the picked Uri to play, which releases any earlier player, prepares the
 * new one synchronously and starts it. After that the play button toggles between pause and start.
 * progressTask reposts itself on the handler while playback runs, and releasePlayer removes it
 * before freeing the player, which onDestroy relies on.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.base.BaseActivity;
import com.jaldano.adulttoy.util.CommonUtils;
import com.jaldano.adulttoy.util.ToastUtils;

import java.io.IOException;
/**
 * Plays a music file the user picks: its name, play/pause, and how far it has played.
 */
public class MusicInfoActivity extends BaseActivity {

    Button playBtn;
    TextView progressTv;
    LinearLayout mainLinear;
    TextView musicTv;

    private final int pickMusicRequestCode = 301;
    private MediaPlayer mediaPlayer;
    /**
     * Bound to the looper of the thread that creates the activity, so progressTask runs there and
     * can touch the views.
     */
    private final Handler handler = new Handler();
    /** Shows the position every half second while the music plays. */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            showProgress();
            // The chain stops once playback pauses or ends, and each start posts it again. For
            // example, a 3-minute track gets about 360 updates.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_info);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        playBtn.setEnabled(false);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select_music:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, pickMusicRequestCode);
                break;
            case R.id.play_btn:
                // Ignores taps while no file is prepared, for example after a failed pick released
                // the player.
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playBtn.setText(R.string.play);
                } else {
                    mediaPlayer.start();
                    playBtn.setText(R.string.pause);
                    // Pause does not cancel the task; it stops on its next run because isPlaying
                    // is then false.
                    handler.post(progressTask);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickMusicRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            play(data.getData());
        }
    }

    private void play(Uri uri) {
        // Releasing first means a second pick never leaves the old player running or its progress
        // task posting.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, uri);
            // prepare blocks the main thread until the file is ready. An unreadable file throws
            // IOException, and the catch leaves no player.
            mediaPlayer.prepare();
        } catch (IOException e) {
            releasePlayer();
            playBtn.setEnabled(false);
            ToastUtils.getInstance().showToast(e.getMessage());
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end the button offers play again, and the final position is shown once
                // because progressTask has already stopped.
                playBtn.setText(R.string.play);
                showProgress();
            }
        });
        musicTv.setText(displayName(uri));
        playBtn.setEnabled(true);
        mediaPlayer.start();
        playBtn.setText(R.string.pause);
        handler.post(progressTask);
    }

    /** The picked file's name, or the last part of its address when the provider gives none. */
    private String displayName(Uri uri) {
        // Asks only for the display-name column, and the cursor is closed on every path that
        // opened it.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }

    private void showProgress() {
        if (mediaPlayer != null) {
            progressTv.setText(CommonUtils.formatDuration(mediaPlayer.getCurrentPosition()) + " / " + CommonUtils.formatDuration(mediaPlayer.getDuration()));
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            // Nulled after release, so later taps hit the null guard rather than a released
            // player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
