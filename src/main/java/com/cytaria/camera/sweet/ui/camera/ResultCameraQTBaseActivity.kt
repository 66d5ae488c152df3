/*
 * Shows a taken picture from the path in the savePath extra and lets the user add it to the system
 * gallery and to the stored "templates" list. The complete button's text acts as state: while it
 * reads 保存 a tap saves, and once mGoUnlockTask has set it to 完成 a tap closes the screen. isSavePic
 * blocks a second save, and mHandler delays the success feedback by two seconds. onDestroy clears
 * the handler, so a pending task is dropped when the screen goes away.
 */
package com.cytaria.camera.sweet.ui.camera

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.dialogutils.QTQuitTipDialog
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.SharedPreUtils
import com.cytaria.camera.sweet.util.StatusBarUtil

/**
 * 结果页显示
 */
class ResultCameraQTBaseActivity : QTBaseActivity(){
    var mImageUri: String?= null
    //是否正在保存图片
    var isSavePic = false

    private var wmQuitTipDialog : QTQuitTipDialog? = null

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed task runs on the main thread.
     */
    private val mHandler = Handler()
    private val mGoUnlockTask = Runnable {
        dismissProgressDialog()
        // Changing the text to 完成 switches the tap handler in initD from saving to finishing.
        findViewById<TextView>(R.id.tv_complte).text = "完成"
        Toast.makeText(this@ResultCameraQTBaseActivity, "保存成功", Toast.LENGTH_SHORT).show()
    }

    override fun setLayoutId(): Int = R.layout.ac_result_camera

    override fun initD() {
        //退出
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // The dialog is created once and reused, and its listener is set again on each tap.
            if (wmQuitTipDialog == null) {
                wmQuitTipDialog = QTQuitTipDialog(this)
            }
            wmQuitTipDialog!!.setOnSelectButtonListener(object : QTQuitTipDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })

            wmQuitTipDialog!!.show()
        }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_complte),object : RxUtils.OnEvent{
            override fun onEventClick() {
                // The button's text decides the action; any text other than 保存 closes the screen.
                if (findViewById<TextView>(R.id.tv_complte).text.equals("保存")) {
                    if (mImageUri != null && !isSavePic) {
                        savePicture()
                    }
                } else {
                    finish()
                }
            }
        })

    }

    override fun initV(savedInstanceState: Bundle?) {
        //沉浸式状态
        StatusBarUtil.setPaddingSmart(this,findViewById<RelativeLayout>(R.id.rl_title))
        mImageUri = intent.getStringExtra("savePath")
        Glide
                .with(this)
                .load(mImageUri)
                .into(findViewById<ImageView>(R.id.iv_now_picture))
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun savePicture() {
        // Set before anything else, so repeated taps are ignored; it is never reset, including
        // after a failure.
        isSavePic = true
        if (mImageUri == null) {
            return
        }
        //显示对话框
        showProgressDialog(R.string.register_ing)
        //把文件插入到系统图库
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, mImageUri)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // A null insert result turns into an exception through !!, which the catch below
            // reports as a failed save.
            val uri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )!!
            //最后通知图库更新
            sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$mImageUri")
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            dismissProgressDialog()
            Toast.makeText(this, "保存失败了", Toast.LENGTH_SHORT).show()
            return
        }

        //把图片添加到作品集合
        val imageList = ArrayList<String>()
        //第一步读取已经保存的图片
        var picList = SharedPreUtils.getInstance().getDataList<String>("templates")
        // Stored paths are kept newest first: with [b, a] stored, saving c gives [c, b, a].
        if (picList.size > 0) {
            //把当前图片路径加入到图片列表最前面一位
            picList.add(0, mImageUri!!)
        } else {
            //如果已经保存的图库没有图片
            picList = ArrayList()
            //直接加入当前图片集合的第一位里
            picList.add(mImageUri!!)
        }
        //保存图片
        SharedPreUtils.getInstance().setDataList("templates", picList)
        //延迟2秒提示成功
        mHandler.removeCallbacks(mGoUnlockTask)
        // Any earlier pending task is removed first, so only one success message is ever queued.
        mHandler.postDelayed(mGoUnlockTask, 2000)
    }
}
