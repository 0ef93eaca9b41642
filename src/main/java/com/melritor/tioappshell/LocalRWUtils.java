package com.melritor.tioappshell;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Local store in the app's SharedPreferences: objects are kept as JSON under a key, so they read
 * back after a restart.
 */
public class LocalRWUtils {
    private static final String SHARE_NAME = "tioappshell_local";

    public static SharedPreferences getShare() {
        return BaseApplication.getInstance().getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null object removes the key.
     */
    public static void save2Local_json(String key, Object obj) {
        if (obj == null) getShare().edit().remove(key).commit();
        else getShare().edit().putString(key, new Gson().toJson(obj)).commit();
    }

    /**
     * Null when nothing is stored under the key, or when the stored JSON does not parse.
     */
    public static <T> T readObjFromLocal_json(String key, Class<T> clazz) {
        String json = getShare().getString(key, null);
        if (json == null) return null;
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.ex(e);
            return null;
        }
    }
}
