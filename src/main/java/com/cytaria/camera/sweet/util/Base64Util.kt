package com.cytaria.camera.sweet.util

import android.util.Base64

/**
 * Base64 of the image bytes sent to the image service and of the image it answers with.
 */
object Base64Util {
    /** The bytes as one line of Base64 (no line breaks), or null when there are no bytes. */
    fun encode(bytes: ByteArray?): String? {
        // null stays null; an empty array gives "".
        if (bytes == null) return null
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** The bytes a Base64 string stands for. */
    fun decode(text: String?): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
