/*
 * Robolectric tests for a progress dialog and three app dialogs, each hosted by a
 * ManageSpaceQTBaseActivity that setUp builds anew for every test. Each test shows its dialog and
 * idles the main looper so pending work runs. It then saves a screenshot through Screens and
 * checks what the buttons or keys do.
 */
package com.cytaria.camera.sweet

import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.cytaria.camera.sweet.dialogutils.MarkLocationTipDialog
import com.cytaria.camera.sweet.dialogutils.PermissionDialog
import com.cytaria.camera.sweet.dialogutils.QTMineDeleteDialog
import com.cytaria.camera.sweet.ui.home.DiaFragment
import com.cytaria.camera.sweet.ui.home.ManageSpaceQTBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DialogsTest {

    private lateinit var activity: ManageSpaceQTBaseActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(ManageSpaceQTBaseActivity::class.java).setup().get()
    }

    @Test
    fun manageSpaceShowsItsLayoutAndProgressDialogComesAndGoes() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // A ViewGroup as the first child of the content frame shows that the activity's layout was
        // set.
        assertTrue(content.getChildAt(0) is ViewGroup)
        Screens.shot(activity.window.decorView, "util_manage_space")

        // The progress dialog is a DiaFragment added under the tag progressDialogFragment; idling
        // commits the transaction so the lookup below finds it.
        activity.showProgressDialog(R.string.save_ing)
        shadowOf(Looper.getMainLooper()).idle()
        val dia = activity.supportFragmentManager.findFragmentByTag("progressDialogFragment") as DiaFragment
        assertEquals(activity.getString(R.string.save_ing), dia.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        Screens.shot(dia.dialog!!.window!!.decorView, "util_progress")
        // Dismissing and idling again must remove the fragment, so the same tag lookup returns
        // null.
        activity.dismissProgressDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("progressDialogFragment"))
    }

    @Test
    fun permissionDialogShowsItsCodesTextOnceAndBackClosesTheScreen() {
        val device = PermissionDialog(activity, "0")
        // The owner activity is set because the back key in this dialog finishes it, which
        // isFinishing checks below.
        device.setOwnerActivity(activity)
        device.show()
        assertEquals("设备权限", device.findViewById<TextView>(R.id.tv_permission_name).text.toString())
        shadowOf(Looper.getMainLooper()).idle()
        Screens.shot(device.window!!.decorView, "util_permission")
        // A second show after dismiss is expected to leave the dialog hidden, so one instance
        // shows only once.
        device.dismiss()
        device.show()
        assertFalse(device.isShowing)

        // The code "1" selects the storage permission name, where "0" gave the device one.
        val storage = PermissionDialog(activity, "1")
        storage.setOwnerActivity(activity)
        storage.show()
        assertEquals("存储权限", storage.findViewById<TextView>(R.id.tv_permission_name).text.toString())
        // Back is consumed, so onKeyDown returns true, and the owner activity is finished.
        assertTrue(storage.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mineDeleteSureNotifiesAndCancelDoesNot() {
        // Counts sure callbacks, so the cancel click can be checked to leave the count at 0.
        var sure = 0
        val dialog = QTMineDeleteDialog(activity)
        dialog.setOnSelectButtonListener(object : QTMineDeleteDialog.OnSelectQuitListener {
            override fun sure() { sure++ }
        })
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        Screens.shot(dialog.window!!.decorView, "util_mine_delete")
        dialog.findViewById<TextView>(R.id.bt_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(0, sure)
        // The same instance is shown again for the sure button, which closes it and calls sure
        // exactly once.
        dialog.show()
        dialog.findViewById<TextView>(R.id.bt_sure).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(1, sure)
    }

    @Test
    fun locationTipButtonCloses() {
        val dialog = MarkLocationTipDialog(activity)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        Screens.shot(dialog.window!!.decorView, "util_location_tip")
        // Clicking the dialog's only checked button dismisses it.
        dialog.findViewById<TextView>(R.id.bt_cancle).performClick()
        assertFalse(dialog.isShowing)
    }
}
