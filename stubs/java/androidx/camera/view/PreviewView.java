// Stand-in for CameraX (a device; CameraX 1.5 can't build here): the preview is a plain view that
// draws the stand-in camera's one colour once a Preview streams to it.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.camera.core.Preview;

/**
 * A plain View here; CameraX's PreviewView is a FrameLayout.
 */
public class PreviewView extends View {
    private Size streamResolution;
    private final Preview.SurfaceProvider surfaceProvider = resolution -> {
        streamResolution = resolution;
        invalidate();
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (streamResolution != null) canvas.drawColor(Preview.STAND_IN_COLOR);
    }
}
