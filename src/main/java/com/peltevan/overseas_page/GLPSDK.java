/*
 * Acts as a single shared instance that stores the game's callbacks, starts the SDK and opens its
 * pages. Calls must come in order: initTalk sets the context, onCreate subscribes to EventBus,
 * init stores the setting and callback, and only then do login, account page or logout work.
 * Statuses posted by the presenters come back through onEvent. There they become calls on the init
 * callback or, for bind statuses, on the callback given to userCenter.
 */
package com.peltevan.overseas_page;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.FacebookSdk;

import com.peltevan.domian.repository.ApiClient;
import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.convert.passport.InitDataConvert;
import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.mtsdk.core.interfaces.MTSDKBindCallback;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.mtsdk.model.MtSetting;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.passport.ThirdLoginView;

import mtp.morningtec.com.overseas.AdjustUtils;
import mtp.morningtec.com.overseas.presenter.passport.impl.OverSeasLoginPresenterImpl;
import mtp.morningtec.com.overseas.storge.OverSeasCache;

/**
 * The SDK's entry for the game. It relays the presenters' EventBus statuses to the game's
 * callbacks: 2 login, 4/5 login failed, 7/12 bound or unbound, 8/13/14 binding failed, 15/16 the
 * inherit code.
 */
public class GLPSDK implements EventBus.Observer {
    private static final GLPSDK INSTANCE = new GLPSDK();

    /**
     * Set by init; logout and the login statuses call it without a null check, so init must run
     * first.
     */
    private MTSDKCallback mCallback;
    /**
     * Set only by userCenter; the bind statuses 7, 8, 12, 13 and 14 call it, so they need that
     * page to have been opened.
     */
    private MTSDKBindCallback mBindCallback;

    public static GLPSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, where the SDK's preferences live, and starts the Facebook SDK
     * for sign-in and sharing.
     */
    public void initTalk(Application application) {
        MTCache.getInstance().mApplicationContext = application.getApplicationContext();
        FacebookSdk.sdkInitialize(application);
    }

    /**
     * Called from the game activity's onCreate: from then on statuses reach the game's callbacks.
     */
    public void onCreate(Activity activity) {
        // Without this registration no status reaches mCallback or mBindCallback; nothing here
        // unregisters it.
        EventBus.getInstance().register(this);
    }

    public void init(Activity activity, MtSetting setting, final MTSDKCallback callback) {
        // The setting is stored before the request so that post reads the new app id.
        MtConfig.mtSetting = setting;
        mCallback = callback;
        AdjustUtils.event(AdjustUtils.INITIALIZATION);
        ApiClient.post("init", ApiClient.params("app_key", setting.getAppKey(), "game_version", setting.getGameVersion()),
                new BaseDataConvert<NetResponseBean>() {
                    @Override
                    public NetResponseBean<NetResponseBean> parse(String json, NetResponseBean netResponseBean) throws Exception {
                        // The outer bean keeps code 0, so onSuccess fires even when the server
                        // refuses init and passes on the inner code and message; only an exception
                        // in InitDataConvert leads to onFail with -1.
                        netResponseBean.data = new InitDataConvert().parse(json, new NetResponseBean());
                        return netResponseBean;
                    }
                }, new CallBack<NetResponseBean>() {
                    @Override
                    public void onSuccess(NetResponseBean data) {
                        callback.onInit(data.code, data.errorInfo);
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        callback.onInit(-1, errorInfo);
                    }

                    @Override
                    public void onConnectFail() {
                        // A connection failure also reports -1, with the text of the net_error
                        // string resource.
                        callback.onInit(-1, ResUtil.getStringToString("net_error"));
                    }
                });
    }

    public MTSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * Opens the login page, which first tries an auto login where a login token is saved.
     */
    public void thirdLogin(Activity activity) {
        // Marks a login in progress before the page opens; logout clears the flag.
        MTCache.getInstance().isLogining = true;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public void guestLogin(Activity activity) {
        // The no-op view and the missing login util suffice here because a guest login needs no
        // provider sign-in and opens no page.
        new OverSeasLoginPresenterImpl(mCallback, new ThirdLoginView() {
            @Override
            public void onFinish() {
            }
        }, new LoginRepository(), null).guestLogin();
    }

    /**
     * Opens the account page of the logged-in user; bind results reach bindCallback.
     */
    public void userCenter(Activity activity, MTSDKBindCallback bindCallback) {
        mBindCallback = bindCallback;
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra(LoginActivity.ACCOUNT, true));
    }

    public void logout(Activity activity) {
        // Clearing the saved token stops the next login page from auto-logging in, since
        // LoginActivity checks it for emptiness.
        OverSeasCache.getInstance().saveLoginToken("");
        SPUtil.getInstance().putBoolean("is_login", false);
        // clearUserInfo keeps the ik, so requests after logout still carry the init key.
        MTCache.getInstance().clearUserInfo();
        MTCache.getInstance().isLogin = false;
        MTCache.getInstance().isLogining = false;
        AdjustUtils.event(AdjustUtils.LOGOUT);
        mCallback.onLogout();
    }

    @Override
    public void onEvent(EventStatus event) {
        switch (event.status) {
            case 2:
                MTCache.getInstance().isLogin = true;
                // The status message is passed as the access token; isLogin is set before the game
                // hears of it.
                mCallback.onLogin(0, event.message, null);
                break;
            case 4:
            case 5:
                // The status itself, 4 or 5, is passed as the error code.
                mCallback.onLogin(event.status, null, event.message);
                break;
            case 15:
                mCallback.onInheritCode(0, event.message, null);
                break;
            case 16:
                mCallback.onInheritCode(16, null, event.message);
                break;
            case 7:
            // 7 and 12 both count as success; statuses not listed here are ignored.
            case 12:
                mBindCallback.onBind(0, null);
                break;
            case 8:
            case 13:
            case 14:
                mBindCallback.onBind(event.status, event.message);
                break;
        }
    }
}
