/*
 * Presents a bottom sheet grid of 15 watermark modes and lets the user select one at a time. The
 * list is filled once in init and handed to the adapter in onCreate. The selection flag lives on
 * each MarkMode, so a pick persists while the same dialog instance is reused. Selections and the
 * off button are reported through OnSelectModeListener.
 */
package com.cytaria.camera.sweet.dialogutils

import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.adapter.QTMarkAdapter
import com.cytaria.camera.sweet.bean.MarkMode

class MarkDialog(context: Context) : BottomSheetDialog(context, R.style.bottomDialogThemes) {

    private var adapter: QTMarkAdapter? = null
    /**
     * Declared before the init block, so it already exists when init fills it.
     */
    private var mData:MutableList<MarkMode> = mutableListOf()

    private var listener: OnSelectModeListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_water_mark)
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close the sheet; iv_off_down is the shown way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // First tells the listener the mode is removed, then clears every selection flag and
        // redraws the grid.
        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener {
            listener?.onRemoveMode()
            adapter?.data?.forEach {
                it.isSelect = false
            }
            adapter?.notifyDataSetChanged()
        }
        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener { dismiss() }
        val linearLayoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.recycler_view)!!.setLayoutManager(linearLayoutManager)
        adapter = QTMarkAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!.setAdapter(adapter)
        // Single selection: all flags are cleared first, so clicking position 4 leaves only id 5
        // selected.
        adapter!!.setOnItemClickListener { clickAdapter, view, position ->
            clickAdapter.data.forEach {
                (it as MarkMode).isSelect = false
            }
            var markMode:MarkMode = clickAdapter.data[position] as MarkMode
            markMode.isSelect = true
            listener?.onselectMode(markMode)
            clickAdapter.notifyDataSetChanged()
        }
        adapter!!.setNewInstance(mData)
    }

    init {
        mData.add(MarkMode(1,false,"经典时间地点"))
        mData.add(MarkMode(2,false,"电子时钟"))
        mData.add(MarkMode(3,false,"考勤打卡"))
        mData.add(MarkMode(4,false,"会议记录"))
        mData.add(MarkMode(5,false,"接种疫苗"))
        mData.add(MarkMode(6,false,"时间水印"))
        mData.add(MarkMode(7,false,"专属日历"))
        mData.add(MarkMode(8,false,"爱心地点"))
        mData.add(MarkMode(9,false,"新闻风"))
        mData.add(MarkMode(10,false,"地点水印"))
        mData.add(MarkMode(11,false,"经纬度水印"))
        mData.add(MarkMode(12,false,"共同抗疫"))
        mData.add(MarkMode(13,false,"杂志风"))
        mData.add(MarkMode(14,false,"日记本"))
        mData.add(MarkMode(15,false,"会议时钟"))
    }

    /**
     * adapter is null until onCreate runs, so calling this before the dialog is shown does
     * nothing.
     */
    fun notifyData(){
        adapter?.notifyDataSetChanged()
    }

    fun setOnSelectModeListener(listener: OnSelectModeListener) {
        this.listener = listener
    }

    interface OnSelectModeListener {
        fun onRemoveMode()
        fun onselectMode(markMode: MarkMode)
    }

}
