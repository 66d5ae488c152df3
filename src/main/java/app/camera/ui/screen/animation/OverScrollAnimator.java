/*
 * Animates an app bar back from an over-scroll. On each frame it scales the behavior's target
 * view, moves the bar's bottom and the content's top from lastBottom toward parentHeight, and
 * reports progress. All of its state is read from the behavior's public fields, so those fields
 * must be set before the animator starts.
 */
package app.camera.ui.screen.animation;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.cytaria.camera.sweet.customview.AppBarLayoutOverScrollViewBehavior;

/**
 * 过度滚动动画
 */
public class OverScrollAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final AppBarLayoutOverScrollViewBehavior behavior;
    public final AppBarLayout layout;

    public OverScrollAnimator(AppBarLayoutOverScrollViewBehavior behavior, AppBarLayout layout) {
        this.behavior = behavior;
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        behavior.targetView.setScaleX(value);
        behavior.targetView.setScaleY(value);
        // Linear interpolation by the animated fraction: with lastBottom 800, parentHeight 600 and
        // fraction 0.5, the bottom becomes 800 - 200 * 0.5 = 700.
        layout.setBottom((int) (behavior.lastBottom - (behavior.lastBottom - behavior.parentHeight) * animation.getAnimatedFraction()));
        // The content top follows the same position, raised by contentOffset.
        behavior.contentLayout.setTop((int) (behavior.lastBottom - (behavior.lastBottom - behavior.parentHeight) * animation.getAnimatedFraction() - behavior.contentOffset));
        if (behavior.progressListener != null) {
            // Maps the scale to progress and caps it at 1: a scale of 1.15 gives 0.5, and 1.3 or
            // more gives 1.
            float percent = Math.min((value - 1f) / 0.3f, 1f);
            behavior.progressListener.onProgressChange(percent, true);
        }

    }

}
