package com.cytaria.camera.sweet.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** null for an empty path. */
    public static File getFileByPath(String filePath) {
        // A null path gives null as well.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /** The whole file's bytes, or null when it cannot be read. */
    public static byte[] readFileByBytes(String filePath) {
        File file = getFileByPath(filePath);
        // A missing path or a directory gives null.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Reads 8 KB at a time; the whole file ends up in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** null for empty bytes or bytes that are no image. */
    public static Bitmap bytes2Bitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Saves bitmap as a JPEG file and adds it to the gallery (DCIM/<app name>); returns the file's
     * path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // Millisecond time plus the last six digits of nanoTime make a clash within one
        // millisecond unlikely, e.g. "IMG_<millis>_123456.jpg".
        String fileName = "IMG_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000000 + ".jpg";
        File dir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Before Q the file goes straight into the public DCIM/<app name> folder.
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), appName);
        } else {
            File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // getExternalFilesDir is null when shared storage is unavailable; then the app's
            // internal files dir is used.
            dir = pictures != null ? pictures : new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // A folder that cannot be created means null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            MediaScannerConnectionUtils.refresh(context, file);
        } else {
            // From Q on the public folders are reached only through MediaStore: the gallery gets
            // a copy, and the returned path stays the app's own file.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // Same DCIM/<app name> folder as before Q.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + appName);
            ContentResolver resolver = context.getContentResolver();
            // When insert returns null or the copy fails, the gallery gets no copy, but the app
            // file's path is still returned.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }
}
