/*
 * Tests the watermark camera screen: choosing marks in MarkDialog, dragging the chosen mark,
 * single and burst shots stored through Gallery, and the tip shown when the camera is refused.
 * open resets Gallery before the activity exists, so the provider and storage permissions are in
 * place for the first query. chooseMark and shoot are the steps the tests chain together. shoot
 * waits until Gallery.saved reaches the expected count and the shutter is enabled again. Photos
 * are judged against Preview.STAND_IN_COLOR with a per-channel tolerance.
 */
package com.cytaria.camera.sweet.ui.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.core.Preview
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.Screens
import com.cytaria.camera.sweet.dialogutils.MarkDialog
import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.ui.Gallery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import kotlin.math.abs

/** The watermark camera: choosing and dragging a mark, single and burst shots saved with it, a refused camera. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
class HomeCameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(): HomeCameraActivity {
        Gallery.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(HomeCameraActivity::class.java).setup().get()
        // Lets the setup work posted to the main looper run before the test touches views.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Opens MarkDialog and taps the mark at [position]. */
    private fun chooseMark(activity: HomeCameraActivity, position: Int): MarkDialog {
        activity.findViewById<View>(R.id.home_camera_mark_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MarkDialog
        // This idle lets the dialog's list lay out, so the view holder at position exists; the
        // next idle lets the choice reach the activity.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<RecyclerView>(R.id.recycler_view)!!.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun shoot(activity: HomeCameraActivity, count: Int): List<Bitmap> {
        activity.findViewById<View>(R.id.home_camera_take).performClick()
        // Waiting on the enabled shutter as well makes sure a burst has fully ended before its
        // photos are read.
        Gallery.waitUntil { Gallery.saved().size == count && activity.findViewById<View>(R.id.home_camera_take).isEnabled }
        return Gallery.saved()
    }

    private fun near(expected: Int, actual: Int) =
        abs(Color.red(expected) - Color.red(actual)) < 12 && abs(Color.green(expected) - Color.green(actual)) < 12 && abs(Color.blue(expected) - Color.blue(actual)) < 12

    @Test
    fun chosenMarkIsDraggedAndSavedWhereLeft() {
        val activity = open()
        val marks = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
        // A place mark with location allowed: one card, with the place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.25; longitude = 120.5; time = 1 }
        // The activity reads this last known GPS fix when the place mark is chosen.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        chooseMark(activity, 0)
        assertEquals(1, marks.childCount)
        // The format arguments go longitude first, then latitude.
        assertEquals(activity.getString(R.string.camera_place_lat_lng, 120.5, 30.25), marks.getChildAt(0).findViewById<TextView>(R.id.mark_place).text)
        // Choosing another mark replaces the card rather than adding one; childCount stays 1.
        chooseMark(activity, 1)
        assertEquals("电子时钟", marks.getChildAt(0).findViewById<TextView>(R.id.mark_title).text)
        val dialog = chooseMark(activity, 3)
        // Dismissed so the drag below goes to the activity's views and not to the dialog.
        dialog.dismiss()
        val mark = marks.getChildAt(0)
        assertEquals(1, marks.childCount)
        assertEquals("会议记录", mark.findViewById<TextView>(R.id.mark_title).text)

        val t = SystemClock.uptimeMillis()
        mark.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        // The move is +60 in x and -40 in y from the down point.
        mark.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160f, 60f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The mark starts at width/20 and height*3/5 of its container; after the drag it sits at
        // those values plus 60 and minus 40. For example, a 360 x 600 area gives (78, 320).
        assertEquals(marks.width / 20 + 60, activity.curMode!!.left)
        assertEquals(marks.height * 3 / 5 - 40, activity.curMode!!.top)
        Screens.shot(activity.window.decorView, "camera_mark")

        // single also asserts that exactly one photo was saved.
        val photo = shoot(activity, 1).single()
        assertEquals(720, photo.width)
        // sx and sy map view coordinates into photo pixels, so the mark's view position can be
        // looked up in the saved photo.
        val sx = photo.width.toFloat() / marks.width
        val sy = photo.height.toFloat() / marks.height
        // Inside the mark's padding: its colour; far from it: the plain camera colour.
        assertTrue(!near(Preview.STAND_IN_COLOR, photo.getPixel(((mark.left + 3) * sx).toInt(), ((mark.top + 3) * sy).toInt())))
        assertTrue(near(Preview.STAND_IN_COLOR, photo.getPixel(photo.width - 10, 10)))
        assertTrue(near(Preview.STAND_IN_COLOR, photo.getPixel(((mark.left - 8) * sx).toInt(), ((mark.top - 8) * sy).toInt())))
    }

    @Test
    fun burstAfterRemovingTheMarkSavesThreePlainShots() {
        val activity = open()
        val dialog = chooseMark(activity, 0)
        // iv_off clears the mark: curMode becomes null and the container loses its card.
        dialog.findViewById<View>(R.id.iv_off)!!.performClick()
        assertNull(activity.curMode)
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.home_camera_mark).childCount)

        // One tap switches the shutter to a three-shot burst, as the button's text then shows.
        activity.findViewById<View>(R.id.home_camera_times).performClick()
        assertEquals("连拍3张", activity.findViewById<TextView>(R.id.home_camera_times).text)
        val photos = shoot(activity, 3)
        // Samples 10 px inside the spot where a mark starts by default, so any drawn mark would
        // fail the check.
        photos.forEach { photo -> assertTrue(near(Preview.STAND_IN_COLOR, photo.getPixel(photo.width / 20 + 10, photo.height * 3 / 5 + 10))) }
    }

    @Test
    fun refusedCameraShowsTipThatLeadsToSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(HomeCameraActivity::class.java).setup().get()
        // The request made while the activity started; answering it with DENIED plays the user
        // refusing.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.imageCapture)
        val tip = ShadowDialog.getLatestDialog() as QTPermissionsTipDialog
        assertTrue(tip.isShowing)
        // The settings button may be either of the two, so it is found by its text; single fails
        // unless exactly one button carries that text.
        listOf(R.id.bt_cancle, R.id.bt_quit).map { tip.findViewById<TextView>(it) }.single { it.text == "去设置" }.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
