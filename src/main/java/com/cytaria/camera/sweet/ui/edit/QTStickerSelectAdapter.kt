/*
 * Shows a list of sticker drawables, one image per row, taken from an Int resource-id list.
 */
package com.cytaria.camera.sweet.ui.edit

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.camera.sweet.R

class QTStickerSelectAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_sticker_select) {

    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }
    override fun convert(holder: BaseViewHolder, item: Int) {
        // Each item must be a valid drawable resource id, because it is passed straight to
        // setImageResource.
        holder.setImageResource(R.id.image_bg,item)
    }
}
