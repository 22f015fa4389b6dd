/*
 * Holds the connectivity state posted on the event bus; Lombok @Getter generates the two getters.
 */
package com.lorvevia.m3456.base;

import lombok.Getter;

@Getter
public class NetworkEvent {
    // [-1, 0, 1, 2] 分别表示 未联网，流量，wifi，其他
    private boolean connected;
    private int networkType;

    public NetworkEvent(boolean connected, int networkType) {
        this.connected = connected;
        this.networkType = networkType;
    }
}
