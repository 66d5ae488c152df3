/*
 * Shows a list of image path strings, each loaded by Glide as a center-cropped bitmap with one
 * placeholder and error image. A tap on the item's right button goes through RxUtils.doubleClick
 * and, if a listener is set, is reported to OnDeleteButtonListener.delete as the holder's
 * position; the adapter itself does not change its data on that tap.
 */
package com.cytaria.camera.sweet.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.util.RxUtils

class QTCheckedPicAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.qt_item_image_checked_item) {

    private var listener: OnDeleteButtonListener? = null

    fun setOnDeleteButtonListener(listener: OnDeleteButtonListener?) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val options: RequestOptions = RequestOptions().centerCrop()
            .placeholder(R.mipmap.glide_error_img)
            .error(R.mipmap.glide_error_img)
        Glide.with(context)
            .asBitmap()
            .load(item)
            .apply(options)
            .into(holder.getView<ImageView>(R.id.qt_iv_image))

        RxUtils.doubleClick(holder.getView<View>(R.id.qt_btn_right), object : RxUtils.OnEvent {
            override fun onEventClick() {
                listener?.let {
                    // adapterPosition is read when the tap happens, not at bind time, so it
                    // follows moves made after binding; it can be RecyclerView.NO_POSITION (-1) if
                    // the holder is no longer attached.
                    it.delete(holder.adapterPosition)
                }
            }

        })


    }

    interface OnDeleteButtonListener {
        fun delete(position: Int)
    }
}
