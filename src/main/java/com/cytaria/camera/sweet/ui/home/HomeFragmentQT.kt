/*
 * Builds the home screen, where each tile opens a picture or camera activity. Five effect tiles,
 * numbered 1 to 5, first pass an unlock check and a camera permission check, then open
 * TakeCamQTBaseActivity with that number. showPopup reads a per-effect unlock time from MMKV and a
 * trial counter from SharedPreUtils. It shows QTUseSpecialEffectDialog when the effect was not
 * unlocked today, then hands off to checkAndRequestPermission. That method asks the system for the
 * camera only once, tracked by an MMKV flag; afterwards it only checks the grant and falls back to
 * QTPermissionsTipDialog.
 */
package com.cytaria.camera.sweet.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.dialogutils.QTUseSpecialEffectDialog
import com.cytaria.camera.sweet.ui.base.QTBaseFragment
import com.cytaria.camera.sweet.ui.camera.ChoosePictureQTBaseActivity
import com.cytaria.camera.sweet.ui.camera.HomeCameraActivity
import com.cytaria.camera.sweet.ui.camera.SelectPictureQTBaseVMActivity
import com.cytaria.camera.sweet.ui.camera.TakeCamQTBaseActivity
import com.cytaria.camera.sweet.ui.mine.SettingQTBaseVMActivity
import com.cytaria.camera.sweet.util.DateUtil
import com.cytaria.camera.sweet.util.MmkvUtil
import com.cytaria.camera.sweet.util.PermissionUtil
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.SharedPreUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent

import java.util.Date

open class HomeFragmentQT : QTBaseFragment() {

    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    private var wmUseSpecialEffectDialog: QTUseSpecialEffectDialog? = null
    /**
     * Bound to the thread that constructs the fragment; everything pending on it is cleared in
     * onDestroy.
     */
    val handler = Handler()
    /**
     * Effect number from 1 to 5, last set by a tile click or by the permission callback; starts at
     * 1.
     */
    private var pos = 1
    /**
     * Permissions used by checkAndRequestPermission; they are spread into requestEach, so each
     * entry yields its own result in the subscriber.
     */
    val ss = arrayOf(
        Manifest.permission.CAMERA
    )


    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission(type: Int, isShowVideo: Boolean) {
        // The flag is set before the request, so the system prompt is attempted only on the first
        // call. Later calls only check the grant through PermissionUtil.isGran and show the tip
        // dialog if it is missing.
        if (!MmkvUtil.getBoolean("isHomeFragmentReqPer")) {
            MmkvUtil.set("isHomeFragmentReqPer", true)
            RxPermissions(this).requestEach(*ss).subscribe {
                pos = type
                when {
                    // A grant opens the camera screen. The rationale case and a permanent denial
                    // both show the same tip dialog with type 2.
                    it.granted -> {
                        toComin(type, isShowVideo)
                    }
                    it.shouldShowRequestPermissionRationale -> {
                        showPermissionDialog1(2, type, isShowVideo);
                    }
                    else -> {
                        //存在不在弹出
                        showPermissionDialog1(2, type, isShowVideo);
                    }
                }
            }
        } else {
            if (PermissionUtil.isGran(ss, requireActivity())) {
                toComin(type, isShowVideo)
            } else {
                //没有权限的弹出
                showPermissionDialog1(2, type, isShowVideo)
            }
        }
    }

    /**
     * type decides what the dialog's sure button does: 1 re-runs the permission check for effect
     * type1, and any other value opens the app settings through PermissionUtil.GoToSetting.
     */
    private fun showPermissionDialog1(type: Int, type1: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(requireActivity(), 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(object :
            QTPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission(type1, isShowVideo)
                } else {
                    PermissionUtil.GoToSetting(
                        requireActivity()
                    )
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    /**
     * Passes the effect number as the type extra and isTake as true to TakeCamQTBaseActivity.
     */
    private fun toComin(type: Int, isShowVideo: Boolean) {
        val intent = Intent(requireActivity(), TakeCamQTBaseActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("isTake", true)
        startActivity(intent)
    }

    /**
     * Applies status bar padding to the header, then wires every tile through RxUtils.doubleClick.
     * The five effect tiles log an analytics event and call showPopup with numbers 1 to 5; the
     * other tiles start activities directly.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initFView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), view!!.findViewById<LinearLayout>(R.id.home_camera_ll_bg))
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.home_camera_image_rxmh), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "rwmh")
                pos = 1
                showPopup(pos)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.home_camera_image_hbtx), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "hbss")
                pos = 2
                showPopup(pos)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.home_camera_image_txwsfd), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "txwsfd")
                pos = 3
                showPopup(pos)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.home_camera_image_txlsxf), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "txlsxf")
                pos = 4
                showPopup(pos)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.home_camera_image_txqw), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "txqw")
                pos = 5
                showPopup(pos)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.home_camera_image_Lengths), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), ChoosePictureQTBaseActivity::class.java)
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<ImageView>(R.id.home_camera_image_mine), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "setting")
                val intent = Intent(requireActivity(), SettingQTBaseVMActivity::class.java)
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.tv_camera), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), HomeCameraActivity::class.java)
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<ImageView>(R.id.iv_camera), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), HomeCameraActivity::class.java)
                startActivity(intent)
            }
        })
        // ll_cj, ll_9gg, ll_wz, ll_tz and ll_hb all open SelectPictureQTBaseVMActivity and differ
        // only in the type extra, 11 to 15 in that order.
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_cj), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java)
                intent.putExtra("type", 11)
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_9gg), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java)
                intent.putExtra("type", 12)
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_wz), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java)
                intent.putExtra("type", 13)
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_tz), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java)
                intent.putExtra("type", 14)
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<LinearLayout>(R.id.ll_hb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), SelectPictureQTBaseVMActivity::class.java)
                intent.putExtra("type", 15)
                startActivity(intent)
            }
        })
    }

    override fun initFData() {

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this handler, so nothing
        // posted to it runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * 是否解锁
     */
    fun showPopup(type: Int) {
        // The key is per effect, for example home_func_unlock_3 for effect 3. An unlock time that
        // falls today skips the dialog and goes straight to the permission check.
        val newTime = MmkvUtil.getLong("home_func_unlock_" + type)
        val isToday = DateUtil.isToday(Date(newTime))
        if (isToday) {
            checkAndRequestPermission(type, false)
        } else {
            // isTry is true only while the shared tryCount is below 1. With count 0, tryIt saves
            // 1, and the next open of any effect not unlocked today shows the dialog with isTry
            // false.
            var count = SharedPreUtils.getInstance().getParam("tryCount", 0) as Int
            val isTry = count < 1
            wmUseSpecialEffectDialog = QTUseSpecialEffectDialog(requireActivity(), type, true, isTry)
            wmUseSpecialEffectDialog!!.setOnSelectButtonListener(object :
                QTUseSpecialEffectDialog.OnSelectQuitListener {
                override fun tryIt() {
                    // Pre-increment stores the new count, not the old one. This path and sure
                    // differ only in the isShowVideo value passed on.
                    SharedPreUtils.getInstance().setParam("tryCount", ++count)
                    checkAndRequestPermission(type, false)
                }

                override fun sure() {
                    checkAndRequestPermission(type, true)
                }
            })
            wmUseSpecialEffectDialog!!.show()
        }
    }

    /**
     * Layout resource handed to QTBaseFragment for this screen.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }


}
