/*
 * Renders a view into an ARGB bitmap and saves it as a full-quality PNG, returning the file.
 */
package com.cytaria.camera.sweet

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

/** Writes what a view shows to target/screens/<name>.png (Robolectric's native graphics). */
object Screens {
    fun shot(view: View, name: String): File {
        // Sizes below 1 are raised to 1 because createBitmap throws for zero width or height, as
        // with a view not yet laid out.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The system property screens.dir overrides the output folder.
        val file = File(System.getProperty("screens.dir", "target/screens"), "$name.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
