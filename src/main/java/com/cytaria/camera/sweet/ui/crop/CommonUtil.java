/*
 * Converts dp to pixels by screen density, rounding half up: 10 dp at density 2.75 gives 28.
 */
package com.cytaria.camera.sweet.ui.crop;

import android.content.Context;

public class CommonUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
