/*
 * Tests the video player activity, opened either from a list row or from another app's view
 * intent. Every data source reports 60 s and prepares with no delay. Each test fires the surface
 * and prepared callbacks itself, through start and then prepared, before checking playback;
 * prepared needs the player that start sets. The tests cover orientation by video shape, the
 * controller buttons, lock, screen-size modes, zoom, swipe gestures, pausing on screen-off or a
 * ringing call, and the size math of ResizeSurfaceView.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Device;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player, opened from a row of the running app. The test plays the media engine: it reports
 * the video's size and that the video is prepared.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Content URI of the wide video, reused for view intents and for the data source checks.
     */
    private Uri wide;
    /**
     * Set by start and read by every helper below.
     */
    private Activity_VideoPlayer player;

    @Before
    public void twoVideos() throws Exception {
        // Every source gets a duration of 60000 ms and a preparation delay of 0, which is why the
        // total time reads 01:00.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60_000, 0);
            }
        });
        // The titles sort a wide before b tall, so row 0 is landscape and row 1 portrait.
        wide = Device.video("Films", "a wide.mp4", 60_000, "1280x720", 100);
        Device.video("Films", "b tall.mp4", 60_000, "720x1280", 100);
    }

    private void open(int row) throws Exception {
        Activity main = StartApp.launch();
        Device.tap((RecyclerView) main.findViewById(R.id.recyclerview_videos), row);
        // The intent the main activity tried to start is taken from the shadow and launched here.
        start(shadowOf(main).getNextStartedActivity());
    }

    private void start(Intent intent) {
        player = Robolectric.buildActivity(Activity_VideoPlayer.class, intent).setup().get();
        // The window system creates the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) player.findViewById(R.id.resizevideoSurface)).getFakeSurfaceHolder();
        // Without these calls the player would never receive surfaceCreated.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
    }

    /**
     * The media engine reports the video's size and that it is prepared.
     */
    private void prepared(int width, int height) {
        ShadowMediaPlayer engine = shadowOf(player.mediaPlayer);
        // The size fields are set before the prepared callback, so any size read inside it already
        // sees them.
        ReflectionHelpers.setField(engine, "videoWidth", width);
        ReflectionHelpers.setField(engine, "videoHeight", height);
        engine.invokePreparedListener();
        // The size callback is then called directly with the same numbers, so the surface is laid
        // out from them.
        player.onVideoSizeChanged(player.mediaPlayer, width, height);
    }

    private View view(int id) {
        return player.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
    }

    private void back() {
        // Sends both the down and the up half of a Back press.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aRowTapPlaysThatVideoInItsOrientation() throws Exception {
        open(0);
        prepared(1280, 720);
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("a wide", text(R.id.tv_title));
        // 1280x720 is wider than it is tall, so the player asks for sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        // The loading indicator is gone once the video is prepared.
        assertEquals(View.GONE, view(R.id.progress_loading).getVisibility());
    }

    @Test
    public void controllerPlaysPausesSeeksAndStepsThroughTheList() throws Exception {
        open(0);
        prepared(1280, 720);
        ViewGroup screen = (ViewGroup) view(R.id.rl_video_container);
        // The controller is visible after preparing, so the first touch hides it and the second
        // shows it again.
        Device.touch(screen, view(R.id.frame_videoSurfaceViewContainer), 0);
        assertEquals(View.GONE, view(R.id.controller_root).getVisibility());
        Device.touch(screen, view(R.id.frame_videoSurfaceViewContainer), 0);
        assertEquals(View.VISIBLE, view(R.id.controller_root).getVisibility());

        click(R.id.tv_play_pause);
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.tv_play_pause));
        click(R.id.tv_play_pause);
        assertTrue(player.mediaPlayer.isPlaying());

        View seekBar = view(R.id.seekbar_video);
        // The touch on the seek bar must move playback to between 20 and 40 s of the 60 s video.
        Device.touch((ViewGroup) seekBar.getParent(), seekBar, 0);
        int position = player.mediaPlayer.getCurrentPosition();
        assertTrue("seeked to " + position, position > 20_000 && position < 40_000);
        // The total time uses two-digit minutes, 01:00, unlike the 1:05 style of the list rows.
        assertEquals("01:00", text(R.id.tv_total_time));

        click(R.id.tv_next);
        // Each step loads a new source and so needs another prepared call, and 720x1280 is taller
        // than it is wide, which switches to portrait.
        prepared(720, 1280);
        assertEquals("b tall", text(R.id.tv_title));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        click(R.id.tv_prev);
        prepared(1280, 720);
        assertEquals("a wide", text(R.id.tv_title));

        // At the end the next video loads, or with repeat on the same one starts again.
        click(R.id.tv_repeat);
        // With repeat on, completion restarts the same video without a new prepare.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals("a wide", text(R.id.tv_title));
        click(R.id.tv_repeat);
        // With repeat off, completion moves to the next row and waits for it to prepare.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        prepared(720, 1280);
        assertEquals("b tall", text(R.id.tv_title));
    }

    @Test
    public void lockRotateScreenSizeZoomSwipesAndExit() throws Exception {
        open(0);
        prepared(1280, 720);
        click(R.id.tv_lock);
        // While locked, the play button is ignored and playback continues.
        click(R.id.tv_play_pause);
        assertTrue("locked controls do nothing", player.mediaPlayer.isPlaying());
        back();
        assertFalse("Back is swallowed while locked", player.isFinishing());
        click(R.id.tv_lock);

        // Rotate switches the request from landscape to portrait.
        click(R.id.tv_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());

        View surface = view(R.id.resizevideoSurface);
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        // Each press moves to the next of Fit Screen, Crop, Stretch and 100%, and Crop makes the
        // surface as tall as the display.
        click(R.id.tv_screen_size);
        assertEquals("Crop", text(R.id.tv_info));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, surface.getLayoutParams().height);
        click(R.id.tv_screen_size);
        assertEquals("Stretch", text(R.id.tv_info));
        assertEquals(screenWidth, surface.getLayoutParams().width);
        // Two more presses pass 100% and wrap around to Fit Screen.
        click(R.id.tv_screen_size);
        click(R.id.tv_screen_size);
        assertEquals("Fit Screen", text(R.id.tv_info));
        // One zoom step adds 10 percent, so the width becomes round(screenWidth * 1.1).
        click(R.id.tv_zoom_in);
        assertEquals("110%", text(R.id.tv_info));
        assertEquals(Math.round(screenWidth * 1.1f), surface.getLayoutParams().width);

        // Swipes on the bare video, the controls hidden.
        player.videocontrollerView.hide();
        // Idle lets the hide take effect before the swipes.
        StartApp.idle();
        View screen = view(R.id.rl_video_container);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so any rise after the swipe shows up.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // An upward swipe on the right, at three quarters of the width, from half to a tenth of
        // the height, raises the volume.
        Device.swipe(screen, screen.getWidth() * 0.75f, screen.getHeight() * 0.5f, screen.getWidth() * 0.75f, screen.getHeight() * 0.1f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        assertTrue(text(R.id.tv_info).startsWith("Volume: "));
        // A downward swipe on the left, from a fifth to three fifths of the height, lowers
        // brightness below 0.5.
        Device.swipe(screen, screen.getWidth() * 0.25f, screen.getHeight() * 0.2f, screen.getWidth() * 0.25f, screen.getHeight() * 0.6f);
        assertTrue(player.getWindow().getAttributes().screenBrightness < 0.5f);
        assertTrue(text(R.id.tv_info).startsWith("Brightness: "));

        click(R.id.tv_exit);
        assertTrue(player.isFinishing());
    }

    @Test
    public void screenOffOrARingingCallPauses() throws Exception {
        open(0);
        prepared(1280, 720);
        player.videocontrollerView.hide();
        // The screen-off broadcast pauses playback and brings the hidden controller back.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        StartApp.idle();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, view(R.id.controller_root).getVisibility());

        click(R.id.tv_play_pause);
        assertTrue(player.mediaPlayer.isPlaying());
        // A ringing call also pauses playback and sets the button text back to Play.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        StartApp.idle();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.tv_play_pause));
    }

    @Test
    public void anotherAppsViewIntentPlaysTheVideo() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(wide, "video/mp4");
        // The manifest must route a video/mp4 view intent to the player.
        assertEquals(Activity_VideoPlayer.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        start(view);
        prepared(1280, 720);
        // The engine plays the URI from the intent itself.
        assertEquals(DataSource.toDataSource(app, wide), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void backLeavesAVideoThatFailsToPrepare() {
        // Preparing this source throws, so no prepared call follows, and Back must still close the
        // player.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, wide), new IOException("unreadable"));
        start(new Intent(Intent.ACTION_VIEW).setDataAndType(wide, "video/mp4"));
        back();
        assertTrue(player.isFinishing());
    }

    @Test
    public void surfaceSizesForEachModeZoomBoundsAndNoVideoSize() {
        ResizeSurfaceView surface = new ResizeSurfaceView(app);
        int[][] expected = {
                // mode index, video w, h, surface w, h in a 1000x500 area
                {0, 1920, 1080, 889, 500}, {0, 400, 1000, 200, 500}, {1, 1920, 1080, 1000, 563},
                {1, 400, 1000, 1000, 2500}, {2, 400, 1000, 1000, 500}, {3, 400, 1000, 400, 1000}};
        String[] modes = {"Fit Screen", "Crop", "Stretch", "100%"};
        for (int[] e : expected) {
            // Fit Screen scales to the tighter side, so 1920x1080 in 1000x500 is 500 high and 1920
            // * 500 / 1080 = 888.9, rounded to 889, wide. Crop fills the width, giving 1080 * 1000
            // / 1920 = 562.5, rounded to 563, high. Stretch takes the whole area, and 100% keeps
            // the video's own size.
            surface.adjustSize(1000, 500, e[1], e[2], modes[e[0]]);
            assertEquals(modes[e[0]] + " " + e[1] + "x" + e[2], e[3] + "x" + e[4],
                    surface.getLayoutParams().width + "x" + surface.getLayoutParams().height);
        }
        // No size reported yet: nothing changes and nothing divides by zero.
        surface.adjustSize(1000, 500, 0, 0, "Fit Screen");
        // With a 0x0 video, both calls leave the params from the last 100% case, 400 wide.
        surface.zoomVideo(1000, 500, 0, 0, "Fit Screen", ResizeSurfaceView.ZOOM_IN);
        assertEquals(400, surface.getLayoutParams().width);
        // Zoom stays between half and twice the fitted size.
        surface.adjustSize(1000, 500, 1000, 500, "Fit Screen");
        // The zoom bounds come from this fitted 1000x500 size.
        surface.saveMinMaxVideoSize(1000, 500);
        for (int i = 0; i < 20; i++)
            surface.zoomVideo(1000, 500, 1000, 500, "Fit Screen", ResizeSurfaceView.ZOOM_IN);
        // Twenty 10 percent steps would reach 300 percent, but the cap stops them at 200, which is
        // 2000 px wide.
        assertEquals(200, surface.getZoomPercentage());
        assertEquals(2000, surface.getLayoutParams().width);
        for (int i = 0; i < 20; i++)
            surface.zoomVideo(1000, 500, 1000, 500, "Fit Screen", ResizeSurfaceView.ZOOM_OUT);
        // Twenty steps down from 200 would pass zero, but the floor holds at 50.
        assertEquals(50, surface.getZoomPercentage());
    }
}
