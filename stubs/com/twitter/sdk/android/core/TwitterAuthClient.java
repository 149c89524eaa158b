package com.twitter.sdk.android.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in of the Twitter kit's sign-in (the kit is not served): authorize starts the sign-in
 * activity for a result, and onActivityResult reads the token and user name from it. The
 * sign-in activity itself stands for Twitter's page and answers a cancel.
 */
public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_USER_NAME = "screen_name";

    private Callback mCallback;

    public interface Callback {
        void success(Session session);

        void failure(String message);
    }

    public static class Session {
        public final String token;
        public final String userName;

        Session(String token, String userName) {
            this.token = token;
            this.userName = userName;
        }
    }

    public void authorize(Activity activity, Callback callback) {
        mCallback = callback;
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_CODE);
    }

    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_TOKEN) != null) {
            mCallback.success(new Session(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_NAME)));
        } else {
            mCallback.failure("Twitter authorization cancelled");
        }
    }

    public static class AuthActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
