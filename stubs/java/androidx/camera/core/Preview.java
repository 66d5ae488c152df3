// Stand-in for CameraX (a device; CameraX 1.5 can't build here): the preview stream. There is no
// camera, so the stream is one plain colour of the target resolution, shown by PreviewView.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    /** The one colour the stand-in camera "sees"; previews and captures are filled with it. */
    public static final int STAND_IN_COLOR = 0xFF4A6A8A;
    static final Size DEFAULT_RESOLUTION = new Size(640, 480);

    /** Receives the stream: here, only its resolution. */
    public interface SurfaceProvider {
        void onSurfaceRequested(Size resolution);
    }

    private final Size resolution;
    private SurfaceProvider surfaceProvider;

    private Preview(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        // Calls at once, even unbound; CameraX requests a surface only after binding.
        if (provider != null) provider.onSurfaceRequested(resolution);
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public static final class Builder {
        private Size resolution = DEFAULT_RESOLUTION;

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(resolution);
        }
    }
}
