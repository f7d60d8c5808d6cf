package com.e_i.presse.view

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.e_i.presse.R
import org.robolectric.shadows.ShadowLooper

/** A host activity for one screen at a time: the tests' hosts add the screens' listener interfaces. */
open class FragmentTestHost : AppCompatActivity(), FragmentBaseListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
    }

    fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(CONTAINER_ID, fragment).commitNow()
    }

    override fun userHasClickedOnBackButton() {}

    override fun setStatusBarBackgroundColor(isDark: Boolean) {}

    companion object {
        const val CONTAINER_ID = 0x7f0f0001
    }
}

/** Lets the main looper and the background executors run until the condition holds (10 s at most). */
fun waitFor(condition: () -> Boolean): Boolean {
    repeat(1000) {
        ShadowLooper.idleMainLooper()
        if (condition()) return true
        Thread.sleep(10)
    }
    return false
}

/**
 * Starts the stand-in backend and the launcher past its first launch (the onboarding already done), and waits
 * for the home tabs: tests of a job start there, as a user does.
 */
fun launchHome(intent: android.content.Intent? = null): org.robolectric.android.controller.ActivityController<com.e_i.presse.view.home.MainActivity> {
    backend.StandInBackend.start()
    com.e_i.presse.BaseApplication.getApplication().applicationVersionRepository
        .setApplicationVersion(com.e_i.presse.ApplicationData.getApplicationVersion())
    selectDefaultHome()
    val controller = org.robolectric.Robolectric.buildActivity(com.e_i.presse.view.home.MainActivity::class.java, intent).setup()
    check(waitFor { controller.get().supportFragmentManager.findFragmentByTag("home") != null }) { "the home did not show" }
    return controller
}

/** The onboarding's choice of a home: the backend's default one. */
fun selectDefaultHome() {
    val layouts = com.e_i.presse.BaseApplication.getApplication().screenLayoutRepository
    val homes = layouts.homes.also { it.observeForever {} }
    check(waitFor { homes.value?.isFinal == true }) { "no homes" }
    layouts.setSelectedHome(homes.value!!.data!!.first { it.isDefault })
}
