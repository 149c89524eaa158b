/*
 * Builds the answer intent from the LoginClient.Request inside the started intent, wrapping a
 * token result whose access token has the given token, the app's Facebook id, user id "user-" plus
 * the token (for "fb-bind-1", "user-fb-bind-1") and the requested permissions.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

/**
 * Plays Facebook's login screen: its answer to the login request that the started intent holds.
 */
public final class FacebookLoginResults {
    public static Intent tokenResult(Intent started, String token) {
        LoginClient.Request request = started.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "user-" + token,
                request.getPermissions(), null, AccessTokenSource.WEB_VIEW, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }
}
