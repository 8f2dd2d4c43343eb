/*
 * Checks NetState's two queries against Robolectric's ConnectivityManager, whose per-type
 * NetworkInfo the test rewrites before each pair of calls.
 */
package edu.alsanex.makereargao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import edu.alsanex.makereargao.utils.NetState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetStateTest extends AppRun {

    /**
     * Replaces the NetworkInfo for one network type with an available one whose detailed state and
     * state are both CONNECTED or both DISCONNECTED, with subtype 0.
     */
    private static void set(ConnectivityManager manager, int type, boolean connected) {
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void aNetworkIsUpWhenMobileOrWifiIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each case is {mobile, wifi}: neither, mobile only, wifi only. existCanUseNet must be
        // true when either is up, while isWifiConnected follows wifi alone, so {true, false}
        // expects true and then false.
        boolean[][] cases = {{false, false}, {true, false}, {false, true}};
        for (boolean[] up : cases) {
            set(manager, ConnectivityManager.TYPE_MOBILE, up[0]);
            set(manager, ConnectivityManager.TYPE_WIFI, up[1]);
            assertEquals(up[0] || up[1], NetState.getInstance().existCanUseNet(context));
            assertEquals(up[1], NetState.getInstance().isWifiConnected(context));
        }
    }
}
