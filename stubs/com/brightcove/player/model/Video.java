package com.brightcove.player.model;

/**
 * Stand-in for the Brightcove Player SDK's video model: the id of a catalog video.
 */
public class Video {
    private final String id;

    public Video(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
