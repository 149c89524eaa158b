package mtp.morningtec.com.overseas.storge;

import com.peltevan.storage.util.SPUtil;

/**
 * The saved login token (the user's lk, for auto login) and the last login type (-1 when none).
 */
public class OverSeasCache {
    private static final OverSeasCache INSTANCE = new OverSeasCache();

    public static OverSeasCache getInstance() {
        return INSTANCE;
    }

    public void saveLoginToken(String token) {
        SPUtil.getInstance().putString("login_token", token);
    }

    public String getLoginToken() {
        return SPUtil.getInstance().preferences().getString("login_token", "");
    }

    public void saveLastLoginType(int type) {
        SPUtil.getInstance().preferences().edit().putInt("last_login_type", type).apply();
    }

    public int getLastLoginType() {
        return SPUtil.getInstance().preferences().getInt("last_login_type", -1);
    }
}
