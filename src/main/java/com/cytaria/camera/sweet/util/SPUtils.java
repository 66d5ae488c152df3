/*
 * Wraps one private SharedPreferences file, named by the caller, for boolean flags. Each
 * getInstance call builds a new wrapper over the running application's instance. put uses apply,
 * so a value reads back at once in this process and reaches disk later.
 */
package com.cytaria.camera.sweet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytaria.camera.sweet.app.QTMyApplication;


/**
 * SharedPreferences by file name, of the application that runs now.
 */
public final class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = QTMyApplication.Companion.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(String spName) {
        return new SPUtils(spName);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
