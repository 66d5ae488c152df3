/*
 * Reads the CHANNEL meta-data once and keeps it in a static field for the rest of the process.
 */
package com.cytaria.camera.sweet.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, read from the manifest's meta-data named "CHANNEL".
 */
public class ChannelUtil {

    private static String channel;

    /** "" when the manifest names no channel. */
    public static String getChannel(Context context) {
        // Any cached value, even "", is returned as is, so a failed first read is never retried.
        if (channel != null) {
            return channel;
        }
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf covers non-string meta-data: a numeric CHANNEL read as Integer
                // 1001 becomes "1001".
                value = String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        channel = value;
        return channel;
    }
}
