/*
 * Shows the same two view types as QTChoosePicAdapter, but the checked state comes from each
 * bean's isChecked flag, so the mark follows the data item rather than a position map. Type 1
 * loads url into qt_iv_pic and sets the mark resource directly, and type 2 collapses to zero
 * height. Taps on qt_iv_pic are reported as child clicks.
 */
package com.cytaria.camera.sweet.adapter

import android.annotation.SuppressLint
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.bean.ChoosePicBean

class QTChoosePicAdapter2(list: MutableList<ChoosePicBean>, intentType:Int) : BaseMultiItemQuickAdapter<ChoosePicBean, BaseViewHolder>(list) {

    private var intentType:Int = 3

    init {
        addItemType(1, R.layout.qt_item_add_pic2)
        addItemType(2, R.layout.qt_item_white_view)
        addChildClickViewIds(R.id.qt_iv_pic)
        this.intentType = intentType
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: ChoosePicBean) {
        when(holder.itemViewType) {
            1 -> {
                val qtPicImg = holder.getView<ImageView>(R.id.qt_iv_pic)
                val qtBtnSelect = holder.getView<ImageView>(R.id.qt_btn_select)
                Glide.with(context)
                    .load(item.url)
                    .apply(RequestOptions().centerCrop()
                        .placeholder(R.mipmap.glide_error_img)
                        .error(R.mipmap.glide_error_img))
                    .into(qtPicImg)
                // Both branches set an image, so a recycled view never keeps the previous item's
                // mark. A change to isChecked shows only after the item is rebound, for example
                // through notifyItemChanged.
                if (item.isChecked) {
                    qtBtnSelect.setImageResource(R.mipmap.ic_pic_checked)
                } else {
                    qtBtnSelect.setImageResource(R.mipmap.ic_pic_unchecked)
                }

            }
            // Zero height hides the item while keeping it in the list and its position count.
            2 -> {
                val length = holder.getView<FrameLayout>(R.id.item_layout)
                val layoutParams = length.layoutParams
                layoutParams.height = 0
                length.layoutParams = layoutParams
            }
        }
    }

}
