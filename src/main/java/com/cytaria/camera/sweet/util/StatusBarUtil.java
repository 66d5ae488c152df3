package com.cytaria.camera.sweet.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the page draws under a transparent status bar, and the top bar is padded
 * down by the status bar's height.
 */
public class StatusBarUtil {

    /** Adds the status bar height to the view's top padding (and to its height when fixed). */
    public static void setPaddingSmart(Context context, View view) {
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows; match_parent and wrap_content are negative and stay. Example:
        // a 150 px bar under a 63 px status bar becomes 213 px.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
        }
        // Each call adds the height again, so call it once per view.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** Transparent status bar with dark icons. */
    public static void darkMode(Activity activity) {
        darkMode(activity, true);
    }

    /** Transparent status bar drawn over by the page; dark decides dark (true) or light icons. */
    public static void darkMode(Activity activity, boolean dark) {
        // Below Android 6.0 nothing changes, since light status bar icons need API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag would draw a scrim, so it has to be off for the transparent color
        // to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Keeps flags set elsewhere; LAYOUT_FULLSCREEN lets the page draw under the status bar,
        // which setPaddingSmart makes room for.
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Zero when the platform has no such dimen.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
