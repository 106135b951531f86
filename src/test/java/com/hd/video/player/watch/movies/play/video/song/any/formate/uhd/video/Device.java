package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video;

import android.content.ContentValues;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * What the tests do as the device and the user: videos into the media store, touches on views.
 */
public class Device {

    /**
     * A video of the given length and size in folder Movies/folder, as the scanner records it.
     */
    public static Uri video(String folder, String name, long millis, String resolution, int bytes) throws Exception {
        // Each call gets a fresh directory under target/videos, so equal names never collide. The
        // file on disk is not in Movies/folder; the folder name goes to addVideo separately.
        File folderCopy = Files.createTempDirectory(Files.createDirectories(Paths.get("target", "videos")), "v").toFile();
        File file = new File(folderCopy, name);
        // The file is zero-filled, so its length on disk equals bytes.
        Files.write(file.toPath(), new byte[bytes]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DURATION, millis);
        values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        return StartApp.addVideo(file, folder, values);
    }

    /**
     * A finger put down in the middle of the child, held, and lifted; then the looper runs on.
     */
    public static void touch(ViewGroup parent, View child, long holdMillis) throws InterruptedException {
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        StartApp.idle();
        // The looper runs once more for each 100 ms of hold, so 1000 ms gives ten extra runs.
        for (int i = 0; i < holdMillis / 100; i++)
            StartApp.idle();
        parent.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 5; i++)
            StartApp.idle();
    }

    public static void tap(ViewGroup parent, int row) throws InterruptedException {
        touch(parent, parent.getChildAt(row), 0);
    }

    public static void longPress(ViewGroup parent, int row) throws InterruptedException {
        touch(parent, parent.getChildAt(row), 1000);
    }

    /**
     * A finger drawn across the view from one point to another in ten moves.
     */
    public static void swipe(View view, float x1, float y1, float x2, float y2) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        // The up comes 20 ms after the last move, which is at down + 200.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x2, y2, 0));
        StartApp.idle();
    }

    /**
     * The first view under root that shows the given text, or null.
     */
    public static View withText(View root, String text) {
        // contentEquals compares against any CharSequence, including styled text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
            return root;
        // The search is depth-first in child order, so the first match found is the earliest in
        // layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }
}
