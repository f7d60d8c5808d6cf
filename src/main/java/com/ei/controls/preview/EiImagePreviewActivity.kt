/*
 * Shows one image full screen from a URI passed in the launching intent, with the toolbar titled
 * by the file name of the URI's path. newIntent stores the URI under the same extra key that
 * imageUri reads back in onCreate.
 */
package com.ei.controls.preview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.ei.R
import com.ei.controls.activities.SingleFragmentActivity
import com.ei.extensions.getEiApplication
import com.ei.extensions.withParcelableExtra
import java.io.File

class EiImagePreviewActivity: SingleFragmentActivity(R.layout.lisa_image_preview_layout) {
    /**
     * Read lazily, on first use in onCreate; if the extra is absent this is null, so the image
     * view gets a null URI and the toolbar title is left unchanged.
     */
    private val imageUri: Uri? by lazy { intent.getParcelableExtra<Uri>(IMAGE_URI_EXTRA) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lisa_image_preview_layout)

        // -------------------------------------------------------
        // Image

        findViewById<ImageView>(R.id.full_screen_image)?.setImageURI(imageUri)

        // -------------------------------------------------------
        // Title

        findViewById<Toolbar>(R.id.toolbar)?.also { toolbar ->
            imageUri?.path?.also { toolbar.title = File(it).name }

            // The toolbar's navigation button closes this screen.
            toolbar.setNavigationOnClickListener {
                finish()
            }
        }
    }

    companion object {
        private const val IMAGE_URI_EXTRA = "IMAGE_URI_EXTRA"

        /**
         * Built from the application context, so a caller needs no Activity to create the intent.
         */
        fun newIntent(uri: Uri?): Intent {
            return SingleFragmentActivity.newIntent(getEiApplication(), EiImagePreviewActivity::class.java,
                    Bundle().withParcelableExtra(IMAGE_URI_EXTRA, uri))
        }
    }
}
