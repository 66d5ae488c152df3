/*
 * Builds the intent that opens H5Activity, with the agreement key, title and type as extras whose
 * names both classes share.
 */
package com.cytaria.camera.sweet.ui.webview

import android.content.Context
import android.content.Intent

object H5Helper {
    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"

    /**展示网页
     * @param context
     * @param url    链接
     * @param title  标题
     * @param type   为0时先获取协议配置再加载
     */
    fun showWeb(context: Context?, url: String?, title: String?,type :Int = 0 ) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        // A null context throws here, before startActivity is reached.
        intent.setClass(context!!, H5Activity::class.java)
        context.startActivity(intent)
    }
}
