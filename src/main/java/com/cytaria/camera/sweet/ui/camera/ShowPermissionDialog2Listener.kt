/*
 * Confirm handler for a permission tip dialog, with the same step rule as
 * ShowPermissionDialog1Listener: step 1 calls checkAndRequestPermission1 again, and any other step
 * opens settings.
 */
package com.cytaria.camera.sweet.ui.camera

import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.util.PermissionUtil

/**
 * 权限申请提示页面2
 */
class ShowPermissionDialog2Listener(private val step :Int,
                                    private val activity: HomeCameraActivity,
                                    private val type :Int,
                                    private val isShowVideo:Boolean): QTPermissionsTipDialog.OnSelectQuitListener{
    override fun sure() {
        // type and isShowVideo matter only on step 1; other steps ignore them.
        if (step == 1) {
            activity.checkAndRequestPermission1(type, isShowVideo)
        } else {
            PermissionUtil.GoToSetting(activity)
        }
    }

}
