/*
 * Shows an image for either free cropping (type 1) or nine-grid cropping (type 9), then saves the
 * result to the photo album. initV reads the intent extras, sets the title, and configures
 * crop_view later through post. The save button goes through RxUtils.doubleClick to save(). save()
 * takes the bitmaps from crop_view, writes each with saveBitmapAlbum, recycles them and closes the
 * screen.
 */
package com.cytaria.camera.sweet.ui.crop

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.FileUtils
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.cytaria.camera.sweet.util.ToastUtils
import kotlinx.android.synthetic.main.activity_croprandom.*

class CropQTBaseActivity : QTBaseActivity(){
      // 1 -自由 9 是九宫格
    private var crop_type = 1
      var iamgeUris = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_croprandom
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        // A missing extra falls back to 1. Any value other than 1 or 9 leaves the title unchanged
        // and makes save() do nothing.
        crop_type = intent.getIntExtra("crop_type", 1)
        // The !! throws if the caller did not pass "imageUri", so this screen must be started with
        // that extra.
        iamgeUris = intent.getStringExtra("imageUri")!!
        when (crop_type) {
            1 -> {
                tv_title.text = "裁剪"
            }
            9 -> {
                tv_title.text = "九宫格裁剪"
            }
        }
        // Queued with post so it runs after the view is attached. The type is assigned before the
        // image is handed over.
        crop_view.post {
            crop_view.cropType = crop_type
            crop_view.setImgUris(iamgeUris)
        }
        RxUtils.doubleClick(iv_button_save, object : RxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })
        iv_back.setOnClickListener { finish() }
    }

    override fun initD() {

    }

    /**
     * 将裁剪结果保存到相册
     */
    private fun save() {
        if (crop_type == 1) {
            var mBit = crop_view.cropBitmap
            if (null != mBit) {
                saveBitmapAlbum(mBit)
                // Recycling happens only after saveBitmapAlbum returns, because a recycled bitmap
                // can no longer be written.
                mBit.recycle()
                crop_view.recycle()
                ToastUtils.showLong("裁剪完成")
                finish()
            } else {
                ToastUtils.showLong("裁剪失败了")
            }

        } else if (crop_type == 9) {
            var mBit = crop_view.crop9Bitmap
            // An empty list counts as a failed crop, so nothing is saved and the screen stays
            // open.
            if (mBit.size > 0) {
                for (index in 0 until mBit.size) {
                    var mmBit = mBit.get(index)
                    saveBitmapAlbum(mmBit)
                    mBit.get(index).recycle()
                }
                crop_view.recycle()
                ToastUtils.showLong("裁剪完成")
                finish()
            } else {
                ToastUtils.showLong("裁剪失败了")
            }
        }
    }
    private fun saveBitmapAlbum(mbit: Bitmap) {
        var path = FileUtils.saveBitmap(mbit, this)
        try {
            val uri = Uri.parse("file://$path")
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            sendBroadcast(intent);
        } catch (e: Exception) {
            // A failed broadcast is only logged; the caller still reports the crop as complete.
            e.printStackTrace()
        }
    }
}
