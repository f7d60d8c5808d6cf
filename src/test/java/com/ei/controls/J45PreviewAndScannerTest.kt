package com.ei.controls

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.view.launchHome
import com.ei.R
import com.ei.controls.preview.EiImagePreviewActivity
import com.ei.controls.scan.EiBarCodeScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class J45PreviewAndScannerTest {

    class CallerFragment : Fragment() {
        var barCode: String? = null
        override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?) = FrameLayout(inflater.context)
        @Deprecated("test caller") override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (EiBarCodeScannerActivity.wasStartedForResult(requestCode)) barCode = EiBarCodeScannerActivity.getBarCode(data)
        }
    }

    @Test
    fun j45_galleryOfADetailPageOpensThePreviewOfItsImage() {
        val home = launchHome().get()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "cat.png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file)
        home.userHasClickedOnGallery(null, listOf(Image(Uri.fromFile(file).toString(), null, null)))
        Robolectric.buildActivity(EiImagePreviewActivity::class.java, shadowOf(home).nextStartedActivity).setup().use { controller ->
            val activity = controller.get()
            assertEquals("cat.png", activity.findViewById<Toolbar>(R.id.toolbar)!!.title)
            assertEquals(30, activity.findViewById<ImageView>(R.id.full_screen_image)!!.drawable.intrinsicWidth)
        }
    }

    @Test
    fun j45_scannerAsksForTheCameraAndReturnsTheBarCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        Robolectric.buildActivity(FragmentActivity::class.java).setup().use { host ->
            val caller = CallerFragment()
            host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, caller).commitNow()
            EiBarCodeScannerActivity.startForResult(caller)
            val request = shadowOf(host.get()).nextStartedActivityForResult.intent

            val scanner = Robolectric.buildActivity(EiBarCodeScannerActivity::class.java, request).setup().get()
            val screen = scanner.findViewById<View>(R.id.single_fragment_container)!!
            screen.viewsOf(EditText::class.java).single().setText("3017620422003")
            screen.viewsOf(Button::class.java).single().performClick()

            assertTrue(scanner.isFinishing)
            shadowOf(host.get()).receiveResult(request, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
            assertEquals("3017620422003", caller.barCode)
        }
    }

    @Test
    fun scannerWithoutCameraPermissionClosesWithoutResult() {
        val scanner = Robolectric.buildActivity(EiBarCodeScannerActivity::class.java).setup().get()
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).resultCode)
        assertNull(EiBarCodeScannerActivity.getBarCode(shadowOf(scanner).resultIntent))
    }

    private fun <T : View> View.viewsOf(type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
            ((this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).viewsOf(type) } } ?: emptyList())
}
