/*
 * Runs the app's launcher under Robolectric against StandInBackend and follows the activities it
 * starts. It then dumps the visible texts and renders the final screen to a PNG. Time passes both
 * through real sleeps and through idling the main looper.
 */
package com.e_i.presse

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StandInBackend
import com.e_i.presse.view.home.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The start (README): does the host's part and no more. It starts the stand-in backend, launches the launcher
 * under Robolectric, lets the main looper run, prints the texts on screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartMain {

    @Test
    fun start() {
        StandInBackend.start()
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Android's part: an activity that the shown one starts comes on screen.
        repeat(3) {
            // Up to three hops, each waiting twenty rounds of a 100 ms sleep plus 100 ms of main
            // looper time. return@repeat only skips to the next hop when nothing was started.
            repeat(20) {
                Thread.sleep(100)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            }
            val next = shadowOf(activity).nextStartedActivity ?: return@repeat
            // The started intent must name its component, or the !! throws.
            val activityClass = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(activityClass, next).setup().get()
        }
        val root = activity.window.decorView
        println("== screen of ${activity.javaClass.simpleName}")
        printTexts(root)
        // An exact 1080×1920 measure and layout gives the view tree the size of the bitmap it is
        // drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        // The path is relative to the working directory, and its target folder must already exist.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== wrote ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
