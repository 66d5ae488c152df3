// Replacement for the view properties the Kotlin Android Extensions plugin made from
// res/layout/qt_activity_select_picture.xml (the plugin is gone from current Kotlin): each one
// looks the view up by id.
package kotlinx.android.synthetic.main.qt_activity_select_picture

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytaria.camera.sweet.R

/**
 * Looked up on every read, in the layout the activity has set.
 */
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.iv_close: View get() = findViewById(R.id.iv_close)
val Activity.tv_sure: View get() = findViewById(R.id.tv_sure)
