/*
 * Tests the one-picture editing flow: choosing a picture, free and nine-grid crop, text, stickers
 * and brush, each saving through Gallery. setUp adds a 1200x900 picture whose left half is red and
 * right half blue, so crops and strokes can be judged by colour. open starts any activity with the
 * picture as "imageUri" plus extras, then idles once. drag and click drive touch and list input.
 * Results are read back with Gallery.saved and judged by near and count, using the same
 * summed-channel tolerance as assertNear.
 */
package com.cytaria.camera.sweet.ui.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.Screens
import com.cytaria.camera.sweet.ui.Gallery
import com.cytaria.camera.sweet.ui.camera.SelectPictureQTBaseVMActivity
import com.cytaria.camera.sweet.ui.camera.assertNear
import com.cytaria.camera.sweet.ui.crop.CropQTBaseActivity
import com.cytaria.camera.sweet.ui.crop.CropView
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Pick one picture, then free crop, nine-grid, text, stickers and brush, each saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureEditTest {
    private val grey = Color.rgb(60, 60, 60)
    /**
     * A path, not a uri; the unreadable test points it at a file that was never written before
     * opening the tools.
     */
    private lateinit var picture: String

    @Before
    fun setUp() {
        Gallery.install()
        // 1200x900: left half red, right half blue.
        picture = Gallery.add("pic.png", 1200, 900, Color.BLUE)
        // The decoded bitmap is immutable, so a mutable copy is needed for the Canvas.
        val bmp = android.graphics.BitmapFactory.decodeFile(picture).copy(Bitmap.Config.ARGB_8888, true)
        android.graphics.Canvas(bmp).drawRect(0f, 0f, 600f, 900f, android.graphics.Paint().apply { color = Color.RED })
        java.io.File(picture).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private inline fun <reified A : Activity> open(vararg extras: Pair<String, Any>): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java).putExtra("imageUri", picture)
        // Values that are not Int are cast to String, so those are the only two extra types open
        // accepts.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { Gallery.waitUntil { true } }
    }

    /**
     * Sends DOWN at the first point, MOVE at each later one 1 ms apart, and UP at the last, so the
     * view sees one unbroken gesture.
     */
    private fun drag(view: View, vararg points: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        // Sized to the view, so the view must already be laid out with a non-zero size.
        val frame = android.graphics.Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0))
            // Drawing after each move runs onDraw between events as it would between screen
            // frames.
            view.draw(frame) // the frame the screen draws after each move
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.size, MotionEvent.ACTION_UP, points.last().first, points.last().second, 0))
    }

    private fun click(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Gallery.waitUntil { true }
    }

    @Test
    fun sureWithoutPictureToastsThenChoiceOpensCrop() {
        // Type 11 must lead on to the free crop, as the crop_type of 1 checked below shows.
        val act = open<SelectPictureQTBaseVMActivity>("type" to 11)
        act.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        Screens.shot(act.window.decorView, "9_select")

        act.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.qt_pic_img).performClick()
        // Leaves 2.1 s of both looper and real time before the next click on the same button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); Thread.sleep(2100)
        act.findViewById<View>(R.id.tv_sure).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(CropQTBaseActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("crop_type", 0))
        assertEquals(picture, next.getStringExtra("imageUri"))
        // Every cursor the picker's scans opened must have been closed.
        assertTrue(Gallery.cursors.isNotEmpty() && Gallery.cursors.all { it.isClosed })
    }

    @Test
    fun takenPhotoWhoseGalleryRowIsRefusedStillRescans() {
        val act = open<SelectPictureQTBaseVMActivity>("type" to 11)
        // The number of cursors counts the gallery scans made so far.
        val scans = Gallery.cursors.size
        Gallery.refuse = true
        shadowOf(act).callOnActivityResult(act.TAKEPICTURE, Activity.RESULT_OK, Intent().putExtra("imageUri", picture))
        repeat(12) { Gallery.waitUntil { true } }
        // A refused insert for a taken photo must still trigger a further scan, which shows as
        // more cursors than before.
        assertTrue(Gallery.cursors.size > scans)
    }

    @Test
    fun unreadablePictureLeavesEachToolOpenAndItsSaveFails() {
        picture = java.io.File(Gallery.dir, "none.png").path
        // Takes the screenshot before tapping save, then expects the tool's failure toast with the
        // screen still open.
        fun saveFails(act: Activity, save: Int, toast: String, name: String) {
            Screens.shot(act.window.decorView, "9_unreadable_$name")
            act.findViewById<View>(save).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertFalse(act.isFinishing)
        }
        saveFails(open<CropQTBaseActivity>("crop_type" to 1), R.id.iv_button_save, "裁剪失败了", "crop")
        saveFails(open<CropQTBaseActivity>("crop_type" to 9), R.id.iv_button_save, "裁剪失败了", "nine")
        val text = open<PhotoEditQTBaseActivity>("edit_type" to 1)
        // Text must be entered and confirmed, and a sticker or a stroke added below, so that each
        // save has something to apply.
        text.findViewById<EditText>(R.id.et_text_content).setText("WWWW")
        text.findViewById<View>(R.id.iv_sure).performClick()
        saveFails(text, R.id.tv_save, "保存失败了", "text")
        val stickers = open<PhotoEditQTBaseActivity>("edit_type" to 2)
        click(stickers.findViewById(R.id.recycler_view2), 0)
        saveFails(stickers, R.id.tv_save, "保存失败了", "stickers")
        val brush = open<PhotoEditQTBaseActivity>("edit_type" to 3)
        drag(brush.findViewById(R.id.draw_paint_view), 100f to 100f, 200f to 200f)
        saveFails(brush, R.id.tv_save, "保存失败了", "brush")
    }

    @Test
    fun freeCropSavesTheFramedPart() {
        val act = open<CropQTBaseActivity>("crop_type" to 1)
        val crop = act.findViewById<CropView>(R.id.crop_view)
        val midY = (crop.top + crop.bottom) / 2f
        // Drag the left edge's handle to the picture's middle: only the blue half stays framed.
        drag(crop, crop.left.toFloat() to midY, (crop.l + crop.r) / 2f + 2 to midY)
        // The frame size is read after the drag, and the saved picture must have exactly these
        // dimensions.
        val w = crop.right - crop.left
        val h = crop.bottom - crop.top
        Screens.shot(act.window.decorView, "9_crop_free")
        act.findViewById<View>(R.id.iv_button_save).performClick()

        val out = Gallery.saved().single()
        assertEquals(w to h, out.width to out.height)
        // The frame must have shrunk by more than 10 px against r - l.
        assertTrue(w < crop.r - crop.l - 10)
        assertNear(Color.BLUE, out.getPixel(2, out.height / 2))
        assertTrue(act.isFinishing)
    }

    @Test
    fun nineGridSavesNineThirdsRowByRow() {
        val act = open<CropQTBaseActivity>("crop_type" to 9)
        val crop = act.findViewById<CropView>(R.id.crop_view)
        // Each tile is a third of the frame, by integer division, in each direction.
        val w = (crop.right - crop.left) / 3
        val h = (crop.bottom - crop.top) / 3
        Screens.shot(act.window.decorView, "9_crop_nine")
        act.findViewById<View>(R.id.iv_button_save).performClick()

        val tiles = Gallery.saved()
        assertEquals(9, tiles.size)
        tiles.forEach { assertEquals(w to h, it.width to it.height) }
        // Index 0 lies in the red half while indexes 2 and 8 end their rows on the blue side,
        // which the row-by-row order implies.
        assertNear(Color.RED, tiles[0].getPixel(w / 2, h / 2))
        assertNear(Color.BLUE, tiles[2].getPixel(w / 2, h / 2))
        assertNear(Color.BLUE, tiles[8].getPixel(w / 2, h / 2))
    }

    @Test
    fun textIsDrawnInTheChosenColour() {
        val act = open<PhotoEditQTBaseActivity>("edit_type" to 1)
        act.findViewById<EditText>(R.id.et_text_content).setText("WWWW")
        // The fifth entry of the colour list.
        click(act.findViewById(R.id.recycler_view), 4) // #5FCAF9
        act.findViewById<View>(R.id.iv_sure).performClick()
        Gallery.waitUntil { true }
        Screens.shot(act.window.decorView, "9_text")
        act.findViewById<View>(R.id.tv_save).performClick()

        val out = Gallery.saved().single()
        // More than 10 of the sampled pixels must be close to the chosen colour.
        assertTrue(count(out) { near(it, Color.parseColor("#5FCAF9")) } > 10)

        // The delete icon sits on the box's corner opposite the zoom handle; tapping it takes the text off.
        val edit = act.findViewById<EditView>(R.id.crop_view)
        val t = SystemClock.uptimeMillis()
        edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, edit.rectF.left, edit.rectF.top, 0))
        assertEquals("", edit.text)
    }

    @Test
    fun stickersAreDrawnOnThePicture() {
        val act = open<PhotoEditQTBaseActivity>("edit_type" to 2)
        val list = act.findViewById<RecyclerView>(R.id.recycler_view2)
        (0..2).forEach { click(list, it) }
        val stickers = act.findViewById<StickerView>(R.id.sticker_view)
        // Three taps must give three stickers.
        assertEquals(3, stickers.lists.size)
        Screens.shot(act.window.decorView, "9_stickers")
        act.findViewById<View>(R.id.tv_save).performClick()

        val out = Gallery.saved().single()
        // More than 100 sampled pixels must be neither red nor blue, which only drawn stickers can
        // supply.
        assertTrue(count(out) { !near(it, Color.RED) && !near(it, Color.BLUE) } > 100)
    }

    @Test
    fun brushDrawsAndEraserTakesTheStrokeOff() {
        val act = open<PhotoEditQTBaseActivity>("edit_type" to 3)
        click(act.findViewById(R.id.recycler_view3), 3) // #71C297
        act.findViewById<SeekBar>(R.id.seekbar).progress = 8
        val paint = act.findViewById<DrawPaintView>(R.id.draw_paint_view)
        // The stroke runs along the vertical middle, through 11 points at 0.10, 0.18 up to 0.90 of
        // the width from paint.l.
        val y = (paint.t + paint.b) / 2f
        val xs = (0..10).map { paint.l + (paint.r - paint.l) * (0.1f + it * 0.08f) }
        drag(paint, *xs.map { it to y }.toTypedArray())
        act.findViewById<View>(R.id.tv_eraser).performClick()
        // The eraser covers only the first four points, 0.10 to 0.34 of the width.
        drag(paint, *xs.take(4).map { it to y }.toTypedArray())
        Screens.shot(act.window.decorView, "9_brush")
        act.findViewById<View>(R.id.tv_save).performClick()

        val out = Gallery.saved().single()
        // Subtracting paint.l and paint.t turns view coordinates into saved-picture pixels, so the
        // save must map 1:1 onto this area.
        val row = (y - paint.t).toInt()
        // xs[8], at 0.74 of the width, was not erased and keeps the brush colour; xs[1], at 0.18,
        // was erased and shows the red half again.
        assertNear(Color.parseColor("#71C297"), out.getPixel((xs[8] - paint.l).toInt(), row))
        assertNear(Color.RED, out.getPixel((xs[1] - paint.l).toInt(), row))
    }

    private fun near(a: Int, b: Int) = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) +
        Math.abs(Color.blue(a) - Color.blue(b)) < 40

    private fun count(b: Bitmap, test: (Int) -> Boolean): Int {
        // Samples every second column and row, so a 100x60 bitmap gives 50 * 30 = 1500 tests.
        var n = 0
        for (x in 0 until b.width step 2) for (y in 0 until b.height step 2) if (test(b.getPixel(x, y))) n++
        return n
    }
}
