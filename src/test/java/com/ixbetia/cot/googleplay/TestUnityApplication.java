package com.ixbetia.cot.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app as a device starts it: the manifest's normal permissions are granted at install,
 * before the application runs (Robolectric grants none by itself).
 */
public class TestUnityApplication extends UnityApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
