/*
 * Plays one Brightcove video full screen. The "EXTRA_API_KEY" extra is passed to the catalog as
 * the account id, and "EXTRA_VIDEO_ID" picks the video. A successful lookup adds the video to the
 * layout's player view and starts it. A lookup error is only logged, and a missing key closes the
 * activity.
 */
package com.evdarix.lib.pdfreader.ui.brightcove;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.VideoListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.evdarix.foundation.loggers.Log;
import com.evdarix.lib.pdfreader.R;

public final class BrightCoveActivity extends BrightcovePlayer
{
	@NonNull
	public static final String TAG = BrightCoveActivity.class.getSimpleName();

	public static String getTag()
	{
		return TAG;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Bundle                           extras = getIntent().getExtras();
		// The layout must be set before findViewById, or the player view lookup returns null.
		setContentView(R.layout.activity_brightcove);
		final BrightcoveExoPlayerVideoView videoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);

		// A missing extras bundle and a missing key both give null and lead to finish.
		String accountId = extras != null ? extras.getString("EXTRA_API_KEY") : null;

		if(accountId != null)
		{
			Catalog catalog = new Catalog(accountId);
			catalog.findVideoByID(extras.getString("EXTRA_VIDEO_ID"), new VideoListener()
			{
				@Override
				public void onError(String error)
				{
					Log.e(getTag(),"Error during Brightcove video load: " + error);
				}

				@Override
				public void onVideo(Video video)
				{
					// The video is added to the player first, and playback starts after that.
					videoView.add(video);
					videoView.start();
				}
			});
		}
		else
		{
			Log.d(TAG,"Brightcove API key is null in activity bundle");
			finish();
		}
	}
}
