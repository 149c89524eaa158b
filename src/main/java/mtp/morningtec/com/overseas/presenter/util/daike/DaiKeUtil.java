package mtp.morningtec.com.overseas.presenter.util.daike;

import android.app.Application;

import com.peltevan.storage.util.LogUtil;

/**
 * The agent (代客) service's hooks: the application at start and the user at each login.
 */
public class DaiKeUtil {
    public static void applicationInit(Application application) {
        LogUtil.log("daike init->" + application.getPackageName());
    }

    public static void login(String uid, String roleName, String serverId) {
        LogUtil.log("daike login->" + uid);
    }
}
