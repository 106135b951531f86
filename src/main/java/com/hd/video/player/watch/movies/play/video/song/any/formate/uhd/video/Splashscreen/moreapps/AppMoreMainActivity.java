package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Splashscreen.moreapps;

import android.app.Activity;
import android.os.Bundle;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;

/**
 * Shown when the user leaves the main screen: a card of the maker's other apps. It lists none,
 * since that list would come from the maker's server.
 */
public class AppMoreMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout alone makes the card; no code here fills it or reacts to it.
        setContentView(R.layout.activity_app_more);
    }
}
