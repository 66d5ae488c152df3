/*
 * Turns a downward over-pull of a fully open AppBarLayout into a zoom, and releases it when the
 * nested scroll stops. onLayoutChild finds the two tagged views once and records their resting
 * sizes. onNestedPreScroll sends qualifying moves to scale, which keeps the running pull in
 * totalDy. onStopNestedScroll calls recovery, which either animates back through
 * OverScrollAnimator or resets at once. isRecovering blocks new zoom moves and re-measuring until
 * the spring-back ends, and isAnimate, set again on each gesture, chooses the way back.
 */
package com.cytaria.camera.sweet.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.camera.ui.screen.animation.OverScrollAnimator;

/**
 * AppBarLayout behaviour with an over-scroll zoom: pulling down past the top scales up the view
 * tagged "overScroll" and moves the bar's bottom and the view tagged "middle" (the content under
 * the picture) down with it; on release both spring back through OverScrollAnimator.
 */
public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {

    private static final String TAG = "overScroll";
    private static final String TAG_MIDDLE = "middle";
    /** A pull of this many pixels doubles the scale. */
    private static final float TARGET_HEIGHT = 1500;
    /** Scale growth at which the progress reaches 1. */
    private static final float MAX_REFRESH_LIMIT = 0.3f;

    public View targetView;
    public ViewGroup contentLayout;
    public int parentHeight;
    public int lastBottom;
    /**
     * Resting height of the middle view; scale keeps it this tall while its bottom follows the
     * bar.
     */
    public int contentOffset;
    public OnProgressChangeListener progressListener;

    private int targetViewHeight;
    /**
     * Accumulated pull in px, kept within 0..TARGET_HEIGHT; zero means the bar is at rest.
     */
    private float totalDy;
    private float lastScale;
    private boolean isAnimate;
    private boolean isRecovering = false;

    public interface OnProgressChangeListener {
        /** progress 0..1 of the pull; isRelease is true while springing back. */
        void onProgressChange(float progress, boolean isRelease);
    }

    public AppBarLayoutOverScrollViewBehavior() {
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
        // The tag lookups run only until they succeed; after that the views stay cached.
        if (targetView == null) {
            targetView = parent.findViewWithTag(TAG);
        }
        if (contentLayout == null) {
            contentLayout = parent.findViewWithTag(TAG_MIDDLE);
        }
        // Sizes are taken only at rest. During a pull or a spring-back the bar is stretched, and
        // measuring then would make the stretched size the new baseline.
        if (targetView != null && contentLayout != null && !isRecovering && totalDy == 0) {
            // Lets the scaled picture draw outside the bar's bounds.
            abl.setClipChildren(false);
            parentHeight = abl.getHeight();
            targetViewHeight = targetView.getHeight();
            contentOffset = contentLayout.getHeight();
        }
        return handled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Each new gesture starts with the animated spring-back; a fast fling may turn it off.
        isAnimate = true;
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target,
                                  int dx, int dy, int[] consumed, int type) {
        // Pulling down while the bar is fully open, or pushing up while it is still stretched,
        // drives the zoom instead of scrolling.
        if (!isRecovering && targetView != null && contentLayout != null
                && ((dy < 0 && child.getBottom() >= parentHeight) || (dy > 0 && child.getBottom() > parentHeight))) {
            // Returning without calling super keeps the bar from scrolling on this move.
            scale(child, target, dy);
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                    @NonNull View target, float velocityX, float velocityY) {
        // A fast fling up snaps back without the animation.
        if (velocityY > 100) {
            // A positive velocityY is an upward fling; above 100 it makes recovery snap back
            // without animating.
            isAnimate = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        recovery(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    private void scale(AppBarLayout abl, View target, int dy) {
        // Pulling down gives a negative dy, so subtracting it grows the pull; e.g. dy -300 from
        // rest gives totalDy 300.
        totalDy = Math.min(Math.max(totalDy - dy, 0), TARGET_HEIGHT);
        // 300 / 1500 gives scale 1.2; the clamp on totalDy makes 2 the largest scale.
        lastScale = Math.max(1f, 1f + totalDy / TARGET_HEIGHT);
        targetView.setScaleX(lastScale);
        targetView.setScaleY(lastScale);
        // The bar grows by half the extra picture height: with a 600 px picture, 300 × 0.2 = 60 px
        // more. Integer division halves the height first, so an odd height loses its half pixel.
        lastBottom = parentHeight + (int) (targetViewHeight / 2 * (lastScale - 1));
        abl.setBottom(lastBottom);
        // Keeps the scrolling child at its top while the bar stretches.
        target.setScrollY(0);
        // Moves the middle view down with the bar and keeps its resting height.
        contentLayout.setTop(lastBottom - contentOffset);
        contentLayout.setBottom(lastBottom);
        if (progressListener != null) {
            // 0.2 / 0.3 gives about 0.67; the progress reaches 1 at scale 1.3, which is a 450 px
            // pull.
            float progress = Math.min((lastScale - 1) / MAX_REFRESH_LIMIT, 1);
            progressListener.onProgressChange(progress, false);
        }
    }

    private void recovery(final AppBarLayout abl) {
        // Nothing to undo when the bar is not stretched, and a second stop during the spring-back
        // is ignored.
        if (isRecovering || totalDy <= 0) {
            return;
        }
        isRecovering = true;
        // Cleared at once so the next pull starts counting from zero while the views are still
        // animating back.
        totalDy = 0;
        if (isAnimate) {
            ValueAnimator anim = ValueAnimator.ofFloat(lastScale, 1f).setDuration(200);
            anim.addUpdateListener(new OverScrollAnimator(this, abl));
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only from here on can a new pull zoom and onLayoutChild measure again.
                    isRecovering = false;
                }
            });
            anim.start();
        } else {
            // Without animation the views snap to their resting sizes in one step, and the
            // listener gets progress 0 with isRelease true.
            targetView.setScaleX(1f);
            targetView.setScaleY(1f);
            abl.setBottom(parentHeight);
            contentLayout.setTop(parentHeight - contentOffset);
            isRecovering = false;
            if (progressListener != null) {
                progressListener.onProgressChange(0, true);
            }
        }
    }
}
