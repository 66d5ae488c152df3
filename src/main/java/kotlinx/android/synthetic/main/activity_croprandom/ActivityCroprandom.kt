// Replacement for the view properties the Kotlin Android Extensions plugin made from
// res/layout/activity_croprandom.xml (the plugin is gone from current Kotlin): each one looks the
// view up by id.
package kotlinx.android.synthetic.main.activity_croprandom

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.crop.CropView

/**
 * No caching: each read calls findViewById again, so keep a view in a local when it is used often.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.crop_view: CropView get() = findViewById(R.id.crop_view)
val Activity.iv_button_save: View get() = findViewById(R.id.iv_button_save)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
