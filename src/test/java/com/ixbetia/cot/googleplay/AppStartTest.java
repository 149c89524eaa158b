/*
 * Checks what start-up leaves in place: the running application's class, MTCache's application
 * context, debug logging, Adjust enabled with its lifecycle callbacks registered, and a
 * UnityPlayer as MainActivity's first content view. It then sets active networks on Robolectric's
 * shadow ConnectivityManager and checks the string that MainActivity.getNetworkType returns for
 * each. Finally it sends a plain event and a revenue event through AdjustUtils and waits until
 * Adjust's own log lines show both, the order ID, the app token and the sandbox environment.
 */
package com.ixbetia.cot.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;

import mtp.morningtec.com.overseas.AdjustLifecycleCallbacks;
import mtp.morningtec.com.overseas.AdjustUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationSetsUpTheSdkAndMainActivityShowsUnity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UnityApplication);
        // The same object, so SPUtil's preferences and other context lookups land in the running
        // application.
        assertSame(app, MTCache.getInstance().mApplicationContext);
        assertTrue("sandbox", LogUtil.isDebug);
        assertTrue(Adjust.isEnabled());
        // Application keeps registered lifecycle callbacks in this private list; reflection reads
        // it to find an AdjustLifecycleCallbacks among them.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        boolean registered = false;
        for (Object callback : (List<?>) callbacks.get(app)) {
            // Any matching entry sets the flag, whatever its position in the list.
            registered |= callback instanceof AdjustLifecycleCallbacks;
        }
        assertTrue(registered);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row holds network type, subtype, state and expected result: connected Wi-Fi gives
        // "1", connected LTE "2", connected EDGE "3" and disconnected Wi-Fi "0".
        Object[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED, "1"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED, "2"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.State.CONNECTED, "3"},
                {ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED, "0"},
        };
        for (Object[] c : cases) {
            NetworkInfo.State state = (NetworkInfo.State) c[2];
            // The detailed state follows the row's state, so a disconnected row is disconnected on
            // both fields.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    (Integer) c[0], (Integer) c[1], true, state));
            assertEquals(c[3], main.getNetworkType());
        }
        // No active network at all gives "-1", distinct from the "0" of a disconnected one.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("-1", main.getNetworkType());
    }

    @Test
    public void eventsReachAdjustWithTheResourceToken() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdjustUtils.event(AdjustUtils.LOGIN_START);
        // Expected in the log under the PAYMENT_SUCCESS token as "4.99000 USD", with order ID
        // order-1.
        AdjustUtils.eventRevenue(4.99, "USD", "order-1");
        // The app token comes from the adjust_token string resource, and the config line must show
        // it next to environment sandbox.
        String token = RuntimeEnvironment.getApplication().getString(R.string.adjust_token);
        SdkTestBase.waitFor(() -> adjustLogged("Added package \\d+ \\(event'" + AdjustUtils.LOGIN_START + "'\\)")
                && adjustLogged("Added package \\d+ \\(event\\(4.99000 USD, '" + AdjustUtils.PAYMENT_SUCCESS + "'\\)\\)")
                && adjustLogged("Added order ID 'order-1'")
                && adjustLogged("(?s).*app_token\\s+" + token + "\\s.*environment\\s+sandbox\\s.*"));
    }

    /**
     * String.matches must cover the whole message, which is why the config pattern is wrapped in
     * (?s).* to span its several lines.
     */
    private static boolean adjustLogged(String regex) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            if (item.msg.matches(regex)) {
                return true;
            }
        }
        return false;
    }
}
