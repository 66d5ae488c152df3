package com.cytaria.camera.sweet.ui

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * The device's gallery for tests: a MediaStore provider ("media") keeping rows in memory with their
 * files, with helpers to put pictures in and read saved ones back.
 */
class Gallery : ContentProvider() {
    companion object {
        /**
         * Row i has id i + 1, because ids are list positions. delete() never removes a row, so ids
         * stay valid for the whole test.
         */
        val rows = mutableListOf<ContentValues>()
        /**
         * Every cursor handed out by query(), so tests can check that each one was closed.
         */
        val cursors = mutableListOf<Cursor>()
        /** When set, inserts fail as a full or locked store's do: they return null. */
        var refuse = false
        // A dot in the folder's name, as in the app's own folder.
        val dir: File = Files.createTempDirectory("com.gallery").toFile()

        /**
         * Call this before each test. Rows, cursors and refuse live in the companion, so they
         * outlast a single test.
         */
        fun install() {
            rows.clear()
            cursors.clear()
            refuse = false
            // Registered under MediaStore.AUTHORITY, so the app's MediaStore calls through its
            // resolver land here.
            Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
            // The app's gallery reads and writes need these permissions; without them they would
            // be refused before reaching this provider.
            shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        /** Writes a solid w x h picture and adds it to the gallery, as a camera would. */
        fun add(name: String, w: Int, h: Int, color: Int): String {
            val file = File(dir, name)
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // This row carries DATA but no DISPLAY_NAME, so saved() never counts it.
            RuntimeEnvironment.getApplication().contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.Images.Media.DATA, file.path) })
            return file.path
        }

        /** Pictures the app saved (rows it inserted without a file of its own). */
        fun saved(): List<Bitmap> = rows.filter { it.containsKey(MediaStore.MediaColumns.DISPLAY_NAME) }
            .map { BitmapFactory.decodeFile(it.getAsString(MediaStore.Images.Media.DATA)) }

        /** Runs the main looper (and its clock) until done() holds, letting background work finish. */
        fun waitUntil(done: () -> Boolean) {
            // At most 100 rounds. Each advances the main looper's clock 100 ms and then sleeps 30
            // ms of real time, so background threads get time to run too.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // done() is checked only after an idle round, so waitUntil { true } still runs
                // exactly one round.
                if (done()) return
                Thread.sleep(30)
            }
            // Reached only when done() never held within the 100 rounds.
            fail("timed out")
        }
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply {
            // Every query returns all rows in insertion order with 1-based ids. Selection,
            // projection and sort are ignored.
            rows.forEachIndexed { i, row -> addRow(arrayOf<Any>(i + 1, row.getAsString(MediaStore.Images.Media.DATA))) }
            cursors.add(this)
        }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Checked before copying, so a refused insert adds no row and uses up no id.
        if (refuse) return null
        val row = ContentValues(values)
        // App inserts bring no DATA, so each gets its own file, saved<n>.jpg, where n is the row
        // count before adding. For example, the third row gets saved2.jpg.
        if (!row.containsKey(MediaStore.Images.Media.DATA)) row.put(MediaStore.Images.Media.DATA, File(dir, "saved${rows.size}.jpg").path)
        rows.add(row)
        // The id is the new row count, so the first row's uri ends in 1.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    /**
     * The id minus 1 indexes rows, and an unknown id throws. MODE_CREATE is added so a write can
     * open a file that does not exist yet.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
        File(rows[ContentUris.parseId(uri).toInt() - 1].getAsString(MediaStore.Images.Media.DATA)),
        ParcelFileDescriptor.parseMode(mode) or ParcelFileDescriptor.MODE_CREATE)

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
