/*
 * Stores and restores the current User in WalletPreferences. saveUser writes the user's id as the
 * last id, the serialized user under userKeyPrefix plus that id, the token and the login flag.
 * loadLastUser reads the last id first and uses it to find the stored user.
 */
package com.braveno.app.utils;

import com.braveno.app.kits.common.DigestUtil;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.model.User;
import com.braveno.core.util.WalletPreferences;

public class UserSession {
    private WalletPreferences preferences;
    public static String userKeyPrefix = "userKey";
    public static String tokenKey = "tokenKey";
    public static String lastUserKey = "lastKey";
    public static String loginFlagKey = "isLogin";

    public UserSession(WalletPreferences preferences) {
        this.preferences = preferences;
    }

    public User loadLastUser() {
        String lastId = preferences.getString(lastUserKey);
        timber.log.Timber.i("load last loginUser id:" + lastId);

        User user = new User();
        loadUser(lastId, user);
        // The login state comes from the separate flag and overrides whatever the stored user
        // carried.
        user.setLogin(isLoggedIn());
        return user;
    }

    public void loadUser(String id, User u) {
        String s = preferences.getString(userKeyPrefix + id);
        // A blank entry, or one that fails to deserialize, leaves u as it was passed in.
        if (!StringUtils.isBlank(s)) {
            Object cu = DigestUtil.deserialize(s);
            if (cu != null) {
                u.copyFrom((User) cu);
            } else {
                timber.log.Timber.d("not find local id:" + id);
            }
        }
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(loginFlagKey, false);
    }

    public void saveUser(User u) {
        String serialize = DigestUtil.serialize(u);
        preferences.putString(lastUserKey, u.getId());
        preferences.putString(userKeyPrefix + u.getId(), serialize);
        preferences.putString(tokenKey, u.getToken());
        preferences.putBoolean(loginFlagKey, u.isLogin());
    }
}
