/*
 * Holds one video's details as a serializable bean. The eight-argument constructor fills the id,
 * names, date added, duration, resolution, size and path. The readable size and MIME type are set
 * only through their setters, so they stay null until then. Each getter and setter just reads or
 * writes one field.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

import java.io.Serializable;

public class VideoData implements Serializable {

    private long _ID;
    private String str_name;
    private String str_title;
    /**
     * Date added and duration are stored as the given strings, with no parsing or format check
     * here.
     */
    private String str_dateAdded;
    private String str_duration;
    private String str_resolution;
    /**
     * Numeric size, independent of str_sizeReadable: changing one never updates the other.
     */
    private long size;
    private String str_sizeReadable;
    private String str_mime;
    private String str_data;


    public VideoData() {
    }

    public VideoData(long _ID, String _name, String _title, String _dateAdded, String _duration, String resolution, long _size,String _path) {
        this._ID = _ID;
        this.str_name = _name;
        this.str_title = _title;
        this.str_dateAdded = _dateAdded;
        this.str_duration = _duration;
        this.str_resolution = resolution;
        this.size = _size;
        this.str_data = _path;
    }



    /**
     * Returns the path passed to the constructor as _path or set through setData.
     */
    public String getData() {
        return str_data;
    }

    public void setData(String _data) {
        this.str_data = _data;
    }

    public String getDateAdded() {
        return str_dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.str_dateAdded = dateAdded;
    }

    public String getDuration() {
        return str_duration;
    }

    public void setDuration(String duration) {
        this.str_duration = duration;
    }

    public String getMime() {
        return str_mime;
    }

    public void setMime(String _mime) {
        this.str_mime = _mime;
    }

    public String getName() {
        return str_name;
    }

    public void setName(String _name) {
        this.str_name = _name;
    }

    public String getResolution() {
        return str_resolution;
    }

    public void setResolution(String resolution) {
        this.str_resolution = resolution;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long _size) {
        this.size = _size;
    }

    public String getSizeReadable() {
        return str_sizeReadable;
    }

    public void setSizeReadable(String _sizeReadable) {
        this.str_sizeReadable = _sizeReadable;
    }

    public String getTitle() {
        return str_title;
    }

    public void setTitle(String _title) {
        this.str_title = _title;
    }


    /**
     * Defaults to 0 when the object is built with the no-argument constructor.
     */
    public long get_ID() {
        return _ID;
    }

    public void set_ID(long _id) {
        this._ID = _id;
    }




}
