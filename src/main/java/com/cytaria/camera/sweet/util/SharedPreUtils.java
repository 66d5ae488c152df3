/*
 * Reads and writes the app-wide share_data preferences file through a new wrapper on each
 * getInstance call. setParam picks the editor method from the value's runtime type, and getParam
 * picks the getter from the default's type, so the two must agree for a key. Lists go through Gson
 * as one JSON string per tag.
 */
package com.cytaria.camera.sweet.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytaria.camera.sweet.app.QTMyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's "share_data" preferences: single values by type, and lists stored as JSON.
 */
public class SharedPreUtils {

    private static final String FILE_NAME = "share_data";

    private final SharedPreferences sp;

    private SharedPreUtils() {
        sp = QTMyApplication.Companion.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreUtils getInstance() {
        return new SharedPreUtils();
    }

    /** Stores the value by its type; other types are stored as their text. */
    public void setParam(String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Anything else, null included, is stored as String.valueOf text; a null value becomes
            // the text "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /** Reads the value with the type of defaultObject, which is returned when the key is missing. */
    public Object getParam(String key, Object defaultObject) {
        // SharedPreferences throws ClassCastException when the stored type differs from the
        // default's, for example a key written as a Long and read with an Integer default.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of another type, reads the key as a String and gives null when
        // the key is missing.
        return sp.getString(key, null);
    }

    public <T> void setDataList(String tag, List<T> datalist) {
        sp.edit().putString(tag, new Gson().toJson(datalist)).apply();
    }

    /** An empty list when nothing is stored under tag. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getDataList(String tag) {
        String strJson = sp.getString(tag, null);
        if (strJson == null) {
            return new ArrayList<>();
        }
        // The type token names ArrayList<Object>, so Gson builds its untyped values: JSON objects
        // become maps and numbers become Double, whatever T the caller expects.
        List<T> datalist = new Gson().fromJson(strJson, new TypeToken<ArrayList<Object>>() {
        }.getType());
        // setDataList with a null list stores the JSON text null, which parses back to null and so
        // reads as an empty list.
        return datalist == null ? new ArrayList<T>() : datalist;
    }

    public void clearAllData() {
        // commit writes synchronously before returning, unlike apply in the other writers.
        sp.edit().clear().commit();
    }
}
