/*
 * Runs the login flows end to end through MainActivity's Unity entry points against the local
 * SdkServer that SdkTestBase starts. The tests assert on the JSON envelope each flow sends to
 * Unity and on the login state held by the MTCache and OverSeasCache singletons. Setup waits for
 * appStart's message before any login, so every test starts from an initialised SDK. The presenter
 * lets tests call guest, auto and inherit-code requests without a login page. The caches are
 * shared singletons, so each step in a test reads the state the previous step left.
 */
package com.ixbetia.cot.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.overseas_page.GLPSDK;
import com.peltevan.overseas_page.LoginActivity;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtp.morningtec.com.overseas.presenter.passport.impl.OverSeasLoginPresenterImpl;
import mtp.morningtec.com.overseas.storge.OverSeasCache;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends SdkTestBase {
    private OverSeasLoginPresenterImpl presenter;

    @Before
    public void initSdk() throws Exception {
        // Blocks until appStart has sent its first message to Unity; the presenter and every login
        // below come after it.
        nextMessage(main::appStart);
        // The presenter is built on the game activity with a no-op callback, so tests can trigger
        // requests directly.
        presenter = new OverSeasLoginPresenterImpl(main, () -> { }, new LoginRepository(), null);
    }

    @Test
    public void guestOnThePageThenAutoLoginThenLogout() throws Exception {
        LoginActivity page = openPage(main::doLogin);
        // The guest click produces the next Unity message; its inner json must hold code 0 and the
        // same access token that MTCache keeps as lk.
        JSONObject login = json(nextMessage(() -> click(page, "mt_guest")));
        assertEquals(0, login.getInt("code"));
        assertEquals(MTCache.getInstance().mtUserInfo.getLk(), login.getString("accessToken"));
        assertTrue(page.isFinishing());
        // Kept so the guest login after logout can be checked against this uid.
        String uid = MTCache.getInstance().mtUserInfo.getUid();

        // An array holder because the lambda can only capture effectively final locals, and the
        // page opened inside nextMessage is needed afterwards.
        LoginActivity[] again = new LoginActivity[1];
        // With a login already in place, opening the page sends a login message without any click,
        // and the page finishes by itself.
        login = json(nextMessage(() -> again[0] = openPage(main::doLogin)));
        assertEquals(0, login.getInt("code"));
        assertTrue(again[0].isFinishing());

        // Logout answers the plain string "onLogout", not a JSON envelope, and clears isLogin.
        assertEquals("onLogout", nextMessage(main::doLogout));
        assertFalse(MTCache.getInstance().isLogin);
        LoginActivity choice = openPage(main::doLogin);
        // Advances the main looper clock 3 seconds so any delayed automatic login would have run;
        // the page staying open shows none did after logout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(choice.isFinishing());
        nextMessage(() -> click(choice, "mt_guest"));
        // A guest login after logout must land on the same uid as before.
        assertEquals(uid, MTCache.getInstance().mtUserInfo.getUid());
    }

    @Test
    public void guestLoginWithoutThePageThenInheritCodeOnAnotherDevice() throws Exception {
        assertEquals(0, json(nextMessage(() -> GLPSDK.getInstance().guestLogin(main))).getInt("code"));
        String uid = MTCache.getInstance().mtUserInfo.getUid();
        String[] code = new String[1];
        // Only events with status 15 set the code; every other event leaves code[0] as it was.
        EventBus.Observer observer = event -> code[0] = event.status == 15 ? event.message : code[0];
        EventBus.getInstance().register(observer);
        presenter.getInheritCode();
        // waitFor idles the looper in 100 ms steps and fails with "timed out" after 500 rounds.
        waitFor(() -> code[0] != null);
        // Unregistered because EventBus is a singleton, and the observer would otherwise outlive
        // the test.
        EventBus.getInstance().unregister(observer);

        nextMessage(main::doLogout);
        // Logging out and clearing the stored guid for the channel make the next login come from a
        // device with no guest identity.
        Utils.clearGuid(RuntimeEnvironment.getApplication(), MtConfig.mtAppChannel);
        LoginActivity page = openPage(main::doLogin);
        type(page, "mt_inherit_code", "not-a-code");
        // A wrong code must give a nonzero code and no accessToken.
        JSONObject login = json(nextMessage(() -> click(page, "mt_inherit_login")));
        assertNotEquals(0, login.getInt("code"));
        assertFalse(login.has("accessToken"));

        type(page, "mt_inherit_code", code[0]);
        // The issued code restores the original uid, and a guest login afterwards still lands on
        // that uid.
        assertEquals(0, json(nextMessage(() -> click(page, "mt_inherit_login"))).getInt("code"));
        assertEquals(uid, MTCache.getInstance().mtUserInfo.getUid());
        nextMessage(() -> GLPSDK.getInstance().guestLogin(main));
        assertEquals(uid, MTCache.getInstance().mtUserInfo.getUid());
    }

    @Test
    public void autoLoginFailureConnectFailureAndTheLastType() throws Exception {
        // Seeds a token the server never issued, last type 3, and both login flags, as an earlier
        // session might leave them.
        OverSeasCache.getInstance().saveLoginToken("stale");
        OverSeasCache.getInstance().saveLastLoginType(3);
        MTCache.getInstance().isLogining = true;
        MTCache.getInstance().isLogin = true;
        // autoLogin with that token answers code 5 and resets both flags, the token to "" and the
        // last type to -1.
        assertEquals(5, json(nextMessage(presenter::autoLogin)).getInt("code"));
        assertFalse(MTCache.getInstance().isLogining || MTCache.getInstance().isLogin);
        assertEquals("", OverSeasCache.getInstance().getLoginToken());
        assertEquals(-1, OverSeasCache.getInstance().getLastLoginType());

        // After a guest login, autoLogin succeeds and records last type 4.
        nextMessage(presenter::guestLogin);
        assertEquals(0, json(nextMessage(presenter::autoLogin)).getInt("code"));
        assertEquals(4, OverSeasCache.getInstance().getLastLoginType());

        String uid = MTCache.getInstance().mtUserInfo.getUid();
        // With the server stopped, autoLogin answers code 4 but keeps the uid, the token (still
        // equal to lk) and the last type.
        server.stop();
        assertEquals(4, json(nextMessage(presenter::autoLogin)).getInt("code"));
        assertEquals(uid, MTCache.getInstance().mtUserInfo.getUid());
        assertEquals(MTCache.getInstance().mtUserInfo.getLk(), OverSeasCache.getInstance().getLoginToken());
        assertEquals(4, OverSeasCache.getInstance().getLastLoginType());
    }
}
