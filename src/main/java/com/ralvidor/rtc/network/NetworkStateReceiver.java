/*
 * Listens for connectivity broadcasts, keeps the latest state in static fields and forwards it to
 * a single NetworkStateListener. register attaches one shared receiver to the application context.
 * Each broadcast then updates the state and notifies the listener while registration is active.
 * unregister detaches the receiver and stops notifications.
 */
package com.ralvidor.rtc.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralvidor.rtc.utils.Logger;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Set false by register and true after each handled broadcast.
     */
    private static boolean hasReceived = false;
    private static boolean registered = false;
    private static BroadcastReceiver instance;

    /**
     * Starts true, so before any broadcast arrives the state reads as connected.
     */
    private static boolean connected = true;

    private static NetworkUtils.NetworkType networkType;

    private static NetworkStateListener listener;

    /**
     * 重置实例
     */
    public static void resetInstance() {
        // Drops the reference without unregistering, so unregister cannot remove a receiver that
        // is still registered until onReceive sets instance again.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 监听网络状态
     *
     * @param context 上下文
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("voice.android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkStateReceiver.hasReceived = false;
        context.getApplicationContext().registerReceiver(getInstance(), filter);
        registered = true;
    }

    /**
     * 设置网络状态改变监听
     *
     * @param listener 监听
     */
    public static void setListener(NetworkStateListener listener) {
        // Once a listener is set, later calls are ignored; passing null leaves the slot free for
        // the next call.
        if (NetworkStateReceiver.listener == null) {
            NetworkStateReceiver.listener = listener;
        }
    }

    /**
     * 创建单例
     */
    private static BroadcastReceiver getInstance() {
        if (instance == null) {
            synchronized (NetworkStateReceiver.class) {
                if (instance == null) {
                    instance = new NetworkStateReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * 停止观察网络状态
     *
     * @param context 上下文
     */
    public static void unregister(Context context) {
        if (instance != null) {
            try {
                // Cleared before the unregister call, so notifications stop even if
                // unregisterReceiver throws, e.g. IllegalArgumentException for a receiver that was
                // not registered; the exception is only printed.
                registered = false;
                context.getApplicationContext().unregisterReceiver(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyListener() {
        if (registered && listener != null) {
            if (connected) {
                listener.onNetworkConnected(networkType);
            } else {
                listener.onNetworkDisconnected();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Makes the receiver that got the broadcast the one unregister later removes.
        instance = this;
        String action = intent.getAction();
        if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION) ||
                action.equalsIgnoreCase("voice.android.net.conn.CONNECTIVITY_CHANGE")) {
            String val;
            // No connection is recorded as type NOT; otherwise the concrete type is queried, and
            // the listener receives that type.
            if (!NetworkUtils.isNetworkConnected(context)) {
                connected = false;
                networkType = NetworkUtils.NetworkType.NOT;
                val = "no network connect.";
            } else {
                connected = true;
                networkType = NetworkUtils.getNetworkType(context);
                val = "network connect successful.";
            }
            Logger.info("NetworkStateReceiver", val);
            // the first broadcast after registering only records the state
            if (hasReceived) {
                notifyListener();
            }
            hasReceived = true;
        }


    }
}
