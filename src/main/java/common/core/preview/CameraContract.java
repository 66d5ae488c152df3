package common.core.preview;

import android.util.Size;

/**
 * 摄像头启动约定：每个拍照页面有一个启动回调，收到请求后把预览和拍照绑定到页面的生命周期
 */
public final class CameraContract {

    /**
     * Private constructor: the class only holds the interface.
     */
    private CameraContract() {
    }

    public interface CameraLauncher {
        /**
         * Binds the request's preview and capture to its lifecycle owner.
         */
        void launch(CameraRequest request);

        /**
         * The resolution the screen's preview and captures use.
         */
        Size getPreviewSize();
    }
}
