/*
 * Holds one camera bind request, with all five parts fixed at construction, and carries it out in
 * bind.
 */
package common.core.preview;

import android.util.Log;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

/**
 * 一次摄像头启动请求：由谁持有、用哪个镜头、绑定哪些用例
 */
public final class CameraRequest {
    private final ProcessCameraProvider cameraProvider;
    private final LifecycleOwner owner;
    private final CameraSelector cameraSelector;
    private final Preview preview;
    private final ImageCapture imageCapture;

    public CameraRequest(ProcessCameraProvider cameraProvider, LifecycleOwner owner,
                         CameraSelector cameraSelector, Preview preview, ImageCapture imageCapture) {
        this.cameraProvider = cameraProvider;
        this.owner = owner;
        this.cameraSelector = cameraSelector;
        this.preview = preview;
        this.imageCapture = imageCapture;
    }

    /**
     * Binds the preview and the capture to the owner's lifecycle, in place of whatever was bound.
     */
    public void bind() {
        try {
            // unbindAll first removes every use case bound earlier through this provider, so
            // binding another lens or new use cases replaces the old ones instead of adding to
            // them.
            cameraProvider.unbindAll();
            cameraProvider.bindToLifecycle(owner, cameraSelector, preview, imageCapture);
        } catch (Exception e) {
            // Failures, such as no camera matching the selector, are logged and not rethrown, so
            // the caller is not told that binding failed.
            Log.e("CameraRequest", "bindToLifecycle", e);
        }
    }
}
