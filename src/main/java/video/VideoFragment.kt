/*
 * Plays one video from a Uri in a VideoView with a media controller, and adds a back button that
 * hands navigation to the activity. newInstance stores the Uri and the controls flag both in
 * fields and in the arguments bundle. onViewCreated reads them back from the arguments, so a
 * fragment the system recreates with reset fields still gets them.
 */
package video

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import androidx.fragment.app.Fragment
import databinding.VideoFragmentBinding

class VideoFragment: Fragment() {

    lateinit var binding: VideoFragmentBinding
    private var videoUri: Uri? = null
    private var showControls = true

    companion object {
        private const val ARG_VIDEO_URI = "videoUri"
        private const val ARG_SHOW_CONTROLS = "showControls"

        fun newInstance(
            videoUri: Uri,
            showControls: Boolean
        ): VideoFragment {
            val videoFragment = VideoFragment()
            // The bundle must exist before the setters run, since they write through arguments?.
            // and would store nothing into a null bundle.
            videoFragment.arguments = Bundle()
            videoFragment.setVideoUri(videoUri)
            videoFragment.setShowControls(showControls)
            return videoFragment
        }
    }

    private fun setVideoUri(videoUri: Uri) {
        this.videoUri = videoUri
        arguments?.putParcelable(ARG_VIDEO_URI, videoUri)
    }

    private fun setShowControls(showControls: Boolean) {
        this.showControls = showControls
        arguments?.putBoolean(ARG_SHOW_CONTROLS, showControls)
    }
    
    private fun setupBackButton() {
        binding.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun setupVideoPlayer() {
        val controller = MediaController(context)
        binding.videoView.setMediaController(controller)
        binding.videoView.setVideoURI(videoUri)
        binding.videoView.setOnPreparedListener {
            // Playback starts only once the player reports it is prepared.
            binding.videoView.start()

            // When controls are off, the controller is shown for the length of the video
            if (!showControls) {
                controller.show(it.duration)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        ): View {
        // Inflated without a parent; the fragment manager attaches the returned root.
        binding = VideoFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the field when the argument is missing.
        videoUri = arguments?.getParcelable<Uri>(ARG_VIDEO_URI) ?: videoUri
        // The current field value is the default, so a missing argument keeps it, which is true
        // unless set otherwise.
        showControls = arguments?.getBoolean(ARG_SHOW_CONTROLS, showControls) ?: showControls
        setupBackButton()
        setupVideoPlayer()
    }

}
