/*
 * Wraps a ConstraintLayout and hands its rounded background to a RoundViewDelegate built from the
 * same attributes. After each layout the delegate gets half the height as corner radius or is
 * asked to refresh, and measuring can force a square based on the previous pass's size.
 */
package com.cytaria.camera.sweet.customview.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.camera.ui.screen.animation.widget.RoundViewDelegate

class RoundConstraintLayout : ConstraintLayout {

    val delegate: RoundViewDelegate

    /**
     * Both shorter constructors chain to the three-argument one, so the delegate is always
     * created.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        delegate = RoundViewDelegate(this, context, attrs)
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This runs after the children are placed, so height is final. A height of 121 gives
        // radius 60 by integer division.
        if (delegate.isRadiusHalfHeight) {
            delegate.setCornerRadius(height / 2)
        } else {
            delegate.refreshBackground()
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure as a square using the larger of the current sides
        if (delegate.isWidthHeightEqual && width > 0 && height > 0) {
            val width = this.width
            val height = this.height
            var sizeSpec = if (width < height) {
                height
            } else {
                width
            }
            // On the first pass width and height are still 0, so that pass uses the parent's
            // specs. Later, a 200 by 150 view gets EXACTLY 200 for both sides.
            val measureSpec = View.MeasureSpec.makeMeasureSpec(sizeSpec, View.MeasureSpec.EXACTLY)
            super.onMeasure(measureSpec, measureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
