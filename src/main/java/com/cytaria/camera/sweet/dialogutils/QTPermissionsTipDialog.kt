/*
 * Tells the user that a permission is off and where to turn it on in system settings. Code 1, 2 or
 * 3 selects camera, storage or location text, and the app name is inserted into the settings path.
 * It hands QTBaseDialog its layout, a 0.8 width scale and no animations, and reports through
 * OnSelectQuitListener.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.cytaria.camera.sweet.R
import com.umeng.umzid.R as UmengR

class QTPermissionsTipDialog(
        context: Context,
        var code: Int
) : QTBaseDialog(context) {
    private val contentViewId: Int = R.layout.dialog_permissions_tip
    var tcontext: Context? = context
    var listener: OnSelectQuitListener? = null

    override fun getContentViewId(): Int = contentViewId
    @SuppressLint("SetTextI18n")
    override fun init() {
        // Any other code leaves the layout's default title and content.
        when (code) {
            1->{
                findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用相机"
                // If tcontext is null, the safe calls yield null, and the interpolated text shows
                // "null" in place of the app name.
                findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${tcontext?.resources?.getString(UmengR.string.app_name)}】>【权限】>【相机】中启用照相机"
            }
            2->{
                findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用存储权限"
                findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${tcontext?.resources?.getString(UmengR.string.app_name)}】>【权限】>【存储】中启用照片存储权限"

            }
            3 -> {
                findViewById<TextView>(R.id.permission_tip_wm_title).text = "无法使用位置权限"
                findViewById<TextView>(R.id.permission_tip_wm_content).text = "在【设置】>【应用程序】>【${tcontext?.resources?.getString(UmengR.string.app_name)}】>【权限】>【位置】中启用位置权限"
            }
        }

        // This button calls listener.sure() before dismissing, while bt_quit below only dismisses.
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale(): Float = 0.8f
    interface OnSelectQuitListener {
        fun sure()
    }
    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }
}
