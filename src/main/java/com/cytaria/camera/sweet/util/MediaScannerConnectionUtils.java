package com.cytaria.camera.sweet.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class MediaScannerConnectionUtils {

    /** Has the media scanner index file, so it shows in the gallery. */
    public static void refresh(Context context, File file) {
        // No mime types and no callback, so nothing reports when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
