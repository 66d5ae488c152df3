/*
 * Shows one agreement page in a WebView. The page is chosen by the url extra, which holds an
 * agreement key rather than a web address. Launch extras fill mUrl, mInitTitle and mType, and then
 * initViews configures the WebView. After that it either loads a URL cached in MMKV or calls
 * getAgreement to refresh the cache first. getAgreement writes the four agreement URLs to MMKV,
 * then hands off to loadWebView on the UI thread, which reads them back by key. initWebView must
 * run before any loadUrl call so that the clients and settings apply to the first page.
 */
package com.cytaria.camera.sweet.ui.webview

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.api.NEW_URL
import com.cytaria.camera.sweet.api.QTRetrofitClient
import com.cytaria.camera.sweet.ui.webview.H5Helper.ARG_TITLE
import com.cytaria.camera.sweet.ui.webview.H5Helper.ARG_TYPE
import com.cytaria.camera.sweet.ui.webview.H5Helper.ARG_URL
import com.cytaria.camera.sweet.util.ChannelUtil
import com.cytaria.camera.sweet.util.MmkvUtil
import com.cytaria.camera.sweet.util.StatusBarUtil

import kotlinx.android.synthetic.main.mm_activity_webview.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class H5Activity : AppCompatActivity() {

    /**
     * One of four agreement keys such as privacy_agreement; any other value ends on the error URL
     * in loadWebView, or loads nothing in initViews.
     */
    var mUrl: String? = null
    /**
     * Bundle.getString with a default returns "" for a missing or null title, so after
     * getBundleExtras this is never null and the page's own title is shown only if extras were
     * absent.
     */
    var mInitTitle: String? = null
    /**
     * 0 forces a refresh of the agreement URLs before loading; any other value uses the cached URL
     * and refreshes only when that entry is empty.
     */
    var mType = 0


    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // A non-null launch title wins over the title reported by the loaded page.
            if (mInitTitle != null)   tv_title.text = mInitTitle
            else tv_title.text = title
        }
    }

    /**
     * Always ends in loadWebView, whether or not the fetch succeeds, so the screen never stays
     * blank.
     */
    private fun getAgreement() {
        // For this one channel the four URLs are fixed and no network call is made.
        if (ChannelUtil.getChannel(this) == "baidu") {
            MmkvUtil.set("privacy_agreement","https://h5.docs.example/protocol-config/qtxj/4ea79420b30740b5a20e1ec6c45442c5.html")
            MmkvUtil.set("user_agreement","https://h5.docs.example/protocol-config/qtxj/47297152cf2442f3920202b15d7919fb.html")
            MmkvUtil.set("sdk_list_agreement","https://h5.docs.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            MmkvUtil.set("detailed_list_agreement","https://h5.docs.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
            loadWebView()

        } else {
            // The fetch runs on the IO dispatcher, so WebView work has to be posted back with
            // runOnUiThread.
            CoroutineScope(Dispatchers.IO).launch {
            try {
                val dataList = QTRetrofitClient(NEW_URL).service.getAgreementConfig()
                val list = dataList.data
                // Only protocolType 1, 2, 7 and 8 are stored; other types and null items are
                // skipped, and a repeated type overwrites the earlier URL.
                if (dataList.code == 200 && list!=null) {
                    for (item in list) {
                        if (item != null && item.protocolType == 1) {

                            MmkvUtil.set("privacy_agreement",item.protocolUrl)
                        }
                        if (item != null && item.protocolType == 2) {

                            MmkvUtil.set("user_agreement",item.protocolUrl)

                        }
                        if (item != null && item.protocolType == 7) {

                            MmkvUtil.set("sdk_list_agreement",item.protocolUrl)

                        }
                        if (item != null && item.protocolType == 8) {

                            MmkvUtil.set("detailed_list_agreement",item.protocolUrl)
                        }
                    }
                }
                runOnUiThread { loadWebView() }
            } catch (e: Exception) {
                // On failure, loadWebView falls back to whatever URL was cached earlier, or to the
                // error URL if that key was never stored.
                runOnUiThread { loadWebView() }
            }
        }
        }
    }

    private fun initD() {
        intent.extras?.let {
            getBundleExtras(it)
        }
        initViews()
    }

    fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString(ARG_URL, "")
        mInitTitle = extras.getString(ARG_TITLE, "")
        mType = extras.getInt(ARG_TYPE, 0)

    }


    private fun initWebView() {

        webView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            // The SSL handling and title updates depend on these clients being set before the
            // first load.
            webView.webViewClient=webClien
            webView.webChromeClient=webChomrClient
            // 是否可以通过javascript开启新窗口
            javaScriptCanOpenWindowsAutomatically=true
            // Cached resources are used even when expired; the network is used only when nothing
            // is cached.
            cacheMode=  WebSettings.LOAD_CACHE_ELSE_NETWORK
            // 是否可以缩放
            setSupportZoom(true)
            useWideViewPort=true
            layoutAlgorithm= WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            displayZoomControls=true
            defaultFontSize=12

        }
        //调试版开启调试模式
        WebView.setWebContentsDebuggingEnabled(0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE)

    }

    private  fun loadWebView(){
        // Example: mUrl privacy_agreement after a fetch that returned a type 1 item loads that
        // item's protocolUrl; with nothing stored it loads the error URL.
        when (mUrl ?:"") {
            "user_agreement" -> {
                val userAgreementUrl = MmkvUtil.getString("user_agreement")
                if(userAgreementUrl.isNullOrEmpty()){
                    webView?.loadUrl("https://error/")
                }else
                    webView?.loadUrl(userAgreementUrl)
            }
            "detailed_list_agreement" -> {
                val listAgreementUrl = MmkvUtil.getString("detailed_list_agreement")
                if(listAgreementUrl.isNullOrEmpty()){
                    webView?.loadUrl("https://error/")
                }else
                    webView?.loadUrl(listAgreementUrl)
            }
            "privacy_agreement" -> {
                val privacyAgreementUrl = MmkvUtil.getString("privacy_agreement")
                if(privacyAgreementUrl.isNullOrEmpty()){
                    webView?.loadUrl("https://error/")
                }else
                    webView?.loadUrl(privacyAgreementUrl)
            }
            "sdk_list_agreement" -> {
                val sdkListAgreementUrl = MmkvUtil.getString("sdk_list_agreement")
                if(sdkListAgreementUrl.isNullOrEmpty()){
                    webView?.loadUrl("https://error/")
                }else
                    webView?.loadUrl(sdkListAgreementUrl)
            }
            else -> {
                webView?.loadUrl("https://error/")
            }
        }
    }

    val webClien: WebViewClient = object : WebViewClient() {
        //证书校验失败时
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling stops the load on any certificate error without prompting the user.
            handler?.cancel() //拒绝无效证书
        }
    }


    fun initLisenter() {
        iv_back.setOnClickListener {
            finish()
        }
    }

    fun initViews() {
        StatusBarUtil.setPaddingSmart(this, rl_top!!)
        StatusBarUtil.darkMode(this, true)
        initWebView()
        // Type 0 always goes through the network refresh; other types refresh only for a key whose
        // cached URL is empty.
        when (mType) {
            0 ->  getAgreement()
            else -> {
                // This when has no else branch, so an unknown key leaves the WebView empty.
                when(mUrl.orEmpty()) {
                    "user_agreement" -> {
                        val userAgreementUrl = MmkvUtil.getString("user_agreement")
                        if (userAgreementUrl.isNullOrEmpty()) {
                            getAgreement()
                        } else
                            webView?.loadUrl(userAgreementUrl)
                    }
                    "detailed_list_agreement" -> {
                        val listAgreementUrl = MmkvUtil.getString("detailed_list_agreement")
                        if (listAgreementUrl.isNullOrEmpty()) {
                            getAgreement()
                        } else
                            webView?.loadUrl(listAgreementUrl)
                    }
                    "privacy_agreement" -> {
                        val privacyAgreementUrl = MmkvUtil.getString("privacy_agreement")
                        if (privacyAgreementUrl.isNullOrEmpty()) {
                            getAgreement()
                        } else
                            webView?.loadUrl(privacyAgreementUrl)
                    }
                    "sdk_list_agreement" -> {
                        val sdkListAgreementUrl = MmkvUtil.getString("sdk_list_agreement")
                        if (sdkListAgreementUrl.isNullOrEmpty()) {
                            getAgreement()
                        } else
                            webView?.loadUrl(sdkListAgreementUrl)
                    }
                }

            }
        }
        initLisenter()
    }

     fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).run {
            statusBarDarkFont(true, 0.2F)
            statusBarColor(R.color.white)
            init()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        //只允许竖屏
        try {
            // Failures when locking the orientation are swallowed so that the screen still opens.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar()
        initD()
    }

    private fun setLayoutId(): Int {
        return R.layout.mm_activity_webview
    }


    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity is still alive.
        webView.destroy()
        super.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK ->{
                // Back closes the activity instead of going back in the WebView history; super
                // still receives the key.
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers applies to all WebViews in the process, not only this one.
        webView.resumeTimers()
        webView.onResume()
    }

}
