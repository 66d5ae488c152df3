package com.cytaria.camera.sweet.app

import android.app.Application
import app.di.viewmodel.appModule
import com.cytaria.camera.sweet.util.ChannelUtil
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * Starts what the app reads before consent (Koin, the key-value store); initSdk starts what waits
 * for consent (Umeng analytics).
 */
open class QTMyApplication : Application() {

    companion object {
        lateinit var instance: QTMyApplication
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so code run by the steps below can already reach instance.
        instance = this
        // MMKV must be initialised before any of its stores is opened.
        MMKV.initialize(this)
        startKoin {
            androidContext(this@QTMyApplication)
            modules(appModule)
        }
        // preInit only; analytics does not start collecting until initSdk.
        UMConfigure.preInit(this, null, ChannelUtil.getChannel(this))
    }

    /**
     * Call once consent is given. Until then only preInit has run.
     */
    fun initSdk() {
        UMConfigure.init(this, null, ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
