/*
 * Runs the settings screen and the screens it opens under Robolectric, checking launched intents,
 * stored switches, feedback sending, the update check and the two clean-up flows. For backend
 * tests, serve starts a JDK HttpServer on a free loopback port, records every request in received
 * and points the system property api.host.new at it. Tests call serve before settings(), and
 * tearDown stops the server and restores the property. The server answers on its own thread, so
 * waitFor keeps idling the main looper until the result shows up. click idles the looper too, so
 * dialogs and started intents exist before the asserts.
 */
package com.cytaria.camera.sweet.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.dialogutils.DeleteDialog
import com.cytaria.camera.sweet.dialogutils.DeleteUserDialog
import com.cytaria.camera.sweet.dialogutils.QTNewVersionDialog
import com.cytaria.camera.sweet.ui.webview.H5Activity
import com.cytaria.camera.sweet.util.MmkvUtil
import com.cytaria.camera.sweet.util.SPUtils
import com.cytaria.camera.sweet.util.SharedPreUtils
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Null until serve runs; equalVersionOrServerFailureSaysUpToDate stops it and serves again,
     * which replaces it.
     */
    private var server: HttpServer? = null
    /**
     * Each entry is "path body"; the server's handler thread appends to it, which is why serve
     * synchronizes on the list.
     */
    private val received = mutableListOf<String>()
    /**
     * Read when the instance is built, before any serve call, so tearDown can put back the earlier
     * value, or clear it if there was none.
     */
    private val oldHost = System.getProperty("api.host.new")

    @After
    fun tearDown() {
        // Stops at once without waiting for open exchanges; the ?. covers tests that never serve.
        server?.stop(0)
        if (oldHost == null) System.clearProperty("api.host.new") else System.setProperty("api.host.new", oldHost)
    }

    /** A tiny backend on a free port that answers every path with [answer] and keeps the bodies. */
    private fun serve(code: Int = 200, answer: (String) -> String) {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // HttpServer routes by path prefix, so "/" catches every path the app calls.
            createContext("/") { ex ->
                val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                // For example "/ntyyap/agmbrv/feedback/add.json {...}", which the feedback test
                // checks by its prefix.
                synchronized(received) { received += ex.requestURI.path + " " + body }
                val out = answer(ex.requestURI.path).toByteArray()
                ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                // The length is the byte count, not the character count: "反馈成功" is 4 characters
                // but 12 UTF-8 bytes.
                ex.sendResponseHeaders(code, out.size.toLong())
                ex.responseBody.use { it.write(out) }
            }
            start()
        }
        // Set after start so it carries the real bound port; the app must read it after this
        // point.
        System.setProperty("api.host.new", "http://127.0.0.1:${server!!.address.port}/")
    }

    /**
     * Polls for up to 10 s, idling the main looper and sleeping 20 ms each round; the final assert
     * fails the test if the condition never held.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(cond())
    }

    private fun settings() = Robolectric.buildActivity(SettingQTBaseVMActivity::class.java).setup().get()

    private fun click(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.click(id: Int) = click(findViewById<View>(id))

    /**
     * Robolectric removes the intent from the queue, so each call returns the next launch, or null
     * if there is none.
     */
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /**
     * configValue is itself a JSON string, so Gson quotes and escapes the inner object, e.g.
     * "{\"versionId\":\"9.9.9\",...}"; mustUpdate "0" makes the dialog closable.
     */
    private fun updateAnswer(versionId: String) =
        """{"code":200,"message":"success","data":{"status":1,"configKey":"version_message_info","configValue":""" +
            com.google.gson.Gson().toJson("""{"versionId":"$versionId","versionBody":"修复问题","downloadUrl":"http://127.0.0.1/app.apk","mustUpdate":"0"}""") + "}}"

    @Test
    fun versionRowShowsVersionName() {
        assertEquals("V 1.0.0", settings().findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun aboutOpensAboutUs() {
        val a = settings()
        a.click(R.id.rl_about)
        val intent = started(a)
        assertEquals(AboutUsQTBaseActivity::class.java.name, intent.component!!.className)
        // Robolectric only records started intents, so the test builds the about screen itself
        // from the captured one.
        val about = Robolectric.buildActivity(AboutUsQTBaseActivity::class.java, intent).setup().get()
        assertEquals("V 1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.click(R.id.iv_back)
        assertTrue(about.isFinishing)
    }

    @Test
    fun personSwitchKeptAcrossActivities() {
        val a = settings()
        a.click(R.id.cb_switch)
        // A second, fresh activity must show the switch checked, so the state has to come from
        // storage under "person_p", not from the first activity.
        assertTrue(settings().findViewById<android.widget.CheckBox>(R.id.cb_switch).isChecked)
        assertTrue(MmkvUtil.getBoolean("person_p"))
    }

    @Test
    fun agreementsOpenH5WithTheirKeys() {
        val a = settings()
        // Each row passes a storage key, not an address, as "url", together with its title and
        // type 0.
        for ((id, key, title) in listOf(Triple(R.id.rl_ys, "privacy_agreement", "隐私政策"), Triple(R.id.rl_xy, "user_agreement", "用户协议"))) {
            a.click(id)
            val intent = started(a)
            assertEquals(H5Activity::class.java.name, intent.component!!.className)
            assertEquals(key, intent.getStringExtra("url"))
            assertEquals(title, intent.getStringExtra("title"))
            assertEquals(0, intent.getIntExtra("type", -1))
        }
    }

    @Test
    fun feedbackReachesBackendAndReportsAnswer() {
        serve { """{"code":200,"message":"success","data":"反馈成功"}""" }
        val a = settings()
        a.click(R.id.rl_fb)
        val intent = started(a)
        assertEquals(FeedbackQTBaseVMActivity::class.java.name, intent.component!!.className)

        val empty = Robolectric.buildActivity(FeedbackQTBaseVMActivity::class.java, intent).setup().get()
        empty.click(R.id.tv_submit)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // No request may reach the server when the content is empty.
        assertTrue(received.isEmpty())

        // A new instance from the same intent, so nothing is left over from the empty attempt.
        val fb = Robolectric.buildActivity(FeedbackQTBaseVMActivity::class.java, intent).setup().get()
        fb.findViewById<EditText>(R.id.et_content).setText("拍照后保存太慢")
        fb.findViewById<EditText>(R.id.et_contact).setText("13800000000")
        fb.click(R.id.tv_submit)
        // The activity finishes only after the backend answer is handled.
        waitFor { fb.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        // single() also proves exactly one request was sent, none from the empty submit.
        val sent = received.single()
        assertTrue(sent, sent.startsWith("/ntyyap/agmbrv/feedback/add.json "))
        // Checked as substrings of the raw body, so the order and spacing of fields don't matter.
        for (part in listOf("拍照后保存太慢", "13800000000", "\"appVersion\":\"1.0.0\"", "\"appSource\":\"qtxj\""))
            assertTrue(sent, sent.contains(part))
    }

    @Test
    fun newerVersionShowsDialogThatOpensDownload() {
        serve { updateAnswer("9.9.9") }
        val a = settings()
        a.click(R.id.rl_update)
        // The dialog appears only after the server answers; 9.9.9 is newer than the app's 1.0.0.
        waitFor { ShadowDialog.getLatestDialog() is QTNewVersionDialog }
        assertTrue(received.single().contains("\"configKey\":\"version_message_info\""))
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.findViewById<TextView>(R.id.tv_version_title).text.contains("9.9.9"))
        assertEquals("修复问题", d.findViewById<TextView>(R.id.tv_version_body).text.toString())
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.tv_close).visibility)
        // The intent is recorded on the settings activity that owns the dialog.
        click(d.findViewById(R.id.tv_update))
        val open = started(a)
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("http://127.0.0.1/app.apk", open.dataString)
    }

    @Test
    fun mustUpdateDialogCannotBeClosed() {
        // Built directly with mustUpdate "true", so no server is needed.
        val d = QTNewVersionDialog(settings(), "9.9.9", "必须更新", "http://127.0.0.1/app.apk", "true")
        d.show()
        assertEquals(View.GONE, d.findViewById<View>(R.id.tv_close).visibility)
        assertFalse(shadowOf(d).isCancelable)
    }

    @Test
    fun equalVersionOrServerFailureSaysUpToDate() {
        // A versionId equal to the app version must give the up-to-date toast and no dialog.
        serve { updateAnswer("1.0.0") }
        settings().click(R.id.rl_update)
        waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        // getLatestDialog may be null here, and `is` is false for null as well.
        assertFalse(ShadowDialog.getLatestDialog() is QTNewVersionDialog)

        server!!.stop(0)
        // Without the reset, the toast from the first half would satisfy the next waitFor at once.
        ShadowToast.reset()
        // An HTTP 500 with a non-JSON body must give the same toast.
        serve(500) { "oops" }
        settings().click(R.id.rl_update)
        waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
    }

    /**
     * Seeds the three stores that assertCleared expects to be reset.
     */
    private fun storeConsent() {
        MmkvUtil.set("person_p", true)
        SPUtils.getInstance("app_config").put("agreement_status", true)
        SharedPreUtils.getInstance().setParam("tryCount", 2)
    }

    private fun assertCleared(a: Activity) {
        // Advances the clock 2.9 s and then 0.1 s, so the activity must close after 2.9 s and by
        // 3.0 s, as the "3s" toast says.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertFalse(a.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(a.isFinishing)
        assertFalse(MmkvUtil.getBoolean("person_p"))
        assertFalse(SPUtils.getInstance("app_config").getBoolean("agreement_status", false))
        assertEquals(0, SharedPreUtils.getInstance().getParam("tryCount", 0))
    }

    @Test
    fun cancelAccountTwoStepsThenCleanup() {
        storeConsent()
        val a = settings()
        a.click(R.id.rl_delete)
        // The cast fails the test if some other dialog is showing; the same class is reused with
        // step 1 for the second confirmation.
        val first = ShadowDialog.getLatestDialog() as DeleteDialog
        assertEquals(0, first.step)
        click(first.findViewById(R.id.tv_sure))
        val second = ShadowDialog.getLatestDialog() as DeleteDialog
        assertEquals(1, second.step)
        click(second.findViewById(R.id.tv_sure))
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertCleared(a)
    }

    @Test
    fun withdrawConsentThenCleanup() {
        storeConsent()
        val a = settings()
        a.click(R.id.rl_delete_user)
        val d = ShadowDialog.getLatestDialog() as DeleteUserDialog
        val text = d.findViewById<TextView>(R.id.tv_content).text.toString()
        // Splitting on the app name gives one more piece than it has occurrences, e.g. "a N b N c
        // N d" gives 4, so this asserts the name appears three times.
        assertEquals(3, text.split(a.getString(R.string.app_name)).size - 1)
        click(d.findViewById(R.id.tv_sure))
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertCleared(a)
    }
}
