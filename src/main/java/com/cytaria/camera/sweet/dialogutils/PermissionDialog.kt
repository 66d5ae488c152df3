/*
 * Shows a full-screen dialog that explains why the app wants a device or storage permission,
 * choosing the label and reason text for code "0" or "1". show() and dismiss() share two flags:
 * once a dialog with a given code has been dismissed, later show() calls on that instance do
 * nothing. A code other than "0" or "1" is never shown. The back key finishes the owning activity,
 * and every key press is consumed.
 */
package com.cytaria.camera.sweet.dialogutils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import com.cytaria.camera.sweet.R

class PermissionDialog(context: Context, var code: String?) : Dialog(context) {
    /**
     * Set by dismiss() when code is "0"; after that, show() skips this dialog.
     */
    var isDismiss = false
    /**
     * Same role as isDismiss, for code "1".
     */
    var isDismiss1 = false
    private fun initView() {
        // Codes other than "0" and "1" leave the layout's own text in place.
        if (code == "0") {
            findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
            findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
        } else if (code == "1") {
            findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
            findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"

        }

    }

    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:${System.currentTimeMillis()} code = $code")
        if (code == "0") {
            isDismiss = true

        } else if (code == "1") {
            isDismiss1 = true
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)
        // A half-transparent black backdrop fills the full-window area around the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            ownerActivity?.finish()
        }
        // Returning true consumes every key, not only back, so the default back handling never
        // runs.
        return true
    }
    override fun show() {
        Log.e("Permissdialog", "show:${System.currentTimeMillis()} code = $code")

        // A code matching neither branch falls through, so super.show() is never called.
        if (code == "0") {
            if (!isDismiss) {
                super.show()
                initView()
            }
        } else if (code == "1") {
            if (!isDismiss1) {
                super.show()
                initView()
            }
        }
    }

}
