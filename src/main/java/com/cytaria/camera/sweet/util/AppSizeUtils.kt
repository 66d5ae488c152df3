/*
 * Compares two dot-separated version strings numerically, part by part, and reports whether the
 * server version is newer than the local one.
 */
package com.cytaria.camera.sweet.util

class AppSizeUtils {
    companion object {
        fun isUpdata(local: String?, serve: String?): Boolean {
            if (null == local || null == serve) {
                return false
            }
            val s1 = Regex("\\.").split(local, 0).toTypedArray()
            val s2 = Regex("\\.").split(serve, 0).toTypedArray()
            // Walks only the server parts, so local "1.2" against server "1.2.1" gives true, while
            // "1.2.1" against "1.2" gives false.
            for (i in s2.indices) {
                // A local version with fewer parts counts its missing parts as 0
                val x = if (i < s1.size) s1[i].toInt() else 0
                val y = s2[i].toInt()
                if (y > x) {
                    return true
                } else if (y < x) {
                    return false
                }
            }
            return false
        }
    }
}
