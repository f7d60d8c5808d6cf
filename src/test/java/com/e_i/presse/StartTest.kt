package com.e_i.presse

import com.e_i.presse.view.home.MainActivity
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun j1_launcherStartsWithTheApplication() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            assertSame(BaseApplication.getApplication(), controller.get().application)
        }
    }
}
