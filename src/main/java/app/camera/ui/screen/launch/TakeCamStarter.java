/*
 * A single camera launcher for the photo page that passes each request to the activity's static
 * bindCamera. It gets its preview size from PreviewSizeUtil, passing itself in.
 */
package app.camera.ui.screen.launch;

import android.util.Size;

import com.cytaria.camera.sweet.ui.camera.TakeCamQTBaseActivity;

import common.core.preview.CameraContract;
import common.core.preview.CameraRequest;
import common.core.preview.PreviewSizeUtil;

/**
 * 拍照页的摄像头启动回调
 */
public final class TakeCamStarter implements CameraContract.CameraLauncher {
    /**
     * With a private constructor, this is the only instance.
     */
    public static final TakeCamStarter INSTANCE = new TakeCamStarter();

    private TakeCamStarter() {
    }

    @Override
    public final void launch(CameraRequest request) {
        TakeCamQTBaseActivity.bindCamera(request);
    }

    @Override
    public Size getPreviewSize() {
        return PreviewSizeUtil.getPreviewSize(this);
    }
}
