/*
 * Builds a popup for the feature chosen by ttype, in one of two modes: with isRecommend set it
 * shows a slogan, a random percentage line and an animated GIF, otherwise it shows unlock wording,
 * a static icon and an optional try button. Both modes then set the background picture from ttype
 * and wire three buttons. The unlock and try buttons forward to the OnSelectQuitListener given
 * through setOnSelectButtonListener and then dismiss, while close only dismisses.
 */
package com.cytaria.camera.sweet.dialogutils

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytaria.camera.sweet.R
import java.util.Random

/*
* 用来显示弹窗
* */
class QTUseSpecialEffectDialog( context: Context, var ttype :Int,var isRecommend :Boolean,var isShowTry :Boolean) : QTBaseDialog(context) {
    /**
     * Layout resource handed to the base class through getContentViewId.
     */
    private val contentViewId = R.layout.home_unlock_popup
    var  tcontext: Context

    init {
        tcontext = context
    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun init(){

        if(isRecommend){
            // Starts with the type-1 slogan, so a ttype outside 1 to 5 still shows text.
            var  s :String = "网红打卡 爆款漫画"
            when(ttype){
                1 ->s= "网红打卡 爆款漫画"
                2 ->s= "黑白上色 轻松一键"
                3 ->s= "任意照片 无损放大"
                4 ->s= "图片修复 自由拉伸"
                5 ->s= "想要变美 一键搞定"
            }
            findViewById<TextView>(R.id.tv_hint).setText(s)
            findViewById<TextView>(R.id.tv_unlock_home_pop).setText("试试看")
            var  r = Random().nextInt(21) + 80 //80-100的随机数
            // In this mode tv_try_home_popup carries the percentage line rather than a try label,
            // yet its click below still calls tryIt.
            findViewById<TextView>(R.id.tv_try_home_popup).setText("${r}%的用户都在玩")
            // Swaps the static icon for the GIF view; the other branch does the reverse, so only
            // one of the two is shown.
            findViewById<ImageView>(R.id.iv_unlock_home_popup).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_gif_recommend).visibility = View.VISIBLE
            Glide.with(context).asGif().load(R.mipmap.loading_ml)
                .into(findViewById<ImageView>(R.id.iv_gif_recommend))
        }else{
            findViewById<TextView>(R.id.tv_hint).setText("观看激励视频后解锁")
            findViewById<TextView>(R.id.tv_unlock_home_pop).setText("立即解锁")
            findViewById<TextView>(R.id.tv_try_home_popup).setText("先试试")
            findViewById<ImageView>(R.id.iv_unlock_home_popup).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_gif_recommend).visibility = View.GONE
            // isShowTry is read only in the non-recommend mode.
            if(isShowTry){
                findViewById<TextView>(R.id.tv_try_home_popup).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tv_try_home_popup).visibility = View.GONE
            }
        }
        //图片位置
        setImagebg(ttype)
        // listener is read when the view is tapped, not here, so setting it after init still takes
        // effect; with a null listener the tap only dismisses.
        findViewById<LinearLayout>(R.id.ll_unlock_home_popup).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_try_home_popup).setOnClickListener {
            listener?.tryIt()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close_home_popup).setOnClickListener {
            dismiss()
        }
    }


    /**
     * Public, so the background can be changed again after init; an unknown type such as 0 or 6
     * falls back to the same picture as type 1.
     */
    fun setImagebg(i:Int){
        var  view = findViewById<ImageView>(R.id.iv_bg_home_popup)
        when(i){
            1 ->view?.setImageResource( R.mipmap.fine_comics)
            2 ->view?.setImageResource( R.mipmap.black_and_white_color)
            3 ->view?.setImageResource( R.mipmap.send_screen)
            4 ->view?.setImageResource( R.mipmap.quaternary_vulgar)
            5 ->view?.setImageResource( R.mipmap.dress_up)
            else ->{
                view?.setImageResource( R.mipmap.fine_comics)
            }
        }
    }


    /**
     * Receives sure from the unlock row and tryIt from the try text.
     */
    var listener: OnSelectQuitListener? = null

    // 设置点击事件监听器方法
    fun setOnSelectButtonListener(l: OnSelectQuitListener?) {
        listener = l
    }

    // 声明点击事件接口
    interface OnSelectQuitListener {
        fun sure()
        fun tryIt()
    }

    /**
     * Returning null gives the base class no enter animation.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    /**
     * Returning null gives the base class no exit animation.
     */
    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    /**
     * Width scale of 0.8 handed to the base class.
     */
    override fun setWidthScale(): Float {
        return 0.8f
    }
}
