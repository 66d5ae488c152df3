/*
 * Tests the camera fragment shown as MainActivity's third tab. cameraTab builds MainActivity, taps
 * the third tab and returns the activity together with its single HomeCameraFragmentQT. It keeps
 * the controller so a test can later pause and resume the activity. The tests cover switching
 * tabs, binding the camera again after another camera screen used it, a shot shown and then
 * replaced by the live preview, and the tip for a refused camera.
 */
package com.cytaria.camera.sweet.ui.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.Screens
import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.ui.Gallery
import com.cytaria.camera.sweet.ui.MainActivity
import com.cytaria.camera.sweet.ui.home.HomeFragmentQT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** MainActivity's third tab: the camera fragment, its shots shown then the preview again, a refused camera. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
class HomeCameraFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by cameraTab, so every use must come after that call.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun cameraTab(): Pair<MainActivity, HomeCameraFragmentQT> {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<LinearLayout>(R.id.ll_three).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single fails unless the tab added exactly one camera fragment.
        return main to main.supportFragmentManager.fragments.filterIsInstance<HomeCameraFragmentQT>().single()
    }

    @Test
    fun thirdTabShowsCameraAndBackAndBindsItAgain() {
        Gallery.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (main, camera) = cameraTab()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragmentQT>().single()
        // Switching tabs hides fragments rather than removing them, so both stay in the fragment
        // list.
        assertTrue(camera.isVisible && home.isHidden)
        assertTrue(main.findViewById<LinearLayout>(R.id.ll_three).isSelected)
        assertFalse(main.findViewById<LinearLayout>(R.id.ll_two).isSelected)
        assertEquals(main.resources.getColor(R.color.tab_text_on), main.findViewById<TextView>(R.id.tv_three).currentTextColor)
        Screens.shot(main.window.decorView, "camera_tab")

        main.findViewById<LinearLayout>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(camera.isHidden && home.isVisible)
        assertEquals(main.resources.getColor(R.color.tab_text_off), main.findViewById<TextView>(R.id.tv_three).currentTextColor)

        // Another camera screen takes the camera; the tab binds it again when shown, and when the app comes back to it.
        fun shoot(count: Int) {
            // Leaves 2.1 s of real time before each tap, the same gap the other tests leave
            // between repeated clicks.
            Thread.sleep(2100)
            camera.requireView().findViewById<View>(R.id.home_camera_take).performClick()
            // count is the running total for this test, so the second call waits for two saved
            // photos.
            Gallery.waitUntil { Gallery.saved().size == count && camera.requireView().findViewById<View>(R.id.home_camera_take).isEnabled }
        }
        // A full create-to-destroy of another camera screen takes the camera and lets it go before
        // the tab is shown again.
        Robolectric.buildActivity(HomeCameraActivity::class.java).setup().destroy()
        main.findViewById<LinearLayout>(R.id.ll_three).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shoot(1)
        // Stops MainActivity while another camera screen runs, then restarts it, so shoot(2)
        // checks the bind made on return to the app.
        controller.pause().stop()
        Robolectric.buildActivity(HomeCameraActivity::class.java).setup().destroy()
        controller.restart().start().resume()
        shoot(2)
    }

    @Test
    fun shotIsSavedShownThenPreviewReturns() {
        Gallery.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val (main, camera) = cameraTab()
        val view = camera.requireView()
        val preview = view.findViewById<PreviewView>(R.id.home_camera_previewView)
        val shown = view.findViewById<ImageView>(R.id.home_camera_image_show)
        view.findViewById<View>(R.id.home_camera_take).performClick()
        // After the shot the preview turns INVISIBLE while the saved picture is displayed.
        Gallery.waitUntil { Gallery.saved().size == 1 && preview.visibility == View.INVISIBLE }
        // savedUri is a file uri here, so its path decodes directly; the photo must be 720 x 960.
        val saved = BitmapFactory.decodeFile(camera.savedUri!!.path)
        assertEquals(720 to 960, saved.width to saved.height)
        // Glide loads it on its own threads; the main clock stands still meanwhile.
        val end = System.currentTimeMillis() + 20000
        while (shown.drawable == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(shown.drawable != null)
        Screens.shot(main.window.decorView, "camera_tab_shot")

        // waitUntil advances the looper clock, which lets the displayed shot give way to the
        // preview; afterwards the image is cleared and the shutter is enabled again.
        Gallery.waitUntil { preview.visibility == View.VISIBLE }
        assertNull(shown.drawable)
        assertTrue(view.findViewById<View>(R.id.home_camera_take).isEnabled)
    }

    @Test
    fun refusedCameraShowsTip() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val (main, camera) = cameraTab()
        // The request came from MainActivity, so its result is delivered to main and not to the
        // fragment.
        val asked = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(camera.imageCapture)
        assertTrue((ShadowDialog.getLatestDialog() as QTPermissionsTipDialog).isShowing)
    }
}
