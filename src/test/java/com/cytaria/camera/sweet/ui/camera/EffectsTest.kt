/*
 * Drives each of the five home effects end to end against the local image service, then checks
 * what was saved and the result screen's own save. The companion object points api.host.other at
 * port 18081 if no value is set, and starts the Python stub once per class only when nothing
 * answers there. runEffect writes a fixed orange JPEG and waits for PictureHcQTBaseActivity to
 * finish. effect follows the intent it started to the result screen and checks the centre pixel of
 * the saved file. It then taps save and checks the toast, the "templates" list and the last
 * Gallery row.
 */
package com.cytaria.camera.sweet.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.Gallery
import com.cytaria.camera.sweet.util.AuthService
import com.cytaria.camera.sweet.util.MmkvUtil
import com.cytaria.camera.sweet.util.SharedPreUtils
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.net.Socket
import java.time.Duration
import kotlin.math.abs

/**
 * The five home effects from PictureHcQTBaseActivity (compress, send with the token, save the answer)
 * to the result screen and its save, against stubs/imageservice.py at api.host.other (port 18081):
 * the test starts it when nothing listens there yet.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EffectsTest {
    companion object {
        /**
         * Set only when this class launched the stub; it stays null when a service was already
         * listening, so stopService leaves that one alone.
         */
        private var service: Process? = null

        /**
         * A plain TCP connect; any exception, such as a refused connection, counts as not
         * listening.
         */
        private fun listening() = try { Socket("127.0.0.1", 18081).close(); true } catch (e: Exception) { false }

        @BeforeClass @JvmStatic fun startService() {
            // A value already given on the command line or by the build wins; only a missing one
            // is pointed at the local stub.
            if (System.getProperty("api.host.other") == null) System.setProperty("api.host.other", "http://127.0.0.1:18081/")
            if (listening()) return
            val python = if (File("/usr/bin/python3").exists()) "/usr/bin/python3" else "python3"
            // The script path is relative, so the tests must run from the project directory;
            // stdout and stderr both go to imageservice.log in the temp directory.
            service = ProcessBuilder(python, "stubs/imageservice.py", "18081").redirectErrorStream(true)
                .redirectOutput(File(System.getProperty("java.io.tmpdir"), "imageservice.log")).start()
            // Polls up to 100 times, 100 ms apart, for about ten seconds; if the port never opens,
            // the loop just ends.
            for (i in 0 until 100) { if (listening()) return; Thread.sleep(100) }
        }

        @AfterClass @JvmStatic fun stopService() { service?.destroy() }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Gallery.install()

    /** Runs PictureHc on a large orange photo until it finishes; the photo's colour is (200, 100, 50). */
    private fun runEffect(type: Int): Activity {
        // Each call overwrites the same cache file, so every test starts from an identical
        // 2000x1500 photo.
        val photo = File(app.cacheDir, "photo.jpg")
        val bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 100, 50)) }
        FileOutputStream(photo).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val intent = Intent(app, PictureHcQTBaseActivity::class.java).putExtra("type", type).putExtra("imageUri", photo.path)
        val activity = Robolectric.buildActivity(PictureHcQTBaseActivity::class.java, intent).setup().get()
        // isFinishing covers both outcomes: the activity finishes after starting the next screen
        // and also when it gives up.
        waitFor { activity.isFinishing }
        return activity
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        // Each round advances the main looper's clock by 20 ms and sleeps 20 ms of real time so
        // background threads progress, for at most 30 s of wall time.
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        assertTrue("timed out", done())
    }

    private fun effect(type: Int, r: Int, g: Int, b: Int) {
        assertNotNull(AuthService.getAuth())
        // nextStartedActivity consumes the intent, so it is read once and kept.
        val next = shadowOf(runEffect(type)).nextStartedActivity
        assertNotNull("no result screen, toast: " + ShadowToast.getTextOfLatestToast(), next)
        val result = if (type == 5) ImgEnhanceQTBaseActivity::class.java else ResultCameraQTBaseActivity::class.java
        assertEquals(result.name, next.component!!.className)
        val savePath = next.getStringExtra("savePath")!!
        val pixel = BitmapFactory.decodeFile(savePath).let { it.getPixel(it.width / 2, it.height / 2) }
        // Each channel must be within 15 of the expected value; for type 1, red must fall in
        // 178..206, which leaves room for JPEG rounding.
        assertTrue("pixel ${Integer.toHexString(pixel)}", abs(Color.red(pixel) - r) < 16 && abs(Color.green(pixel) - g) < 16 && abs(Color.blue(pixel) - b) < 16)

        // Built from the very intent the effect started, so the screen sees the same savePath
        // extra.
        val screen = Robolectric.buildActivity(result, next).setup().get()
        val image = screen.findViewById<ImageView>(if (type == 5) R.id.iv_image_enhance_activity else R.id.iv_now_picture)
        waitFor { image.drawable != null }
        screen.findViewById<TextView>(if (type == 5) R.id.tv_save else R.id.tv_complte).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // The saved path must be the first entry of the stored "templates" list.
        assertEquals(savePath, SharedPreUtils.getInstance().getDataList<String>("templates")[0])
        assertEquals(savePath to "image/jpeg", Gallery.rows.last().let { it.getAsString(MediaStore.Images.Media.DATA) to it.getAsString(MediaStore.Images.Media.MIME_TYPE) })
        screenshot(screen, "effect$type")
    }

    private fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // Both sizes are held at 1 or more because createBitmap rejects a zero width or height.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        FileOutputStream(File(System.getProperty("java.io.tmpdir"), "$name.png")).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test fun selfieAnime() = effect(1, 192, 64, 0)

    @Test fun colourize() = effect(2, 152, 115, 62)

    @Test fun qualityEnhance() = effect(3, 255, 150, 76)

    @Test fun styleTransfer() = effect(4, 55, 155, 205)

    @Test fun dehazeOpensEnhanceScreen() = effect(5, 124, 124, 124)

    /**
     * Covers both result screens; refuse is switched on only after the screen is built, so the
     * refused insert is the save's own.
     */
    @Test fun refusedGalleryRowIsNotReportedAsSaved() = listOf(1, 5).forEach { type ->
        assertNotNull(AuthService.getAuth())
        val next = shadowOf(runEffect(type)).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        Gallery.refuse = true
        screen.findViewById<TextView>(if (type == 5) R.id.tv_save else R.id.tv_complte).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("保存失败了", ShadowToast.getTextOfLatestToast())
        assertTrue(SharedPreUtils.getInstance().getDataList<String>("templates").isEmpty())
        // Reset inside the loop so that the type 5 run still gets a working gallery while its
        // effect runs.
        Gallery.refuse = false
    }

    @Test fun missingTokenToastsAndCloses() {
        // With an empty token, the activity must finish with a toast and start no result screen.
        MmkvUtil.set("access_token", "")
        val activity = runEffect(1)
        assertEquals("图像识别失败，请重新选择图片", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
