/*
 * Robolectric tests of NetworkState. They check whether a network counts as connected, how the
 * Wi-Fi signal is named, and the toasts the show and main screens build from it. wifi fakes a
 * connected Wi-Fi network as the active one and sets the shadow's signal level, so one test can
 * step through several states.
 */
package com.garnolio.helpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.garnolio.R;
import com.garnolio.activities.AnimeActivity;
import com.garnolio.activities.AnimeShowActivity;
import com.garnolio.utility.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
    private final Context c = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

    // Wi-Fi connected as the active network, at a signal level from 0 (weakest) to 1 (strongest)
    private void wifi(float level) {
        // The same info is set for the Wi-Fi type and as the active network, so checks by type and
        // by active network see the same connection.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        ShadowWifiManager.setSignalLevelInPercent(level);
    }

    @Test
    public void signalStatusRule() {
        // Robolectric starts with Wi-Fi on but not connected
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the connection check is false and the status is "NONE".
        assertFalse(NetworkState.checkNetworkConnection(c));
        assertEquals("NONE", NetworkState.getWifiSignalStatus(c));
        wifi(0f);
        assertTrue(NetworkState.checkNetworkConnection(c));
        // Level 0 names the signal "Poor" and full level names it "Excellent".
        assertEquals("Poor", NetworkState.getWifiSignalStatus(c));
        wifi(1f);
        assertEquals("Excellent", NetworkState.getWifiSignalStatus(c));
        // Turning Wi-Fi off gives "NONE", while the faked connection info stays as it was.
        wm.setWifiEnabled(false);
        assertEquals("NONE", NetworkState.getWifiSignalStatus(c));
    }

    @Test
    public void wifiSignalToastAndStartWarning() {
        // The show screen reads the show stored under anime_info; only animeID and name are set
        // here.
        SPManager.saveString(c, "anime_info", "{\"animeID\":\"7\",\"name\":\"N\"}");
        wifi(0.5f);
        shadowOf(Robolectric.buildActivity(AnimeShowActivity.class).setup().get()).clickMenuItem(R.id.action_ep_wifi_signal);
        // At half level, the menu item's toast names the signal "Good".
        assertEquals("Wifi signal: Good", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(AnimeActivity.class).setup();
        // At Good signal, AnimeActivity adds no toast on start, so only the menu toast has been
        // shown.
        assertEquals(1, ShadowToast.shownToastCount());
        wifi(0f);
        // At Poor, and also with Wi-Fi off, the main screen shows a warning toast on start that
        // includes the status name.
        Robolectric.buildActivity(AnimeActivity.class).setup();
        assertEquals("! Warning: wifi strength signal: Poor", ShadowToast.getTextOfLatestToast());
        wm.setWifiEnabled(false);
        Robolectric.buildActivity(AnimeActivity.class).setup();
        assertEquals("! Warning: wifi strength signal: NONE", ShadowToast.getTextOfLatestToast());
    }
}
