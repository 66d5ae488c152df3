/*
 * Shows the back camera's preview in a frame sized to the preview's aspect ratio, and takes 1, 3
 * or 5 photos per shutter tap, copying each one into the gallery. The camera permission is asked
 * through RxPermissions. Once it is granted, startCamera builds a Preview and an ImageCapture and
 * passes them in a CameraRequest to HomeFragmentCameraStarter, which binds them through
 * bindCamera. A shutter tap sets isTaking, disables the button and starts photographCountdown, and
 * the last shot index ends the run. rebindCamera restarts the camera whenever the tab shows again.
 */
package com.cytaria.camera.sweet.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.camera.ui.screen.launch.HomeFragmentCameraStarter
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.ui.base.QTBaseFragment
import com.cytaria.camera.sweet.util.FileUtils
import com.cytaria.camera.sweet.util.PermissionUtil
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.ToastUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import common.core.preview.CameraRequest

import java.io.File

import kotlinx.coroutines.launch

/**
 * 首页第三个标签：相机
 */
class HomeCameraFragmentQT : QTBaseFragment() {

    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    val handler = Handler()
    /**
     * Null until the provider listener in startCamera runs; the shutter treats null as "camera not
     * started" and asks for the permission again instead of shooting.
     */
    var imageCapture: ImageCapture? = null

    /**
     * 连拍张数
     */
    var photographTimes = 1
    /**
     * Set at the start of a run and cleared only by initContinuousModelView; while it is true,
     * shutter taps are ignored.
     */
    var isTaking = false

    /**
     * 最近一张存进相册的照片
     */
    var savedUri: Uri? = null

    val ss = arrayOf(
        Manifest.permission.CAMERA
    )

    override fun setLayoutResId(): Int {
        return R.layout.fragment_home_camera
    }

    override fun initFView() {
        // Height follows the preview's aspect ratio at full screen width, in integer arithmetic:
        // 1080 px wide with a 1440x1080 preview size gives 1080 * 1080 / 1440 = 810.
        val size = HomeFragmentCameraStarter.INSTANCE.previewSize
        view!!.findViewById<FrameLayout>(R.id.home_camera_frame).layoutParams.height =
            resources.displayMetrics.widthPixels * size.height / size.width
        view!!.findViewById<View>(R.id.home_camera_times).setOnClickListener {
            // 1, 3, 5 shots in turn.
            photographTimes = if (photographTimes >= 5) 1 else photographTimes + 2
            showPhotographTimes()
        }
        RxUtils.doubleClick(view!!.findViewById(R.id.home_camera_take), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // No capture use case means the permission was refused or the provider has not
                // answered yet; asking again leads to startCamera once granted, so a later tap can
                // shoot.
                if (imageCapture == null) {
                    checkAndRequestPermission1(1, false)
                    return
                }
                if (isTaking) return
                isTaking = true
                view!!.findViewById<View>(R.id.home_camera_take).isEnabled = false
                viewLifecycleOwner.lifecycleScope.launch { photographCountdown() }
            }
        })
    }

    override fun initFData() {
        checkAndRequestPermission1(1, false)
    }

    /**
     * 申请相机权限，拿到后打开相机
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission1(type: Int, isShowVideo: Boolean) {
        // requestEach emits one result per requested permission, so with ss holding only CAMERA
        // the when block runs once per call.
        RxPermissions(this)
            .requestEach(*ss)
            .subscribe {
                when {
                    it.granted -> startCamera()
                    // Denied but may be asked again: the dialog asks again. Denied for good: the
                    // dialog leads to the settings.
                    it.shouldShowRequestPermissionRationale -> showPermissionDialog1(1, type, isShowVideo)
                    else -> showPermissionDialog2(2, type, isShowVideo)
                }
            }
    }

    /**
     * Both dialogs use the same style and differ only in listener class and action; each call
     * replaces wmPermissionsDialog, so only the newest dialog is kept.
     */
    private fun showPermissionDialog1(action: Int, type: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(requireActivity(), 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(PermissionDialog1Listener(action, this, type, isShowVideo))
        wmPermissionsDialog!!.show()
    }

    private fun showPermissionDialog2(action: Int, type: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(requireActivity(), 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(PermissionDialog2Listener(action, this, type, isShowVideo))
        wmPermissionsDialog!!.show()
    }

    /**
     * 打开相机：预览和拍照以同一尺寸绑定到本页面视图的生命周期
     */
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())
        // The listener runs on the main thread once the provider future is done, so view lookups
        // work and cameraProviderFuture.get() returns without blocking.
        cameraProviderFuture.addListener({
            val size = HomeFragmentCameraStarter.INSTANCE.previewSize
            val preview = Preview.Builder().setTargetResolution(size).build()
            preview.setSurfaceProvider(view!!.findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            // Each call builds fresh use cases and replaces imageCapture; rebindCamera calls this
            // again when the tab returns.
            imageCapture = ImageCapture.Builder().setTargetResolution(size).build()
            HomeFragmentCameraStarter.INSTANCE.launch(
                CameraRequest(cameraProviderFuture.get(), viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
            )
        }, ContextCompat.getMainExecutor(requireActivity()))
    }

    /**
     * 拍第 index 张：存进相册后展示出来；最后一张展示完后收尾
     */
    fun takePictureAndSaveImage(index: Int) {
        val capture = imageCapture ?: return
        // Timestamp plus index gives every shot of a burst its own cache file; the "home_camera_"
        // prefix is what cleanImageCache deletes.
        val file = File(requireActivity().cacheDir, "home_camera_${System.currentTimeMillis()}_$index.jpg")
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(requireActivity()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The save can finish after the view is gone; then the shot stays in the cache
                    // only and no gallery copy is made.
                    if (view == null) return
                    val photo = BitmapFactory.decodeFile(file.path)
                    // FileUtils.saveBitmap writes a new JPEG, adds it to the gallery and returns
                    // its path, which savedUri wraps as a file Uri; the bitmap is recycled only
                    // after that.
                    savedUri = Uri.fromFile(File(FileUtils.saveBitmap(photo, requireActivity())))
                    photo.recycle()
                    handler.post(ShowSavedImageRunnable(this@HomeCameraFragmentQT))
                    // index counts from 0, so in a 3-shot burst the shot with index 2 ends the
                    // run.
                    if (index == photographTimes - 1) {
                        // A single shot stays shown for a second; a burst ends through the
                        // coroutine once its last shot is shown.
                        if (photographTimes == 1) {
                            handler.postDelayed(SavedImageCleanupRunnable(this@HomeCameraFragmentQT), 1000)
                        } else {
                            viewLifecycleOwner.lifecycleScope.launch { finishSaveAndReset() }
                        }
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "takePicture", exception)
                    ToastUtils.showShort("拍照失败")
                    // A failed shot returns to the ready state, which clears isTaking and
                    // re-enables the shutter, unless the view is already gone.
                    if (view != null) initContinuousModelView()
                }
            })
    }

    /**
     * 清理拍照缓存
     */
    fun cleanImageCache() {
        requireActivity().cacheDir.listFiles { _, name -> name.startsWith("home_camera_") }?.forEach { it.delete() }
    }

    /**
     * 回到预览、可拍照状态
     */
    fun initContinuousModelView() {
        isTaking = false
        view!!.findViewById<View>(R.id.home_camera_take).isEnabled = true
        view!!.findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.home_camera_image_show).setImageDrawable(null)
        showPhotographTimes()
    }

    private fun showPhotographTimes() {
        view!!.findViewById<TextView>(R.id.home_camera_times).text =
            if (photographTimes == 1) getString(R.string.camera_times_one) else getString(R.string.camera_times_many, photographTimes)
    }

    /**
     * 再次显示本标签或回到本页面时重新绑定相机：别的页面绑定相机时会解绑本页面的预览和拍照
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) rebindCamera()
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs while the tab is hidden behind another, so the camera is rebound only
        // when this tab is on show.
        if (!isHidden) rebindCamera()
    }

    private fun rebindCamera() {
        // Rebinds only when the permission is already granted, so coming back here never opens the
        // permission prompt.
        if (PermissionUtil.isGran(ss, requireActivity())) startCamera()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending show and cleanup runnables need the view, which is gone now.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "HomeCameraFragmentQT"

        /**
         * HomeFragmentCameraStarter 的回调：把请求的预览和拍照绑定到它的生命周期
         */
        @JvmStatic
        fun bindCamera(request: CameraRequest) {
            request.bind()
        }
    }
}
