/*
 * Callbacks NetworkStateReceiver fires when connectivity appears or drops.
 */
package com.ralvidor.rtc.network;

public interface NetworkStateListener {
    /**
     * 开始连网
     */
    void onNetworkConnected(NetworkUtils.NetworkType type);

    /**
     * 断开连网
     */
    void onNetworkDisconnected();
}
