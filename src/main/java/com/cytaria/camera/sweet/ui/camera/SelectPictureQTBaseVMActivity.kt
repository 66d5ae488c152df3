/*
 * Lists the device's stored images in a three-column grid, lets the user pick exactly one, and on
 * confirm hands its path to a crop, edit or other screen chosen by the "type" extra. initV reads
 * the extras, wires the adapter to dataList and requests storage permissions. A grant calls
 * getSystemPhotoList, which refills dataList from MediaStore. Item clicks keep choosePicture and
 * chooseOnePicUrlList at zero or one entry, and the confirm button reads that single path. When a
 * camera result returns, onActivityResult registers the new file with the media store, reloads the
 * grid after one second and clears the selection.
 */
package com.cytaria.camera.sweet.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.adapter.QTChoosePicAdapter
import com.cytaria.camera.sweet.bean.ChoosePicBean
import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.model.HsAiViewModel
import com.cytaria.camera.sweet.ui.base.QTBaseVMActivity
import com.cytaria.camera.sweet.ui.crop.CropQTBaseActivity
import com.cytaria.camera.sweet.ui.edit.PhotoEditQTBaseActivity
import com.cytaria.camera.sweet.util.PermissionUtil
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.cytaria.camera.sweet.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlinx.android.synthetic.main.qt_activity_select_picture.*

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SelectPictureQTBaseVMActivity : QTBaseVMActivity<HsAiViewModel>() {
    /**
     * Request code that onActivityResult matches before it handles a returned photo path.
     */
    val TAKEPICTURE = 1
    var choosePicAdapter: QTChoosePicAdapter? = null
    /**
     * Defaults to 1 when the extra is absent; 11 to 15 pick the crop or edit screens on confirm,
     * and any other value is forwarded to PictureHcQTBaseActivity.
     */
    var intentType = 1
    /**
     * The adapter receives this same list instance, so getSystemPhotoList changes what the grid
     * shows by refilling it and then notifying.
     */
    private val dataList = mutableListOf<ChoosePicBean>()
    /**
     * Keyed by adapter position; every click clears it first, so it never holds more than one
     * entry.
     */
    var choosePicture = mutableMapOf<Int, Boolean>()
    val chooseTwoPicUrlList = mutableListOf<String>()
    /**
     * Holds the chosen image path, kept in step with choosePicture; the confirm action reads index
     * 0.
     */
    val chooseOnePicUrlList = mutableListOf<String>()
    var again: String? = null
    /**
     * Created on first need and reused by later permission prompts.
     */
    private var wmPermissionsDialog: QTPermissionsTipDialog? = null

    override fun setLayoutId() = R.layout.qt_activity_select_picture

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl))
        StatusBarUtil.darkMode(this)
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        rv.layoutManager = layoutManager
        // With no item animator, the notify calls in the click handler redraw cells without change
        // animations.
        rv.itemAnimator = null
        // The adapter must exist before the permission request, because a grant calls
        // getSystemPhotoList, which notifies it.
        choosePicAdapter = QTChoosePicAdapter(this, dataList, intentType)
        rv.adapter = choosePicAdapter
        checkAndRequestPermission()
        // View type 2 spans all three columns as a full row; type 1, used for every photo built
        // here, and any other type take one cell.
        choosePicAdapter!!.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
                return when (viewType) {
                    1 -> 1
                    2 -> 3
                    else -> 1
                }
            }
        })
        // Tapping the selected photo clears the selection; tapping another photo replaces it. For
        // example, with position 4 selected, tapping 4 leaves nothing selected, and tapping 7
        // leaves only 7 selected.
        choosePicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val situationBean = adapter.data[position] as ChoosePicBean
            if (view.id == R.id.qt_pic_img) {
                if (choosePicture.containsKey(position)) {
                    choosePicture.clear()
                    choosePicAdapter!!.let {
                        it.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()
                        // Only this cell needs a redraw, because no other cell was selected.
                        adapter.notifyItemChanged(position)
                    }
                } else {
                    choosePicture.clear()

                    choosePicAdapter!!.let {
                        it.deleteAllChoosePicture()
                        chooseOnePicUrlList.clear()

                        choosePicture[position] = true
                        chooseOnePicUrlList.add(situationBean.url)
                        choosePicAdapter!!.setChooseOnePicture(position, true)
                        // A full refresh is needed because the position of the previously selected
                        // cell is not kept.
                        adapter.notifyDataSetChanged()
                    }
                }
                if (choosePicture.size == 0) {
                    setSureBg(false)
                } else {
                    setSureBg(true)
                }
            }
        }
    }

    override fun initD() {
        iv_close.setOnClickListener {
            finish()
        }
        // The confirm action passes the single chosen path as "imageUri" and finishes this screen;
        // with nothing chosen it only shows a toast.
        RxUtils.doubleClick(tv_sure, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (chooseOnePicUrlList.size > 0) {
                    when (intentType) {
                        // Type 11 maps to crop_type 1 and 12 to crop_type 9; types 13, 14 and 15
                        // map to edit_type 1, 2 and 3.
                        11 -> {
                            val intent = Intent(this@SelectPictureQTBaseVMActivity, CropQTBaseActivity::class.java)
                            intent.putExtra("crop_type", 1)
                            intent.putExtra("imageUri", chooseOnePicUrlList[0])
                            startActivity(intent)
                            finish()
                        }
                        12 -> {
                            val intent = Intent(this@SelectPictureQTBaseVMActivity, CropQTBaseActivity::class.java)
                            intent.putExtra("crop_type", 9)
                            intent.putExtra("imageUri", chooseOnePicUrlList[0])
                            startActivity(intent)
                            finish()
                        }
                        13 -> {
                            val intent = Intent(this@SelectPictureQTBaseVMActivity, PhotoEditQTBaseActivity::class.java)
                            intent.putExtra("edit_type", 1)
                            intent.putExtra("imageUri", chooseOnePicUrlList[0])
                            startActivity(intent)
                            finish()
                        }
                        14 -> {
                            val intent = Intent(this@SelectPictureQTBaseVMActivity, PhotoEditQTBaseActivity::class.java)
                            intent.putExtra("edit_type", 2)
                            intent.putExtra("imageUri", chooseOnePicUrlList[0])
                            startActivity(intent)
                            finish()
                        }
                        15 -> {
                            val intent = Intent(this@SelectPictureQTBaseVMActivity, PhotoEditQTBaseActivity::class.java)
                            intent.putExtra("edit_type", 3)
                            intent.putExtra("imageUri", chooseOnePicUrlList[0])
                            startActivity(intent)
                            finish()
                        }
                        else -> {
                            val intent = Intent(this@SelectPictureQTBaseVMActivity, PictureHcQTBaseActivity::class.java)
                            // Unlike the fixed cases, this passes the caller's type through
                            // unchanged.
                            intent.putExtra("type", intentType)
                            intent.putExtra("imageUri", chooseOnePicUrlList[0])
                            startActivity(intent)
                            finish()
                            // The event is posted only when the screen was opened with
                            // isCameraToGallery set.
                            if (isCameraToGallery) {
                                EventBus.getDefault().post("111")
                            }
                        }

                    }

                } else {
                    ToastUtils.showLong("未选择照片")
                }
            }
        })
    }

    /**
     * Both storage permissions, spread into a single request in checkAndRequestPermission.
     */
    val ss = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun initVM(): HsAiViewModel {
        return getViewModel<HsAiViewModel>()
    }

    /**
     * Results come from the direct MediaStore query rather than from the view model, so nothing is
     * observed here.
     */
    override fun startObserve() {
    }









    /**
     * 获取系统中所有的照片
     * @param context
     * @return list<String> 照片列表
     */
    fun getSystemPhotoList(context: Context): List<String>? {
        // Clearing first makes a repeated call, such as the reload after a camera result, replace
        // the grid contents instead of appending to them.
        dataList.clear()
        val photoPathList = mutableListOf<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // 通过内容解析者查询系统中的照片
        val contentResolver = context.contentResolver
        // No projection, selection or sort order is given, so all rows and columns come back in
        // the provider's default order.
        val cursor = contentResolver.query(uri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            val columnIndex = MediaStore.Images.Media.DATA
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(columnIndex))
                // The extension is the text after the last dot; for "/a/b.JPG" it is "JPG", which
                // lowercases to "jpg" and is kept. A path with no dot gives lastIndexOf -1, so the
                // whole path is compared and it is skipped.
                val imgFrom = path.substring(path.lastIndexOf(".") + 1, path.length)
                val any = imgFrom.lowercase()
                if (!any.equals("jpg") && !any.equals("png") && !any.equals("jpeg") && !any.equals("bmp")) {
                } else {
                    val file = File(path)
                    // Rows whose file no longer exists on disk are dropped, so only readable files
                    // reach the grid.
                    if (file.exists()) {
                        photoPathList.add(path)
                    }
                }
            }
            cursor.close()
            val childrenList = photoPathList.toList()
            childrenList.forEach {
                // Each path becomes a type 1 bean, which the span lookup renders as a single cell.
                val choosePicBean = ChoosePicBean(it, 1)
                dataList.add(choosePicBean)
            }
            choosePicAdapter?.let {
                it.notifyDataSetChanged()
            }
            return photoPathList
        }
        // When the cursor is null or empty, dataList stays cleared, the adapter is not notified
        // and the result is null; checkAndRequestPermission ignores the return value.
        cursor?.close()
        return null
    }

    fun setSureBg(canOperate: Boolean) {
    }

    var isCameraToGallery = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TAKEPICTURE && resultCode == Activity.RESULT_OK && data != null) {
            val takePhotoPath = data.getStringExtra("imageUri")
            if (takePhotoPath != null) {
                //需要插入到媒体库中
                if (!(Build.MANUFACTURER.uppercase()
                        .equals("OPPO") && Build.VERSION.SDK_INT >= 29)
                    && !(Build.MANUFACTURER.uppercase()
                        .equals("XIAOMI") && Build.VERSION.SDK_INT >= 29)
                ) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, takePhotoPath)
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                }
                //两部分操作， 扫描更新媒体库，发送图片被插入的广播； 重新查询媒体库更新界面。
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://$takePhotoPath")
                    )
                )
                // After 1000 ms the permission check runs again, and a grant re-queries MediaStore
                // so the new photo appears in the grid.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        checkAndRequestPermission()
                    }
                }, 1000)
                // Selection state is cleared because the reload can shift positions, which would
                // make a stored position point at a different photo.
                choosePicAdapter!!.let {
                    it.deleteAllChoosePicture()
                    choosePicture.clear()
                    chooseTwoPicUrlList.clear()
                    chooseOnePicUrlList.clear()

                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        // requestEach emits one result for each permission in ss, and every grant reloads the
        // photo list.
        RxPermissions(this)
            .requestEach(*ss)
            .subscribe {
                if (it.granted) {
                    getSystemPhotoList(this)
                } else {
                    // If the system would still show a rationale, dialog mode 1 asks again;
                    // otherwise mode 2 sends the user to the app's settings page.
                    if (it.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }
            }
    }
    private fun showPermissionDialog(requestType: Int) {
        // The dialog is built once, but its listener is replaced on every call, so the latest
        // requestType decides what "sure" does.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = QTPermissionsTipDialog(this, 2)
        }
        wmPermissionsDialog?.also { permissionsDialog ->
            permissionsDialog.setOnSelectButtonListener(object : QTPermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    if (requestType == 1) {
                        checkAndRequestPermission()
                    } else {
                        PermissionUtil.GoToSetting(this@SelectPictureQTBaseVMActivity)
                    }

                }
            })
            permissionsDialog.show()
        }

    }
}
