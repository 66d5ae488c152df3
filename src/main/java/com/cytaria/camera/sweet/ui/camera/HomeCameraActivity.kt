/*
 * Watermark camera screen. After the camera permission, startCamera binds a preview and an
 * ImageCapture at the starter's previewSize. The shutter launches takePicturesAfterCountDown, and
 * each shot goes through takePictureAndSaveImage. That method writes a cache file, and
 * saveImageWithMark draws the on-screen mark layer over it before FileUtils saves it. The last
 * index launches reinitAfterSave. curMode drives refreshMark, and place marks start one location
 * lookup whose result in cityBean redraws the mark. isTaking and the disabled shutter block a
 * second burst until initContinuousModelView.
 */
package com.cytaria.camera.sweet.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.location.Geocoder
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.camera.ui.screen.launch.HomeActivityCameraStarter
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.adapter.QTMarkAdapter
import com.cytaria.camera.sweet.bean.CityBean
import com.cytaria.camera.sweet.bean.MarkMode
import com.cytaria.camera.sweet.dialogutils.MarkDialog
import com.cytaria.camera.sweet.dialogutils.MarkLocationTipDialog
import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.FileUtils
import com.cytaria.camera.sweet.util.PermissionUtil
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.ToastUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import common.core.preview.CameraRequest

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * 水印相机
 */
class HomeCameraActivity : QTBaseActivity() {

    /**
     * Replaced by a new dialog each time a permission tip is shown.
     */
    private var wmPermissionsDialog: QTPermissionsTipDialog? = null
    /**
     * Built on first use and then reused, so its selection listener is set once.
     */
    private var markDialog: MarkDialog? = null
    /**
     * Null until startCamera's listener runs; the shutter treats null as a reason to ask for the
     * camera again.
     */
    var imageCapture: ImageCapture? = null

    /**
     * 当前水印，null 表示不加水印
     */
    var curMode: MarkMode? = null

    /**
     * 连拍张数
     */
    var photographTimes = 1
    /**
     * True from the shutter press until initContinuousModelView.
     */
    var isTaking = false
    /**
     * Null until checkLocation gets a fix; placeText falls back to a no-place text.
     */
    var cityBean: CityBean? = null
    /**
     * Allows one location request per screen, even though refreshMark runs many times and even if
     * that request fails.
     */
    private var locationAsked = false

    /**
     * The only permission asked for at start.
     */
    val ss = arrayOf(
        Manifest.permission.CAMERA
    )

    override fun setLayoutId(): Int {
        return R.layout.activity_home_camera
    }

    override fun initV(savedInstanceState: Bundle?) {
        // The preview and the mark share a frame of the capture's aspect, so a mark's place on
        // screen maps straight onto the photo.
        val size = HomeActivityCameraStarter.INSTANCE.previewSize
        // Multiplying before dividing keeps the integer math exact; e.g. 1080 × 1440 / 1080 = 1440
        // px.
        findViewById<FrameLayout>(R.id.home_camera_frame).layoutParams.height =
            resources.displayMetrics.widthPixels * size.height / size.width
        findViewById<View>(R.id.home_camera_back).setOnClickListener { finish() }
        findViewById<View>(R.id.home_camera_times).setOnClickListener {
            // 1, 3, 5 shots in turn.
            photographTimes = if (photographTimes >= 5) 1 else photographTimes + 2
            showPhotographTimes()
        }
        findViewById<View>(R.id.home_camera_mark_btn).setOnClickListener {
            if (markDialog == null) {
                markDialog = MarkDialog(this)
                markDialog!!.setOnSelectModeListener(MarkModeSelectListener(this))
            }
            markDialog!!.show()
        }
        RxUtils.doubleClick(findViewById(R.id.home_camera_take), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // No capture means the camera was never bound, so the permission request runs
                // again.
                if (imageCapture == null) {
                    checkAndRequestPermission1(1, false)
                    return
                }
                if (isTaking) return
                // The flag is set and the button disabled before the coroutine starts, so a second
                // press cannot start another burst.
                isTaking = true
                findViewById<View>(R.id.home_camera_take).isEnabled = false
                lifecycleScope.launch { takePicturesAfterCountDown(this@HomeCameraActivity) }
            }
        })
    }

    override fun initD() {
        checkAndRequestPermission1(1, false)
    }

    /**
     * 申请相机权限，拿到后打开相机
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission1(type: Int, isShowVideo: Boolean) {
        // requestEach emits one result per permission, here exactly one; type and isShowVideo are
        // only passed on to the dialogs.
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

    private fun showPermissionDialog1(step: Int, type: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(this, 1)
        wmPermissionsDialog!!.setOnSelectButtonListener(ShowPermissionDialog1Listener(step, this, type, isShowVideo))
        wmPermissionsDialog!!.show()
    }

    private fun showPermissionDialog2(step: Int, type: Int, isShowVideo: Boolean) {
        wmPermissionsDialog = QTPermissionsTipDialog(this, 1)
        // Same dialog as showPermissionDialog1; only the listener differs.
        wmPermissionsDialog!!.setOnSelectButtonListener(ShowPermissionDialog2Listener(step, this, type, isShowVideo))
        wmPermissionsDialog!!.show()
    }

    /**
     * 打开相机：预览和拍照以同一尺寸绑定到本页面的生命周期
     */
    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The main executor lets this listener touch views and set imageCapture on the main
        // thread.
        cameraProviderFuture.addListener({
            val size = HomeActivityCameraStarter.INSTANCE.previewSize
            val preview = Preview.Builder().setTargetResolution(size).build()
            preview.setSurfaceProvider(findViewById<PreviewView>(R.id.home_camera_previewView).surfaceProvider)
            // Same target size as the preview, so the frame on screen and the photo keep one
            // aspect.
            imageCapture = ImageCapture.Builder().setTargetResolution(size).build()
            HomeActivityCameraStarter.INSTANCE.launch(
                CameraRequest(cameraProviderFuture.get(), this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
            )
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * 显示当前水印：标题、当前日期时间，地点类水印再加上地点；位置保持在用户拖到的地方
     */
    fun refreshMark() {
        // With no mode the old layer is left in place, which is why saveImageWithMark also checks
        // curMode.
        val mode = curMode ?: return
        val markLayout = findViewById<FrameLayout>(R.id.home_camera_mark)
        // The layer holds at most one mark view.
        markLayout.removeAllViews()
        val markView = LayoutInflater.from(this).inflate(
            if (mode.type in CLOCK_TYPES) R.layout.qt_mark_clock else R.layout.qt_mark_card, markLayout, false
        )
        // Same colour as the mark's cell in QTMarkAdapter.
        markView.setBackgroundColor(QTMarkAdapter.markColor(mode.type))
        val now = Date()
        markView.findViewById<TextView>(R.id.mark_title).text = mode.title
        markView.findViewById<TextView>(R.id.mark_time).text = SimpleDateFormat("HH:mm", Locale.CHINA).format(now)
        // EEEE with Locale.CHINA gives the weekday's full name in Chinese.
        markView.findViewById<TextView>(R.id.mark_date).text = SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA).format(now)
        if (mode.type in PLACE_TYPES) {
            val place = markView.findViewById<TextView>(R.id.mark_place)
            place.visibility = View.VISIBLE
            place.text = placeText(mode.type)
        }
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // A mark not yet dragged sits at the lower left.
        params.leftMargin = if (mode.left >= 0) mode.left else markLayout.width / 20
        params.topMargin = if (mode.top >= 0) mode.top else markLayout.height * 3 / 5
        markLayout.addView(markView, params)
        // The listener gets the layer size as it is now.
        markView.setOnTouchListener(RefreshMarkTouchListener(markLayout.width, markLayout.height, this))
        // Last, as a location found at once refreshes the mark layer anew.
        if (mode.type in PLACE_TYPES && cityBean == null && !locationAsked) {
            locationAsked = true
            checkLocation()
        }
    }

    private fun placeText(type: Int): String {
        val city = cityBean ?: return getString(R.string.camera_no_place)
        // Type 11 always shows coordinates, and so does a fix the geocoder could not name; the
        // format gets longitude first, then latitude.
        if (type == 11 || city.city == null) {
            return getString(R.string.camera_place_lat_lng, city.longitude, city.latitude)
        }
        // Nulls and repeats are dropped and the rest joined with no separator; e.g. "A", "A", "B"
        // gives "AB".
        return listOfNotNull(city.province, city.city, city.district, city.aoiName).distinct().joinToString("")
    }

    /**
     * 定位：没有定位权限时提示去设置，设备给不出位置时提示打开定位
     */
    @SuppressLint("CheckResult", "MissingPermission")
    private fun checkLocation() {
        RxPermissions(this)
            .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe {
                // On denial cityBean stays null; because locationAsked is set, this request is not
                // repeated.
                if (!it.granted) {
                    val dialog = QTPermissionsTipDialog(this, 3)
                    dialog.setOnSelectButtonListener(PermissionTipQuitListener(this))
                    dialog.show()
                    return@subscribe
                }
                val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Uses only enabled providers and takes the newest cached fix by time; no fresh
                // fix is requested, so an empty cache gives null.
                val location = locationManager.getProviders(true)
                    .mapNotNull { provider -> locationManager.getLastKnownLocation(provider) }
                    .maxByOrNull { location -> location.time }
                if (location == null) {
                    MarkLocationTipDialog(this).show()
                    return@subscribe
                }
                val city = CityBean()
                city.latitude = location.latitude
                // Coordinates are set before geocoding, so a failed lookup still leaves a usable
                // place.
                city.longitude = location.longitude
                try {
                    // Asks for at most one address; any exception is logged and the place keeps
                    // only its coordinates.
                    Geocoder(this, Locale.CHINA).getFromLocation(location.latitude, location.longitude, 1)
                        ?.firstOrNull()?.let { address ->
                            city.province = address.adminArea
                            city.city = address.locality
                            city.district = address.subLocality
                            city.aoiName = address.featureName
                        }
                } catch (e: Exception) {
                    Log.w(TAG, "geocoder", e)
                }
                cityBean = city
                // Rebuilds the mark with the place; locationAsked keeps this from starting another
                // lookup.
                refreshMark()
            }
    }

    /**
     * 拍第 index 张：照片先落到缓存，加上水印后存进相册；最后一张存完后收尾
     */
    fun takePictureAndSaveImage(index: Int) {
        val capture = imageCapture ?: return
        // Time and index keep the burst's names distinct, and the prefix matches cleanImageCache's
        // filter.
        val file = File(cacheDir, "home_camera_${System.currentTimeMillis()}_$index.jpg")
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    saveImageWithMark(file)
                    // Indexes run from 0; with three shots, index 2 starts the reset.
                    if (index == photographTimes - 1) {
                        lifecycleScope.launch { reinitAfterSave(this@HomeCameraActivity) }
                    }
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e(TAG, "takePicture", exception)
                    ToastUtils.showShort("拍照失败")
                    // A failed shot returns the screen to the ready state right away.
                    initContinuousModelView()
                }
            })
    }

    /**
     * The mark layer is drawn over the whole photo, scaled from the frame to the photo's size, so
     * the mark lands where it was left on screen.
     */
    private fun saveImageWithMark(file: File) {
        // decodeFile gives an immutable bitmap, so a mutable copy is needed for the Canvas.
        val photo = BitmapFactory.decodeFile(file.path).copy(Bitmap.Config.ARGB_8888, true)
        val markLayout = findViewById<FrameLayout>(R.id.home_camera_mark)
        // Skips drawing when there is no mark, an empty layer or an unmeasured layer; createBitmap
        // rejects zero sizes.
        if (curMode != null && markLayout.childCount > 0 && markLayout.width > 0 && markLayout.height > 0) {
            val mark = Bitmap.createBitmap(markLayout.width, markLayout.height, Bitmap.Config.ARGB_8888)
            markLayout.draw(Canvas(mark))
            // The layer is stretched over the whole photo; e.g. 1080 × 1440 onto 3024 × 4032
            // scales by 2.8, so left 54 lands near 151.
            Canvas(photo).drawBitmap(mark, null, Rect(0, 0, photo.width, photo.height), null)
            mark.recycle()
        }
        // The cache file stays behind until cleanImageCache removes it.
        FileUtils.saveBitmap(photo, this)
        photo.recycle()
    }

    /**
     * 清理拍照缓存
     */
    fun cleanImageCache() {
        // Deletes only this screen's files; listFiles gives null for an unreadable directory, and
        // then nothing happens.
        cacheDir.listFiles { _, name -> name.startsWith("home_camera_") }?.forEach { it.delete() }
    }

    /**
     * 回到可拍照状态
     */
    fun initContinuousModelView() {
        isTaking = false
        findViewById<View>(R.id.home_camera_take).isEnabled = true
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        showPhotographTimes()
    }

    private fun showPhotographTimes() {
        // One shot uses its own string; other counts are formatted into the plural string.
        findViewById<TextView>(R.id.home_camera_times).text =
            if (photographTimes == 1) getString(R.string.camera_times_one) else getString(R.string.camera_times_many, photographTimes)
    }

    companion object {
        private const val TAG = "HomeCameraActivity"

        /**
         * 时钟样式的水印
         */
        private val CLOCK_TYPES = setOf(2, 6, 15)

        /**
         * 带地点的水印
         */
        private val PLACE_TYPES = setOf(1, 3, 8, 10, 11)

        /**
         * HomeActivityCameraStarter 的回调：把请求的预览和拍照绑定到它的生命周期
         */
        @JvmStatic
        fun bindCamera(request: CameraRequest) {
            request.bind()
        }
    }
}
