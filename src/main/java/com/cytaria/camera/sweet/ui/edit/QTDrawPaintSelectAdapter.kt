/*
 * Binds each TextColorBean to a draw-paint swatch: the card takes the parsed color and the check
 * mark shows the selection.
 */
package com.cytaria.camera.sweet.ui.edit

import android.content.Context
import android.graphics.Color

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.camera.sweet.R

class QTDrawPaintSelectAdapter : BaseQuickAdapter<TextColorBean, BaseViewHolder>(R.layout.item_draw_paint_select) {

    fun dip2px(context: Context, dpValue: Int): Float {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to nearest when the caller truncates: 10 dp at density 2 gives 20.5,
        // which becomes 20.
        return dpValue * scale + 0.5f
    }
    override fun convert(holder: BaseViewHolder, item: TextColorBean) {
        holder.getView<CardView>(R.id.card).setCardBackgroundColor(Color.parseColor(item.colorStr))
        // The !! throws if isSelect was set to null; its default is false.
        holder.setVisible(R.id.check_select,item.isSelect!!)
    }
}
