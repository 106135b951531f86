package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Splashscreen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Whether the active network is connected; false when there is none.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Any caller without a Context that can reach system services cannot use this check.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isConnected is false for a network that is active but still connecting or suspended, so
        // callers see it as offline.
        return info != null && info.isConnected();
    }
}
