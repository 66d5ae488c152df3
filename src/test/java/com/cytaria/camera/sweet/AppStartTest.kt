/*
 * Runs the launch path under Robolectric with the main looper paused, so delayed work moves only
 * when the test idles it. Checks the consent text, the saved agreement flag, the intent the splash
 * starts and the visible home fragment.
 */
package com.cytaria.camera.sweet

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cytaria.camera.sweet.ui.MainActivity
import com.cytaria.camera.sweet.ui.home.HomeFragmentQT
import com.cytaria.camera.sweet.ui.splash.SplashActivityZs
import com.cytaria.camera.sweet.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A first-time user's start: the splash with the consent dialog, agree, wait out the splash, and the
 * home tab of MainActivity. Each screen reached is written to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun startsFromLauncherThroughConsentToHome() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        Screens.shot(splash.window.decorView, "1_splash")
        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        val text = consent.findViewById<TextView>(R.id.tv_agreement).text.toString()
        assertTrue(text.contains("《隐私政策》") && text.contains("《用户服务协议》"))
        Screens.shot(consent.window!!.decorView, "2_consent")

        consent.findViewById<TextView>(R.id.tv_agree).performClick()
        // Agreeing must already have saved agreement_status in the app_config preferences, the
        // file SPUtils reads here.
        assertTrue(SPUtils.getInstance("app_config").getBoolean("agreement_status", false))
        // Four seconds of main-looper time lets the splash's delayed work run before the next
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))

        // Robolectric records started intents instead of launching them, so MainActivity is built
        // by hand from the same intent.
        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // idle runs posted work such as fragment transactions, so the home fragment is attached
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        // single throws unless exactly one HomeFragmentQT is attached.
        val home = main.supportFragmentManager.fragments.single { it is HomeFragmentQT }
        assertTrue(home.isVisible)
        Screens.shot(main.window.decorView, "3_home")
    }
}
