/*
 * Shows the back camera's preview at full width and takes one photo into the cache per shutter
 * tap. If isTake is set, the photo's path goes with type to PictureHcQTBaseActivity; otherwise the
 * path is handed back to the caller and the screen closes. The gallery button opens
 * SelectPictureQTBaseVMActivity, and the EventBus message "111" closes this screen. Camera setup
 * passes a CameraRequest to TakeCamStarter, which binds it through bindCamera.
 */
package com.cytaria.camera.sweet.ui.camera

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import app.camera.ui.screen.launch.TakeCamStarter
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.ToastUtils

import common.core.preview.CameraRequest

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File

/**
 * 特效拍照页：拍一张照片交给特效合成页，或去相册选一张
 */
class TakeCamQTBaseActivity : QTBaseActivity() {

    /**
     * Null until the listener in startCamera runs; takePicture does nothing before then.
     */
    var imageCapture: ImageCapture? = null

    /**
     * 特效类型 1 到 5
     */
    var type = 1

    /**
     * true: the photo goes on to PictureHcQTBaseActivity; false: it is handed back as the result.
     */
    var isTake = false

    override fun setLayoutId(): Int {
        return R.layout.activity_take_cam
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Without extras, the type is 1 and the photo is returned as a result.
        type = intent.getIntExtra("type", 1)
        isTake = intent.getBooleanExtra("isTake", false)
        val size = TakeCamStarter.INSTANCE.previewSize
        // Height = screen width * preview height / preview width, in integers: 1080 px wide with a
        // 1440x1080 preview size gives 810.
        findViewById<View>(R.id.take_cam_previewView).layoutParams.height =
            resources.displayMetrics.widthPixels * size.height / size.width
        // Closing without setResult leaves the caller with RESULT_CANCELED.
        findViewById<View>(R.id.take_cam_close).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById(R.id.take_cam_take), object : RxUtils.OnEvent {
            override fun onEventClick() {
                takePicture()
            }
        })
        RxUtils.doubleClick(findViewById(R.id.take_cam_gallery), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // This screen stays open under the gallery; the "111" event closes it.
                val intent = Intent(this@TakeCamQTBaseActivity, SelectPictureQTBaseVMActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("isCameraToGallery", true)
                startActivity(intent)
            }
        })
    }

    override fun initD() {
        // Registered here and unregistered in onDestroy, so the "111" subscriber lives as long as
        // the activity does.
        EventBus.getDefault().register(this)
        startCamera()
    }

    /**
     * 打开相机：预览和拍照以同一尺寸绑定到本页面的生命周期
     */
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val size = TakeCamStarter.INSTANCE.previewSize
            val preview = Preview.Builder().setTargetResolution(size).build()
            preview.setSurfaceProvider(findViewById<PreviewView>(R.id.take_cam_previewView).surfaceProvider)
            imageCapture = ImageCapture.Builder().setTargetResolution(size).build()
            // The listener runs on the main thread after the future is done, so get() does not
            // block.
            TakeCamStarter.INSTANCE.launch(
                CameraRequest(cameraProviderFuture.get(), this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
            )
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        val capture = imageCapture ?: return
        // A timestamp name gives each shot its own cache file; nothing here deletes it.
        val file = File(cacheDir, "take_cam_${System.currentTimeMillis()}.jpg")
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // In the effect flow this screen stays open under PictureHcQTBaseActivity;
                    // both branches pass a plain file path under "imageUri", not a Uri string.
                    if (isTake) {
                        val intent = Intent(this@TakeCamQTBaseActivity, PictureHcQTBaseActivity::class.java)
                        intent.putExtra("type", type)
                        intent.putExtra("imageUri", file.absolutePath)
                        startActivity(intent)
                    } else {
                        setResult(RESULT_OK, Intent().putExtra("imageUri", file.absolutePath))
                        finish()
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "takePicture", exception)
                    // On failure only a toast shows; the screen stays open for another try.
                    ToastUtils.showShort("拍照失败")
                }
            })
    }

    /**
     * 相册里选好图片后（"111"）关闭拍照页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: String) {
        // Any other string is ignored; MAIN mode delivers the event on the main thread, where
        // finish belongs.
        if (message == "111") {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val TAG = "TakeCamQTBaseActivity"

        /**
         * TakeCamStarter 的回调：把请求的预览和拍照绑定到它的生命周期
         */
        @JvmStatic
        fun bindCamera(request: CameraRequest) {
            request.bind()
        }
    }
}
