/*
 * Holds one folder's name and path plus running totals that start at zero and grow only through
 * addVideo; the getters read those totals back.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

/**
 * A folder that directly holds videos, with their count and summed size in bytes.
 */
public class FolderData {

    private String str_name;
    private String str_path;
    private int totalVideos;
    private long totalSize;

    public FolderData(String _name, String _path) {
        this.str_name = _name;
        this.str_path = _path;
    }

    /**
     * Each call counts one video and adds its size, so calling twice for the same file counts it
     * twice.
     */
    public void addVideo(long _size) {
        totalVideos++;
        totalSize += _size;
    }

    public String getName() {
        return str_name;
    }

    public String getPath() {
        return str_path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
