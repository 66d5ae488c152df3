/*
 * Lets the user pick between two and six gallery images and hands their paths to
 * PuzzleQTBaseActivity. Storage permission is requested on start and on each restart. When
 * granted, the MediaStore is scanned into dataList, which feeds a three-column grid. Tapping a
 * grid image toggles its path in choosePicUrlList, which is mirrored in a horizontal strip whose
 * delete button unticks the grid item. A successful result from the puzzle screen closes this one.
 */
package com.cytaria.camera.sweet.ui.camera

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.adapter.QTCheckedPicAdapter
import com.cytaria.camera.sweet.adapter.QTChoosePicAdapter2
import com.cytaria.camera.sweet.bean.ChoosePicBean
import com.cytaria.camera.sweet.dialogutils.QTPermissionsTipDialog
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.PermissionUtil
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.cytaria.camera.sweet.util.ToastUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChoosePictureQTBaseActivity : QTBaseActivity() {

    var jigsawChoosePicAdapter: QTChoosePicAdapter2? = null
    private var wmPermissionsDialog : QTPermissionsTipDialog? = null
    var jigsawCheckedPicAdapter: QTCheckedPicAdapter = QTCheckedPicAdapter()

    /**
     * Request code for the puzzle screen, matched again in onActivityResult.
     */
    val PUZZLEPICTURE = 2
    var intentType = 1
    var again: String? = null
    var isCameraToGallery = false

    /**
     * Rebuilt by each scan; one bean per image file found, and it backs the grid.
     */
    private val dataList: MutableList<ChoosePicBean> = ArrayList()
    /**
     * Selected paths in the order they were tapped. The list outlives rescans, so ticks survive a
     * restart.
     */
    val choosePicUrlList: ArrayList<String> = ArrayList()

    /**
     * Both storage permissions, spread into requestEach below.
     */
    val ss = arrayOf(
        WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE
    )

    /**
     * 检查权限
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {

        val rxPermissions = RxPermissions(this)

        // requestEach emits one result per permission in ss, so this block runs once for each of
        // the two entries.
        rxPermissions
            .requestEach(*ss)
            .subscribe(

                { permission ->
                    when {
                        permission.granted -> {
                            getSystemPhotoList(this)
                            // The safe call skips the grid refresh if the adapter has not been
                            // built yet; dataList is still filled.
                            jigsawChoosePicAdapter?.setList(dataList)
                        }
                        // The user denied the permission but may still be asked again, so the
                        // dialog offers a retry. The else branch covers a denial where the system
                        // will no longer ask, so the dialog sends the user to settings instead.
                        permission.shouldShowRequestPermissionRationale -> {
                            showPermissionDialog(1)
                        }
                        else -> {
                            showPermissionDialog(2)
                        }
                    }
                }
            )
    }


    /**
     * 扫描图片，得到图片地址
     */
    @SuppressLint("Recycle")
    private fun getSystemPhotoList(context: Context): MutableList<String>? {
        // The list is cleared first, so an empty or missing cursor leaves the grid with no items
        // rather than stale ones.
        dataList.clear()

        // 得到图片列表
        val tempList: MutableList<String> = ArrayList()

        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver

        // No projection, filter or sort order is passed, so the row order is whatever the resolver
        // returns.
        val cursor = resolver.query(mImageUri, null, null, null, null)

        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                //获取图片的路径
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                //根据后缀名筛选图片
                val last = path.substring(path.lastIndexOf(".") + 1, path.length)
                // Any path without a dot yields the whole path here, so it never matches. For
                // example, ".../IMG_1.JPG" gives "JPG", which lowercases to "jpg" and is kept.
                when (last.lowercase()) {
                    "jpg", "png", "jpeg", "bmp" -> {
                        if (File(path).exists()) {
                            tempList.add(path)
                        }
                    }
                }
            }
            cursor.close()

            // The cursor order is reversed. Each bean is re-ticked if its path is already
            // selected, which keeps ticks across rescans.
            for (each in tempList.reversed()) {
                val chooseBean = ChoosePicBean(each, 1)
                chooseBean.isChecked = each in choosePicUrlList
                dataList.add(chooseBean)
            }
            // The returned list is unused by the caller here; dataList is the real output.
            return tempList
        }
        cursor?.close()
        return null
    }

    private fun showPermissionDialog(type: Int) {
        // A single dialog is reused. The listener is replaced on every call, so the button acts on
        // the latest type.
        if (wmPermissionsDialog == null) {
            wmPermissionsDialog = QTPermissionsTipDialog(this,2)
        }
        wmPermissionsDialog!!.setOnSelectButtonListener(object : QTPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1){
                    checkAndRequestPermission()
                }else{
                    PermissionUtil.GoToSetting(this@ChoosePictureQTBaseActivity)
                }
            }
        })
        wmPermissionsDialog!!.show()
    }

    override fun setLayoutId(): Int {
        return R.layout.qt_activity_choose_picture
    }

    override fun initD() {
        jigsawChoosePicAdapter = QTChoosePicAdapter2(dataList,intentType)
        // In this three-column grid, view type 2 spans a whole row and every other type takes one
        // cell.
        jigsawChoosePicAdapter!!.setGridSpanSizeLookup { _, i, _ ->
            val spanSize = when(i){
                1->{
                    1
                }
                2->{
                    3
                }
                else -> {
                    1
                }
            }
            spanSize
        }

        jigsawChoosePicAdapter!!.run {
            setOnItemChildClickListener { adapter, view, position ->
                val chooseBean = adapter.data[position] as ChoosePicBean
                // The whole file is decoded only to validate it. A file that cannot be decoded, or
                // one taller than 3000 pixels, is refused with a toast and never toggled.
                val bitmap = BitmapFactory.decodeFile(chooseBean.url)
                if (bitmap == null) {
                    ToastUtils.showShort("该图片显示错误，请选择其他图片")
                } else {
                    if (bitmap.height > 3000) {
                        ToastUtils.showShort("该图片过大，请选择其他图片")
                    } else {
                        // Only taps on the image child view change the selection.
                        when (view.id) {
                            R.id.qt_iv_pic -> {
                                chooseBean.isChecked = !chooseBean.isChecked
                                if (chooseBean.isChecked){
                                    // Checking appends to the end and unchecking removes the first
                                    // match, so the strip keeps tap order.
                                    choosePicUrlList.add(chooseBean.url)
                                }else{
                                    choosePicUrlList.remove(chooseBean.url)
                                }
                                jigsawChoosePicAdapter!!.notifyItemChanged(position)

                                jigsawCheckedPicAdapter.setList(choosePicUrlList)
                                if (choosePicUrlList.size > 0){
                                    // Scrolls the strip to the newest entry. The size check avoids
                                    // scrolling to index -1 once the last item is removed.
                                    findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).smoothScrollToPosition(choosePicUrlList.size-1)
                                }
                                findViewById<TextView>(R.id.choose_picture_selected_quantity).text = choosePicUrlList.size.toString()
                            }
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).adapter = jigsawChoosePicAdapter
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.choose_picture_rl))
        StatusBarUtil.darkMode(this)

        // initD passes intentType to the grid adapter, so the adapter gets whatever value the
        // field holds when initD runs; the default is 1.
        intentType = intent.getIntExtra("type", 1)
        again = intent.getStringExtra("again")
        isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)

        //图片列表
        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_list).itemAnimator = null

        //选中图片列表
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).itemAnimator = null
        findViewById<RecyclerView>(R.id.choose_picture_recycler_checked).adapter = jigsawCheckedPicAdapter

        // Starts the first scan; onRestart repeats it.
        checkAndRequestPermission()

        RxUtils.doubleClick(findViewById(R.id.choose_picture_close),object : RxUtils.OnEvent{
            override fun onEventClick() {
                finish()
            }
        })

        RxUtils.doubleClick(findViewById(R.id.choose_picture_start_puzzle),object : RxUtils.OnEvent{
            override fun onEventClick() {
                // Accepts 2 to 6 selections inclusive. For example, 1 or 7 shows a toast, while 4
                // opens the puzzle screen.
                if (choosePicUrlList.size < 2) {
                    ToastUtils.showShort("请选择至少2张图片")
                } else {
                    if (choosePicUrlList.size > 6) {
                        ToastUtils.showShort("图片不能超过6张")
                    } else {
                        // 启动合图
                        showProgressDialog(R.string.img_compose_ing)
                        // Shows the progress dialog for 1200 ms, then starts the puzzle screen
                        // with the selected paths under "imageUriList".
                        GlobalScope.launch {
                            delay(1200)
                            dismissProgressDialog()
                            val intent = Intent(this@ChoosePictureQTBaseActivity, PuzzleQTBaseActivity::class.java)
                            intent.putStringArrayListExtra("imageUriList", choosePicUrlList)
                            startActivityForResult(intent, PUZZLEPICTURE)
                        }
                    }
                }
            }
        })

        jigsawCheckedPicAdapter.setOnDeleteButtonListener(object : QTCheckedPicAdapter.OnDeleteButtonListener{
            override fun delete(position: Int) {
                // The path is read before removeAt below; swapping the order would look up the
                // next item's path, or go out of range for the last one.
                val firstOrNull = dataList.firstOrNull { choosePicUrlList[position] == it.url }
                firstOrNull?.isChecked = false
                // A full refresh is used because the grid position of the removed path is not
                // known here.
                jigsawChoosePicAdapter!!.notifyDataSetChanged()
                choosePicUrlList.removeAt(position)
                jigsawCheckedPicAdapter.setList(choosePicUrlList)
                findViewById<TextView>(R.id.choose_picture_selected_quantity).text = choosePicUrlList.size.toString()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the puzzle request closes the picker. A cancel returns here with
        // the selection intact.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PUZZLEPICTURE -> {
                    finish()//合图完成后关闭页面
                }
            }
        }
    }
    /**
     * Returning from settings or another screen rechecks the permissions and rescans, so grants or
     * new images appear. The rescan rebuilds dataList, ticking the items whose URLs
     * choosePicUrlList keeps.
     */
    override fun onRestart() {
        super.onRestart()
        checkAndRequestPermission()
    }
}
