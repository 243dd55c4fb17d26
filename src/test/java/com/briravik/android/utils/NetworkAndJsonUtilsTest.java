package com.briravik.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkAndJsonUtilsTest {

    @Test
    public void networkIsAvailableOnlyWhileTheActiveNetworkIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
    }

    @Test
    public void equalContentGivesEqualJsonWhateverTheKeyOrder() {
        JSONObject a = new JSONObject();
        a.put("code", "{{A}} > 1");
        a.put("params", new JSONObject().fluentPut("B", null).fluentPut("A", "2"));
        JSONObject b = new JSONObject();
        b.put("params", new JSONObject().fluentPut("A", "2").fluentPut("B", null));
        b.put("code", "{{A}} > 1");
        assertEquals(JsonUtils.toJsonString(a), JsonUtils.toJsonString(b));
        assertEquals("{\"code\":\"{{A}} > 1\",\"params\":{\"A\":\"2\",\"B\":null}}", JsonUtils.toJsonString(b));
    }
}
