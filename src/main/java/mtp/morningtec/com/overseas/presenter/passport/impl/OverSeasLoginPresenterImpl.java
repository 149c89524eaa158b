/*
 * Runs the overseas SDK login flows. Third-party sign-in results arrive through the OnLoginResult
 * listener registered on OverSeasLoginUtil. Those results, and the guest, inherit-code and
 * saved-token entry points, each build a LoginTypeBean and pass it to login. login waits 1.5
 * seconds on a Handler before it calls LoginRepository. On the result it writes shared state in
 * SPUtil, MTCache and OverSeasCache, reports AdjustUtils events, posts EventStatus messages on the
 * EventBus and finishes the ThirdLoginView for the third-party types. getInheritCode uses the same
 * delayed repository call and reports its outcome only through the EventBus.
 */
package mtp.morningtec.com.overseas.presenter.passport.impl;

import android.os.Handler;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.DataParser;
import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.domian.repository.passport.LoginTypeBean;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;
import com.peltevan.presenter.model.passport.LoginBean;
import com.peltevan.presenter.passport.ThirdLoginPresenter;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.passport.ThirdLoginView;

import mtp.morningtec.com.overseas.AdjustUtils;
import mtp.morningtec.com.overseas.presenter.util.OverSeasLoginUtil;
import mtp.morningtec.com.overseas.presenter.util.daike.DaiKeUtil;
import mtp.morningtec.com.overseas.storge.OverSeasCache;

import org.json.JSONException;
import org.json.JSONObject;

public class OverSeasLoginPresenterImpl implements ThirdLoginPresenter {
    private ThirdLoginView mThirdLoginView;
    private LoginRepository mLoginRepository;
    private MTSDKCallback mMtsdkCallback;
    /**
     * Stays null when the constructor is given null; in that case no result listener is registered
     * with a util.
     */
    private OverSeasLoginUtil mOverSeasLoginUtil;

    public OverSeasLoginPresenterImpl(MTSDKCallback mtsdkCallback, ThirdLoginView thirdLoginView, LoginRepository loginRepository, OverSeasLoginUtil overSeasLoginUtil) {
        this.mMtsdkCallback = mtsdkCallback;
        this.mThirdLoginView = thirdLoginView;
        this.mLoginRepository = loginRepository;
        // Without a util, no third-party success or failure reaches this presenter.
        if (overSeasLoginUtil != null) {
            this.mOverSeasLoginUtil = overSeasLoginUtil;
            mOverSeasLoginUtil.setOnLoginResultListener(mOnLoginResult);
        }
    }

    /**
     * Receives third-party sign-in outcomes. Each success handler wraps the account in a
     * LoginTypeBean with its type number and hands it to login, so the server login follows the
     * provider's sign-in.
     */
    private OverSeasLoginUtil.OnLoginResult mOnLoginResult = new OverSeasLoginUtil.OnLoginResult() {
        @Override
        public void loginFail(String errorInfo) {
            // The event is posted only when an SDK callback was supplied, but the view is finished
            // in both cases.
            if (mMtsdkCallback != null) {
                EventStatus event = new EventStatus(4, errorInfo);
                EventBus.getInstance().post(event);
            }
            mThirdLoginView.onFinish();
        }

        @Override
        public void googleLoginSuccess(ThirdLoginBean thirdLoginBean) {
            // Drops the result when MTCache no longer marks a login as in progress, so a provider
            // result that arrives after the flow has ended starts no server login.
            if (!MTCache.getInstance().isLogining) {
                return;
            }
            // The nickname is stored before the server call; a later guest login success removes
            // it again.
            SPUtil.getInstance().putString("user_nick", thirdLoginBean.userNick);
            EventBus.getInstance().post(new EventStatus(3));
            LoginTypeBean loginTypeBean = new LoginTypeBean();
            loginTypeBean.setLoginType(1);
            loginTypeBean.setThirdLoginBean(thirdLoginBean);
            login(loginTypeBean);

        }

        @Override
        public void twitterLoginSuccess(ThirdLoginBean thirdLoginBean) {
            if (!MTCache.getInstance().isLogining) {
                return;
            }
            SPUtil.getInstance().putString("user_nick", thirdLoginBean.userNick);
            EventBus.getInstance().post(new EventStatus(3));
            LoginTypeBean loginTypeBean = new LoginTypeBean();
            loginTypeBean.setLoginType(2);
            loginTypeBean.setThirdLoginBean(thirdLoginBean);
            login(loginTypeBean);
        }

        @Override
        public void facebookLoginSuccess(ThirdLoginBean thirdLoginBean) {
            if (!MTCache.getInstance().isLogining) {
                return;
            }
            SPUtil.getInstance().putString("user_nick", thirdLoginBean.userNick);
            EventBus.getInstance().post(new EventStatus(3));
            LoginTypeBean loginTypeBean = new LoginTypeBean();
            loginTypeBean.setLoginType(3);
            loginTypeBean.setThirdLoginBean(thirdLoginBean);
            login(loginTypeBean);
        }
    };

    // Login types: 1 Google, 2 Twitter, 3 Facebook, 4 guest, 5 inherit code, 7 auto login with the saved token
    public void login(final LoginTypeBean loginTypeBean) {
        // The start event is reported for every type, auto login included.
        AdjustUtils.event(AdjustUtils.LOGIN_START);
        // The success path reads uid and lk from MTCache.mtUserInfo, so it relies on the
        // repository having filled that user info before onSuccess runs.
        final CallBack<LoginBean> callBack = new CallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data) {
                SPUtil.getInstance().putBoolean("is_login", true);
                DaiKeUtil.login(MTCache.getInstance().mtUserInfo.getUid(), "", null);

                // The lk saved here is the token that autoLogin later sends with type 7.
                OverSeasCache.getInstance().saveLoginToken(MTCache.getInstance().mtUserInfo.getLk());

                // Auto login keeps the stored last type. A user who last signed in with type 3 and
                // now auto logs in still has 3 stored and gets the Facebook success event in the
                // switch below.
                if (loginTypeBean.getLoginType() != 7) {
                    OverSeasCache.getInstance().saveLastLoginType(loginTypeBean.getLoginType());
                } else if (loginTypeBean.getLoginType() == 7) {
                    // Auto login reports the event of the type used last time
                    switch (OverSeasCache.getInstance().getLastLoginType()) {
                        case 1:
                            AdjustUtils.event(AdjustUtils.LOGIN_GOOGLE_SUCCESS);
                            break;
                        case 2:
                            AdjustUtils.event(AdjustUtils.LOGIN_TWITTER_SUCCESS);
                            break;
                        case 3:
                            AdjustUtils.event(AdjustUtils.LOGIN_FACEBOOK_SUCCESS);
                            break;
                        case 4:
                            AdjustUtils.event(AdjustUtils.LOGIN_GUEST_SUCCESS);
                            break;
                        case 5:
                            AdjustUtils.event(AdjustUtils.LOGIN_INHERIT_SUCCESS);
                            break;
                    }
                }

                // Posted before the per-type switch, so listeners hear of success even for types
                // 4, 5 and 7, which do not finish the view here.
                EventBus.getInstance().post(new EventStatus(2, MTCache.getInstance().mtUserInfo.getLk()));
                // Type 7 matches no case, so auto login reports only the event chosen above.
                switch (loginTypeBean.getLoginType()) {
                    case 1:
                        mOverSeasLoginUtil.googleLogout();
                        AdjustUtils.event(AdjustUtils.LOGIN_GOOGLE_SUCCESS);
                        mThirdLoginView.onFinish();
                        break;
                    case 2:
                        AdjustUtils.event(AdjustUtils.LOGIN_TWITTER_SUCCESS);
                        mThirdLoginView.onFinish();
                        break;
                    case 3:
                        AdjustUtils.event(AdjustUtils.LOGIN_FACEBOOK_SUCCESS);
                        mThirdLoginView.onFinish();
                        break;
                    case 4:
                        AdjustUtils.event(AdjustUtils.LOGIN_GUEST_SUCCESS);
                        // A guest has no third-party profile, so the stored nickname and the
                        // cached user image are cleared.
                        SPUtil.getInstance().remove("user_nick");
                        MTCache.getInstance().mtUserInfo.setUserImage("");
                        break;
                    case 5:
                        AdjustUtils.event(AdjustUtils.LOGIN_INHERIT_SUCCESS);
                        Utils.saveGuid(MTCache.getInstance().mApplicationContext, MtConfig.mtAppChannel);
                        break;
                }
            }

            @Override
            public void onFail(String errorInfo) {
                // A failed login wipes all saved login state. The next autoLogin then sends an
                // empty token, and the last type becomes -1, which matches no case in the
                // auto-login event switch.
                SPUtil.getInstance().putBoolean("is_login", false);
                MTCache.getInstance().clearUserInfo();
                OverSeasCache.getInstance().saveLoginToken("");
                OverSeasCache.getInstance().saveLastLoginType(-1);

                // Only auto login resets the in-progress and logged-in flags and posts status 5;
                // every other type posts status 4 with the same error text.
                if (loginTypeBean.getLoginType() == 7) {
                    MTCache.getInstance().isLogining = false;
                    MTCache.getInstance().isLogin = false;
                    EventBus.getInstance().post(new EventStatus(5, errorInfo));
                } else {
                    EventBus.getInstance().post(new EventStatus(4, errorInfo));
                }
                // Only the third-party types 1, 2 and 3 finish the view; guest, inherit and auto
                // login leave it open.
                if (loginTypeBean.getLoginType() == 1
                        || loginTypeBean.getLoginType() == 3
                        || loginTypeBean.getLoginType() == 2) {
                    mThirdLoginView.onFinish();
                }
            }

            @Override
            public void onConnectFail() {
                // Unlike onFail, this path keeps MTCache user info, the saved login token and type,
                // and the isLogining and isLogin flags, even for an auto login: a lost connection
                // says nothing against the token.
                SPUtil.getInstance().putBoolean("is_login", false);
                // The error text comes from the net_error string resource, not from the
                // repository.
                EventBus.getInstance().post(new EventStatus(4, ResUtil.getStringToString("net_error")));

                if (loginTypeBean.getLoginType() == 1
                        || loginTypeBean.getLoginType() == 3
                        || loginTypeBean.getLoginType() == 2) {
                    mThirdLoginView.onFinish();
                }
            }
        };
        // The repository call is deferred by 1500 ms on a Handler bound to the calling thread's
        // Looper, so that thread must have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoginRepository.login(loginTypeBean, callBack);
            }
        }, 1500);

    }


    @Override
    public void autoLogin() {
        LoginTypeBean loginTypeBean = new LoginTypeBean();
        // This is the lk saved by the last successful login, or the empty string after a failed
        // one.
        String loginToken = OverSeasCache.getInstance().getLoginToken();
        loginTypeBean.setLoginType(7);
        loginTypeBean.setLoginToken(loginToken);
        login(loginTypeBean);
    }

    @Override
    public void guestLogin() {
        LoginTypeBean loginTypeBean = new LoginTypeBean();
        loginTypeBean.setLoginType(4);
        login(loginTypeBean);
    }

    @Override
    public void inheritLogin(String code) {
        LoginTypeBean loginTypeBean = new LoginTypeBean();
        loginTypeBean.setLoginType(5);
        loginTypeBean.setInheritCode(code);
        login(loginTypeBean);
    }

    @Override
    public void getInheritCode() {
        // The response body is parsed as JSON, and the code is read from the inheritCode field
        // inside its data object.
        final CallBack<String> callBack = new CallBack<String>() {

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                    String code = new DataParser(jsonObject).getString("inheritCode");
                    EventBus.getInstance().post(new EventStatus(15, code));
                } catch (JSONException e) {
                    HandleException.printException(e);
                }
            }

            @Override
            public void onFail(String errorInfo) {
                EventBus.getInstance().post(new EventStatus(16, errorInfo));

            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(16, ResUtil.getStringToString("net_error")));
            }
        };
        // The same 1500 ms deferral as in login, on the caller's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoginRepository.getInheritCode(callBack);
            }
        }, 1500);
    }
}
