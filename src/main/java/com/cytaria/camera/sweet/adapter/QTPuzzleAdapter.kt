/*
 * Shows each list string as an image: Glide loads it as a bitmap into the iv_puzzle ImageView of
 * its qt_item_puzzle row.
 */
package com.cytaria.camera.sweet.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.camera.sweet.R

class QTPuzzleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.qt_item_puzzle) {


    override fun convert(holder: BaseViewHolder, item: String) {
        // glide_error_img doubles as placeholder and error image, so a slow load and a failed load
        // both show it.
        val requestOptions = RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.glide_error_img)
            .error(R.mipmap.glide_error_img)

        Glide.with(context)
            .asBitmap()
            .load(item)
            .apply(requestOptions)
            .into(holder.getView<ImageView>(R.id.iv_puzzle))
    }

}
