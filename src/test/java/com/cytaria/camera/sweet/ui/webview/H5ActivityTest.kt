package com.cytaria.camera.sweet.ui.webview

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.splash.AgreementDialog
import com.cytaria.camera.sweet.ui.splash.SplashActivityZs
import com.cytaria.camera.sweet.util.MmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The agreement list through the real client against the backend stand-in (stubs/run.sh starts it),
 * and the rules by which H5Activity turns a key into the address it loads.
 */
@RunWith(RobolectricTestRunner::class)
class H5ActivityTest {

    /**
     * Expected both under "privacy_agreement" after first launch and as the page the privacy link
     * loads.
     */
    private val privacyUrl = "http://127.0.0.1:18080/agreements/privacy.html"

    private fun open(key: String, title: String, type: Int): H5Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), H5Activity::class.java)
            .putExtra(H5Helper.ARG_URL, key).putExtra(H5Helper.ARG_TITLE, title).putExtra(H5Helper.ARG_TYPE, type)
        return Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
    }

    private fun loadedUrl(activity: H5Activity): String? {
        val webView = activity.findViewById<WebView>(R.id.webView)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns the first address seen; the load may happen only after a posted task or a
            // fetch.
            shadowOf(webView).lastLoadedUrl?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    @Test
    fun firstLaunchStoresTheStandInsAgreementUrls() {
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        // Waits only on the last key, for up to 100 × 50 ms, then checks all four.
        for (i in 0 until 100) {
            if (!MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) break
            Thread.sleep(50)
        }
        assertEquals(privacyUrl, MmkvUtil.getString("privacy_agreement"))
        assertEquals("http://127.0.0.1:18080/agreements/user.html", MmkvUtil.getString("user_agreement"))
        assertEquals("http://127.0.0.1:18080/agreements/sdk_list.html", MmkvUtil.getString("sdk_list_agreement"))
        assertEquals("http://127.0.0.1:18080/agreements/detailed_list.html", MmkvUtil.getString("detailed_list_agreement"))
    }

    @Test
    fun consentLinkOpensThePrivacyPageWithItsTitle() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        AgreementDialog.Helper.showPrivacy(splash)
        val intent = shadowOf(splash).nextStartedActivity
        val activity = Robolectric.buildActivity(H5Activity::class.java, intent).setup().get()
        assertEquals(privacyUrl, loadedUrl(activity))
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The page title must not replace the toolbar title, which stays the one taken from the
        // intent.
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "page title")
        assertEquals("隐私政策", activity.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun storedKeyLoadsWithoutFetchAndUnknownKeyLoadsTheErrorAddress() {
        MmkvUtil.set("user_agreement", "http://127.0.0.1:9/stored.html")
        // A key that already has a stored address loads that address as it is.
        assertEquals("http://127.0.0.1:9/stored.html", loadedUrl(open("user_agreement", "用户协议", 1)))
        // A key with nothing stored ends at this fixed address.
        assertEquals("https://error/", loadedUrl(open("no_such_agreement", "", 0)))
    }
}
