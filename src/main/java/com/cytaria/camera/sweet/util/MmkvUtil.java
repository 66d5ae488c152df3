package com.cytaria.camera.sweet.util;

import com.tencent.mmkv.MMKV;

/**
 * Key-value store of the app, over MMKV's default instance (MMKV.initialize runs in the
 * Application).
 */
public class MmkvUtil {

    private static MMKV kv() {
        return MMKV.defaultMMKV();
    }

    /** Stores by the value's type; a null value removes the key. */
    public static void set(String key, Object value) {
        if (value instanceof Boolean) {
            kv().encode(key, (Boolean) value);
        } else if (value instanceof Long) {
            kv().encode(key, (Long) value);
        } else if (value instanceof Integer) {
            kv().encode(key, (Integer) value);
        } else {
            // Any other type, Float or Double included, is kept as its toString text and reads
            // back only through getString.
            kv().encode(key, value == null ? null : value.toString());
        }
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return kv().decodeBool(key, false);
    }

    public static long getLong(String key) {
        // A missing key reads as 0.
        return kv().decodeLong(key, 0L);
    }

    /** A missing key reads as "". */
    public static String getString(String key) {
        return kv().decodeString(key, "");
    }
}
