/*
 * A single camera launcher that passes each camera request to the home activity's static
 * bindCamera. It gets its preview size from PreviewSizeUtil, passing itself in.
 */
package app.camera.ui.screen.launch;

import android.util.Size;

import com.cytaria.camera.sweet.ui.camera.HomeCameraActivity;

import common.core.preview.CameraContract;
import common.core.preview.CameraRequest;
import common.core.preview.PreviewSizeUtil;

/**
 * 首页Activity的摄像头启动回调
 */
public final class HomeActivityCameraStarter implements CameraContract.CameraLauncher {
    /**
     * With a private constructor, this is the only instance.
     */
    public static final HomeActivityCameraStarter INSTANCE = new HomeActivityCameraStarter();

    private HomeActivityCameraStarter() {
    }

    @Override
    public final void launch(CameraRequest request) {
        HomeCameraActivity.bindCamera(request);
    }

    @Override
    public Size getPreviewSize() {
        return PreviewSizeUtil.getPreviewSize(this);
    }
}
