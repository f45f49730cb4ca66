package com.jaldano.adulttoy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.a_2;
import com.chad.library.adapter.base.c_2;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.jaldano.adulttoy.R;

/**
 * One row per scanned BLE device.
 */
public class BleDeviceAdapter extends a_2<BleDevice, c_2> {
    public BleDeviceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void a(c_2 helper, BleDevice item) {
        String deviceName = item.a();
        // Devices with a null or empty name show unknow_device instead of a blank label.
        if (TextUtils.isEmpty(deviceName)) {
            helper.a(R.id.device_name_tv, R.string.unknow_device);
        } else {
            helper.a(R.id.device_name_tv, item.a());
        }
        helper.b(R.id.device_image, R.mipmap.blue_type_1);
        helper.a(R.id.device_model_tv, item.b());
        // The button label is chosen again on every bind, so rebinding the row after a state
        // change updates it.
        if (BleManager.a().d(item)) {
            helper.a(R.id.device_select, R.string.connect_off);
        } else {
            helper.a(R.id.device_select, R.string.connect_on);
        }
        helper.a(new int[]{R.id.device_select});
    }
}
