/*
 * Holds one placed sticker's state: its bounds, two extra rectangles, rotation angle and center,
 * its bitmap or resource id, and whether it is selected.
 */
package com.cytaria.camera.sweet.ui.edit

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

class StickerBean {

     var rectF:RectF? = null
     var remoteDst:Rect? = null
     var deleteDst:Rect? = null
     var degrees  = 0    // 用来记录贴纸旋转的角度
     var centerX  = 0    // 用来记录贴纸旋转 横向的中心点
     var centerY  = 0    // 用来记录贴纸旋转 竖向的中心点
     var bitmap: Bitmap? = null // 贴纸的bitmap
     var resId: Int? = null  // 贴纸的 res id

     /**
      * Nullable Boolean that starts as false, so readers must handle null if it is ever cleared.
      */
     var select:Boolean? = false

     override fun toString(): String {
          return "StickerBean(rectF=$rectF, remoteDst=$remoteDst, deleteDst=$deleteDst, degrees=$degrees, centerX=$centerX, centerY=$centerY, bitmap=$bitmap, resId=$resId, select=$select)"
     }


}
