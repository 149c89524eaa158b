package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Plays Google's sign-in screen: its answer with an account (id token and name).
 */
public final class GoogleSignInResults {
    public static GoogleSignInAccount account(String id, String name) {
        return new GoogleSignInAccount(3, id, "id-token-" + id, id + "@example.com", name,
                null, null, Long.MAX_VALUE / 1000, "obf-" + id, new ArrayList<Scope>(), null, null);
    }

    public static Intent accountResult(String id, String name) {
        return new Intent().putExtra("googleSignInAccount", account(id, name));
    }
}
