/*
 * Shows an enhanced image beside its starting image, lets the user switch between the two, and
 * records the enhanced path once it is saved. initV reads both paths from the launching intent and
 * loads the enhanced one. initD wires up the close, done, toggle and save controls. The type
 * field, set by the two toggles, decides which branch savePicture takes. Both branches end by
 * posting mGoUnlockTask on mHandler two seconds later, which closes the progress dialog and
 * replaces the save bar with the done button.
 */
package com.cytaria.camera.sweet.ui.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.dialogutils.QTQuitTipDialog
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.SharedPreUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.bumptech.glide.Glide

class ImgEnhanceQTBaseActivity : QTBaseActivity() {
    /**
     * Created on the first close tap and reused afterwards, so each tap registers the listener
     * again on the same dialog instance.
     */
    var wmQuitTipDialog: QTQuitTipDialog? = null
    /**
     * Path of the enhanced image, taken from the "savePath" extra; both save branches write this
     * path, whichever image is on screen.
     */
    var nowImageUri: String? = null
    /**
     * Path of the image before enhancement, from the "firstImage" extra; it is loaded only when
     * the original toggle is chosen.
     */
    var firstImg: String? = null
    private val mHandler: Handler = Handler()
    /**
     * 1 means the enhanced image is selected and 0 the original; it starts at 1 to match the
     * selected background that initV gives the enhanced frame.
     */
    var type: Int = 1

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl))
        // Either extra may be absent, leaving the path null; the type 1 save branch then shows an
        // error toast instead of saving.
        nowImageUri = intent.getStringExtra("savePath")
        firstImg = intent.getStringExtra("firstImage")
        findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.color.enhance_frame_bg)
        findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.drawable.bg_enhance_selected)
        Glide.with(this).load(
            nowImageUri
        ).into(
            findViewById<ImageView>(R.id.iv_image_enhance_activity)
        )
    }

    override fun initD() {
        // Closing asks for confirmation first; only the dialog's sure callback finishes the
        // screen.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = QTQuitTipDialog(this@ImgEnhanceQTBaseActivity)
            }
            wmQuitTipDialog!!.setOnSelectButtonListener(object : QTQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
            wmQuitTipDialog!!.show()
        }
        // This done button becomes visible only after mGoUnlockTask runs, and it finishes the
        // screen without a prompt.
        findViewById<TextView>(R.id.tv_complte_image_enhance_activity)
            .setOnClickListener {
                finish()
            }
        //切换到原图
        RxUtils.doubleClick(findViewById<FrameLayout>(R.id.fl_now), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Selecting the original sets type 0 and swaps the two frame backgrounds, so only
                // the chosen frame carries bg_enhance_selected.
                type = 0
                Glide.with(this@ImgEnhanceQTBaseActivity).load(
                    firstImg
                ).into(
                    findViewById<ImageView>(R.id.iv_image_enhance_activity)
                )
                findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.drawable.bg_enhance_selected)
                findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.color.enhance_frame_bg)
            }

        })
        //切换到增强图
        RxUtils.doubleClick(findViewById<FrameLayout>(R.id.fl_txzq), object : RxUtils.OnEvent {
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                // Selecting the enhanced image restores type 1, the same state initV sets up.
                type = 1
                findViewById<FrameLayout>(R.id.fl_now).setBackgroundResource(R.color.enhance_frame_bg)
                findViewById<FrameLayout>(R.id.fl_txzq).setBackgroundResource(R.drawable.bg_enhance_selected)
                Glide.with(this@ImgEnhanceQTBaseActivity).load(
                    nowImageUri
                ).into(
                    findViewById<ImageView>(
                        R.id.iv_image_enhance_activity
                    )
                )
            }
        })
        //去保存
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_save), object : RxUtils.OnEvent {
            override fun onEventClick() {
                savePicture()
            }
        })

    }

    private fun savePicture() {
        // With type 0 no MediaStore row is inserted; only a media scan of the enhanced path is
        // requested before that path is stored.
        if (type == 0) {
            showProgressDialog(R.string.enhance_saving)
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                        "file://$nowImageUri"
                    )
                )
            )
            //保存信息
            // The saved list keeps the newest path first; an empty list is replaced by a fresh one
            // holding just this path. Saving twice adds the path twice.
            var data: MutableList<String> = SharedPreUtils.getInstance().getDataList("templates")
            if (data.size > 0) {
                data.add(0, nowImageUri!!)
            } else {
                data = ArrayList<String>()
                data.add(nowImageUri!!)
            }
            SharedPreUtils.getInstance().setDataList("templates", data)
            // Removing any pending run first means repeated saves within two seconds give one
            // completion callback, timed from the last save.
            mHandler.removeCallbacks(mGoUnlockTask)
            mHandler.postDelayed(mGoUnlockTask, 2000)
        } else {
            if (nowImageUri != null) {
                showProgressDialog(R.string.enhance_saving)
                try {
                    val values = ContentValues()
                    // The row points at the existing file through the DATA column rather than
                    // writing bytes through the resolver, and the MIME type is always JPEG
                    // whatever the file's extension.
                    values.put(MediaStore.Images.Media.DATA, nowImageUri)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // A null insert result throws here and is caught below, which ends the save
                    // with a failure message.
                    val uri: Uri = contentResolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(
                                "file://$nowImageUri"
                            )
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On failure the progress dialog closes here, and the method returns before
                    // the path is recorded or the completion task is posted.
                    dismissProgressDialog()
                    Toast.makeText(this, "保存失败了", Toast.LENGTH_SHORT).show()
                    return
                }
                //保存信息
                var data: MutableList<String> = SharedPreUtils.getInstance().getDataList("templates")
                if (data.size > 0) {
                    data.add(0, nowImageUri!!)
                } else {
                    data = ArrayList<String>()
                    data.add(nowImageUri!!)
                }
                SharedPreUtils.getInstance().setDataList("templates", data)
                mHandler.removeCallbacks(mGoUnlockTask)
                mHandler.postDelayed(mGoUnlockTask, 2000)
            } else {
                // Reached only when no path was supplied, so nothing is shown in progress and
                // nothing is stored.
                Toast.makeText(this@ImgEnhanceQTBaseActivity, "合成失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_img_enhance

    /**
     * Posted through mHandler on the thread that created it, so the view changes and the toast run
     * there; it hides rl_save and shows the done button.
     */
    private val mGoUnlockTask = Runnable { //保存完成后更新界面
        dismissProgressDialog()
        findViewById<TextView>(R.id.tv_complte_image_enhance_activity).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_save).visibility = View.GONE
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
    }
}
