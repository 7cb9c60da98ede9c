/*
 * Keeps one process-wide signed-in user. loadUser restores it from a JSON string stored under a
 * single preferences key, saveUser writes memory and disk together, and logout clears both.
 * isLoggedIn, isVip and getUser read only the in-memory copy, so loadUser must run first or they
 * report a logged-out state.
 */
package com.bramerel.translate.master.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramerel.translate.master.App;
import com.bramerel.translate.master.loginAndVip.model.User;
import com.google.gson.Gson;

/**
 * The signed-in user, kept in memory and persisted as JSON in SharedPreferences.
 */
public class UserSession {
    private static final String PREFS_NAME = "user_session";
    private static final String KEY_USER = "user";

    private static final UserSession instance = new UserSession();

    private final Gson gson = new Gson();
    private User user;

    public static UserSession getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * With nothing saved the session stays logged out.
     */
    public void loadUser() {
        // A missing key yields a null string, which Gson turns into a null user.
        user = gson.fromJson(getPreferences().getString(KEY_USER, null), User.class);
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public boolean isVip() {
        return user != null && user.getIsVip() == 1;
    }

    public User getUser() {
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        // apply writes to disk asynchronously, but the field is already set, so reads made right
        // after see the new user.
        getPreferences().edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public void logout() {
        user = null;
        getPreferences().edit().remove(KEY_USER).apply();
    }
}
