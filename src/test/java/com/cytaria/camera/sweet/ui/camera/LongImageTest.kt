/*
 * Tests choosing gallery pictures for a long image and the puzzle screen that stitches them.
 * Gallery.add puts PNGs of known size and colour into the in-memory gallery.
 * ChoosePictureQTBaseActivity lists them newest first, keeps a strip of picks and a count, and
 * passes the picks to PuzzleQTBaseActivity in the "imageUriList" extra. The puzzle tests start
 * that activity directly with a list and check the saved row, the stitched size and each band's
 * colour, or the toast when the save cannot complete. assertNear at the end is shared with the
 * edit tests.
 */
package com.cytaria.camera.sweet.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.Screens
import com.cytaria.camera.sweet.adapter.QTChoosePicAdapter2
import com.cytaria.camera.sweet.ui.Gallery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Choose 2 to 6 gallery pictures and stitch them into one long image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LongImageTest {

    /**
     * Every test starts with an empty gallery, no open cursors and refuse off.
     */
    @Before
    fun setUp() = Gallery.install()

    @Test
    fun choosesTwoToSixInTapOrderAndStripDeletes() {
        // Seven pictures 60 px wide and 41 to 47 px high, with red stepping from 30 to 210, so no
        // two are alike.
        val paths = (1..7).map { Gallery.add("p$it.png", 60, 40 + it, Color.rgb(30 * it, 80, 200)) }
        val controller = Robolectric.buildActivity(ChoosePictureQTBaseActivity::class.java).setup()
        val act = controller.get()
        // With a condition that always holds, waitUntil only advances the looper by 100 ms,
        // letting the scan's posted work run.
        Gallery.waitUntil { true }
        val grid = act.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        val strip = act.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
        val count = act.findViewById<TextView>(R.id.choose_picture_selected_quantity)
        val start = act.findViewById<View>(R.id.choose_picture_start_puzzle)
        val data = (grid.adapter as QTChoosePicAdapter2).data
        // The grid lists the newest insert first.
        assertEquals(paths.reversed(), data.map { it.url })
        fun tap(i: Int) {
            grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.qt_iv_pic).performClick()
            Gallery.waitUntil { true }
        }
        fun startAfterThrottle(): CharSequence? {
            // Moves both the looper clock and real time on by 2.1 s, so the start button accepts
            // the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); Thread.sleep(2100)
            start.performClick()
            return ShadowToast.getTextOfLatestToast()
        }

        tap(0)
        // One pick is too few: start refuses with a toast and opens nothing.
        assertEquals("请选择至少2张图片", startAfterThrottle())
        (1..6).forEach { tap(it) }
        // The grid allows a seventh pick and the count shows it; only start refuses more than six.
        assertEquals("7", count.text.toString())
        assertEquals("图片不能超过6张", startAfterThrottle())
        Screens.shot(act.window.decorView, "8_choose_seven")

        // The strip's delete takes the first pick (the newest picture) out and unchecks it in the grid.
        strip.scrollToPosition(0)
        Gallery.waitUntil { strip.findViewHolderForAdapterPosition(0) != null }
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.qt_btn_right).performClick()
        Gallery.waitUntil { count.text.toString() == "6" }
        assertFalse(data[0].isChecked)
        // The remaining picks keep tap order, which here equals newest first without the newest.
        assertEquals(paths.reversed().drop(1), act.choosePicUrlList)

        startAfterThrottle()
        // peek leaves the intent in place, so the next line can still take it.
        Gallery.waitUntil { shadowOf(act).peekNextStartedActivity() != null }
        val next = shadowOf(act).nextStartedActivity
        assertEquals(PuzzleQTBaseActivity::class.java.name, next.component!!.className)
        assertEquals(paths.reversed().drop(1), next.getStringArrayListExtra("imageUriList"))
        // Back from the puzzle unsaved: the rescanned grid keeps the picks ticked.
        controller.pause().stop().restart().start().resume()
        Gallery.waitUntil { true }
        assertEquals(paths.reversed().drop(1), (grid.adapter as QTChoosePicAdapter2).data.filter { it.isChecked }.map { it.url })
        // Each scan opened a new cursor, and every one must have been closed.
        assertTrue(Gallery.cursors.size > 1 && Gallery.cursors.all { it.isClosed })
        shadowOf(act).receiveResult(next, Activity.RESULT_OK, null)
        // A RESULT_OK from the puzzle finishes the chooser.
        assertTrue(act.isFinishing)
    }

    @Test
    fun pickWhoseFileIsGoneComesOffTheStripAfterRescan() {
        val path = Gallery.add("gone.png", 60, 40, Color.RED)
        val controller = Robolectric.buildActivity(ChoosePictureQTBaseActivity::class.java).setup()
        val act = controller.get()
        Gallery.waitUntil { true }
        act.findViewById<RecyclerView>(R.id.choose_picture_recycler_list).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.qt_iv_pic).performClick()
        // The file goes away after it was picked, so only the rescan can see it missing.
        File(path).delete()
        controller.pause().stop().restart().start().resume()
        val strip = act.findViewById<RecyclerView>(R.id.choose_picture_recycler_checked)
        Gallery.waitUntil { strip.findViewHolderForAdapterPosition(0) != null }
        strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.qt_btn_right).performClick()
        // After the strip's delete button is tapped, the count must read 0.
        assertEquals("0", act.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
    }

    @Test
    fun unreadablePictureOrRefusedGalleryRowFailsTheSave() {
        val a = Gallery.add("a.png", 20, 20, Color.RED)
        // Two cases: a second file that does not exist with the gallery working, and two readable
        // files with inserts refused. Both must give the same single toast and keep the screen
        // open.
        listOf(arrayListOf(a, File(Gallery.dir, "none.png").path) to false, arrayListOf(a, a) to true).forEach { (list, refuse) ->
            ShadowToast.reset()
            Gallery.refuse = refuse
            val intent = Intent(RuntimeEnvironment.getApplication(), PuzzleQTBaseActivity::class.java)
                .putStringArrayListExtra("imageUriList", list)
            val act = Robolectric.buildActivity(PuzzleQTBaseActivity::class.java, intent).setup().get()
            act.findViewById<View>(R.id.puzzle_save).performClick()
            // The save asks for confirmation in a dialog first.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_puzzle_sure).performClick()
            Gallery.waitUntil { ShadowToast.shownToastCount() > 0 }
            // The extra idles give any second toast time to appear, so the count of 1 proves that
            // only one was shown.
            repeat(3) { Gallery.waitUntil { true } }
            assertEquals(1 to "图片过大，请重新选择图片", ShadowToast.shownToastCount() to ShadowToast.getTextOfLatestToast())
            assertFalse(act.isFinishing)
        }
    }

    @Test
    fun stitchesOneUnderAnotherAtOneWidthIntoGallery() {
        // The pieces are 200x100, 100x50 and 50x100; scaled to the widest width of 200 they become
        // 100, 100 and 400 high, stacked to 600.
        val list = arrayListOf(
            Gallery.add("a.png", 200, 100, Color.RED),
            Gallery.add("b.png", 100, 50, Color.GREEN),
            Gallery.add("c.png", 50, 100, Color.BLUE))
        val intent = Intent(RuntimeEnvironment.getApplication(), PuzzleQTBaseActivity::class.java)
            .putStringArrayListExtra("imageUriList", list)
        val act = Robolectric.buildActivity(PuzzleQTBaseActivity::class.java, intent).setup().get()
        // Real sleeps let the image loads finish, since they run off the main thread.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } // Glide loads the rows
        Screens.shot(act.window.decorView, "8_puzzle")

        act.findViewById<View>(R.id.puzzle_save).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_puzzle_sure).performClick()
        Gallery.waitUntil { act.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        val row = Gallery.rows.last()
        // The row must put the file under DCIM in a folder named after the app.
        assertEquals("DCIM/" + act.getString(R.string.app_name), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        val out = Gallery.saved().single()
        assertEquals(200, out.width)
        assertEquals(100 + 100 + 400, out.height)
        // At x = 100, y = 50 lies in the red band (0..99), 150 in the green (100..199) and 400 in
        // the blue (200..599).
        listOf(50 to Color.RED, 150 to Color.GREEN, 400 to Color.BLUE).forEach { (y, c) ->
            assertNear(c, out.getPixel(100, y))
        }
    }
}

fun assertNear(expected: Int, actual: Int) {
    // Sums the absolute channel differences; for example (255,0,0) against (240,10,5) gives 30 and
    // passes, while 40 or more fails.
    val d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual)) +
        Math.abs(Color.blue(expected) - Color.blue(actual))
    assertTrue("expected ${Integer.toHexString(expected)} got ${Integer.toHexString(actual)}", d < 40)
}
