package com.cytaria.camera.sweet.adapter

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.bean.MarkMode

/**
 * 水印列表：每种水印一个格子，显示水印颜色和名称，选中的格子带边框
 */
class QTMarkAdapter(context: Context) : BaseMultiItemQuickAdapter<MarkMode, BaseViewHolder>() {

    init {
        // MarkMode's item type is its mark type; all 15 types share one cell layout.
        for (type in 1..15) {
            addItemType(type, R.layout.qt_item_mark)
        }
    }

    /**
     * Every field is set on each bind, since a recycled holder still shows the previous item.
     */
    override fun convert(holder: BaseViewHolder, item: MarkMode) {
        holder.setText(R.id.mark_item_title, item.title)
        holder.getView<View>(R.id.mark_item_color).setBackgroundColor(markColor(item.type))
        // Set both ways, so a reused cell does not keep an old selection.
        holder.itemView.isSelected = item.isSelect
    }

    companion object {
        /**
         * Alpha CC on each colour, about 80% opaque. mod keeps the index in 0..4: type 1 and type
         * 6 take the first colour, type 0 the last.
         */
        private val MARK_COLORS = intArrayOf(
            0xCC2F6FD6.toInt(), 0xCCE0592A.toInt(), 0xCC2E9E6B.toInt(), 0xCC8A4BD0.toInt(), 0xCCC7365F.toInt()
        )

        /**
         * The mark's background colour: five colours taken in turn by type.
         */
        fun markColor(type: Int): Int = MARK_COLORS[(type - 1).mod(MARK_COLORS.size)]
    }
}
