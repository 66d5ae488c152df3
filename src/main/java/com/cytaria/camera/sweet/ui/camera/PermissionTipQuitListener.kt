/*
 * On confirming the permission tip dialog, passes the camera activity to
 * PermissionUtil.GoToSetting to open its permission settings.
 */
package com.cytaria.camera.sweet.ui.camera

import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.util.PermissionUtil

/**
 * 引导权限去设置--跳转权限设置页面
 */
class PermissionTipQuitListener (private val activity: HomeCameraActivity): QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        PermissionUtil.GoToSetting(activity)
    }
}
