/*
 * Hosts a two-tab bottom bar that switches between a home fragment and a camera fragment inside
 * R.id.fragment_content. initV creates the home fragment and calls setDefaultFragment, which
 * clears leftover fragments and shows home. It then wires both tab listeners and starts
 * AuthService.getAuth on a background thread. Each tab click builds one transaction: hideFragment
 * hides the fragments that exist, updateDefault resets both tabs to the off look, and the chosen
 * fragment is added on first use or shown afterwards. The selected state of ll_two and ll_three
 * marks the current tab.
 */
package com.cytaria.camera.sweet.ui

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.cytaria.camera.sweet.R
import com.cytaria.camera.sweet.ui.base.QTBaseActivity
import com.cytaria.camera.sweet.ui.camera.HomeCameraFragmentQT
import com.cytaria.camera.sweet.ui.home.HomeFragmentQT
import com.cytaria.camera.sweet.util.AuthService

import com.gyf.immersionbar.ImmersionBar

/**
 * 桌面
 */
class MainActivity : QTBaseActivity() {




    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private var firstTime: Long = 0

    val handler = Handler()

    /**
     * Created lazily and then hidden or shown rather than recreated, so each keeps its state
     * across tab switches.
     */
    private var homeFragment : HomeFragmentQT?=null
    private var cameraFragment : HomeCameraFragmentQT?=null






    /**
     * 设置fragment
     */
    private fun setDefaultFragment() {

        // Removes fragments the manager already holds, such as ones restored after recreation,
        // each in its own commit, so home is not stacked on a stale copy.
        supportFragmentManager.fragments.let {
            if (it.size > 0){
                for (p in it){
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.let {t ->
                        t.remove(p)
                        t.commit()
                    }
                }
            }

        }

        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()

        val transaction = supportFragmentManager.beginTransaction()
        transaction.let {
            // homeFragment!! relies on initV assigning it before this call.
            it.add(
                R.id.fragment_content,
                homeFragment!!
            )
        }
        transaction.commit()

        // Marks the home tab active to match the added fragment; the listeners read this selected
        // state.
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_on))

        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.ic_tab_home_on)

        findViewById<LinearLayout>(R.id.ll_two).setSelected(true)

    }


    /**
     * Resets both tabs to unselected with off colours and icons; callers then highlight only the
     * chosen tab.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false

        findViewById<LinearLayout>(R.id.ll_bot).setBackgroundColor(resources.getColor(R.color.tab_bar_bg))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_off))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_text_off))


        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.ic_tab_camera_off)

        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.ic_tab_home_off)
    }


    public override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    var loadTime = 0L


    public override fun initV(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).statusBarColor(R.color.status_bar_color).init()

        loadTime = System.currentTimeMillis()


        if (homeFragment == null) {
            homeFragment = HomeFragmentQT()

        }

        setDefaultFragment()

        //主页点击事件
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            // A click on the already selected tab is ignored, so no redundant transaction is
            // built.
            if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return@setOnClickListener
                val transaction = supportFragmentManager.beginTransaction()

                hideFragment(transaction)

                updateDefault()
            ImmersionBar.with(this@MainActivity).statusBarDarkFont(true, 0.2f).init()

            // Added on first use and shown on later clicks; the earlier hide leaves only this
            // fragment visible.
            if (homeFragment == null) {
                homeFragment = HomeFragmentQT()
                    transaction.add(
                        R.id.fragment_content,
                        homeFragment!!
                    )
            } else {


                transaction.let {
                    it.show(homeFragment!!)

                }
            }

                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_on))

                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.ic_tab_home_on)

                findViewById<LinearLayout>(R.id.ll_two).setSelected(true)
                // Commit comes after the tab views are updated; the fragment manager applies it
                // asynchronously.
                transaction.commit()
        }
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            ImmersionBar.with(this@MainActivity).statusBarDarkFont(true, 0.2f).init()
            // The first camera click adds the fragment; later clicks only show the same instance.
            if (cameraFragment == null) {
                cameraFragment = HomeCameraFragmentQT()
                transaction.add(R.id.fragment_content, cameraFragment!!)
            } else {
                transaction.show(cameraFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_text_on))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.ic_tab_camera_on)
            findViewById<LinearLayout>(R.id.ll_three).setSelected(true)
            transaction.commit()
        }




        // getAuth runs on a new plain thread so it stays off the UI thread during startup.
        Thread{
            AuthService.getAuth()
        }.start()


    }

    /**
     * A second back press within 2000 ms finishes the activity; otherwise a toast appears and the
     * window restarts. Presses at 10000 and 11500 ms differ by 1500, so the activity finishes.
     */
    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    /**
     * Hides every fragment created so far in the caller's transaction, which then adds or shows
     * exactly one.
     */
    private fun hideFragment(transaction: FragmentTransaction) {

        homeFragment?.let {
            transaction.hide(it)

        }
        cameraFragment?.let {
            transaction.hide(it)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun initD() {
    }

    override fun onResume() {
        super.onResume()
    }




    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending callbacks and messages so none run after destruction.
        handler.removeCallbacksAndMessages(null)
    }

}
