// Stand-in for Xiaomi MIMC's MIMCConstant (the messaging SDK is not served): the online states
// the in-process relay in com.xiaomi.mimc.MIMCUser reports.
package com.xiaomi.mimc.common;

public class MIMCConstant {
    public enum OnlineStatus {
        OFFLINE, ONLINE
    }
}
