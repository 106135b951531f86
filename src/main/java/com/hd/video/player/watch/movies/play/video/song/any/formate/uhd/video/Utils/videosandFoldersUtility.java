/*
 * Queries the external video table, turns each row into a VideoData with a formatted date,
 * duration and size, and builds the folder views by comparing each file path's parent directory.
 * fetchAllFolders, fetchVideosByFolder and deleteFolders each run a fresh fetchAllVideos instead
 * of sharing a list, so each call reflects the store at that moment. Deletion looks up each ID's
 * file path, deletes that file, then removes the row.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's videos from the media store, groups them by folder and deletes them.
 */
public class videosandFoldersUtility {

    private static final Uri VIDEOS_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * fetchAllVideos reads these columns by index 0 to 8, so reordering or inserting a column
     * shifts every read below.
     */
    private static final String[] PROJECTION = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE};

    private final ContentResolver resolver;

    public videosandFoldersUtility(Context context) {
        resolver = context.getContentResolver();
    }

    public ArrayList<VideoData> fetchAllVideos() {
        ArrayList<VideoData> videos = new ArrayList<>();
        // Rows are sorted by TITLE, so the video list follows title order, and the folder map's
        // first-seen order follows it too.
        Cursor cursor = resolver.query(VIDEOS_URI, PROJECTION, null, null, MediaStore.Video.Media.TITLE);
        // A null cursor gives an empty list rather than null, so callers can iterate without a
        // check.
        if (cursor == null)
            return videos;
        try {
            while (cursor.moveToNext()) {
                VideoData video = new VideoData(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        formatDate(cursor.getLong(3)), formatDuration(cursor.getLong(4)), cursor.getString(5),
                        cursor.getLong(6), cursor.getString(7));
                video.setMime(cursor.getString(8));
                // Size text uses 1024-based units, e.g. 1536 bytes read "1.5 KiB".
                video.setSizeReadable(utility.humanReadableByteCount(video.getSize(), false));
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /**
     * One entry per folder that directly holds videos; videos in its sub-folders count for those.
     */
    public List<FolderData> fetchAllFolders() {
        // The map is keyed by the parent's full path, so two folders with the same name merge only
        // when their paths match; insertion order keeps folders in the order their first video
        // appears.
        Map<String, FolderData> folders = new LinkedHashMap<>();
        for (VideoData video : fetchAllVideos()) {
            // A row without a DATA path can't be placed in a folder, so it is skipped here and in
            // the other path filters.
            if (video.getData() == null)
                continue;
            File folder = new File(video.getData()).getParentFile();
            FolderData data = folders.get(folder.getPath());
            if (data == null) {
                data = new FolderData(folder.getName(), folder.getPath());
                folders.put(folder.getPath(), data);
            }
            data.addVideo(video.getSize());
        }
        return new ArrayList<>(folders.values());
    }

    public ArrayList<VideoData> fetchVideosByFolder(String folderPath) {
        ArrayList<VideoData> videos = new ArrayList<>();
        for (VideoData video : fetchAllVideos()) {
            // A video matches only when its direct parent equals folderPath exactly; a video in a
            // sub-folder, or a folderPath with a trailing slash, won't match.
            if (video.getData() != null && new File(video.getData()).getParent().equals(folderPath))
                videos.add(video);
        }
        return videos;
    }

    /**
     * Deletes each video's file and then its media row.
     */
    public void deleteVideos(List<Long> ids) {
        for (long id : ids) {
            Uri uri = ContentUris.withAppendedId(VIDEOS_URI, id);
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                // The file is deleted only when the row has a path; a missing row, or a file
                // delete that returns false, still reaches the row delete below.
                if (cursor.moveToFirst() && cursor.getString(0) != null)
                    new File(cursor.getString(0)).delete();
                cursor.close();
            }
            resolver.delete(uri, null, null);
        }
    }

    public void deleteFolders(List<String> folderPaths) {
        List<Long> ids = new ArrayList<>();
        for (VideoData video : fetchAllVideos()) {
            if (video.getData() != null && folderPaths.contains(new File(video.getData()).getParent()))
                ids.add(video.get_ID());
        }
        deleteVideos(ids);
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    static String formatDuration(long millis) {
        // Integer division drops the partial second: 59999 ms gives "0:59", and 3600000 ms gives
        // "1:00:00".
        long seconds = millis / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The media store's date added, in seconds, as a readable date such as "05 Mar 2024".
     */
    static String formatDate(long seconds) {
        // Seconds become milliseconds for Date; the formatter's default time zone decides which
        // day is shown.
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(seconds * 1000));
    }
}
