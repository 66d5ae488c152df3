/*
 * A single camera launcher that passes each camera request to the home fragment's static
 * bindCamera. It gets its preview size from PreviewSizeUtil, passing itself in.
 */
package app.camera.ui.screen.launch;

import android.util.Size;

import com.cytaria.camera.sweet.ui.camera.HomeCameraFragmentQT;

import common.core.preview.CameraContract;
import common.core.preview.CameraRequest;
import common.core.preview.PreviewSizeUtil;

/**
 * 首页Fragment的摄像头启动回调
 */
public final class HomeFragmentCameraStarter implements CameraContract.CameraLauncher {
    /**
     * With a private constructor, this is the only instance.
     */
    public static final HomeFragmentCameraStarter INSTANCE = new HomeFragmentCameraStarter();

    private HomeFragmentCameraStarter() {
    }

    @Override
    public final void launch(CameraRequest request) {
        HomeCameraFragmentQT.bindCamera(request);
    }

    @Override
    public Size getPreviewSize() {
        return PreviewSizeUtil.getPreviewSize(this);
    }
}
