/*
 * Stamp entry for a multi-type list adapter, whose constructor type is also the adapter's item
 * type.
 */
package com.cytaria.camera.sweet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 图章
 */
class MarkMode(type : Int,select : Boolean,title : String) : MultiItemEntity{
    var type : Int = type
    var  title : String = title
    /**
     * left and top both start at -1.
     */
    var left : Int = -1
    var  top : Int = -1
    var  isSelect : Boolean = select
    /**
     * The getter reads type on every access, so reassigning type also changes the item type the
     * adapter sees.
     */
    override val itemType: Int get() {
        return type
    }

}
