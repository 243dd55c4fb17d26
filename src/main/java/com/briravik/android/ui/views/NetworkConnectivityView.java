/*
 * Shows a banner while the device has no network and hides it once connectivity returns.
 * Construction inflates the layout, hides the view and runs one status check. While the view is
 * attached to a window, a receiver for connectivity-change broadcasts repeats that check on each
 * broadcast. attachToActivity adds a full-width instance to an activity's content frame. Tapping
 * the banner opens Wi-Fi settings, and the close button fades it out until the next broadcast
 * finds the device still offline.
 */
package com.briravik.android.ui.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.ContentFrameLayout;

import com.briravik.android.AppContext;
import com.briravik.android.ui.R;
import com.briravik.android.ui.utils.AnimationUtils;
import com.briravik.android.utils.NetworkUtils;

public class NetworkConnectivityView extends LinearLayout {
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so it only reacts
     * while the view is in a window.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppContext.runOnUiThread(() -> detectNetworkStatus());
        }
    };

    public NetworkConnectivityView(Context context) {
        this(context, null);
    }

    public NetworkConnectivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkConnectivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_network_connectivity, this);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not an
        // Activity.
        setOnClickListener(v -> {
            final Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            wifiSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(wifiSettingsIntent);
        });
        findViewById(R.id.close_button).setOnClickListener(v -> {
            AnimationUtils.fadeTopOutHide(this);
        });
        // Starting GONE means the banner appears only if detectNetworkStatus finds no network.
        setVisibility(View.GONE);
        detectNetworkStatus();
    }

    public static void attachToActivity(final Activity activity) {
        // The cast requires the content root to be an appcompat ContentFrameLayout; any other root
        // class throws ClassCastException.
        final ContentFrameLayout layoutMainView = (ContentFrameLayout) activity.findViewById(android.R.id.content);
        final NetworkConnectivityView networkConnectivityView = new NetworkConnectivityView(activity);
        networkConnectivityView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layoutMainView.addView(networkConnectivityView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Every attach registers once and every detach unregisters once; unregistering a receiver
        // that is not registered throws IllegalArgumentException, so the two calls must stay
        // paired.
        getContext().registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mBroadcastReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * Both fades go through AppContext.runOnUiThread, so this check may be called from any thread.
     */
    protected void detectNetworkStatus() {
        final boolean connected = NetworkUtils.isNetworkAvailable(getContext());
        if (connected) {
            AppContext.runOnUiThread(() -> AnimationUtils.fadeTopOutHide(this));
        } else {
            AppContext.runOnUiThread(() -> AnimationUtils.fadeTopInShow(this));
        }
    }

}
