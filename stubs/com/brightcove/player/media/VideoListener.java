package com.brightcove.player.media;

import com.brightcove.player.model.Video;

/**
 * Stand-in for the Brightcove Player SDK's catalog callback.
 */
public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public abstract void onError(String error);
}
