// Stand-in for FastBLE's BleWriteCallback: each packet written to a characteristic (current of
// total), or the failure that stopped the write.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
