/*
 * Shows images passed in as file paths, joins them into one bitmap through BitmapUtils.puzzleUri
 * and writes that bitmap into a DCIM subfolder named after the app label. initV reads the paths
 * from the intent and wires the close and save buttons, and initD hands the same list field to the
 * RecyclerView adapter, so the field has to be filled before initD runs. Close, back and save each
 * open a new PuzzleDialog whose agree action runs save(), which does its work through
 * Future.runAsync. On Android Q and later the image goes through a MediaStore insert, and before Q
 * it is written as a PNG file. Success sets RESULT_OK and closes the screen, while a failure only
 * hides the progress dialog and shows a toast.
 */
package com.cytaria.camera.sweet.ui.camera

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.adapter.QTPuzzleAdapter
import com.cytaria.camera.sweet.dialogutils.PuzzleDialog
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.Future
import com.cytaria.camera.sweet.util.MediaScannerConnectionUtils
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.cytaria.camera.sweet.util.ToastUtils
import com.cytaria.camera.sweet.util.puzzle.BitmapUtils
import com.cytaria.camera.sweet.util.puzzle.PuzzleCallback

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 *  拼图界面
 */
class PuzzleQTBaseActivity : QTBaseActivity(){
    //图片位置信息
    private var imageUrisList : ArrayList<String>?= null
    //拼图适配器
    private var puzzleAdapter = QTPuzzleAdapter()
    //dialog
    private var puzzleDialog : PuzzleDialog? = null

    override fun setLayoutId(): Int = R.layout.ac_puzzle

    override fun initD() {
        //支持RecycleView
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.puzzle_recycler).run {
            // A vertical LinearLayoutManager shows the images one under another, and a null
            // itemAnimator turns off change animations when the list is set.
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@PuzzleQTBaseActivity)
            itemAnimator = null
            adapter = puzzleAdapter}
        // Passes whatever imageUrisList holds at this moment, which is null if initV has not
        // filled it yet or the extra was missing.
        puzzleAdapter.setList(imageUrisList)

    }

    override fun initV(savedInstanceState: android.os.Bundle?) {
        // With no intent or no extra this stays null, and save() then builds an empty Uri list.
        imageUrisList = intent?.getStringArrayListExtra("imageUriList")
        //沉浸式状态
        val ll = findViewById<android.widget.LinearLayout>(R.id.puzzle_rl)
        StatusBarUtil.setPaddingSmart(this,ll)
        StatusBarUtil.darkMode(this)

        //退出编辑
        val back = findViewById<android.widget.ImageView>(R.id.puzzle_close)
        RxUtils.doubleClick(back,object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Built with 1, as in onBackPressed: agreeing saves the puzzle, cancelling closes
                // the screen without saving.
                puzzleDialog = PuzzleDialog(this@PuzzleQTBaseActivity,1)
                puzzleDialog?.run {
                    puzzleDialog?.setOnSureListener(object : PuzzleDialog.OnClickListener{
                        override fun onClickAgree() {
                            toSavePicture()
                        }
                        override fun onClickCancel() {
                            finish()
                        }
                    }
                    )
                    puzzleDialog?.show()
                }
            }

        })
        val save = findViewById<android.widget.TextView>(R.id.puzzle_save)
        RxUtils.doubleClick(save,object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Built with 0: agreeing saves, and cancelling leaves the screen open with nothing
                // done.
                puzzleDialog = PuzzleDialog(this@PuzzleQTBaseActivity,0)
                puzzleDialog?.run {
                    puzzleDialog?.setOnSureListener(object : PuzzleDialog.OnClickListener{
                        override fun onClickAgree() {
                            toSavePicture()
                        }

                        override fun onClickCancel() {

                        }
                    })
                    puzzleDialog?.show()
                }
            }

        })
    }

    /**
     * super is not called, so Back never closes the screen directly; it closes only through the
     * dialog's cancel or after a successful save.
     */
    override fun onBackPressed() {
        puzzleDialog = PuzzleDialog(this,1)
        puzzleDialog?.run {
            puzzleDialog?.setOnSureListener(object : PuzzleDialog.OnClickListener{
                override fun onClickAgree() {
                    toSavePicture()
                }

                override fun onClickCancel() {
                    finish()
                }
            }
            )
            puzzleDialog?.show()
        }

    }


    /**
     * 保存图片
     */
    private fun save(){
        // The progress dialog is hidden by onSuccess, onCompleted or onFailure of the Future chain
        // below.
        showProgressDialog(R.string.save_ing)
        Future.runAsync {
            // 定义拼图数据源
            val uriList = java.util.ArrayList<android.net.Uri>()
            imageUrisList?.run {
                //构建图片路径数据源
                forEach {
                    val uri = android.net.Uri.fromFile(java.io.File(it))
                    uriList.add(uri)
                }
            }
            BitmapUtils.puzzleUri(
                    this@PuzzleQTBaseActivity,
                    uriList,
                    object : PuzzleCallback() {
                        override fun onSuccess(b: Bitmap?) {
                            super.onSuccess(b)
                            // A null bitmap writes nothing and throws nothing.
                            b?.let {
                                try {
                                    //应用名称
                                    val pm: PackageManager = packageManager
                                    // The application label is a CharSequence, and it is cast to
                                    // String to become the folder name.
                                    //获取应用名称
                                    val appName = pm.getApplicationLabel(
                                            pm.getApplicationInfo(this@PuzzleQTBaseActivity.packageName, 0)
                                    ) as String
                                    // Below Q a PNG goes straight into the public DCIM/appName
                                    // folder; from Q on, a JPEG row is inserted under the same
                                    // relative path.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        saveBitmapBeforeAndroidQ(appName, b)
                                    } else {
                                        saveBitmapAndroidQ(
                                                this@PuzzleQTBaseActivity,
                                                appName,
                                                b
                                        )
                                    }
                                } catch (e: PackageManager.NameNotFoundException) {
                                    // A missing package only prints the trace, so no image is
                                    // written and no failure reaches onFailure.
                                    e.printStackTrace()
                                }
                            }
                        }

                        // A failed build or save is thrown on, so the async block fails and
                        // onFailure hides the progress dialog and asks for other images.
                        override fun onFail(e: Exception?) {
                            super.onFail(e)
                            throw e ?: IOException()
                        }
                    }
            )
        }
                .onSuccess {
                    // This runs once the async block returns without a failure, and it closes the
                    // screen with RESULT_OK.
                    dismissProgressDialog()
                    // The success toast reads "image saved successfully".
                    ToastUtils.showShort("图片保存成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                .onCompleted { dismissProgressDialog() }
                .onFailure {
                    dismissProgressDialog()
                    // Every failure, whatever its cause, shows the same toast, which says the
                    // image is too large and asks for other images.
                    ToastUtils.showShort("图片过大，请重新选择图片")
                }
    }

    /**
     * 保存到相册其他目录
     */
    fun saveBitmapAndroidQ(
        activity: Activity,
        appName: String,
        bitmap: Bitmap?
    ) {
        // The name comes from the current time in milliseconds, as in IMG_<millis>.jpg.
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val cv = ContentValues()
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH puts the file in DCIM/<appName> inside shared storage; this column exists
        // only from Q on, which is why the caller checks the SDK level.
        cv.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + appName)
        val resolver = activity.contentResolver
        // If the row cannot be inserted, nothing is written and the save fails.
        val insertUri = resolver.insert(
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.INTERNAL_CONTENT_URI, cv
        ) ?: throw IOException("no gallery row")
        try {
            // Quality 100 keeps the most JPEG detail at the cost of file size.
            resolver.openOutputStream(insertUri).use { outputStream ->
                bitmap!!.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    outputStream
                )
                // openOutputStream may return null, in which case there is nothing to flush; use
                // closes the stream.
                if (outputStream != null) {
                    outputStream.flush()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // The row without its image is taken out again, and the save fails.
            resolver.delete(insertUri, null, null)
            throw e
        }
    }


    /**
     * Android Q之前保存到自定义目录
     * @param appName
     * @param bitmap
     */
    private fun saveBitmapBeforeAndroidQ(
        appName: String,
        bitmap: Bitmap?
    ) {
        //获取相册根目录
        val dirFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .toString() + File.separator + appName
        )
        //相册目录是否已经存在
        if (dirFile.exists()) {
            //相册目录是否为文件夹如果是则直接保存到该目录下
            if (dirFile.isDirectory) {
                // createTempFile puts generated characters between "IMG_" and ".png", so each
                // save gets a new file. This path writes PNG, while the Q path writes JPEG. A
                // failed write is thrown on to the caller.
                val file =
                    File.createTempFile("IMG_", ".png", dirFile)
                FileOutputStream(file).use { fileOutputStream ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
                // The file is handed to MediaScannerConnectionUtils.refresh with the application
                // context, not the activity.
                MediaScannerConnectionUtils.refresh(applicationContext, file)
            } else throw IOException("$dirFile is not a folder")
        } else {
            //不存在在判断创建相册是否成功
            if (dirFile.mkdirs()) {
                // The same write as the existing-folder branch, done only after mkdirs has created
                // the folder and any missing parents.
                val file =
                    File.createTempFile("IMG_", ".png", dirFile)
                FileOutputStream(file).use { fileOutputStream ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
                MediaScannerConnectionUtils.refresh(applicationContext, file)
            } else throw IOException("cannot make $dirFile")
        }
    }

    /**
     * Public entry point used by all three dialog listeners; it just starts the save.
     */
    fun toSavePicture(){
        save()
    }

}
