/*
 * Bridges a Unity game to GLPSDK and ShareUtil. Public entry points such as appStart and doLogin
 * move onto the UI thread and call into GLPSDK or ShareUtil, and the activity itself is registered
 * as the callback for both. Each callback result is wrapped in a JSON envelope holding a func name
 * and a json string, then pushed back to Unity through sendMessageToUnity. onInit is wired up only
 * by init, where this activity is handed to GLPSDK as its listener, so appStart has to run before
 * login results can arrive.
 */
package com.ixbetia.cot.googleplay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.peltevan.mtsdk.core.interfaces.MTSDKBindCallback;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.mtsdk.model.MtWxParamInfo;
import com.peltevan.overseas_page.GLPSDK;
import com.peltevan.presenter.model.user.OrderInfo;
import com.unity3d.player.UnityPlayer;

import mtp.peltevan.com.overseas.share.ShareUtil;
import mtp.peltevan.com.overseas.share.callback.LikeCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerNativeActivity implements MTSDKCallback, MTSDKBindCallback, LikeCallback {


    /**
     * Static handle to the most recently created instance, set in onCreate; it is null until the
     * first onCreate runs.
     */
    public static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GLPSDK is notified before sContext is assigned, so sContext is still null (or an older
        // instance) while GLPSDK.onCreate runs.
        GLPSDK.getInstance().onCreate(this);
        sContext = MainActivity.this;
        // findViewById returns null if the view hierarchy set up by the superclass has no
        // inherit_code view.
        mInheritCode = (TextView) findViewById(R.id.inherit_code);

    }

    /**
     * Each public entry point posts its work with runOnUiThread, so the SDK call always runs on
     * the UI thread; called from another thread, the caller returns without waiting, and from the
     * UI thread the work runs at once.
     */
    public void appStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    public void doLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thirdLogin();
            }
        });
    }

    public void doLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userLogout();
            }
        });
    }

    public void doClickLike() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clickLike();
            }
        });
    }

    /**
     * Classifies the active connection as a string code: "-1" for no active network, "0" for
     * present but not connected, "1" for Wi-Fi, "3" for the listed 2G-era subtypes, and "2" for
     * every other mobile subtype; for example, a connected EDGE network yields "3".
     */
    public String getNetworkType() {
        String networkType = "-1";

        ConnectivityManager manager = (ConnectivityManager) MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (!networkInfo.isConnected()) {// 未连接
                networkType = "0";
            } else {// 有连接
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "1";
                } else {// 移动网络，区分2G与3G/4G
                    int subType = networkInfo.getSubtype();
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkType = "3";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "2";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "2";
                            break;
                        // Unlisted or newer subtypes fall into the same "2" bucket as 3G and LTE.
                        default:
                            networkType = "2";
                            break;
                    }
                }
            }
        }

        return networkType;
    }

    /**
     * The empty override swallows the back key, so pressing back never finishes this activity.
     */
    @Override
    public void onBackPressed() {
    }

    private TextView mInheritCode;
    private String sInheritCode;

    private void init() {
        // The Wx parameters are nested inside MtSetting rather than passed to GLPSDK separately.
        MtWxParamInfo wxParamInfo = MtWxParamInfo.Builder()
                .setWxAppId("YOUR_WX_APP_ID") //微信登录和微信分享参数
                .setWxPayAppKey("YOUR_WX_PAY_APP_KEY") //微信支付参数
                .setWxPayPartnerId("YOUR_WX_PAY_PARTNER_ID");
        MtSetting setting = MtSetting.Builder()
                .setAppId("YOUR_APP_ID")
                .setAppKey("YOUR_APP_KEY")
                .setGameVersion("0.0.0.1")
                .setWxParamInfo(wxParamInfo);
        // Passing this as the listener is what routes the init result to onInit below.
        GLPSDK.getInstance().init(this, setting, this);
    }

    private void guestLogin() {
        GLPSDK.getInstance().guestLogin(this);
    }

    private void thirdLogin() {
        GLPSDK.getInstance().thirdLogin(this);
    }

    private void userLogout() {
        GLPSDK.getInstance().logout(this);
    }

    private void clickLike() {
        ShareUtil.getInstance().clickLike(this, this);
    }

    /**
     * Only the code is forwarded and the error text is dropped; for code 0 Unity receives
     * {"func":"onSDKInit","json":"{\"code\":0}"}, where the json field is a string holding a
     * second JSON document.
     */
    @Override
    public void onInit(int code, String error) {
        // If building the JSON throws, the exception is swallowed and Unity gets no message at
        // all.
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("code", code);

            JSONObject msg = new JSONObject();
            msg.put("func", "onSDKInit");
            msg.put("json", jObject.toString());

            sendMessageToUnity(msg.toString());

        } catch (JSONException e) {

        }
    }

    /**
     * Sends code and accessToken but not error; JSONObject.put with a null accessToken removes the
     * key, so Unity would then see only code.
     */
    @Override
    public void onLogin(int code, String accessToken, String error) {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("code", code);
            jObject.put("accessToken", accessToken);

            JSONObject msg = new JSONObject();
            msg.put("func", "onUserLogin");
            msg.put("json", jObject.toString());

            sendMessageToUnity(msg.toString());

        } catch (JSONException e) {

        }
    }

    @Override
    public void onLogout() {
        // Unlike the other callbacks, this sends the bare string onLogout rather than a func/json
        // envelope, so the Unity side receives plain text here.
        sendMessageToUnity("onLogout");
    }

    /**
     * The purchase, inherit-code and bind callbacks are empty, so none of these results reaches
     * Unity.
     */
    @Override
    public void onBuy(int code, OrderInfo orderInfo, String error) {

    }

    @Override
    public void onInheritCode(int code, String inheritCode, String error) {
    }

    @Override
    public void onBind(int code, String error) {
    }

    /**
     * Like result from ShareUtil; json is an empty string and the code argument is not forwarded.
     */
    @Override
    public void onSuccess(int code) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("func", "onLikeSuccess");
            msg.put("json", "");
            sendMessageToUnity(msg.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * The FacebookException details are dropped, so Unity learns only that the like failed.
     */
    @Override
    public void onError(FacebookException e) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("func", "onLikeFailed");
            msg.put("json", "");
            sendMessageToUnity(msg.toString());
        } catch (JSONException ee) {
        }
    }

    // 向unity发送消息
    private static void sendMessageToUnity(String msg) {
        // The name must match the scene object exactly; Unity appends (Clone) to instantiated
        // prefab copies, so the listener is expected to be a spawned instance.
        String GAME_OBJECT_NAME = "PlatformListener(Clone)";
        String METHOD_NAME = "OnAndroidCallBack";

        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, METHOD_NAME, msg);
    }
}
