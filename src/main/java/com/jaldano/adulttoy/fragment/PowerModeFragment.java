/*
 * Drives a device output level through ClassicModeActivity, using a touch slider plus switch, up
 * and down buttons. Every path first checks the activity's writeReady flag. When it is false, the
 * buttons open a dialog that leads to DeviceScanActivity, and the slider only updates its text.
 * Levels 0 to 10 index powerCommands, and powerOn with powerLevel form the state shared by the
 * slider and the buttons. Before sending, the slider and switch stop the ProfileModeFragment at
 * fragments index 0 if it is vibrating, and onPause sends stopCommand.
 */
package com.jaldano.adulttoy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.activity.ClassicModeActivity;
import com.jaldano.adulttoy.activity.DeviceScanActivity;
import com.jaldano.adulttoy.widget.TouchProgressView;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.NiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;

/**
 * power模式
 */

public class PowerModeFragment extends BaseFragment {
    @BindView(R.id.progress_bar)
    TouchProgressView mProgressBar;

    @BindView(R.id.power_value)
    TextView mPowerValue;//强度值

    @BindView(R.id.no_devices_frame)
    FrameLayout noDeviceFrame;//无设备布局

    @BindView(R.id.power_linear)
    LinearLayout mPowerLinear;//power controls layout


    /**
     * There are eleven entries, indexed by powerLevel 0 to 10. Entry 0 is the same string as
     * stopCommand.
     */
    private String[] powerCommands = {"01", "ff01010101010101013232323232323232",
            "ff02020202020202023232323232323232", "ff03030303030303033232323232323232",
            "ff04040404040404043232323232323232", "ff05050505050505053232323232323232",
            "ff06060606060606063232323232323232", "ff07070707070707073232323232323232",
            "ff08080808080808083232323232323232", "ff09090909090909093232323232323232",
            "ff0a0a0a0a0a0a0a0a3232323232323232"};//发送串口指令

    /**
     * This is true after a nonzero level has been sent, and false after the switch turns output
     * off or a level drops to 0.
     */
    private boolean powerOn = false;
    private int powerLevel = 0;

    /**
     * Sent right after a nonzero level command, on both the slider path and the switch-on path.
     */
    String startCommand = "11";
    String stopCommand = "01";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, localView);
        return localView;
    }

    @Override
    public View inflateLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_power_mode, null);
    }

    @Override
    public void bindViews(View rootView) {
        mProgressBar.setOnProgressChangedListener(new TouchProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View view, int progress) {
                powerLevel = progress;
                // The display shows progress times ten, so progress 3 shows "30".
                mPowerValue.setText(progress*10+"");

                // These casts assume the activity is a ClassicModeActivity and that
                // fragments.get(0) is a ProfileModeFragment. Otherwise they throw
                // ClassCastException.
                if (((ProfileModeFragment)(((ClassicModeActivity) getActivity()).fragments.get(0))).vibrating) {
                    ((ProfileModeFragment)(((ClassicModeActivity) getActivity()).fragments.get(0))).stopMode();
                    // Blocks the calling thread for 100 ms between stopMode and the next command.
                    SystemClock.sleep(100);
                }

                if (((ClassicModeActivity) getActivity()).writeReady) {
                    // A slider value of 0 sets powerOn false, so only powerCommands[0] is sent and
                    // startCommand is skipped.
                    powerOn = powerLevel > 0;
                    ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, powerCommands[powerLevel]);
                    if(powerOn) {
                        SystemClock.sleep(100);
                        ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, startCommand);
                    }
                }
            }
        });
    }

    /**
     * 显示power模式操作布局
     */
    public void showControls() {
        noDeviceFrame.setVisibility(View.GONE);
        mPowerLinear.setVisibility(View.VISIBLE);
    }

    /**
     * 显示无devices布局
     */
    public void showNoDevice() {
        mPowerLinear.setVisibility(View.GONE);
        noDeviceFrame.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.switch_image, R.id.up_image, R.id.down_image})
    public void onClick(View view) {
        switch (view.getId()) {
            //开关键
            case R.id.switch_image:
                if (((ClassicModeActivity) getActivity()).writeReady) {
                    if (((ProfileModeFragment)(((ClassicModeActivity) getActivity()).fragments.get(0))).vibrating) {
                        ((ProfileModeFragment)(((ClassicModeActivity) getActivity()).fragments.get(0))).stopMode();
                        SystemClock.sleep(100);
                    }
                    if (powerOn) {
                        //关闭
                        powerLevel = 0;
                        ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, stopCommand);
                        powerOn = false;
                    } else {
                        //开启
                        if (powerLevel == 0) {
                            powerLevel = 1;
                        }
                        ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, powerCommands[powerLevel]);
                        // This path waits 200 ms before startCommand, where the slider path waits
                        // 100 ms.
                        SystemClock.sleep(200);
                        ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, startCommand);
                        powerOn = true;
                    }
                    // Keeps the slider and the text in step with the level the switch chose.
                    mProgressBar.setProgress(powerLevel);
                    mPowerValue.setText(powerLevel*10+"");
                } else {
                    //开启连接设备对话框
                    showConnectDialog();
                }
                break;
            //增加功率键
            case R.id.up_image:
                if (((ClassicModeActivity) getActivity()).writeReady) {
                    // Up changes the level only while output is on. When off, the text and slider
                    // are just redrawn at the unchanged level.
                    if (powerOn) {
                        //已打开
                        powerLevel++;
                        // The clamp keeps the index at most 10, so up at level 10 resends
                        // powerCommands[10].
                        if (powerLevel > 10) {
                            powerLevel = 10;
                        }
                        //打开
                        ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, powerCommands[powerLevel]);
                    }
                    mPowerValue.setText(powerLevel*10+"");
                    mProgressBar.setProgress(powerLevel);
                } else {
                    //开启连接设备对话框
                    showConnectDialog();
                }
                break;
            //减小功率键
            case R.id.down_image:
                if (((ClassicModeActivity) getActivity()).writeReady) {
                    if (powerOn) {
                        powerLevel--;
                        // Down from level 1 gives 0 and clears powerOn, so powerCommands[0] is
                        // sent rather than stopCommand.
                        if (powerLevel <= 0) {
                            powerLevel = 0;
                            powerOn = false;
                        }
                        //降低
                        ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, powerCommands[powerLevel]);
                        mPowerValue.setText(powerLevel*10+"");
                        mProgressBar.setProgress(powerLevel);
                    }
                } else {
                    //开启连接设备对话框
                    showConnectDialog();
                }
                break;
        }
    }

    /**
     * show the connect device dialog
     */
    private void showConnectDialog() {
        NiceDialog.newInstance().setLayoutId(R.layout.connect_device_dialog_layout).setListener(new ViewConvertListener() {
            @Override
            protected void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
                //隐藏消息文本
                holder.getView(R.id.message).setVisibility(View.GONE);

                holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DeviceScanActivity.class);
                        // Because the activity starts the scan, request code 201 comes back to the
                        // activity's onActivityResult, not this fragment's.
                        getActivity().startActivityForResult(intent, 201);
                        dialog.dismiss();
                    }
                });
            }
        }).setMargin(60).show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPause() {
        // Sends stopCommand when writeReady is set, but leaves powerOn and powerLevel as they
        // were.
        if (((ClassicModeActivity) getActivity()).writeReady) {
            ((ClassicModeActivity) getActivity()).sendCommand(((ClassicModeActivity) getActivity()).connectedDevice, stopCommand);
        }
        super.onPause();
    }
}
