/*
 * Sends a picked photo through one of several image-processing requests and passes the saved
 * result on to the next screen. initV reads the type and image path from the intent, shows the
 * photo under a Lottie animation and wires the unlock and close buttons. initD compresses the same
 * file with Luban, Base64-encodes it and, by type, calls one request method, which feeds
 * handleResult or handleError. These share configs, savePath and lanuch, and initD depends on
 * iamgeUris having been set by initV first.
 */
package com.cytaria.camera.sweet.ui.camera

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.api.OTHER_URL
import com.cytaria.camera.sweet.api.QTRetrofitClient
import com.cytaria.camera.sweet.bean.ComicBean
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.Base64Util
import com.cytaria.camera.sweet.util.FileUtils
import com.cytaria.camera.sweet.util.MmkvUtil
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.cytaria.camera.sweet.util.ToastUtils
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.shaohui.advancedluban.CompressTask
import me.shaohui.advancedluban.ErrorConsumer
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.LubanCompresser
import me.shaohui.advancedluban.OnCompressListener
import me.shaohui.advancedluban.StartConsumer
import me.shaohui.advancedluban.SuccessConsumer
import java.io.File
import java.net.UnknownHostException

/**
 * A saved result makes updateUi hide the animation and call toPictureComposition, which opens the
 * next screen and finishes this one.
 */
class PictureHcQTBaseActivity : QTBaseActivity() {

    private val mHandler = Handler()
    var mImageUri: String? = null
    var configs: ComicBean? = null
    /**
     * Holds only the most recently launched request job; each request method overwrites it, and
     * onDestroy cancels whatever it holds.
     */
    var lanuch: kotlinx.coroutines.Job? = null
    /**
     * Subscription of the compression started in initD, kept so onDestroy can dispose it.
     */
    private var compressing: Disposable? = null

    /**
     * Path of the saved result bitmap; it stays null until handleResult succeeds and acts as the
     * gate in toPictureComposition.
     */
    var savePath: String? = null
    var iamgeUris: String? = null
    /**
     * Chooses both the request sent from initD (1 getSelfieAnime, 2 getColourize, 3 getTXWSFD, 4
     * getStyleTranse, 5 getDehaze) and the next screen in skipActivity; it defaults to 1 when the
     * intent has no type extra.
     */
    var type: Int = 1

    override fun setLayoutId(): Int {
        return R.layout.activity_picture_hc
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_bg))//沉浸状态栏
        type = intent.getIntExtra("type", 1)

        // Kept for initD, which compresses this path, and for type 5, which forwards it as
        // firstImage.
        iamgeUris = intent?.getStringExtra("imageUri")

        intent?.getStringExtra("imageUri")?.let { toCreateComicImage(it) }

        // Until savePath is set, the handler behind this click does nothing.
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_view_unlock_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toPictureComposition()
            }
        })

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
    }

    /**
     * Shows the original photo and starts the Lottie animation that stays visible while the
     * request runs; updateUi later pauses and hides it.
     */
    private fun toCreateComicImage(imageUri: String) {
        mImageUri = imageUri
        val request = Glide.with(this)
                .asDrawable()
                .load(imageUri)
        request.into(findViewById<ImageView>(R.id.iv_picture))

        findViewById<LottieAnimationView>(R.id.iv_composition).setAnimation("xjsm.json")
        findViewById<LottieAnimationView>(R.id.iv_composition).playAnimation()
    }

    /**
     * Navigates only once a result has been saved; with a null savePath both the unlock click and
     * the call from updateUi do nothing.
     */
    private fun toPictureComposition() {
        savePath?.let { skipActivity() }
    }

    /**
     * Types 1 to 4 open ResultCameraQTBaseActivity with the result path; type 5 opens
     * ImgEnhanceQTBaseActivity with the result path plus the original path as firstImage. Any
     * other type starts nothing, but this screen still finishes.
     */
    private fun skipActivity() {
        when (type) {
            1, 2, 3, 4 -> {

                val intent = Intent(this, ResultCameraQTBaseActivity::class.java)
                intent.putExtra("savePath", savePath)
                startActivity(intent)


            }

            5 -> {
                val intent = Intent(this, ImgEnhanceQTBaseActivity::class.java)
                intent.putExtra("savePath", savePath)
                intent.putExtra("firstImage", iamgeUris)
                startActivity(intent)

            }


        }



        finish()
    }

    /**
     * FileUtils.getFileByPath turns the intent path into the file to compress.
     */
    override fun initD() {
        val file = FileUtils.getFileByPath(iamgeUris)


        // Compressed output goes to a luban_disk_cache folder under cacheDir. The folder is used
        // if mkdirs creates it or it already exists as a directory; otherwise cachePath is null
        // and is handed to Luban as is.
        val cachePath = if (cacheDir != null) {
            val result = File(cacheDir, "luban_disk_cache")
            if (result.mkdirs() || result.exists() && result.isDirectory) {
                result
            } else null
        } else {
            if (Log.isLoggable("Luban", Log.ERROR)) {
                Log.e("Luban", "default disk cache dir is null")
            }
            null
        }

        val luban = Luban(cachePath)
        luban.mFile = file

        val mQuality = 4

        luban.mBuilder.gear = mQuality

        val listener = object : OnCompressListener {
            override fun onStart() {

            }

            // Reads the compressed file back as bytes and Base64-encodes it for the request body.
            // Every branch adds the image and the stored access_token, and type 4 also adds option
            // set to cartoon.
            override fun onSuccess(file: File?) {

                val path = file?.absolutePath

                val stringBase = Base64Util.encode(FileUtils.readFileByBytes(path))

                val map = mutableMapOf<String, Any>()

                // A type outside 1 to 5 sends no request, so savePath stays null and the animation
                // keeps running until the user closes the screen.
                when (type) {
                    1 -> {
                        map["image"] = stringBase!!
                        map["access_token"] = MmkvUtil.getString("access_token")
                        getSelfieAnime(map)
                    }
                    2 -> {

                        map["image"] = stringBase!!
                        map["access_token"] = MmkvUtil.getString("access_token")
                        getColourize(map)
                    }
                    3 -> {

                        map["image"] = stringBase!!
                        map["access_token"] = MmkvUtil.getString("access_token")
                        getTXWSFD(map)
                    }
                    4 -> {

                        map["image"] = stringBase!!
                        map["option"] = "cartoon"
                        map["access_token"] = MmkvUtil.getString("access_token")
                        getStyleTranse(map)
                    }
                    5 -> {

                        map["image"] = stringBase!!
                        map["access_token"] = MmkvUtil.getString("access_token")
                        getDehaze(map)
                    }


                }
            }

            // A compression failure hides the dialog and, like a request failure, finishes the
            // screen with the recognition-failed message.
            override fun onError(e: Throwable) {
                dismissProgressDialog()
                handleError(Exception(e))
            }


        }


        // compress on a worker scheduler, deliver the result on the main thread
        val compresser = LubanCompresser(luban.mBuilder)
        compressing = Observable.fromCallable(CompressTask(compresser, luban.mFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(StartConsumer(luban, listener))
                .subscribe(SuccessConsumer(luban, listener), ErrorConsumer(luban, listener))
    }

    //上色
    fun getColourize(map: Map<String, Any>) {
        // Each call starts a fresh scope on the main dispatcher and stores its job in lanuch,
        // replacing any earlier job, so onDestroy cancels only the latest request.
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                // All requests build a client for OTHER_URL and hand the body to
                // handleResult; any exception, including a network one, ends in handleError.
                val body = QTRetrofitClient(OTHER_URL).service.getColourize(map)
                handleResult(body)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    //高清
    fun getTXWSFD(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val body = QTRetrofitClient(OTHER_URL).service.getTXWSFD(map)
                handleResult(body)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    //漫画化
    fun getStyleTranse(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val body = QTRetrofitClient(OTHER_URL).service.getStyleTranse(map)
                handleResult(body)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    //去雾
    fun getDehaze(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val body = QTRetrofitClient(OTHER_URL).service.getDehaze(map)
                handleResult(body)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    //动漫化
    fun getSelfieAnime(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val body = QTRetrofitClient(OTHER_URL).service.getSelfieAnime(map)
                handleResult(body)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    //去拉伸
    fun getTXLSHF(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val body = QTRetrofitClient(OTHER_URL).service.getTXLSHF(map)
                handleResult(body)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    //对比度增加
    fun getContrastEnhance(map: Map<String, Any>) {
        lanuch = CoroutineScope(Dispatchers.Main).launch {
            try {
                val body = QTRetrofitClient(OTHER_URL).service.getContrastEnhance(map)
                handleResult(body)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    /**
     * Stores the response in configs. A log_id of exactly 18 finishes the screen without saving or
     * navigating. Any other value decodes the Base64 image field to a bitmap, saves it with
     * FileUtils.saveBitmap into savePath and calls updateUi, which navigates.
     */
    private suspend fun handleResult(result: ComicBean) {
        configs = result
        if (configs!!.log_id == 18L) {
            finish()
        } else {
            savePath = FileUtils.saveBitmap(FileUtils.bytes2Bitmap(Base64Util.decode(configs!!.image)), this)
            updateUi()
        }
    }

    private fun handleError(e: Exception) {
        // A request cancelled by onDestroy is no failure to report.
        if (e is CancellationException) return
        // An UnknownHostException gets the check-network toast, and every other error gets the
        // recognition-failed toast; both paths then finish the screen.
        if (e is UnknownHostException)
            ToastUtils.showShort("请检查网络")
        else
            ToastUtils.showShort("图像识别失败，请重新选择图片")
        finish()
    }

    /**
     * Hides the animation, tip and title bar, then calls toPictureComposition. Because
     * handleResult has just set savePath, that call opens the next screen and finishes this one.
     */
    fun updateUi() {
        findViewById<LottieAnimationView>(R.id.iv_composition).pauseAnimation()
        findViewById<LottieAnimationView>(R.id.iv_composition).visibility = View.GONE
        findViewById<TextView>(R.id.tv_composition_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_title_top).visibility = View.GONE
        toPictureComposition()
    }

    /**
     * Cancelling the job and the compression keeps a late response from saving a file or starting
     * a screen after this activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<LottieAnimationView>(R.id.iv_composition).cancelAnimation()
        lanuch?.cancel()
        compressing?.dispose()
        // Passing null removes every callback and message still queued on mHandler.
        mHandler.removeCallbacksAndMessages(null)
    }
}
