/*
 * Drives the library screens end to end: Robolectric launches the app over three media rows, and
 * the tests click, tap and long-press rows, then read row texts, dialogs and the static
 * MainActivity.videos_List and folders_List. A long press starts a selection, later taps grow it,
 * and action bar items are found by their visible text. The delete tests switch screens and then
 * wait until the static list is replaced, so they depend on the app assigning a new list object
 * after a reload.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Device;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.StartApp;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.VideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The media library as the user sees it: three videos in two folders, listed, selected, described
 * and deleted through the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private Activity activity;

    @Before
    public void threeVideosInTwoFolders() throws Exception {
        // After the file name come the duration in ms, the resolution and the size in bytes, as
        // the row texts show: beach is 65000 ms, shown as 1:05, and 1536 bytes, shown as 1.5 KiB.
        Device.video("Holiday", "beach.mp4", 65_000, "1920x1080", 1536);
        Device.video("Holiday", "alps.mp4", 3_723_000, "1280x720", 2048);
        Device.video("Camera", "cat.mp4", 9_000, "720x1280", 512);
        activity = StartApp.launch();
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * Collects the texts of one visible row in layout order, which for the video list is duration,
     * title, resolution and size.
     */
    private List<String> row(int listId, int row) {
        return StartApp.texts(list(listId).getChildAt(row), new ArrayList<String>());
    }

    private String title() {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    /**
     * Clicks an action of the selection bar and returns the dialog it opened, if any.
     */
    private Dialog action(String title) throws InterruptedException {
        // Searches from the decor view, so items in the action bar are found as well as the
        // content.
        View item = Device.withText(activity.getWindow().getDecorView(), title);
        assertNotNull(title + " not in the action bar", item);
        item.performClick();
        StartApp.idle();
        // Returns the most recent dialog shown, which can be an earlier one if this click opened
        // none.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs on until the main screen has loaded new lists.
     */
    private void waitForReload() throws InterruptedException {
        // Compares by identity: the loop ends once the app assigns a new list, or gives up after
        // 30 idle rounds and leaves the assertions that follow to fail.
        List<VideoData> old = MainActivity.videos_List;
        for (int i = 0; i < 30 && MainActivity.videos_List == old; i++)
            StartApp.idle();
    }

    @Test
    public void allVideosShowTitleDurationResolutionSizeAndThumbnail() {
        // The rows sort as alps, beach, cat, and alps shows 3723000 ms as 1:02:03 (1 h 2 min 3 s)
        // and 2048 bytes as 2.0 KiB.
        assertEquals(3, list(R.id.recyclerview_videos).getChildCount());
        // Rows come in title order.
        assertEquals(Arrays.asList("1:02:03", "alps", "1280x720", "2.0 KiB"), row(R.id.recyclerview_videos, 0));
        assertEquals(Arrays.asList("1:05", "beach", "1920x1080", "1.5 KiB"), row(R.id.recyclerview_videos, 1));
        // Row 2 is cat, and its image view must already hold a loaded thumbnail.
        ImageView thumb = (ImageView) list(R.id.recyclerview_videos).getChildAt(2).findViewById(R.id.img_videothumb);
        assertNotNull(thumb.getDrawable());
    }

    @Test
    public void foldersListNameAndCountSortedByName() throws Exception {
        activity.findViewById(R.id.folder).performClick();
        StartApp.idle();
        // Folder rows show the name and then the count, with Camera sorted before Holiday.
        assertEquals(Arrays.asList("Camera", "Videos : 1"), row(R.id.recyclerview_folders, 0));
        assertEquals(Arrays.asList("Holiday", "Videos : 2"), row(R.id.recyclerview_folders, 1));
    }

    @Test
    public void openingAFolderListsItsVideosUnderItsName() throws Exception {
        activity.findViewById(R.id.folder).performClick();
        StartApp.idle();
        // After the name sort, row 1 is Holiday.
        Device.tap(list(R.id.recyclerview_folders), 1);
        assertEquals("Holiday", title());
        assertEquals(2, list(R.id.recyclerview_videos).getChildCount());
        assertEquals("alps", row(R.id.recyclerview_videos, 0).get(1));
    }

    @Test
    public void selectingVideosCountsThemAndDescribesOneOrMany() throws Exception {
        RecyclerView videos = list(R.id.recyclerview_videos);
        // A long press on row 1, beach, starts the selection with a count of 1.
        Device.longPress(videos, 1);
        assertNotNull(Device.withText(activity.getWindow().getDecorView(), activity.getString(R.string.selected_count, 1)));
        Dialog details = action(activity.getString(R.string.details));
        VideoData beach = MainActivity.videos_List.get(1);
        // The first eight texts of the single-video dialog are title, file name, path, date added,
        // MIME type, resolution, duration and size.
        assertEquals(Arrays.asList("beach", "beach.mp4", beach.getData(), beach.getDateAdded(), "video/mp4",
                "1920x1080", "1:05", "1.5 KiB"), StartApp.texts(details.findViewById(R.id.txt_videotitle).getRootView(),
                new ArrayList<String>()).subList(0, 8));
        details.findViewById(R.id.button_ok).performClick();

        // While selecting, a plain tap adds cat to the selection instead of playing it.
        Device.tap(videos, 2);
        assertNotNull(Device.withText(activity.getWindow().getDecorView(), activity.getString(R.string.selected_count, 2)));
        assertNull("Play shows only for one", Device.withText(activity.getWindow().getDecorView(),
                activity.getString(R.string.play)));
        Dialog many = action(activity.getString(R.string.details));
        assertEquals("2", text(many, R.id.total_selected));
        // Sizes add up over the selection: 1536 + 512 = 2048 bytes, shown as 2.0 KiB.
        assertEquals("2.0 KiB", text(many, R.id.txt_videosize));
    }

    @Test
    public void deletingVideosRemovesRowsFilesAndMediaRows() throws Exception {
        RecyclerView videos = list(R.id.recyclerview_videos);
        // The file is captured before deleting, because the list is replaced afterward.
        File beach = new File(MainActivity.videos_List.get(1).getData());
        Device.longPress(videos, 1);
        Dialog confirm = action(activity.getString(R.string.delete));
        assertEquals(activity.getString(R.string.delete_video), text(confirm, R.id.tvtitle));
        confirm.findViewById(R.id.button_ok).performClick();
        // The adapter drops the row at once, before the file and media row are checked.
        assertEquals(2, videos.getAdapter().getItemCount());
        // The user leaves the list before the delete ends.
        activity.findViewById(R.id.folder).performClick();
        // Runs the pending fragment switch now instead of leaving it queued.
        activity.getFragmentManager().executePendingTransactions();
        waitForReload();
        assertFalse(beach.exists());
        assertEquals(2, MainActivity.videos_List.size());
        for (VideoData video : MainActivity.videos_List)
            assertFalse(video.getTitle().equals("beach"));
        Cursor rows = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // The media store keeps only the two remaining rows.
        assertEquals(2, rows.getCount());
        rows.close();
    }

    @Test
    public void cancellingADeleteKeepsEverything() throws Exception {
        Device.longPress(list(R.id.recyclerview_videos), 0);
        // Cancel closes the confirm dialog and must leave the adapter, the list and the file as
        // they were.
        action(activity.getString(R.string.delete)).findViewById(R.id.button_cancel).performClick();
        StartApp.idle();
        assertEquals(3, list(R.id.recyclerview_videos).getAdapter().getItemCount());
        assertEquals(3, MainActivity.videos_List.size());
        assertTrue(new File(MainActivity.videos_List.get(0).getData()).exists());
    }

    @Test
    public void selectedFoldersAreDescribedAndDeleted() throws Exception {
        activity.findViewById(R.id.folder).performClick();
        StartApp.idle();
        RecyclerView folders = list(R.id.recyclerview_folders);
        Device.longPress(folders, 1);
        Dialog one = action(activity.getString(R.string.details));
        assertEquals("Holiday", text(one, R.id.txt_folder_name));
        assertTrue(text(one, R.id.txt_folder_path).endsWith("/Movies/Holiday"));
        assertEquals("2", text(one, R.id.txt_total_videos));
        // Holiday's size is the sum of its two files, 1536 + 2048 = 3584 bytes, shown as 3.5 KiB.
        assertEquals("3.5 KiB", text(one, R.id.txtview_size));
        one.findViewById(R.id.button_ok).performClick();

        // Tapping Camera adds it to the selection, giving 2 folders and 3584 + 512 = 4096 bytes,
        // shown as 4.0 KiB.
        Device.tap(folders, 0);
        Dialog many = action(activity.getString(R.string.details));
        assertEquals("2", text(many, R.id.total_selected));
        assertEquals("4.0 KiB", text(many, R.id.txt_videosize));
        many.findViewById(R.id.button_ok).performClick();

        Dialog confirm = action(activity.getString(R.string.delete));
        assertEquals(activity.getString(R.string.delete_folder), text(confirm, R.id.tvtitle));
        // The paths are taken from the list before confirming, because after the reload the list
        // no longer holds them.
        List<File> files = new ArrayList<>();
        for (VideoData video : MainActivity.videos_List)
            files.add(new File(video.getData()));
        confirm.findViewById(R.id.button_ok).performClick();
        // Both folder rows leave the adapter at once, and the files are checked only after the
        // reload.
        assertEquals(0, folders.getAdapter().getItemCount());
        activity.findViewById(R.id.allvideos).performClick();
        activity.getFragmentManager().executePendingTransactions();
        waitForReload();
        assertTrue(MainActivity.folders_List.isEmpty());
        for (File file : files)
            assertFalse(file.exists());
    }
}
