package com.jaldano.adulttoy.bean;

/**
 * One captured audio frame waiting to be encoded.
 */
public class Audio {
    private final byte[] data;

    public Audio(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
