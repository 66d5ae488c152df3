/*
 * Settings screen that shows the installed version, keeps one stored checkbox value, opens web
 * pages, the about and feedback screens, checks for updates and runs two account-removal flows.
 * All click handlers are wired in initV. An update check sends a request through the view model,
 * and its reply comes back through the LiveData observed in startObserve, which shows either a
 * version dialog or a toast. Both removal flows end the same way: a toast, then mGoUnlockTask
 * posted on mHandler2 after 3000 ms, which wipes stored state and closes the activity stack. The
 * dialogs are created lazily and reused across clicks.
 */
package com.cytaria.camera.sweet.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.bean.QTUpdateInfoBean
import com.cytaria.camera.sweet.bean.QTUpdateRequest
import com.cytaria.camera.sweet.dialogutils.DeleteDialog
import com.cytaria.camera.sweet.dialogutils.DeleteUserDialog
import com.cytaria.camera.sweet.dialogutils.QTNewVersionDialog
import com.cytaria.camera.sweet.model.MainViewModel
import com.cytaria.camera.sweet.ui.base.QTBaseVMActivity
import com.cytaria.camera.sweet.ui.webview.H5Helper
import com.cytaria.camera.sweet.util.ActivityUtil
import com.cytaria.camera.sweet.util.AppSizeUtils
import com.cytaria.camera.sweet.util.AppUtils
import com.cytaria.camera.sweet.util.ChannelUtil
import com.cytaria.camera.sweet.util.DeviceUtils
import com.cytaria.camera.sweet.util.MmkvUtil
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.SPUtils
import com.cytaria.camera.sweet.util.SharedPreUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.cytaria.camera.sweet.util.ToastUtils

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingQTBaseVMActivity : QTBaseVMActivity<MainViewModel>() {

    private val REQUEST_NOTIFA = 1
    private val REQUEST_BACKRUN = 2
    private val REQUEST_CODE_SET_WALLPAPER = 3 //设置壁纸回调
    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4

    /**
     * Set once in initV from DeviceUtils; nothing else in this class reads it.
     */
    private var manufacturer: String? = null

    /**
     * The dialog fields start null and are built on first use, then kept, so later clicks show the
     * same instance again.
     */
    private var unRegistAccountDialog: DeleteDialog? = null
    private var unRegistAccountDialogTwo: DeleteDialog? = null
    private var deleteUserDialog: DeleteUserDialog? = null
    private var versionDialogWn: QTNewVersionDialog? = null
    private var pendingAction = false

    /**
     * Its pending callbacks are dropped in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val notificationEnabled = false

    override fun setLayoutId(): Int = R.layout.activity_settingqt

    override fun initV(savedInstanceState: Bundle?) {
        manufacturer = DeviceUtils.getManufacturer();
        // Pads the top bar so it is not drawn under the status bar.
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_pro_top))
        StatusBarUtil.darkMode(this)

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = "V " + AppUtils.getAppVersionName()

        val abountUs = findViewById<RelativeLayout>(R.id.rl_about)
        RxUtils.doubleClick(abountUs, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<AboutUsQTBaseActivity>()
            }
        })

        val cbCheck = findViewById<CheckBox>(R.id.cb_switch)
        // The saved value is applied before the listener is attached, so this assignment does not
        // trigger a write back to MMKV.
        cbCheck.isChecked = MmkvUtil.getBoolean("person_p")

        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            MmkvUtil.set("person_p", isChecked)
        }

        val rlYs = findViewById<RelativeLayout>(R.id.rl_ys)
        RxUtils.doubleClick(rlYs, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The url argument is a key string passed to H5Helper along with a page title and
                // type 0.
                H5Helper.showWeb(
                    context = this@SettingQTBaseVMActivity,
                    url = "privacy_agreement",
                    title = "隐私政策",
                    type = 0,
                )
            }
        })
        val rlXy = findViewById<RelativeLayout>(R.id.rl_xy)
        RxUtils.doubleClick(rlXy, object : RxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(
                    context = this@SettingQTBaseVMActivity,
                    url = "user_agreement",
                    title = "用户协议",
                    type = 0,
                )
            }
        })

        val rlFb = findViewById<RelativeLayout>(R.id.rl_fb)
        RxUtils.doubleClick(rlFb, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<FeedbackQTBaseVMActivity>()
            }
        })

        val ivBack = findViewById<ImageView>(R.id.iv_back)
        RxUtils.doubleClick(ivBack, object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        val rlUpdate = findViewById<RelativeLayout>(R.id.rl_update)
        RxUtils.doubleClick(rlUpdate, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Nothing is returned here: the view model publishes the reply on updateData,
                // which startObserve handles. The `!!` throws if initVM has not yet set
                // mViewModel.
                val updateRequest = QTUpdateRequest()
                updateRequest.appSource = "qtxj"
                updateRequest.channelName = ChannelUtil.getChannel(this@SettingQTBaseVMActivity)
                updateRequest.configKey = "version_message_info"
                mViewModel!!.getMainUpdate(updateRequest)
            }
        })

        val rlDelete = findViewById<RelativeLayout>(R.id.rl_delete)
        RxUtils.doubleClick(rlDelete, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The listener is set again on every click, replacing the previous one on the
                // reused dialog.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = DeleteDialog(this@SettingQTBaseVMActivity, 0,)
                }
                unRegistAccountDialog!!.setSurekListen(object : DeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        // Agreeing in the first dialog opens a second confirmation, built with
                        // variant 1.
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })

        val rlDeleteUser = findViewById<RelativeLayout>(R.id.rl_delete_user)
        RxUtils.doubleClick(rlDeleteUser, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialog(this@SettingQTBaseVMActivity)
                }
                deleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(this@SettingQTBaseVMActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        // If the user confirms twice, two tasks are queued. The first one to run
                        // clears mHandler2, so the second copy never runs.
                        mHandler2.postDelayed(mGoUnlockTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })
    }

    override fun initD() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Second step of the account removal. Only its confirm button schedules the exit task.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = DeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSurekListen(object : DeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@SettingQTBaseVMActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                mHandler2.postDelayed(mGoUnlockTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    private var mHandler2 = Handler(Looper.getMainLooper())

    // Clears the stored consent and local data, then closes every activity
    private val mGoUnlockTask = Runnable {
        // Removes any other queued copies of this task so the wipe and the exit happen only once.
        mHandler2.removeCallbacksAndMessages(null)
        // Resets the stored permission value and the agreement flag. It also unchecks the stored
        // checkbox value, so the next launch starts without consent.
        MmkvUtil.set("permission", 0L)
        SPUtils.getInstance("app_config").put("agreement_status", false)
        MmkvUtil.set("person_p", false)
        SharedPreUtils.getInstance().clearAllData()
        ActivityUtil.getInstance().popAllActivity()
    }

    /**
     * The view model is obtained from Koin, scoped to this activity.
     */
    override fun initVM(): MainViewModel = getViewModel(clazz = MainViewModel::class)

    override fun startObserve() {
        // The observer is tied to this activity's lifecycle, so replies arriving after destruction
        // are not delivered.
        mViewModel?.updateData?.observe(this, {
            val gs = Gson()
            // configValue holds a JSON string. It is parsed into the update bean before status is
            // checked, even when the reply will be ignored.
            val data = gs.fromJson(it.configValue, QTUpdateInfoBean::class.java)
            // Any status other than 1 is reported to the user as already up to date.
            if (it.status == 1) {
                // When the parsed bean or its versionId is null, the user gets no dialog and no
                // toast.
                if (data != null && data.versionId != null) {
                    val appVersionName = AppUtils.getAppVersionName()
                    // isUpdata compares the installed version name with the server's versionId.
                    // Only a true result shows the dialog; otherwise the user is told they are up
                    // to date.
                    if (AppSizeUtils.isUpdata(appVersionName, data.versionId!!)) {
                        // A new dialog is built on each positive check. The `!!` on body, download
                        // URL and mustUpdate throws if the server left any of them out.
                        versionDialogWn = QTNewVersionDialog(
                            this,
                            data.versionId!!, data.versionBody!!, data.downloadUrl!!, data.mustUpdate!!
                        )
                        versionDialogWn!!.show()
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                }
            } else {
                ToastUtils.showShort("您已是最新版本")
            }
        })
    }

}
