// Stand-in for Xiaomi MIMC's RtsDataType: the kind of data sent on a real-time call.
package com.xiaomi.mimc.data;

public enum RtsDataType {
    AUDIO
}
