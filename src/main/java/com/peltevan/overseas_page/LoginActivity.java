/*
 * Shows either the login page or, with ACCOUNT, the account page, and turns each tap into a
 * presenter call keyed on the tapped view's resource name. The login page builds a login presenter
 * with the provider sign-in helper and registers for EventBus. It then closes on status 2 or when
 * a presenter calls onFinish. The account page builds a bind presenter holding that helper and a
 * login presenter without it. Provider sign-in results return through onActivityResult into the
 * same helper.
 */
package com.peltevan.overseas_page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltevan.domian.repository.passport.BindAccRepository;
import com.peltevan.domian.repository.passport.LoginRepository;
import com.peltevan.mtsdk.core.interfaces.MTSDKCallback;
import com.peltevan.presenter.bind.BindAccPresenter;
import com.peltevan.presenter.passport.ThirdLoginPresenter;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.utils.observer.EventStatus;
import com.peltevan.view.passport.ThirdLoginView;

import mtp.morningtec.com.overseas.presenter.passport.impl.OverSeasBindPresenterImpl;
import mtp.morningtec.com.overseas.presenter.passport.impl.OverSeasLoginPresenterImpl;
import mtp.morningtec.com.overseas.presenter.util.OverSeasLoginUtil;
import mtp.morningtec.com.overseas.storge.OverSeasCache;

/**
 * The login page (layout mt_login), or with ACCOUNT the account page of the logged-in user
 * (layout mt_account). The login page closes once a login succeeds.
 */
public class LoginActivity extends Activity implements ThirdLoginView, EventBus.Observer, View.OnClickListener {
    /**
     * The boolean extra GLPSDK.userCenter sets; without it the login layout is used.
     */
    public static final String ACCOUNT = "account";

    /**
     * Receives provider sign-in results from onActivityResult and is handed to whichever presenter
     * owns sign-ins on this page.
     */
    private OverSeasLoginUtil mOverSeasLoginUtil;
    private ThirdLoginPresenter mLoginPresenter;
    /**
     * Created only on the account page; the bind taps below use it there.
     */
    private BindAccPresenter mBindPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean account = getIntent().getBooleanExtra(ACCOUNT, false);
        setContentView(ResUtil.getLayout(account ? "mt_account" : "mt_login"));
        // Every direct child of mt_root gets this listener, so a layout adds a button by giving it
        // one of the ids onClick knows.
        ViewGroup root = (ViewGroup) findViewById(ResUtil.getId("mt_root"));
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChildAt(i).setOnClickListener(this);
        }

        mOverSeasLoginUtil = new OverSeasLoginUtil(this);
        // This is null if GLPSDK.init has not run yet.
        MTSDKCallback callback = GLPSDK.getInstance().getCallback();
        if (account) {
            // The bind presenter takes the provider sign-ins; the login one only asks for the inherit code.
            mBindPresenter = new OverSeasBindPresenterImpl(callback, this, new BindAccRepository(), mOverSeasLoginUtil);
            mLoginPresenter = new OverSeasLoginPresenterImpl(callback, this, new LoginRepository(), null);
        } else {
            mLoginPresenter = new OverSeasLoginPresenterImpl(callback, this, new LoginRepository(), mOverSeasLoginUtil);
            // Only the login page registers, so only it closes on status 2; unregistering in
            // onDestroy covers both pages.
            EventBus.getInstance().register(this);
            // A saved token, emptied by GLPSDK.logout, starts an auto login at once without a tap.
            if (!TextUtils.isEmpty(OverSeasCache.getInstance().getLoginToken())) {
                mLoginPresenter.autoLogin();
            }
        }
    }

    /**
     * Reads the current text of the TextView with this resource name, for example the email or
     * code field.
     */
    private String text(String name) {
        return ((TextView) findViewById(ResUtil.getId(name))).getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by resource entry name rather than numeric id; a name not listed does
        // nothing.
        switch (getResources().getResourceEntryName(v.getId())) {
            case "mt_google":
                mOverSeasLoginUtil.googleLogin();
                break;
            case "mt_facebook":
                mOverSeasLoginUtil.facebookLogin();
                break;
            case "mt_twitter":
                mOverSeasLoginUtil.twitterLogin();
                break;
            case "mt_guest":
                mLoginPresenter.guestLogin();
                break;
            case "mt_inherit_login":
                mLoginPresenter.inheritLogin(text("mt_inherit_code"));
                break;
            case "mt_get_inherit_code":
                mLoginPresenter.getInheritCode();
                break;
            case "mt_unbind_google":
                // Unbind types 7, 8 and 9 are Google, Facebook and Twitter, as BindAccRepository
                // expects.
                mBindPresenter.unBind(7);
                break;
            case "mt_unbind_facebook":
                mBindPresenter.unBind(8);
                break;
            case "mt_unbind_twitter":
                mBindPresenter.unBind(9);
                break;
            case "mt_get_bind_code":
                mBindPresenter.getBindEmailCode(text("mt_email"));
                break;
            case "mt_bind_email":
                mBindPresenter.bindEmail(text("mt_email"), text("mt_code"));
                break;
            case "mt_get_unbind_code":
                mBindPresenter.getUnBindEmailCode(text("mt_email"));
                break;
            case "mt_unbind_email":
                mBindPresenter.unBindEmail(text("mt_email"), text("mt_code"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Provider sign-in screens return here, and the helper finishes the sign-in with the
        // result.
        mOverSeasLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent(EventStatus event) {
        // Status 2 is a successful login, which GLPSDK also reports to the game.
        if (event.status == 2) {
            finish();
        }
    }

    @Override
    public void onFinish() {
        // Presenters call this when their flow is done, and it closes either page.
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
