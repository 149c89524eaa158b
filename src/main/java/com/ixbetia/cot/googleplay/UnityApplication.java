package com.ixbetia.cot.googleplay;

import android.app.Application;

import com.peltevan.overseas_page.GLPSDK;

public class UnityApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process, before any activity's onCreate.
        GLPSDK.getInstance().initTalk(this);

    }
}
