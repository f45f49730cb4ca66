/*
 * Lists Bluetooth LE devices found through FastBle, one row each. A row shows the name, the MAC
 * address and a fixed icon, plus a button whose label depends on whether BleManager currently
 * reports the device as connected.
 */
package com.jaldano.adulttoy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.jaldano.adulttoy.R;

public class BleDeviceAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
    public BleDeviceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        String deviceName = item.getName();
        // A device with a null or empty name shows the unknown-device string instead.
        if (TextUtils.isEmpty(deviceName)) {
            helper.setText(R.id.device_name_tv, R.string.unknow_device);
        } else {
            helper.setText(R.id.device_name_tv, item.getName());
        }
        helper.setImageResource(R.id.device_image, R.mipmap.blue_type_1);
        helper.setText(R.id.device_model_tv, item.getMac());
        // Connected devices get the connect_off label and others get connect_on, so the button
        // works as a toggle. The caller receives its click through the child-click listener.
        if (BleManager.getInstance().isConnected(item)) {
            helper.setText(R.id.device_select, R.string.connect_off);
        } else {
            helper.setText(R.id.device_select, R.string.connect_on);
        }
        helper.addOnClickListener(R.id.device_select);
    }
}
