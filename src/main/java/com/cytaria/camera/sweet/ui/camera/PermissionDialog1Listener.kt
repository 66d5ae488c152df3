/*
 * Handles the confirm button of a permission tip dialog. When action is 1, it re-runs the
 * fragment's permission check and request with the stored type and video flag. Any other action
 * value opens the settings screen.
 */
package com.cytaria.camera.sweet.ui.camera

import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.util.PermissionUtil

/**
 * 权限回调 1
 */
class PermissionDialog1Listener(
    private val action: Int,
    private val fragment: HomeCameraFragmentQT,
    private val type: Int,
    private val isShowVideo: Boolean,
) :
    QTPermissionsTipDialog.OnSelectQuitListener {
    override fun sure() {
        if (action == 1) {
            fragment.checkAndRequestPermission1(
                type,
                isShowVideo
            )
        } else {
            PermissionUtil.GoToSetting(fragment.requireActivity())
        }
    }
}
