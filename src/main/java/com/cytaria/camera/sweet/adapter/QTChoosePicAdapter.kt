/*
 * Shows ChoosePicBean items in two view types: type 1 loads the bean's url into the picture view
 * and draws a checked or unchecked mark, and type 2 collapses its layout to zero height. Selection
 * is kept not in the beans but in two maps keyed by adapter position: chooseOnePicture for most
 * intentType values and chooseTwoPicture for intentType 7. Callers change these maps through the
 * setter, remove and clear methods, then must refresh the items so that convert redraws the marks.
 * Taps on the picture view are reported as child clicks to the base adapter.
 */
package com.cytaria.camera.sweet.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.bean.ChoosePicBean

class QTChoosePicAdapter(context: Context, list: MutableList<ChoosePicBean>, intentType:Int) : BaseMultiItemQuickAdapter<ChoosePicBean, BaseViewHolder>(list) {

    /**
     * Chooses which selection map convert reads; the 3 here is always replaced in init by the
     * constructor argument.
     */
    private var intentType:Int = 3

    init {
        // Item types 1 and 2 select the layout per bean; addChildClickViewIds routes taps on
        // qt_pic_img to the adapter's child click listener.
        addItemType(1, R.layout.qt_item_add_pic)
        addItemType(2, R.layout.qt_item_white_view)
        addChildClickViewIds(R.id.qt_pic_img)
        this.intentType = intentType
    }

    /**
     * Keys are adapter positions and values are checked flags; the keys are not shifted here when
     * items are inserted or removed.
     */
    val chooseTwoPicture = mutableMapOf<Int, Boolean>()
    val chooseOnePicture = mutableMapOf<Int, Boolean>()

    override fun convert(holder: BaseViewHolder, item: ChoosePicBean) {
        val options: RequestOptions = RequestOptions().centerCrop()
            .placeholder(R.mipmap.glide_error_img)
            .error(R.mipmap.glide_error_img)
        when(holder.itemViewType) {
            1 -> {
                Glide.with(context)
                    .load(item.url)
                    .apply(options)
                    .into(holder.getView<ImageView>(R.id.qt_pic_img))
                val check = holder.getView<ImageView>(R.id.qt_btn_right)
                // Values in the first branch read chooseOnePicture, 7 reads chooseTwoPicture, and
                // any other value (such as 9 or 10) leaves the mark view as it was last drawn,
                // possibly by a recycled item.
                when(intentType) {
                    1,2,3,4,5,6,8,11,12,13,14,15-> {
                        // An empty map means nothing is selected, so the mark is drawn unchecked.
                        if (chooseOnePicture.size == 0) {
                            Glide.with(context)
                                .load(context.resources.getDrawable(R.mipmap.ic_pic_unchecked))
                                .into(check)
                        } else {
                            // Each pass repeats the same lookup by holder.adapterPosition, so the
                            // result depends only on that position's entry: true draws checked,
                            // false or no entry draws unchecked. Example: with the map {0=true,
                            // 3=false}, position 3 draws unchecked twice.
                            for ((index, i) in chooseOnePicture.entries.withIndex()) {
                                if (chooseOnePicture.containsKey(holder.adapterPosition)) {
                                    if (chooseOnePicture[holder.adapterPosition] == true) {
                                        Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.ic_pic_checked))
                                            .into(check)
                                    } else {
                                        Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.ic_pic_unchecked))
                                            .into(check)
                                    }
                                } else {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.ic_pic_unchecked))
                                        .into(check)
                                }
                            }
                        }
                    }
                    // Uses the same rule as above, but reads chooseTwoPicture.
                    7->{
                        if (chooseTwoPicture.size == 0) {
                            Glide.with(context)
                                .load(context.resources.getDrawable(R.mipmap.ic_pic_unchecked))
                                .into(check)
                        } else {
                            for ((index, i) in chooseTwoPicture.entries.withIndex()) {
                                if (chooseTwoPicture.containsKey(holder.adapterPosition)) {
                                    if (chooseTwoPicture[holder.adapterPosition] == true) {
                                        Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.ic_pic_checked))
                                            .into(check)
                                    } else {
                                        Glide.with(context)
                                            .load(context.resources.getDrawable(R.mipmap.ic_pic_unchecked))
                                            .into(check)
                                    }
                                } else {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.ic_pic_unchecked))
                                        .into(check)
                                }
                            }
                        }
                    }
                    else -> {

                    }
                }
            }
            // A type 2 item stays in the list with zero height, so it still counts toward the
            // positions of the other items.
            2 -> {
                val length = holder.getView<FrameLayout>(R.id.item_layout)
                val layoutParams = length.layoutParams
                layoutParams.height = 0
                length.layoutParams = layoutParams
            }
        }
    }

    /**
     * 清空当前集合
     */
    fun deleteAllChoosePicture(){
        // Clears both maps; marks already on screen stay until their items are rebound.
        chooseOnePicture.clear()
        chooseTwoPicture.clear()
    }

    /**
     * 删除用户选中的图片
     */
    fun deleteChooseTwoPicture(position: Int){
        // Affects only chooseTwoPicture; a removed key draws as unchecked at the next bind.
        chooseTwoPicture.remove(position)
    }


    /**
     * 是否选中状态
     */
    fun setChooseOnePicture(position: Int, isChooseOne: Boolean) {
        // A repeated position overwrites its earlier flag; storing false keeps the key but still
        // draws unchecked.
        chooseOnePicture[position] = isChooseOne
    }

    /**
     * 是否选中状态
     */
    fun setChooseTwoPicture(position: Int, isChooseTwo: Boolean) {
        chooseTwoPicture[position] = isChooseTwo
    }



    fun dip2px(context: Context, dpValue: Int): Float {
        val scale: Float = context.resources.displayMetrics.density
        // Multiplies dp by the screen density and adds 0.5 without truncating. Example: 10 dp at
        // density 2.0 returns 20.5, not 20 or 21.
        return (dpValue * scale + 0.5f)
    }

}
