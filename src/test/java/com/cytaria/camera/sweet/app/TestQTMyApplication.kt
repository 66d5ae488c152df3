package com.cytaria.camera.sweet.app

import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/** The app as tests run it: Koin, which each test's application starts, is stopped after the test. */
class TestQTMyApplication : QTMyApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method?) {}

    override fun prepareTest(test: Any?) {}

    override fun afterTest(method: Method?) {
        // Koin allows one global start, so without this the next test's application would fail to
        // start it.
        stopKoin()
    }
}
