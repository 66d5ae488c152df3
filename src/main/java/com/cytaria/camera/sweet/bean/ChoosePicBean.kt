package com.cytaria.camera.sweet.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 相册图片
 */
class ChoosePicBean(url: String, itemType: Int) : MultiItemEntity {
    var url: String = url
    /**
     * 1 is a picture cell, 2 a full-width spacer row.
     */
    override val itemType: Int = itemType
    /**
     * Every new bean starts unchecked.
     */
    var isChecked: Boolean = false
}
