/*
 * Reads the installed package's version name through the application instance, so callers need no
 * Context.
 */
package com.cytaria.camera.sweet.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cytaria.camera.sweet.app.QTMyApplication;

public class AppUtils {

    /** The manifest's versionName, or "" if it cannot be read. */
    public static String getAppVersionName() {
        Context context = QTMyApplication.Companion.getInstance();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without versionName gives null, which becomes "" just like a read
            // failure.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
