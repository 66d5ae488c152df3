/*
 * Confirming the permission tip dialog with action 1 asks the fragment to check and request
 * permissions again for the given type and video flag. Any other value opens settings.
 */
package com.cytaria.camera.sweet.ui.camera

import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.util.PermissionUtil

/**
 * 权限回调 2
 */
class PermissionDialog2Listener(
    private val action: Int,
    private val fragment: HomeCameraFragmentQT,
    private val type: Int,
    private val isShowVideo: Boolean,
) : QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if (action == 1) {
            fragment.checkAndRequestPermission1(type, isShowVideo)
        } else {
            PermissionUtil.GoToSetting(fragment.requireActivity())
        }
    }
}
