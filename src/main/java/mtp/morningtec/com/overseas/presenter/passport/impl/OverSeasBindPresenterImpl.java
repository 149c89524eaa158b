/*
 * Presenter for binding and unbinding third-party accounts and email on the current user. A
 * third-party login run through OverSeasLoginUtil reports back here. On success, the returned
 * token is stored in MTCache and the matching bind request is sent. Every outcome is broadcast on
 * EventBus as a status code: 7 for bind success, 8 for bind failure, 12 for unbind success, 13 for
 * unbind failure and 14 for a failed code request. Successes also update the binding flags on the
 * cached user info. Bind and unbind requests are posted with a 1500 ms delay, while
 * verification-code requests go out at once.
 */
package mtp.morningtec.com.overseas.presenter.passport.impl;

import android.os.Handler;

import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.passport.BindAccRepository;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.bind.BindAccPresenter;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.passport.ThirdLoginView;

import mtp.morningtec.com.overseas.AdjustUtils;
import mtp.morningtec.com.overseas.presenter.util.OverSeasLoginUtil;
import mtp.morningtec.com.overseas.storge.OverSeasCache;

public class OverSeasBindPresenterImpl implements BindAccPresenter {

    private BindAccRepository mBindAccRepository;
    private MTSDKCallback mMtsdkCallback;
    private OverSeasLoginUtil mOverSeasLoginUtil;
    private ThirdLoginView mThirdLoginView;

    /**
     * Receives third-party login outcomes. Each success stores the token, posts status 3 and binds
     * with code 1 for Google, 2 for Twitter or 3 for Facebook. A failure posts status 8 only when
     * an SDK callback was supplied, but it always closes the view.
     */
    private OverSeasLoginUtil.OnLoginResult mOnLoginResult=new OverSeasLoginUtil.OnLoginResult() {
        @Override
        public void loginFail(String errorInfo) {
            if(mMtsdkCallback!=null){
                EventBus.getInstance().post(new EventStatus(8,errorInfo));
            }
            mThirdLoginView.onFinish();
        }

        @Override
        public void googleLoginSuccess(ThirdLoginBean bean) {
            MTCache.getInstance().mtUserInfo.setThirdToken(bean.userToken);
            EventBus.getInstance().post(new EventStatus(3));
            bind(1);
        }

        @Override
        public void twitterLoginSuccess(ThirdLoginBean bean) {
            MTCache.getInstance().mtUserInfo.setThirdToken(bean.userToken);
            EventBus.getInstance().post(new EventStatus(3));
            bind(2);
        }

        @Override
        public void facebookLoginSuccess(ThirdLoginBean bean) {
            MTCache.getInstance().mtUserInfo.setThirdToken(bean.userToken);
            EventBus.getInstance().post(new EventStatus(3));
            bind(3);
        }
    };

    /**
     * The login listener is attached only when an OverSeasLoginUtil is given. Without one, no
     * third-party login result reaches this presenter.
     */
    public OverSeasBindPresenterImpl(MTSDKCallback mtsdkCallback, ThirdLoginView thirdLoginView, BindAccRepository bindAccRepository, OverSeasLoginUtil overSeasLoginUtil) {
        mMtsdkCallback = mtsdkCallback;
        mThirdLoginView = thirdLoginView;
        mBindAccRepository = bindAccRepository;
        if(overSeasLoginUtil!=null){
            mOverSeasLoginUtil=overSeasLoginUtil;
            mOverSeasLoginUtil.setOnLoginResultListener(mOnLoginResult);
        }
    }

    @Override
    public void bind(final int bindType) {
        CallBack<Integer> callBack = new CallBack<Integer>() {
            @Override
            public void onSuccess(Integer state) {
                // The state returned by the server becomes the cached binding flag for that
                // provider. For Google only, the util's googleLogout() is also called after a
                // successful bind.
                if (bindType == 1) {
                    mOverSeasLoginUtil.googleLogout();
                    AdjustUtils.event(AdjustUtils.BIND_GOOGLE_SUCCESS);
                    MTCache.getInstance().mtUserInfo.setGoogle(state);
                } else if (bindType == 3) {

                    AdjustUtils.event(AdjustUtils.BIND_FACEBOOK_SUCCESS);
                    MTCache.getInstance().mtUserInfo.setFacebook(state);
                } else if (bindType == 2) {
                    AdjustUtils.event(AdjustUtils.BIND_TWITTER_SUCCESS);
                    MTCache.getInstance().mtUserInfo.setTwitter(state);
                }
                // When the last login type was 4 or 5, the stored guid for the current app channel
                // is cleared after the bind.
                if(OverSeasCache.getInstance().getLastLoginType()== 4||
                        OverSeasCache.getInstance().getLastLoginType()==5){
                    Utils.clearGuid(MTCache.getInstance().mApplicationContext, MtConfig.mtAppChannel);
                }
                EventBus.getInstance().post(new EventStatus(7));
                mThirdLoginView.onFinish();
            }

            @Override
            public void onFail(String errorInfo) {
                EventBus.getInstance().post(new EventStatus(8, errorInfo));
                mThirdLoginView.onFinish();
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(8, ResUtil.getStringToString("net_error")));
                mThirdLoginView.onFinish();
            }
        };
        // The no-argument Handler binds to the calling thread's Looper. So bind must be called
        // from a thread that has one, and the request runs on that same thread.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                mBindAccRepository.bind(bindType, callBack);
            }
        };
        // The repository call starts 1500 ms after bind() returns.
        handler.postDelayed(r, 1500);
    }


    @Override
    public void unBind(final int unBindType) {
        CallBack<NetResponseBean> callBack=new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean data) {
                if(unBindType==7){
                    AdjustUtils.event(AdjustUtils.UNBIND_GOOGLE_SUCCESS);
                    MTCache.getInstance().mtUserInfo.setGoogle(0);
                }else if(unBindType==8){
                    AdjustUtils.event(AdjustUtils.UNBIND_FACEBOOK_SUCCESS);
                    MTCache.getInstance().mtUserInfo.setFacebook(0);
                }else if(unBindType==9){
                    AdjustUtils.event(AdjustUtils.UNBIND_TWITTER_SUCCESS);
                    MTCache.getInstance().mtUserInfo.setTwitter(0);
                }
                // Posted for every successful unbind, including an unBindType that matched no
                // provider.
                EventBus.getInstance().post(new EventStatus(12));
            }

            @Override
            public void onFail(String errorInfo) {
                EventBus.getInstance().post(new EventStatus(13, errorInfo));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(13, ResUtil.getStringToString("net_error")));
            }
        };
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                mBindAccRepository.unBind(unBindType,callBack);
            }
        };
        handler.postDelayed(r, 1500);

    }

    @Override
    public void bindEmail(final String email, final String code) {
        CallBack<NetResponseBean> callBack=new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean data) {
                MTCache.getInstance().mtUserInfo.setEmail(1);
                AdjustUtils.event(AdjustUtils.BIND_EMAIL_SUCCESS);
                EventBus.getInstance().post(new EventStatus(7));
            }

            @Override
            public void onFail(String errorInfo) {
                EventBus.getInstance().post(new EventStatus(8, errorInfo));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(8, ResUtil.getStringToString("net_error")));
            }
        };
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                mBindAccRepository.bindEmail(email,code,callBack);
            }
        };
        handler.postDelayed(r, 1500);
    }

    @Override
    public void unBindEmail(final String email, final String code) {
        CallBack<NetResponseBean> callBack=new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean data) {
                MTCache.getInstance().mtUserInfo.setEmail(0);
                AdjustUtils.event(AdjustUtils.UNBIND_EMAIL_SUCCESS);
                EventBus.getInstance().post(new EventStatus(12));
            }

            @Override
            public void onFail(String errorInfo) {
                EventBus.getInstance().post(new EventStatus(13, errorInfo));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(13, ResUtil.getStringToString("net_error")));
            }
        };
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                mBindAccRepository.unBindEmail(email,code,callBack);
            }
        };
        handler.postDelayed(r, 1500);
    }

    @Override
    public void getBindEmailCode(String email) {
        CallBack<NetResponseBean> callBack=new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean data) {
            }

            @Override
            public void onFail(String errorInfo) {
                EventBus.getInstance().post(new EventStatus(14,errorInfo));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(14, ResUtil.getStringToString("net_error")));
            }
        };
        mBindAccRepository.getBindCode(email,callBack);
    }

    @Override
    public void getUnBindEmailCode(String email) {
        CallBack<NetResponseBean> callBack=new CallBack<NetResponseBean>() {
            @Override
            public void onSuccess(NetResponseBean data) {

            }

            @Override
            public void onFail(String errorInfo) {
                EventBus.getInstance().post(new EventStatus(14,errorInfo));
            }

            @Override
            public void onConnectFail() {
                EventBus.getInstance().post(new EventStatus(14, ResUtil.getStringToString("net_error")));
            }
        };
        mBindAccRepository.getUnBindCode(email,callBack);
    }
}
