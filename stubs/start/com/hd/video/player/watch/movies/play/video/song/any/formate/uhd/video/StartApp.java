// Plays the device's part for the README's start command: puts the videos of a folder into the
// media store as the device's scanner does, grants storage as the user's tap would, starts the
// LAUNCHER activity and shows what the main screen lists. Not part of the app.
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "m4v", "3gp", "mkv", "webm", "avi", "mov");

    @Test
    public void start() throws Exception {
        File folder = new File(System.getProperty("videos", ""));
        File[] files = folder.listFiles();
        if (files == null)
            throw new IllegalArgumentException("-Dvideos must name a folder of videos, not '" + folder + "'");
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && VIDEO_TYPES.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                Uri row = addVideo(file, folder.getName(), readMetadata(file));
                System.out.println("media store: " + row + " <- " + file);
            }
        }
        Activity activity = launch();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_videos);
        System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            System.out.println("row " + i + ": " + texts(list.getChildAt(i), new ArrayList<String>()));
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /**
     * Grants storage, starts the LAUNCHER activity with its launch intent and runs the main looper
     * and the background tasks until the video list shows its rows (or about five seconds pass).
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_videos);
            if (list != null && list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount())
                break;
            idle();
        }
        return activity;
    }

    /**
     * Lets background tasks run, then the main looper; Picasso delivers on a real delay.
     */
    public static void idle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Inserts a video row as the scanner does and copies the file to the path the store gives it.
     * The store makes _data itself under RELATIVE_PATH and sets date_added.
     */
    public static Uri addVideo(File file, String folderName, ContentValues metadata) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String name = file.getName();
        ContentValues values = new ContentValues(metadata);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + folderName + "/");
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // The extension becomes the subtype, so mkv gives video/mkv, where the device's scanner
        // gives video/x-matroska.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Uri row = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(row, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File target = new File(cursor.getString(0));
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath());
        }
        return row;
    }

    /**
     * DURATION in ms and RESOLUTION "WxH" of an MP4 or QuickTime file; left out when unreadable.
     */
    private static ContentValues readMetadata(File file) {
        ContentValues values = new ContentValues();
        try {
            // Only MP4 and QuickTime boxes are read, so mkv and webm rows get no duration or
            // resolution, unlike the device's scanner.
            Metadata metadata = ImageMetadataReader.readMetadata(file);
            Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            if (movie != null && movie.containsTag(Mp4Directory.TAG_DURATION))
                values.put(MediaStore.Video.Media.DURATION, movie.getLong(Mp4Directory.TAG_DURATION) * 1000
                        / movie.getLong(Mp4Directory.TAG_TIME_SCALE));
            if (video != null && video.containsTag(Mp4VideoDirectory.TAG_WIDTH))
                values.put(MediaStore.Video.Media.RESOLUTION, video.getInt(Mp4VideoDirectory.TAG_WIDTH) + "x"
                        + video.getInt(Mp4VideoDirectory.TAG_HEIGHT));
        } catch (Exception e) {
            System.out.println("no metadata read from " + file + ": " + e);
        }
        return values;
    }

    /**
     * The texts of the TextViews under view, in layout order.
     */
    public static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts(((ViewGroup) view).getChildAt(i), texts);
        return texts;
    }
}
