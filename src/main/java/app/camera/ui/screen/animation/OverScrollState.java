/*
 * Abstract holder for an over-scroll scale, offset and origin, where each subclass decides how a
 * progress value is applied.
 */
package app.camera.ui.screen.animation;

import android.graphics.Point;

/**
 * 过度滚动状态
 */
public abstract class OverScrollState {

    public float scaleFactor;
    public float offset;
    public Point origin;

    public abstract void applyProgress(float progress);

}
