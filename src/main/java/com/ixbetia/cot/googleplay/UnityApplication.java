/*
 * Application subclass that runs the base application setup and then calls GLPSDK's initTalk with
 * itself.
 */
package com.ixbetia.cot.googleplay;

import com.peltevan.overseas_page.GLPSDK;

import mtp.morningtec.com.overseas.PeltevanApplication;

public class UnityApplication extends PeltevanApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        GLPSDK.getInstance().initTalk(this);

    }
}
