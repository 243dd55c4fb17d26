/*
 * Watches connectivity broadcasts and posts a NetworkConnectivityChangedEvent through AppContext
 * only when availability changes. A receiver is registered in onCreate and removed in onDestroy.
 * On each broadcast it checks NetworkUtils and compares the result with the last state it saw.
 */
package com.briravik.android.plugins;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.briravik.android.AppContext;
import com.briravik.android.event.NetworkConnectivityChangedEvent;
import com.briravik.android.utils.NetworkUtils;

/**
 * 网络连接状态监听
 */

public class NetworkConnectivityMonitoringPlugin implements AppPlugin {

    /**
     * Starts as UNKNOWN, so the first broadcast always posts an event, true or false. After that,
     * a repeat of the last state posts nothing: AVAILABLE followed by available again gives no
     * event, while AVAILABLE followed by unavailable posts false.
     */
    private ConnectivityState mConnectivityState = ConnectivityState.UNKNOWN;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable(AppContext.getApplication())) {
                if (mConnectivityState != ConnectivityState.AVAILABLE) {
                    mConnectivityState = ConnectivityState.AVAILABLE;
                    AppContext.postEvent(new NetworkConnectivityChangedEvent(true));
                }
            } else {
                if (mConnectivityState != ConnectivityState.UNAVAILABLE) {
                    mConnectivityState = ConnectivityState.UNAVAILABLE;
                    AppContext.postEvent(new NetworkConnectivityChangedEvent(false));
                }
            }
        }
    };

    @Override
    public void onCreate(Application application) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        application.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy(Application application) {
        application.unregisterReceiver(mReceiver);
    }

    private enum ConnectivityState {
        AVAILABLE, UNAVAILABLE, UNKNOWN
    }
}
