package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

/**
 * Implemented by MainActivity; it holds no members.
 */
public interface Constants {
}
