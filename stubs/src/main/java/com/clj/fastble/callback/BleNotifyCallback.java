// Stand-in for FastBLE's BleNotifyCallback: notifications switched on for a characteristic, and
// the bytes it sends afterwards.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
