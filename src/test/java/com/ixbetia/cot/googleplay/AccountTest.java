/*
 * Each test first initialises the SDK with this class as the game's callback and expects onInit
 * with code 0. The login helper then signs in through OverSeasLoginPresenterImpl directly and
 * opens the account page with GLPSDK.userCenter. Buttons pressed on that page lead to callbacks,
 * whose arguments become short strings in calls, and the assertions compare against those strings.
 * The first test covers the inherit code and binding and unbinding Facebook and email on one
 * account. The second covers a Google bind after a provider login, checking the Google sign-out
 * and the stored guid.
 */
package com.ixbetia.cot.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.FacebookLoginResults;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResults;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.domian.repository.passport.LoginTypeBean;
import com.peltevan.mtsdk.core.interfaces.MTSDKBindCallback;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.overseas_page.GLPSDK;
import com.peltevan.overseas_page.LoginActivity;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;
import com.peltevan.presenter.model.user.OrderInfo;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtp.morningtec.com.overseas.presenter.passport.impl.OverSeasLoginPresenterImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account page through GLPSDK.userCenter, with a game whose callbacks record what reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SdkTestBase implements MTSDKCallback, MTSDKBindCallback {
    /**
     * A concurrent list, so callbacks can add entries while the test reads it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Collects System.out while the email steps run, so mailedCode can read the code printed when
     * it is mailed.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The account page opened by the latest login; the helpers press its buttons and type into its
     * fields.
     */
    private LoginActivity page;

    @Override
    public void onInit(int code, String error) {
        calls.add("onInit " + code);
    }

    @Override
    public void onLogin(int code, String accessToken, String error) {
        calls.add("onLogin " + code);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onBuy(int code, OrderInfo orderInfo, String error) {
    }

    @Override
    public void onInheritCode(int code, String inheritCode, String error) {
        calls.add("onInheritCode " + code + " " + inheritCode);
    }

    @Override
    public void onBind(int code, String error) {
        // The error text is reduced to the word "error", so assertions depend only on the code and
        // on whether an error came.
        calls.add("onBind " + code + " " + (error == null ? "" : "error"));
    }

    /**
     * Uses the given login type and token with no user name, expects onLogin with code 0, and then
     * opens a fresh account page, because a successful bind finishes the old one.
     */
    private void login(int type, String token) throws Exception {
        LoginTypeBean bean = new LoginTypeBean();
        bean.setLoginType(type);
        bean.setThirdLoginBean(new ThirdLoginBean(token, null));
        assertEquals("onLogin 0", next(calls, () -> new OverSeasLoginPresenterImpl(this, () -> { }, new LoginRepository(), null).login(bean)));
        page = openPage(() -> GLPSDK.getInstance().userCenter(main, this));
    }

    /**
     * Presses the button and answers the screen it starts with RESULT_OK and an intent built from
     * the started one, returning the next recorded callback.
     */
    private String bind(String button, Function<Intent, Intent> result) throws Exception {
        return next(calls, () -> answer(page, button, Activity.RESULT_OK, result));
    }
    /**
     * Presses the button and reads the code that the server stand-in prints as it mails it.
     */
    private String mailedCode(String button) throws InterruptedException {
        // Clears earlier output so that an old "mailed code" line cannot satisfy the wait or the
        // regex.
        printed.reset();
        click(page, button);
        waitFor(() -> printed.toString().contains("mailed code"));
        // Takes the digits of the code mailed to the address typed into mt_email.
        Matcher code = Pattern.compile("mailed code (\\d+) to player@example.com").matcher(printed.toString());
        assertTrue(code.find());
        return code.group(1);
    }

    @Before
    public void initSdk() throws Exception {
        MtSetting setting = MtSetting.Builder().setAppId("YOUR_APP_ID").setAppKey("YOUR_APP_KEY");
        assertEquals("onInit 0", next(calls, () -> GLPSDK.getInstance().init(main, setting, this)));
    }

    @Test
    public void inheritCodeBindAndUnbindFacebookAndEmail() throws Exception {
        // Type 4 with no token; the stored guid is checked as gone once this account is bound.
        login(4, null);
        String uid = MTCache.getInstance().mtUserInfo.getUid();
        // The inherit code must be exactly eight digits with result code 0.
        assertTrue(next(calls, () -> click(page, "mt_get_inherit_code")).matches("onInheritCode 0 \\d{8}"));

        // Facebook's answer carries token fb-bind-1, which login(3, ...) reuses below to reach the
        // same account.
        assertEquals("onBind 0 ", bind("mt_facebook", started -> FacebookLoginResults.tokenResult(started, "fb-bind-1")));
        assertEquals(1, MTCache.getInstance().mtUserInfo.getFacebook());
        // guid() reads the raw preference, so null shows that the bind removed the stored guid
        // instead of replacing it.
        assertNull(guid());
        assertTrue(page.isFinishing());
        // Logging in with type 3 and the bound Facebook token must return the uid of the account
        // that was bound.
        login(3, "fb-bind-1");
        assertEquals(uid, MTCache.getInstance().mtUserInfo.getUid());
        assertEquals("onBind 0 ", next(calls, () -> click(page, "mt_unbind_facebook")));
        assertEquals(0, MTCache.getInstance().mtUserInfo.getFacebook());

        // Output is captured only around the email steps and restored in finally, even if an
        // assertion fails.
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            type(page, "mt_email", "player@example.com");
            String code = mailedCode("mt_get_bind_code");
            type(page, "mt_code", "wrong");
            // A wrong code must give onBind code 8 with an error and must not bind the email.
            assertEquals("onBind 8 error", next(calls, () -> click(page, "mt_bind_email")));
            type(page, "mt_code", code);
            assertEquals("onBind 0 ", next(calls, () -> click(page, "mt_bind_email")));
            assertEquals(1, MTCache.getInstance().mtUserInfo.getEmail());

            // Unbinding needs its own code from mt_get_unbind_code; the bind code is not reused.
            type(page, "mt_code", mailedCode("mt_get_unbind_code"));
            assertEquals("onBind 0 ", next(calls, () -> click(page, "mt_unbind_email")));
            assertEquals(0, MTCache.getInstance().mtUserInfo.getEmail());
        } finally {
            System.setOut(out);
        }
        // With an empty address, asking for a bind code must give onBind code 14 with an error.
        type(page, "mt_email", "");
        assertEquals("onBind 14 error", next(calls, () -> click(page, "mt_get_bind_code")));
    }

    @Test
    public void googleBindSignsOutAndKeepsTheGuidOfAProviderLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        login(3, "fb-user-2");
        // Utils.getGuid makes and stores a guid if none exists, so there is a value to compare
        // after the bind.
        String guid = Utils.getGuid(app, MtConfig.mtAppChannel);
        Storage google = Storage.getInstance(app);
        // Saving an account in Google's sign-in storage lets the test see the sign-out as that
        // account becoming null.
        google.saveDefaultGoogleSignInAccount(GoogleSignInResults.account("g-2", "Gail"), GoogleSignInOptions.DEFAULT_SIGN_IN);
        assertNotNull(google.getSavedDefaultGoogleSignInAccount());
        assertEquals("onBind 0 ", bind("mt_google", started -> GoogleSignInResults.accountResult("g-2", "Gail")));
        assertEquals(1, MTCache.getInstance().mtUserInfo.getGoogle());
        assertNull(google.getSavedDefaultGoogleSignInAccount());
        // After a type 3 login a bind leaves the guid as it was, unlike the bind after the type 4
        // login in the first test.
        assertEquals(guid, guid());
    }

    /**
     * Reads the preference without creating a value, unlike Utils.getGuid, so null means no guid
     * is stored for the channel.
     */
    private static String guid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mt_guid", Context.MODE_PRIVATE).getString(MtConfig.mtAppChannel, null);
    }
}
