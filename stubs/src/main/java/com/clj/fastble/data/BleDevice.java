// Stand-in for FastBLE's BleDevice: a scanned or connected Bluetooth LE device (the toy), with its
// name, MAC address, signal strength and scan record; Parcelable so screens can pass it along.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;
    private final int mRssi;
    /**
     * This stub keeps the timestamp only for parceling and has no getter for it. FastBLE's
     * BleDevice also offers getTimestampNanos, getKey (name plus MAC) and setters, and its fields
     * are not final.
     */
    private final long mTimestampNanos;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.mDevice = device;
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;
        this.mTimestampNanos = timestampNanos;
    }

    protected BleDevice(Parcel in) {
        mDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mScanRecord = in.createByteArray();
        mRssi = in.readInt();
        mTimestampNanos = in.readLong();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    public int getRssi() {
        return mRssi;
    }

    public byte[] getScanRecord() {
        return mScanRecord;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDevice, flags);
        dest.writeByteArray(mScanRecord);
        dest.writeInt(mRssi);
        dest.writeLong(mTimestampNanos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
