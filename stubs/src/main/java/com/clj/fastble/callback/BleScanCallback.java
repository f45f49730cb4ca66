// Stand-in for FastBLE's BleScanCallback: scan start, each advertisement, each newly found
// device, and the list found when the scan ends.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** Every advertisement received, repeats included. */
    public void onLeScan(BleDevice bleDevice) {
    }

    /** A device seen for the first time in this scan. */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
