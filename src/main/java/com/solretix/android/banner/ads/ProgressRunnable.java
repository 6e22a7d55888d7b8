/*
 * Prepares the activity's media player synchronously and then records its duration. If prepare
 * throws, it sends message 4 to playbackHandler, which closes the activity.
 */
package com.solretix.android.banner.ads;

import java.io.IOException;

class ProgressRunnable implements Runnable {

    final VideoPlayerActivity activity;

    ProgressRunnable(VideoPlayerActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {

        try {
            activity.mediaPlayer.prepare();
            // Reached only after prepare succeeds, so duration is left unset when preparation
            // fails.
            activity.duration = activity.mediaPlayer.getDuration();

        } catch (IllegalStateException e) {
            activity.playbackHandler.sendEmptyMessage(4);
            e.printStackTrace();
        } catch (IOException e) {
            activity.playbackHandler.sendEmptyMessage(4);
            e.printStackTrace();
        }

    }

}
