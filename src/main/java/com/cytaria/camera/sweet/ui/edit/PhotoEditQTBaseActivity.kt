/*
 * Hosts one of three photo edits, chosen by the "edit_type" intent extra: text on crop_view,
 * stickers on sticker_view, or freehand drawing on draw_paint_view. initV reads the extras, shows
 * only the matching view and bottom panel, defers loading "imageUri" into that view with post, and
 * wires its picker list and controls. The color list colorDatas and the sticker ids in
 * stickerDatas are filled by the init block at construction, before initV uses them. Saving takes
 * the bitmap from the view that edit_type selected, writes it with FileUtils, asks the media
 * scanner to index it and closes the activity.
 */
package com.cytaria.camera.sweet.ui.edit

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.util.FileUtils
import com.cytaria.camera.sweet.util.RxUtils
import com.cytaria.camera.sweet.util.StatusBarUtil
import com.cytaria.camera.sweet.util.ToastUtils
import kotlinx.android.synthetic.main.activity_photo_edit_qtbase.*
import org.jetbrains.anko.sdk27.coroutines.onSeekBarChangeListener

class PhotoEditQTBaseActivity : QTBaseActivity() {
    //1=文字，2=贴纸，3=画笔
    private var edit_type = 1
    /**
     * Raw "imageUri" extra, stored as it is and passed unparsed to setImgUris of whichever edit
     * view is shown.
     */
    private var iamgeUris = ""
    private var colorDatas = mutableListOf<TextColorBean>()

    /**
     * The synthetic imports of this layout provide every view reference used below, such as
     * crop_view, sticker_view and seekbar.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_photo_edit_qtbase


    }

    /**
     * sticker_view decides whether the sticker can be added. Only a false return, meaning the
     * sticker was refused, shows the limit toast.
     */
    private fun addSticker(resourceId: Int) {
        val added: Boolean = sticker_view.addResouceId(resourceId)
        if (!added) {
            ToastUtils.showLong("最多添加10张贴图")
        }
    }

    /**
     * Each branch keeps the same order: take the bitmap from the current mode's view, write it,
     * recycle the bitmap and then the view, then finish. Writing must come before recycle, because
     * a recycled bitmap can no longer be drawn or compressed. A null bitmap leaves the activity
     * open with a failure toast. An edit_type outside 1..3 makes save do nothing.
     */
    private fun save() {
        if (edit_type == 1) {
            val bitmap = crop_view.cropBitmap
            if (bitmap != null) {
                saveBitmapAlbum(bitmap)
                bitmap.recycle()
                crop_view.recycle()
                ToastUtils.showLong("保存成功")
                finish()
            } else {
                ToastUtils.showLong("保存失败了")
            }
        } else if (edit_type == 2) {
            val bitmap = sticker_view.cropBitmap
            if (bitmap != null) {
                saveBitmapAlbum(bitmap)
                bitmap.recycle()
                sticker_view.recycle()
                ToastUtils.showLong("保存成功")
                finish()
            } else {
                ToastUtils.showLong("保存失败了")
            }
        } else if (edit_type == 3) {
            val bitmap = draw_paint_view.cropBitmap
            if (bitmap != null) {
                saveBitmapAlbum(bitmap)
                bitmap.recycle()
                draw_paint_view.recycle()
                ToastUtils.showLong("保存成功")
                finish()
            } else {
                ToastUtils.showLong("保存失败了")
            }
        }
    }

    private fun saveBitmapAlbum(bmp: Bitmap) {
        val path = FileUtils.saveBitmap(bmp, this)
        try {
            //更新图库
            this.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://$path")
                )
            )
        } catch (e: java.lang.Exception) {
            // A failed broadcast is only logged. save() still shows success and finishes, because
            // the bitmap was already written.
            e.printStackTrace()
        }
    }

    /**
     * Nothing to prepare here, since the color and sticker lists are filled in the init block.
     */
    override fun initD() {
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        // A missing extra falls back to text mode. Any number other than 1, 2 or 3 matches no
        // branch of the when below, so view visibility stays as the layout declares it.
        edit_type = intent.getIntExtra("edit_type", 1)

        iamgeUris = intent.getStringExtra("imageUri")

        // The save, confirm and clear buttons are registered through RxUtils.doubleClick, and each
        // of them checks edit_type on every click.
        RxUtils.doubleClick(tv_save, object : RxUtils.OnEvent {
            override fun onEventClick() {
                save()
            }
        })

        // Confirm acts only in text mode and ignores an empty field, so an empty string never
        // reaches crop_view.setText.
        RxUtils.doubleClick(iv_sure, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (edit_type == 1) {
                    val text: String = et_text_content.text.toString()
                    if (text.isNotEmpty()) {
                        crop_view.setText(text)
                    }
                }
            }
        })
        // Clear also needs non-empty text in the field before crop_view.clearAll runs. With an
        // empty field the click does nothing.
        RxUtils.doubleClick(iv_clear, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (edit_type == 1) {
                    val text: String = et_text_content.text.toString()
                    if (text.isNotEmpty()) {
                        crop_view.clearAll()
                    }
                }
            }
        })


        iv_back.setOnClickListener { finish() }
        // Each branch shows one edit view with its bottom panel and hides the other two pairs.
        // This keeps the visible view the same one that save() reads for that edit_type.
        when (edit_type) {
            1 -> {
                rl_bottom_1.visibility = View.VISIBLE
                crop_view.visibility = View.VISIBLE
                sticker_view.visibility = View.GONE
                rl_bottom_2.visibility = View.GONE
                draw_paint_view.visibility = View.GONE
                rl_bottom_3.visibility = View.GONE
                tv_title.text = "文字"

                // View.post runs the block on a later main-thread message, after initV returns, so
                // crop_view can be laid out before it loads the image. The edit type is set before
                // the image URI.
                crop_view.post {
                    crop_view.setEditType(edit_type)
                    crop_view.setImgUris(iamgeUris)
                }

                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recycler_view.layoutManager = layoutManager
                val textColorSelectAdapter = QTTextColorSelectAdapter()
                recycler_view.adapter = textColorSelectAdapter

                // Single selection: tapping the color that is already selected does nothing.
                // Otherwise every flag is cleared, the tapped one is set, its color string goes to
                // crop_view and the list is redrawn. For example, with position 0 (#ffffff)
                // selected, tapping position 3 leaves only position 3 true. isSelect!! throws if a
                // bean's flag is null.
                textColorSelectAdapter.setOnItemClickListener { adapter, view, position ->
                    val textColorBean = adapter.data[position] as TextColorBean
                    val select: Boolean = textColorBean.isSelect!!
                    if (!select) {
                        for (any in adapter.data) {
                            val bean = any as TextColorBean
                            bean.isSelect = false
                        }
                        textColorBean.isSelect = true
                        crop_view.setTextColor(textColorBean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                // colorDatas is also used by the brush adapter below. Only one mode runs per
                // activity, so the selection flags are never shared by two adapters at the same
                // time.
                textColorSelectAdapter.setNewInstance(colorDatas)
            }
            2 -> {
                rl_bottom_1.visibility = View.GONE
                crop_view.visibility = View.GONE
                sticker_view.visibility = View.VISIBLE
                rl_bottom_2.visibility = View.VISIBLE
                draw_paint_view.visibility = View.GONE
                rl_bottom_3.visibility = View.GONE
                tv_title.text = "贴纸"

                sticker_view.post {
                    sticker_view.setImgUris(iamgeUris)
                }

                val layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recycler_view2.layoutManager = layoutManager
                val stickerSelectAdapter = QTStickerSelectAdapter()
                recycler_view2.adapter = stickerSelectAdapter

                // Each tap adds another copy of the tapped sticker. The adapter's items are the
                // mipmap ids from stickerDatas.
                stickerSelectAdapter.setOnItemClickListener { adapter, view, position ->
                    addSticker(adapter.data[position] as Int)
                }

                stickerSelectAdapter.setNewInstance(stickerDatas)
            }
            3 -> {
                rl_bottom_1.visibility = View.GONE
                crop_view.visibility = View.GONE
                sticker_view.visibility = View.GONE
                rl_bottom_2.visibility = View.GONE
                draw_paint_view.visibility = View.VISIBLE
                rl_bottom_3.visibility = View.VISIBLE
                tv_title.text = "画笔"
                draw_paint_view.post {
                    draw_paint_view.setImgUris(
                        iamgeUris
                    )
                }
                // 滚动来改变线条粗细
                seekbar.onSeekBarChangeListener {
                    // SeekBar progress is passed straight through as the stroke width, with no
                    // scaling.
                    onProgressChanged { _, progress, _ ->
                        draw_paint_view.setStrokeWidth(progress)
                    }
                }

                // 使用橡皮擦
                tv_eraser.setOnClickListener {
                    // The button label itself holds the eraser state. "擦除" turns the eraser on and
                    // relabels the button, and "退出擦除" turns it off again. A label matching neither
                    // string does nothing.
                    if (tv_eraser.getText() == "擦除") {
                        draw_paint_view.setEraser()
                        tv_eraser.setText("退出擦除")
                    } else if (tv_eraser.getText() == "退出擦除") {
                        draw_paint_view.setUnEraser()
                        tv_eraser.setText("擦除")
                    }
                }
                // Because the orientation is horizontal, the span count of 2 sets two rows that
                // scroll sideways, not two columns.
                val layoutManager = GridLayoutManager(this, 2)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recycler_view3.layoutManager = layoutManager
                val qtDrawPaintSelectAdapter = QTDrawPaintSelectAdapter()
                recycler_view3.adapter = qtDrawPaintSelectAdapter
                // Same single-selection rule as the text color list, except that the chosen color
                // goes to draw_paint_view.
                qtDrawPaintSelectAdapter.setOnItemClickListener { adapter, view, position ->
                    val textColorBean = adapter.data[position] as TextColorBean
                    val select: Boolean = textColorBean.isSelect!!
                    if (!select) {
                        for (any in adapter.data) {
                            val bean = any as TextColorBean
                            bean.isSelect = false
                        }
                        textColorBean.isSelect = true
                        draw_paint_view.setTextColor(textColorBean.colorStr)
                        adapter.notifyDataSetChanged()
                    }
                }
                qtDrawPaintSelectAdapter.setNewInstance(colorDatas)
            }
        }
    }

    /**
     * Mipmap ids for the sticker picker. They are filled in the init block below, in the order the
     * picker shows them.
     */
    private val stickerDatas = mutableListOf<Int>()


    /**
     * Property initializers and init blocks run in source order, so stickerDatas must
     * stay above this block or the adds below would hit an uninitialized list.
     */
    init {
        // Only the first color starts selected, which gives the click handlers exactly one
        // selected item to replace. All the others start unselected.
        colorDatas.add(TextColorBean(true, "#ffffff"))
        colorDatas.add(TextColorBean(false, "#FF9C8D"))
        colorDatas.add(TextColorBean(false, "#FF7C4A"))
        colorDatas.add(TextColorBean(false, "#71C297"))
        colorDatas.add(TextColorBean(false, "#5FCAF9"))
        colorDatas.add(TextColorBean(false, "#BF87A7"))
        colorDatas.add(TextColorBean(false, "#C3528C"))
        colorDatas.add(TextColorBean(false, "#008EC7"))
        colorDatas.add(TextColorBean(false, "#7BB7D2"))
        colorDatas.add(TextColorBean(false, "#FF9E6B"))
        colorDatas.add(TextColorBean(false, "#6CC5BD"))
        colorDatas.add(TextColorBean(false, "#DFB9CB"))
        colorDatas.add(TextColorBean(false, "#FFC7A6"))
        colorDatas.add(TextColorBean(false, "#D2A351"))
        colorDatas.add(TextColorBean(false, "#ABE5E5"))
        colorDatas.add(TextColorBean(false, "#F0E8D6"))
        colorDatas.add(TextColorBean(false, "#007E81"))
        colorDatas.add(TextColorBean(false, "#7B83D2"))


        // The order of these adds is the picker's display order, not the numeric order of the
        // resource names.
        stickerDatas.add(R.mipmap.tie1)
        stickerDatas.add(R.mipmap.tie5)
        stickerDatas.add(R.mipmap.tie6)
        stickerDatas.add(R.mipmap.tie7)
        stickerDatas.add(R.mipmap.tie8)
        stickerDatas.add(R.mipmap.tie9)
        stickerDatas.add(R.mipmap.tie10)
        stickerDatas.add(R.mipmap.tie11)
        stickerDatas.add(R.mipmap.tie12)
        stickerDatas.add(R.mipmap.tie2)
        stickerDatas.add(R.mipmap.tie3)
        stickerDatas.add(R.mipmap.tie4)

    }

}
