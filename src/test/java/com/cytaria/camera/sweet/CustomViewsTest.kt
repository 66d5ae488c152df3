/*
 * Unit tests for three custom views run under Robolectric: the number-counting text view, the
 * app-bar over-scroll behavior and the rounded constraint layout's measuring. Animation tests
 * advance the paused main looper by fixed times and then check the end state.
 */
package com.cytaria.camera.sweet

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.cytaria.camera.sweet.customview.AppBarLayoutOverScrollViewBehavior
import com.cytaria.camera.sweet.customview.NumberAnimTextView
import com.cytaria.camera.sweet.customview.roundview.RoundConstraintLayout
import com.cytaria.camera.sweet.ui.home.ManageSpaceQTBaseActivity
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomViewsTest {

    @Test
    fun numberCountsToItsEndTextAndCallsBack() {
        val view = NumberAnimTextView(RuntimeEnvironment.getApplication())
        var ended = false
        view.prefix = "¥"
        view.suffix = "元"
        view.duration = 1000
        view.onEndListener = NumberAnimTextView.OnEndListener { ended = true }
        view.setNumberString("0", "12.50")
        // The first frame goes through format: as many decimals as the end number has.
        assertEquals("¥0.00元", view.text.toString())
        // The end listener must not fire before any time passes.
        assertTrue(!ended)
        // Advancing the main looper by the full 1000 ms duration runs the animation to its last
        // frame, which shows the end text exactly and calls the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("¥12.50元", view.text.toString())
        assertTrue(ended)
    }

    @Test
    fun pullPastTopScalesAndReleaseSpringsBack() {
        // The activity serves only as a host; setContentView below replaces its layout with the
        // coordinator.
        val activity = Robolectric.buildActivity(ManageSpaceQTBaseActivity::class.java).setup().get()
        val coordinator = CoordinatorLayout(activity)
        val bar = AppBarLayout(activity)
        val picture = View(activity).apply { tag = "overScroll" }
        val content = FrameLayout(activity).apply { tag = "middle" }
        // The 400 px picture and the 100 px content make the bar 500 px tall, the value the
        // release check returns to.
        bar.addView(picture, AppBarLayout.LayoutParams(-1, 400))
        bar.addView(content, AppBarLayout.LayoutParams(-1, 100))
        val behavior = AppBarLayoutOverScrollViewBehavior()
        coordinator.addView(bar, CoordinatorLayout.LayoutParams(-1, -2).apply { this.behavior = behavior })
        val list = View(activity)
        coordinator.addView(list, CoordinatorLayout.LayoutParams(-1, -1))
        activity.setContentView(coordinator)
        // Idling lets the first layout pass run, so the views have their positions before
        // scrolling.
        shadowOf(Looper.getMainLooper()).idle()
        val progress = mutableListOf<Pair<Float, Boolean>>()
        // Records each (progress, released) pair the behavior reports; only the last one is
        // checked.
        behavior.progressListener = AppBarLayoutOverScrollViewBehavior.OnProgressChangeListener { p, r -> progress += p to r }

        behavior.onStartNestedScroll(coordinator, bar, list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
        // A dy of -300 is a 300 px downward pull with the bar at its top. The asserted 40 px shift
        // of the bar bottom (500 to 540) and the content top (400 to 440) is half of the picture's
        // 80 px growth at scale 1.2 (400 × 0.2).
        behavior.onNestedPreScroll(coordinator, bar, list, 0, -300, IntArray(2), ViewCompat.TYPE_TOUCH)
        assertEquals(1.2f, picture.scaleX, 0.001f)
        assertEquals(540, bar.bottom)
        assertEquals(440, content.top)
        // 0.2 / 0.3 is the scale's excess over 1 as a share of 0.3.
        assertEquals(0.2f / 0.3f, progress.last().first, 0.001f)

        behavior.onStopNestedScroll(coordinator, bar, list, ViewCompat.TYPE_TOUCH)
        // 300 ms of main-looper time lets the spring-back animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1f, picture.scaleX, 0.001f)
        assertEquals(1f, picture.scaleY, 0.001f)
        assertEquals(500, bar.bottom)
        assertEquals(400, content.top)
        // After release, the last report is progress 0 with released true.
        assertEquals(0f to true, progress.last())
    }

    @Test
    fun roundLayoutMeasuresSquareWithHalfHeightRadius() {
        // Both flags are on: the sides are made equal, and the corner radius is half the height.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.rv_isWidthHeightEqual, "true")
            .addAttribute(R.attr.rv_isRadiusHalfHeight, "true")
            .build()
        val layout = RoundConstraintLayout(RuntimeEnvironment.getApplication(), attrs)
        val w = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY)
        val h = MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY)
        layout.measure(w, h)
        layout.layout(0, 0, 100, 60)
        // After layout at 100 × 60, the radius is 30, half of the 60 px height.
        assertEquals(30, layout.delegate.cornerRadius)
        // requestLayout forces the next measure call to run onMeasure again instead of reusing the
        // result cached for the same specs.
        layout.requestLayout()
        layout.measure(w, h)
        // With width and height made equal, specs of 100 by 60 both come out as 100.
        assertEquals(100, layout.measuredWidth)
        assertEquals(100, layout.measuredHeight)
    }
}
