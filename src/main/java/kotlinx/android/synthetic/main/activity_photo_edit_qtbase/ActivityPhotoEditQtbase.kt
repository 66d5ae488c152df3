// Replacement for the view properties the Kotlin Android Extensions plugin made from
// res/layout/activity_photo_edit_qtbase.xml (the plugin is gone from current Kotlin): each one
// looks the view up by id.
package kotlinx.android.synthetic.main.activity_photo_edit_qtbase

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.edit.DrawPaintView
import com.cytaria.camera.sweet.ui.edit.EditView
import com.cytaria.camera.sweet.ui.edit.StickerView

/**
 * Each property runs findViewById on every read, against the layout the activity has set, with
 * nothing cached. A missing id makes the non-null getter throw NullPointerException. These names
 * also exist in other synthetic packages, so the import decides which one a caller gets.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_save: View get() = findViewById(R.id.tv_save)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.iv_sure: View get() = findViewById(R.id.iv_sure)
val Activity.iv_clear: View get() = findViewById(R.id.iv_clear)
val Activity.et_text_content: EditText get() = findViewById(R.id.et_text_content)
/**
 * The id is crop_view, but the view is read as an EditView. The same name in the
 * activity_croprandom package reads a CropView, and a view of another class fails the cast with
 * ClassCastException.
 */
val Activity.crop_view: EditView get() = findViewById(R.id.crop_view)
val Activity.sticker_view: StickerView get() = findViewById(R.id.sticker_view)
val Activity.draw_paint_view: DrawPaintView get() = findViewById(R.id.draw_paint_view)
val Activity.rl_bottom_1: View get() = findViewById(R.id.rl_bottom_1)
val Activity.rl_bottom_2: View get() = findViewById(R.id.rl_bottom_2)
val Activity.rl_bottom_3: View get() = findViewById(R.id.rl_bottom_3)
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
val Activity.recycler_view2: RecyclerView get() = findViewById(R.id.recycler_view2)
val Activity.recycler_view3: RecyclerView get() = findViewById(R.id.recycler_view3)
val Activity.seekbar: SeekBar get() = findViewById(R.id.seekbar)
val Activity.tv_eraser: TextView get() = findViewById(R.id.tv_eraser)
