/*
 * Gives every camera launcher the same fixed portrait size, 720 wide by 960 tall, a 3:4 ratio.
 */
package common.core.preview;

import android.util.Size;

/**
 * 预览尺寸：所有拍照页都用同一个 3:4 竖屏尺寸，预览和拍出的照片一样大
 */
public final class PreviewSizeUtil {
    private static final Size PREVIEW_SIZE = new Size(720, 960);

    private PreviewSizeUtil() {
    }

    public static Size getPreviewSize(CameraContract.CameraLauncher launcher) {
        return PREVIEW_SIZE;
    }
}
