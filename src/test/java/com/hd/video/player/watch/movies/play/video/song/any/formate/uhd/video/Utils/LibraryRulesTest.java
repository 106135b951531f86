/*
 * Checks the library helpers on their own, without the main screen. It covers byte sizes and
 * durations turned into text, a date formatted under a fixed time zone, folder listing and
 * deletion over media rows added with Device.video, and the null results of the thumbnail helpers.
 * The folder and thumbnail tests build their own rows, then read them back through a new
 * videosandFoldersUtility over the Robolectric application.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

import android.content.Context;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void byteCountsAtUnitEdgesInBothBases() {
        assertEquals("1023 B", utility.humanReadableByteCount(1023, false));
        assertEquals("1.0 KiB", utility.humanReadableByteCount(1024, false));
        // 1048575 bytes is 1023.999 KiB, which would print as 1024.0 KiB, so the expected text
        // moves up a unit to 1.0 MiB; 3L << 29 on the next line is 1.5 times 2^30.
        assertEquals("1.0 MiB", utility.humanReadableByteCount(1024 * 1024 - 1, false));
        assertEquals("1.5 GiB", utility.humanReadableByteCount(3L << 29, false));
        assertEquals("999 B", utility.humanReadableByteCount(999, true));
        assertEquals("1.0 kB", utility.humanReadableByteCount(1000, true));
        assertEquals("999.9 kB", utility.humanReadableByteCount(999_949, true));
        // 999950 / 1000 = 999.95 rounds to 1000.0 kB, so the decimal base also moves up to MB,
        // while 999949 stays at 999.9 kB.
        assertEquals("1.0 MB", utility.humanReadableByteCount(999_950, true));
        // Long.MAX_VALUE is just under 2^63 bytes, which is 8 EiB, and that is the largest count
        // the method can get.
        assertEquals("8.0 EiB", utility.humanReadableByteCount(Long.MAX_VALUE, false));
    }

    @Test
    public void durationAndDateText() {
        // Seconds are truncated, not rounded: 999 ms shows as 0:00 and 3599999 ms as 59:59, and an
        // hour field appears only from 3600000 ms.
        assertEquals("0:00", videosandFoldersUtility.formatDuration(999));
        assertEquals("59:59", videosandFoldersUtility.formatDuration(3_599_999));
        assertEquals("1:00:00", videosandFoldersUtility.formatDuration(3_600_000));
        TimeZone zone = TimeZone.getDefault();
        // Fixing UTC keeps the day from shifting with the host's zone, and the finally block puts
        // the old zone back for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // The argument is read as seconds since the epoch, since the same count in
            // milliseconds would fall in January 1970.
            assertEquals("05 Mar 2024", videosandFoldersUtility.formatDate(1_709_640_000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void foldersHoldOnlyTheirOwnVideosApartFromSubFolders() throws Exception {
        Device.video("Trip", "a.mp4", 1000, "640x360", 100);
        Device.video("Trip", "b.mp4", 1000, "640x360", 300);
        Device.video("Trip/Day2", "c.mp4", 1000, "640x360", 50);
        videosandFoldersUtility library = new videosandFoldersUtility(app);
        List<FolderData> folders = library.fetchAllFolders();
        assertEquals(2, folders.size());
        // The test does not pin the folder order, so it picks Trip by name.
        FolderData trip = folders.get(0).getName().equals("Trip") ? folders.get(0) : folders.get(1);
        // Only a.mp4 and b.mp4 count toward Trip, giving 2 videos and 100 + 300 = 400 bytes, while
        // c.mp4 belongs to its own Day2 folder.
        assertEquals(2, trip.getTotalVideos());
        assertEquals(400, trip.getTotalSize());
        assertEquals(2, library.fetchVideosByFolder(trip.getPath()).size());
        String day2 = new File(trip.getPath(), "Day2").getPath();
        assertEquals("c", library.fetchVideosByFolder(day2).get(0).getTitle());

        // Deleting Trip leaves Day2 and its c.mp4 in place, hence one video and one folder
        // afterward.
        library.deleteFolders(Collections.singletonList(trip.getPath()));
        assertEquals(1, library.fetchAllVideos().size());
        assertEquals(1, library.fetchAllFolders().size());
    }

    @Test
    public void thumbnailsAndUrisAreNullWhenThereIsNothingToShow() throws Exception {
        assertNull(ExtractThumbUtility.getVideoContentUri(app, new File("/sdcard/none.mp4")));
        assertNull(ExtractThumbUtility.getThumbnailPathForLocalFile(app, null));
        // An empty file has no frame to show.
        android.net.Uri row = Device.video("Empty", "blank.mp4", 0, "0x0", 10);
        VideoData video = new videosandFoldersUtility(app).fetchAllVideos().get(0);
        // A zero-byte file still maps back to its media row by path, but it gets no thumbnail, and
        // the thumbnail lookup leaves the file on disk.
        assertEquals(row, ExtractThumbUtility.getVideoContentUri(app, new File(video.getData())));
        assertNull(ExtractThumbUtility.getThumbnailPathForLocalFile(app, row));
        assertTrue(new File(video.getData()).exists());
    }
}
