/*
 * Application entry point that sets up Adjust tracking when the process starts. It picks the
 * sandbox or production environment from the manifest's "running_mode" meta-data. It initializes
 * ResUtil so the Adjust app token can be read from resources. Then it starts Adjust and registers
 * lifecycle callbacks.
 */
package mtp.morningtec.com.overseas;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.peltevan.storage.util.LogUtil;
import com.peltevan.utils.ResUtil;

import mtp.morningtec.com.overseas.presenter.util.daike.DaiKeUtil;

public class PeltevanApplication extends MultiDexApplication {
    /**
     * Stays sandbox unless the manifest supplies another value.
     */
    private String environment = AdjustConfig.ENVIRONMENT_SANDBOX;

    @Override
    public void onCreate() {
        super.onCreate();
        DaiKeUtil.applicationInit(this);
        try {
            // If the application has no meta-data at all, metaData is null and the getString call
            // throws. The catch below then keeps the sandbox default and logs a hint to add the
            // meta-data entry.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A missing "running_mode" key keeps the sandbox default.
            environment = appInfo.metaData.getString("running_mode", environment);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("请在AndroidManifest配置<meta-data>");
        }
        // Must run before ResUtil.getString below, which resolves the "adjust_token" resource id.
        ResUtil.init(getApplicationContext());
        String appToken = getResources().getString(ResUtil.getString("adjust_token"));
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        // Any value other than sandbox or production leaves LogUtil.isDebug and the Adjust log
        // level untouched.
        if (AdjustConfig.ENVIRONMENT_SANDBOX.equals(environment)) {
            LogUtil.isDebug = true;
            config.setLogLevel(LogLevel.VERBOSE);
        } else if (AdjustConfig.ENVIRONMENT_PRODUCTION.equals(environment)) {
            LogUtil.isDebug = false;
            config.setLogLevel(LogLevel.SUPRESS);
        }
        Adjust.onCreate(config);
        // Registered only after Adjust.onCreate, so the callbacks act on an already configured
        // Adjust instance.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

}
