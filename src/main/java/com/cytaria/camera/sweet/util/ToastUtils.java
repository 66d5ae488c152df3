/*
 * showShort and showLong differ only in duration, and both go through show.
 */
package com.cytaria.camera.sweet.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cytaria.camera.sweet.app.QTMyApplication;

/**
 * Toasts over the application context; a call from a background thread is shown on the main
 * thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so a post from any thread runs on the main
     * thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        // Comparing loopers tells the main thread apart; a thread with no looper gets null and
        // takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(QTMyApplication.Companion.getInstance(), text, duration).show();
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(QTMyApplication.Companion.getInstance(), text, duration).show();
                }
            });
        }
    }
}
