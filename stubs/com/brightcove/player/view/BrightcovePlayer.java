package com.brightcove.player.view;

import android.app.Activity;

/**
 * Stand-in for the Brightcove Player SDK's player activity base class.
 */
public class BrightcovePlayer extends Activity {
}
