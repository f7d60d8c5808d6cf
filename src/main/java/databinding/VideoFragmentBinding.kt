/*
 * Inflates the video screen detached and resolves its back button and video view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import com.evdarix.onereader.R

/**
 * View binding of layout or_video_fragment.
 */
class VideoFragmentBinding private constructor(val root: View) {
    val backButton: ImageView = root.bindView(R.id.or_back_button)
    val videoView: VideoView = root.bindView(R.id.or_video_view)

    companion object {
        // With no parent, the layout's root layout params are not applied; the caller attaches
        // root itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = VideoFragmentBinding(inflater.inflate(R.layout.or_video_fragment, null, false))
    }
}
