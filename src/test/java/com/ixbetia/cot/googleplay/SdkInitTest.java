/*
 * Checks SDK init in two ways: through appStart against the local server, and by calling
 * InitDataConvert directly on response strings. The convert test shows that parse writes the
 * global MtConfig flags as well as the bean. For that reason it sets those flags first and
 * restores VersionContainsG itself.
 */
package com.ixbetia.cot.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.peltevan.domian.repository.convert.passport.InitDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.model.passport.InitBean;
import com.peltevan.stub.SdkServer;

import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends SdkTestBase {

    @Test
    public void appStartInitializesTheSdk() throws Exception {
        // Cleared first, so the equality below shows that appStart copied the server's
        // fb_subscribe setting.
        MtConfig.fbSubscribe = null;
        // The message is encoded twice: the outer object names the func, and its json field is an
        // escaped string holding code 0.
        assertEquals("{\"func\":\"onSDKInit\",\"json\":\"{\\\"code\\\":0}\"}", nextMessage(main::appStart));
        assertEquals(SdkServer.defaults().getProperty("fb_subscribe"), MtConfig.fbSubscribe);
        // The server defaults give inherit_code "1".
        assertTrue(MtConfig.isShowInherit);
    }

    @Test
    public void unknownAppOrNoServerGivesANonZeroCode() throws Exception {
        // Restarts on the same port, which ApiClient already points at, with a different app_id,
        // so the SDK reaches a server that refuses it.
        server.stop();
        Properties other = settings();
        other.setProperty("app_id", "ANOTHER_APP");
        server = new SdkServer(server.getPort(), other);
        assertNotEquals(0, code(nextMessage(main::appStart)));

        server.stop();
        // With no server at all, init must also report a nonzero code.
        assertNotEquals(0, code(nextMessage(main::appStart)));
    }

    private static int code(String message) throws Exception {
        // Parses the outer message, then the string in its json field, and reads code.
        return new JSONObject(new JSONObject(message).getString("json")).getInt("code");
    }

    @Test
    public void initDataConvertRules() throws Exception {
        InitBean earlier = new InitBean();
        NetResponseBean<InitBean> refused = new NetResponseBean<>();
        refused.data = earlier;
        // On a refusal, parse keeps the existing data object and copies code and msg into code and
        // errorInfo.
        new InitDataConvert().parse("{\"code\":101,\"msg\":\"unknown app\"}", refused);
        assertSame(earlier, refused.data);
        assertEquals(101, refused.code);
        assertEquals("unknown app", refused.errorInfo);

        MtConfig.VersionContainsG = true;
        // The response below has no fb_subscribe or inherit_code, and the values set here are
        // expected to survive it.
        MtConfig.fbSubscribe = "page";
        MtConfig.isShowInherit = true;
        NetResponseBean<InitBean> bean = new InitDataConvert().parse(
                "{\"code\":0,\"data\":{\"ik\":\"k\",\"app_an\":1,\"app_g\":1,\"app_jp\":1}}", new NetResponseBean());
        assertEquals("page", MtConfig.fbSubscribe);
        assertTrue(MtConfig.isShowInherit);
        // With VersionContainsG true and app_g 1, mShowG, isShowG and isShowCamera all turn on.
        assertTrue(bean.data.mShowG && MtConfig.isShowG && MtConfig.isShowCamera);

        MtConfig.VersionContainsG = false;
        bean = new InitDataConvert().parse("{\"code\":0,\"data\":{\"ik\":\"k\",\"app_an\":1,\"app_g\":1,\"app_jp\":1}}", new NetResponseBean());
        // Restored before the assert, so a failing assert can't leave the flag false for later
        // tests.
        MtConfig.VersionContainsG = true;
        assertFalse(bean.data.mShowG || bean.data.mShowCamera || MtConfig.isShowG || MtConfig.isShowCamera);
    }
}
