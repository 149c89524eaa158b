/*
 * Builds a Google client that asks for an ID token for the app's google_client_id string, and
 * registers a Facebook callback on the shared LoginManager, both when the object is made.
 * googleLogin and twitterLogin start their screens from the activity, and facebookLogin asks
 * LoginManager to do so. Every answer comes back only if the activity forwards its
 * onActivityResult here; this method routes by request code to the Google parsing, the Twitter
 * client or Facebook's CallbackManager. Each outcome goes to the OnLoginResult listener, which
 * must be set before any sign-in finishes, because no callback checks it for null.
 */
package mtp.morningtec.com.overseas.presenter.util;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.peltevan.presenter.model.overseas.ThirdLoginBean;
import com.peltevan.utils.ResUtil;
import com.twitter.sdk.android.core.TwitterAuthClient;

import java.util.Collections;

/**
 * Google, Facebook and Twitter sign-in for an activity, which hands its onActivityResult here.
 * A sign-in hands the provider's token and the user's name to the OnLoginResult listener.
 */
public class OverSeasLoginUtil {
    /**
     * Request code for the Google sign-in activity; onActivityResult compares against it to
     * recognise Google's answer.
     */
    private static final int GOOGLE_REQUEST_CODE = 9001;

    private final Activity mActivity;
    private final GoogleSignInClient mGoogleSignInClient;
    /**
     * Receives Facebook's activity results through the last branch of onActivityResult and passes
     * them to the callback registered in the constructor.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();
    private final TwitterAuthClient mTwitterAuthClient = new TwitterAuthClient();
    private OnLoginResult mOnLoginResult;

    public interface OnLoginResult {
        void loginFail(String errorInfo);

        void googleLoginSuccess(ThirdLoginBean bean);

        void twitterLoginSuccess(ThirdLoginBean bean);

        void facebookLoginSuccess(ThirdLoginBean bean);
    }

    public OverSeasLoginUtil(Activity activity) {
        mActivity = activity;
        // requestIdToken is what makes account.getIdToken() in onActivityResult carry a token;
        // ResUtil must already be initialised or this lookup has no context.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResUtil.getStringToString("google_client_id"))
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, options);
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The name comes from Facebook's current profile rather than from the login
                // result, and is null when no profile is loaded yet.
                Profile profile = Profile.getCurrentProfile();
                mOnLoginResult.facebookLoginSuccess(new ThirdLoginBean(result.getAccessToken().getToken(),
                        profile != null ? profile.getName() : null));
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login is reported as a failure with a fixed message, so the
                // listener cannot tell it apart except by that text.
                mOnLoginResult.loginFail("Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                mOnLoginResult.loginFail(error.getMessage());
            }
        });
    }

    public void setOnLoginResultListener(OnLoginResult onLoginResult) {
        mOnLoginResult = onLoginResult;
    }

    public void googleLogin() {
        // The result arrives in the activity under GOOGLE_REQUEST_CODE and is read in
        // onActivityResult.
        mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), GOOGLE_REQUEST_CODE);
    }

    public void facebookLogin() {
        // Asks only for the public_profile permission, enough for the token and the profile name
        // used in onSuccess.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList("public_profile"));
    }

    public void twitterLogin() {
        // The Twitter answer also comes back through onActivityResult under
        // TwitterAuthClient.REQUEST_CODE before this callback runs.
        mTwitterAuthClient.authorize(mActivity, new TwitterAuthClient.Callback() {
            @Override
            public void success(TwitterAuthClient.Session session) {
                mOnLoginResult.twitterLoginSuccess(new ThirdLoginBean(session.token, session.userName));
            }

            @Override
            public void failure(String message) {
                mOnLoginResult.loginFail(message);
            }
        });
    }

    /**
     * Signs out of Google; nothing waits for it.
     */
    public void googleLogout() {
        mGoogleSignInClient.signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_REQUEST_CODE) {
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which the
                // catch turns into loginFail with its message.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                mOnLoginResult.googleLoginSuccess(new ThirdLoginBean(account.getIdToken(), account.getDisplayName()));
            } catch (ApiException e) {
                mOnLoginResult.loginFail(e.getMessage());
            }
        } else if (requestCode == TwitterAuthClient.REQUEST_CODE) {
            mTwitterAuthClient.onActivityResult(resultCode, data);
        } else {
            // Every request code that is neither Google's nor Twitter's goes to Facebook.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
