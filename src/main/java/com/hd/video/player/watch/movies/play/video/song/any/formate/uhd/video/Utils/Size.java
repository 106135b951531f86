/*
 * Mutable pair of int dimensions; both stay zero until assigned.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

public class Size {

    public int width;
    public int height;

    public Size() {

    }
}
