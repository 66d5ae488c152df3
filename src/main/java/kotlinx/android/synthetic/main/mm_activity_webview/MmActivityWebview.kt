/*
 * Looks the web page screen's views up by id on each read. Only rl_top is nullable, so a layout
 * without it gives null instead of an exception.
 */
package kotlinx.android.synthetic.main.mm_activity_webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.cytaria.camera.sweet.R

/** The views of mm_activity_webview that H5Activity uses. */
val Activity.webView: WebView get() = findViewById(R.id.webView)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.rl_top: View? get() = findViewById(R.id.rl_top)
