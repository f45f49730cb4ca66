/*
 * Lets the user start and stop one of nine vibration modes from a grid of tiles, either on a
 * connected device or on the phone's own vibrator. A tap goes through onClick to togglePattern.
 * When the host ClassicModeActivity reports writeReady, togglePattern sends a mode command
 * followed by a start command, or a stop command. Otherwise it runs the matching pattern on the
 * system Vibrator. togglePattern then calls updateModeViews before storing the new selectedMode,
 * because updateModeViews reads the old value to reset the previous tile. onPause calls stopMode,
 * and both togglePattern and stopMode cast getActivity() to ClassicModeActivity.
 */
package com.jaldano.adulttoy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.ClassicModeActivity;
import com.jaldano.adulttoy.base.Logger;
import com.jaldano.adulttoy.util.ImageLoader;

import java.util.List;

public class ProfileModeFragment extends BaseFragment {

    /**
     * Obtained only on the local-vibration path of togglePattern and null until then, which is why
     * each cancel call checks it first.
     */
    private Vibrator vibrator;
    /**
     * True while a mode is taken to be running on either output; together with selectedMode it
     * decides whether a tap on a tile stops the mode or starts one.
     */
    public boolean vibrating = false;
    /**
     * Tiles are bound in order, so index i holds mode i+1; the icon arrays below use the same
     * position - 1 indexing.
     */
    @BindViews({R.id.mode_1_image, R.id.mode_2_image, R.id.mode_3_image, R.id.mode_4_image, R.id.mode_5_image, R.id.mode_6_image, R.id.mode_7_image, R.id.mode_8_image, R.id.mode_9_image})
    List<ImageView> modeImageList;
    @BindViews({R.id.mode_1_tv, R.id.mode_2_tv, R.id.mode_3_tv, R.id.mode_4_tv, R.id.mode_5_tv, R.id.mode_6_tv, R.id.mode_7_tv, R.id.mode_8_tv, R.id.mode_9_tv})
    List<TextView> modeTvList;
    /**
     * 1-based number of the last tapped tile, or -1 before any tap; updateModeViews resets an old
     * tile only when this is above 0.
     */
    private int selectedMode = -1;
    //设置振动模式
    private long vibPattern1[] = new long[]{100, 100, 100, 100};
    /**
     * Each pattern array, like vibPattern1 above, goes to Vibrator.vibrate with repeat index 0, so
     * its values alternate wait and vibrate times in milliseconds, starting with a wait;
     * vibPattern2 waits 100, vibrates 200, waits 200, vibrates 200 and then loops from the start.
     */
    private long vibPattern2[] = new long[]{100, 200, 200, 200};
    private long vibPattern3[] = new long[]{100, 100, 100, 100, 100, 300};
    private long vibPattern4[] = new long[]{100, 200, 100, 300};
    private long vibPattern5[] = new long[]{100, 500, 100, 500};
    private long vibPattern6[] = new long[]{100, 800, 100, 800, 100, 1000, 100, 1000};
    private long vibPattern7[] = new long[]{100, 400, 100, 800};
    private long vibPattern8[] = new long[]{10, 1000, 10, 1000};
    private long vibPattern9[] = new long[]{10, 200, 10, 400, 10, 600, 10, 800, 10, 1000};
    /**
     * Sent through sendCommand on the device path: the start string follows a mode command, and
     * the stop string is sent on its own.
     */
    String startCommand = "11";
    String stopCommand = "01";
    /**
     * Indexed by position - 1, so tile 1 sends the first string; these are used only when the host
     * reports writeReady.
     */
    private String[] modeCommands = new String[]{
            "ff01010101010101013232323232323232",
            "ff0a010a010a010a010505050505050505",
            "ff0a000a000a000a000105010501050105",
            "ff0a000a000a0005050505050505050505",
            "ff020406080a0806040505050505050505",
            "ff00020406080a0a0a0505050505050505",
            "ff0a000a000a000a000b080b080b080b08",
            "ff0a0a0a0a0a0a0a0a3232323232323232",
            "ff0a010a010a0105050a010a010a010a0a"};
    /**
     * Idle tile icons, restored when a mode stops or another tile takes over.
     */
    private int[] selfModeIcons = new int[]{
            R.mipmap.self_un_mode_1,
            R.mipmap.self_un_mode_2,
            R.mipmap.self_un_mode_3,
            R.mipmap.self_un_mode_4,
            R.mipmap.self_un_mode_5,
            R.mipmap.self_un_mode_6,
            R.mipmap.self_un_mode_7,
            R.mipmap.self_un_mode_8,
            R.mipmap.self_un_mode_9
    };
    /**
     * Running tile icons, loaded only while vibrating is true.
     */
    private int[] animalModeIcons = new int[]{
            R.mipmap.animail_mode_1,
            R.mipmap.animail_mode_2,
            R.mipmap.animail_mode_3,
            R.mipmap.animail_mode_4,
            R.mipmap.animail_mode_5,
            R.mipmap.animail_mode_6,
            R.mipmap.animail_mode_7,
            R.mipmap.animail_mode_8,
            R.mipmap.animail_mode_9
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding after the base class returns the view fills modeImageList and modeTvList and
        // wires the nine tile clicks; without it both lists stay null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void bindViews(View contentView) {
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        // A null root means the inflated view is not attached here and its XML layout params are
        // not resolved against a parent.
        return inflater.inflate(R.layout.fragment_profile_mode, null);
    }

    @Override
    public void initData() {

    }

    /**
     * Each case passes its tile's pattern and 1-based position, which togglePattern uses both as
     * the array offset and as the new selectedMode.
     */
    @OnClick({
            R.id.mode_1_linear, R.id.mode_2_linear, R.id.mode_3_linear, R.id.mode_4_linear, R.id.mode_5_linear, R.id.mode_6_linear, R.id.mode_7_linear, R.id.mode_8_linear, R.id.mode_9_linear
    })
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.mode_1_linear:
                togglePattern(vibPattern1, 1);
                break;
            case R.id.mode_2_linear:
                togglePattern(vibPattern2, 2);
                break;
            case R.id.mode_3_linear:
                togglePattern(vibPattern3, 3);
                break;
            case R.id.mode_4_linear:
                togglePattern(vibPattern4, 4);
                break;
            case R.id.mode_5_linear:
                togglePattern(vibPattern5, 5);
                break;
            case R.id.mode_6_linear:
                togglePattern(vibPattern6, 6);
                break;
            case R.id.mode_7_linear:
                togglePattern(vibPattern7, 7);
                break;
            case R.id.mode_8_linear:
                togglePattern(vibPattern8, 8);
                break;
            case R.id.mode_9_linear:
                togglePattern(vibPattern9, 9);
                break;
        }
    }

    private void togglePattern(long[] vibPattern, int position) {
        // Device path: a tap on the running tile sends stopCommand. Any other tap sends that
        // tile's mode command and then startCommand, so switching tiles needs no stop first.
        if (((ClassicModeActivity) getActivity()).writeReady) {

            if (vibrating && selectedMode == position) {
                ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, stopCommand);
                vibrating = false;
            } else {
                String command = modeCommands[(position - 1)];
                Logger.logDebug("setData:" + command);
                ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, command);
                // Blocks the calling thread for 100 ms so the two writes are spaced apart; clicks
                // arrive on the main thread, so the UI is held for that time.
                SystemClock.sleep(100);
                ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, startCommand);
                vibrating = true;
            }
        } else if (selectedMode == position && vibrating) {
            if (vibrator != null) {
                vibrator.cancel();
            }
            vibrating = false;
        } else {
            // Any other tap fetches the vibrator and plays the pattern from index 0 in a loop
            // until cancel is called.
            vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibPattern, 0);
            vibrating = true;
        }
        // Must run before selectedMode is updated: switching from tile 3 to tile 5 first resets
        // tile 3 from the old value, then lights tile 5.
        updateModeViews(position);
        selectedMode = position;
    }

    /**
     * After a stop, vibrating is false, so the first block resets the old tile, the icon load is
     * skipped, and the tapped tile is only deselected.
     */
    private void updateModeViews(int mode) {
        if (selectedMode > 0) {
            ImageLoader.loadResource(getActivity(), modeImageList.get(selectedMode - 1), selfModeIcons[selectedMode - 1]);
            modeTvList.get(selectedMode - 1).setSelected(false);
        }
        if (vibrating) {
            ImageLoader.loadResource(getActivity(), modeImageList.get(mode - 1), animalModeIcons[mode - 1]);
        }
        modeTvList.get(mode - 1).setSelected(vibrating);
    }

    @Override
    public void onPause() {
        // Stops both outputs before the base pause handling runs, so no pattern keeps playing once
        // the fragment is paused.
        stopMode();
        super.onPause();
    }

    /**
     * Cancels any local vibration and sends stopCommand when the device is writable. The tile
     * reset runs only when vibrating is true, which togglePattern sets only together with a
     * selectedMode of at least 1, so the index is valid.
     */
    public void stopMode() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (((ClassicModeActivity) getActivity()).writeReady) {
            ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, stopCommand);
        }
        if (vibrating) {
            ImageLoader.loadResource(getActivity(), modeImageList.get(selectedMode - 1), selfModeIcons[selectedMode - 1]);
            modeTvList.get(selectedMode - 1).setSelected(false);
            vibrating = false;
        }
    }

}
