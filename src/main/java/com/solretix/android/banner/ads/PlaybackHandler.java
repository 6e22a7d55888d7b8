/*
 * Handles messages for VideoPlayerActivity on the looper of the thread that created it. Only what
 * == 4, which ProgressRunnable sends when preparing playback fails, does anything: it dismisses
 * the loading dialog if one exists, shows a "play failed" toast and finishes the activity.
 */
package com.solretix.android.banner.ads;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PlaybackHandler extends Handler {
    final VideoPlayerActivity activity;

    PlaybackHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            default:

                break;
            case 4:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity, "play failed", Toast.LENGTH_LONG).show();
                activity.finish();
                break;
        }
    }

}
