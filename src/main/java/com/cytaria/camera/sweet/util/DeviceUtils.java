package com.cytaria.camera.sweet.util;

import android.os.Build;

public class DeviceUtils {

    /** The device maker, e.g. "Xiaomi". */
    public static String getManufacturer() {
        // Returned as the device reports it, without changing its case.
        return Build.MANUFACTURER;
    }
}
