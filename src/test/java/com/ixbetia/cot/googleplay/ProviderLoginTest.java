/*
 * Logs in through the Google, Facebook and Twitter buttons on the login page, answering each
 * provider's sign-in screen with a prepared result intent. signIn opens the page, presses the
 * button, returns the result through the Robolectric shadow and waits for the Unity message.
 * signsInTwiceAsOneUser checks one login, logs out, and then repeats the same answer to check that
 * it maps to the same uid. The cancel test reuses signIn with RESULT_CANCELED.
 */
package com.ixbetia.cot.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.FacebookLoginResults;
import com.google.android.gms.auth.api.signin.GoogleSignInResults;
import com.peltevan.overseas_page.LoginActivity;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.twitter.sdk.android.core.TwitterAuthClient;

import java.util.function.Function;

import mtp.morningtec.com.overseas.storge.OverSeasCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest extends SdkTestBase {

    @Before
    public void initSdk() throws Exception {
        // Every test logs in only after init has answered.
        nextMessage(main::appStart);
    }

    /**
     * Presses the provider's button on the login page and answers its sign-in screen.
     */
    private JSONObject signIn(String button, int resultCode, Function<Intent, Intent> result) throws Exception {
        LoginActivity page = openPage(main::doLogin);
        // answer clicks the button, takes the activity started for a result, and delivers
        // resultCode with the intent that result builds from the started one.
        JSONObject login = json(nextMessage(() -> answer(page, button, resultCode, result)));
        // Asserted on every path, cancel included, since signIn serves both.
        assertTrue(page.isFinishing());
        return login;
    }

    /**
     * Logs in, checks the token and the last login type, logs out, and logs in again with the same
     * answer; equal uids show the provider account maps to a single user.
     */
    private void signsInTwiceAsOneUser(String button, int type, Function<Intent, Intent> result) throws Exception {
        JSONObject login = signIn(button, Activity.RESULT_OK, result);
        assertEquals(0, login.getInt("code"));
        assertEquals(MTCache.getInstance().mtUserInfo.getLk(), login.getString("accessToken"));
        assertEquals(type, OverSeasCache.getInstance().getLastLoginType());
        String uid = MTCache.getInstance().mtUserInfo.getUid();
        nextMessage(main::doLogout);
        assertEquals(0, signIn(button, Activity.RESULT_OK, result).getInt("code"));
        assertEquals(uid, MTCache.getInstance().mtUserInfo.getUid());
    }

    @Test
    public void google() throws Exception {
        // Last login type 1; the account name "Gina" is expected in shared preferences under
        // user_nick.
        signsInTwiceAsOneUser("mt_google", 1, started -> GoogleSignInResults.accountResult("g-1", "Gina"));
        assertEquals("Gina", SPUtil.getInstance().preferences().getString("user_nick", null));
    }

    @Test
    public void facebook() throws Exception {
        // The Facebook answer is built from the started intent and carries "fb-token-1"; the
        // expected last type is 3.
        signsInTwiceAsOneUser("mt_facebook", 3, started -> FacebookLoginResults.tokenResult(started, "fb-token-1"));
    }

    @Test
    public void twitter() throws Exception {
        // The Twitter answer is a plain Intent with token and user-name extras; the expected last
        // type is 2, and the name is expected under user_nick.
        signsInTwiceAsOneUser("mt_twitter", 2, started -> new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token-1").putExtra(TwitterAuthClient.EXTRA_USER_NAME, "Tweety"));
        assertEquals("Tweety", SPUtil.getInstance().preferences().getString("user_nick", null));
    }

    @Test
    public void cancelledSignInFailsTheLogin() throws Exception {
        // A cancelled result carries a null intent, so the result function returns null.
        JSONObject login = signIn("mt_twitter", Activity.RESULT_CANCELED, started -> null);
        // A cancelled sign-in must give a nonzero code and no access token.
        assertNotEquals(0, login.getInt("code"));
        assertFalse(login.has("accessToken"));
    }
}
