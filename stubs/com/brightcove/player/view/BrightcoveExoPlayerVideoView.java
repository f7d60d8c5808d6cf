package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Brightcove Player SDK's video view: no video engine; it keeps the videos added,
 * and shows which one plays once started.
 */
public class BrightcoveExoPlayerVideoView extends TextView {
    private final List<Video> videos = new ArrayList<>();
    private boolean playing;

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void add(Video video) {
        videos.add(video);
    }

    public void start() {
        playing = !videos.isEmpty();
        if (playing) {
            setText("Video " + videos.get(0).getId());
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
