package com.brightcove.player.media;

import com.brightcove.player.model.Video;

/**
 * Stand-in for the Brightcove Player SDK's catalog of an account. The Brightcove service is not
 * reachable: a request gives the video of that id, or an error when no id is given.
 */
public class Catalog {
    private final String accountId;

    public Catalog(String accountId) {
        this.accountId = accountId;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        if (videoId == null || videoId.isEmpty()) {
            listener.onError("No video id for account " + accountId);
        } else {
            listener.onVideo(new Video(videoId));
        }
    }
}
