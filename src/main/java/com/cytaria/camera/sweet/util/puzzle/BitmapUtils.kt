package com.cytaria.camera.sweet.util.puzzle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri

/**
 * 拼图工具：把多张图片按顺序上下拼接成一张长图
 */
object BitmapUtils {

    /**
     * Every picture is scaled to the width of the first one and drawn below the previous one, in
     * list order. The result goes to callback.onSuccess; a picture that cannot be read, or a
     * result too large for memory, goes to callback.onFail.
     */
    @JvmStatic
    fun puzzleUri(context: Context, uriList: List<Uri>, callback: PuzzleCallback) {
        val bitmaps = ArrayList<Bitmap>()
        try {
            for (uri in uriList) {
                // A null stream or an undecodable image throws, so one bad Uri fails the whole
                // puzzle.
                val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                    ?: throw IllegalArgumentException("cannot decode $uri")
                bitmaps.add(bitmap)
            }
            // An empty list is a success with a null bitmap, not a failure.
            if (bitmaps.isEmpty()) {
                callback.onSuccess(null)
                return
            }
            val width = bitmaps[0].width
            // Height scaled by the width ratio: with a 1080 px first picture, a 540×960 one
            // becomes 1080×1920.
            val heights = bitmaps.map { Math.round(it.height * width.toFloat() / it.width) }
            // ARGB_8888 takes 4 bytes a pixel: 1080 × 5760 needs about 25 MB.
            val result = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(result)
            var top = 0
            for (i in bitmaps.indices) {
                canvas.drawBitmap(bitmaps[i], null, Rect(0, top, width, top + heights[i]), Paint(Paint.FILTER_BITMAP_FLAG))
                top += heights[i]
            }
            callback.onSuccess(result)
        } catch (e: Exception) {
            callback.onFail(e)
        } catch (e: OutOfMemoryError) {
            callback.onFail(RuntimeException(e))
        } finally {
            // Sources are recycled on every path, success included; the result is not, and belongs
            // to the callback.
            bitmaps.forEach { it.recycle() }
        }
    }
}
