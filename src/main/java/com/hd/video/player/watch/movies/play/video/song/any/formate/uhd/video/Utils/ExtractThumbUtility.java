package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExtractThumbUtility {

    /**
     * The content URI of the media row whose DATA is this file's path, or null when there is none.
     */
    public static Uri getVideoContentUri(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null);
        // A null cursor means the query could not run, and it is treated like no match.
        if (cursor == null)
            return null;
        try {
            // Only the first matching row is used; no sort order is given, so the media store
            // decides which row comes first.
            return cursor.moveToFirst()
                    ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The path of a JPEG frame of the video, made once and kept in the app's cache, or null when no
     * frame can be had.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri videoUri) {
        if (videoUri == null)
            return null;
        // The cache name depends only on the row id, so every URI with the same id shares one
        // file. parseId throws NumberFormatException when the last segment is not a number.
        File thumb = new File(context.getCacheDir(), "thumb_" + ContentUris.parseId(videoUri) + ".jpg");
        // An existing file is returned without any check against the video, so a frame, once
        // written, stays until the cache is cleared.
        if (thumb.exists())
            return thumb.getPath();
        String videoPath = null;
        Cursor cursor = context.getContentResolver().query(videoUri,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                videoPath = cursor.getString(0);
            cursor.close();
        }
        if (videoPath == null)
            return null;
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null)
            return null;
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return null;
        }
        return thumb.getPath();
    }
}
