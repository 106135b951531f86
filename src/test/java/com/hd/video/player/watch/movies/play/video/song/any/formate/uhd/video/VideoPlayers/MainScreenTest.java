/*
 * Tests the main activity around its lists: the storage permission request and both of its
 * outcomes, a load that finishes while the activity is stopped, and the toolbar icons and drawer
 * items that swap between all videos and folders. It also covers the rate-us fallback to the web,
 * Back leading to the more-apps screen, and ad behavior online and offline. Each test starts with
 * one video in Camera. The permission tests build MainActivity themselves without granting
 * storage, while the others go through StartApp.launch. The last test checks small view helpers on
 * their own.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Device;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Splashscreen.moreapps.AppMoreMainActivity;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Splashscreen.moreapps.ScaleCardLayout;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.StartApp;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.MyRecyclerView;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.ScreenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Order matters, because the recorded request is compared to this array as a list.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void oneVideo() throws Exception {
        // The arguments give 5000 ms, 640x360 and 100 bytes, and a single row is enough for these
        // screens.
        Device.video("Camera", "clip.mp4", 5000, "640x360", 100);
    }

    /**
     * Builds the activity from the launch intent with storage not yet granted, so the activity has
     * to ask for it.
     */
    private MainActivity launchUngranted() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void launchAsksStorageAndShowsAllVideosWhenGranted() throws Exception {
        MainActivity activity = launchUngranted();
        // Both permissions must be requested in one call, write before read.
        assertEquals(Arrays.asList(STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Request code 1 with both results granted, sent after the grant is recorded so that any
        // later permission check passes.
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Twenty idle rounds give the load started by the grant time to fill the list.
        for (int i = 0; i < 20; i++)
            StartApp.idle();
        assertEquals(app.getString(R.string.all_videos), activity.getSupportActionBar().getTitle());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_videos);
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void deniedStorageToastsAndCloses() {
        MainActivity activity = launchUngranted();
        // One denied result is enough: the app shows a toast starting with Sorry and finishes.
        activity.onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheAppBeforeTheListsLoadKeepsItRunning() throws Exception {
        // Holds AsyncTask work until runAll, so the load can complete only after the activity is
        // paused, stopped and has saved its state.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main.pause().stop().saveInstanceState(new Bundle());
        // The result arrives while the activity is stopped, and idle delivers it on the main
        // looper.
        background.runAll();
        StartApp.idle();
        main.restart().start().resume();
        // After returning, the video list must be showing, so the late result did not keep the
        // activity from displaying it.
        assertTrue(main.get().findViewById(R.id.recyclerview_videos).isShown());
    }

    @Test
    public void toolbarIconsSwapTheLists() throws Exception {
        Activity activity = StartApp.launch();
        // The folder icon shows folders, hides itself and shows the all-videos icon, and the
        // all-videos icon undoes each of these changes.
        activity.findViewById(R.id.folder).performClick();
        StartApp.idle();
        assertEquals(View.VISIBLE, visibility(activity, R.id.allvideos));
        assertEquals(View.GONE, visibility(activity, R.id.folder));
        assertEquals(app.getString(R.string.folders), ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        activity.findViewById(R.id.allvideos).performClick();
        StartApp.idle();
        assertEquals(View.GONE, visibility(activity, R.id.allvideos));
        assertEquals(View.VISIBLE, visibility(activity, R.id.folder));
        assertEquals(app.getString(R.string.all_videos), ((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    @Test
    public void drawerOpensListsAndRatesInTheStoreOrOnTheWeb() throws Exception {
        Activity activity = StartApp.launch();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigation_view);
        // Drawer items switch lists like the toolbar icons and also check their own menu item.
        drawer.getMenu().performIdentifierAction(R.id.navigation_folders, 0);
        StartApp.idle();
        assertTrue(activity.findViewById(R.id.recyclerview_folders).isShown());
        assertTrue(drawer.getMenu().findItem(R.id.navigation_folders).isChecked());
        drawer.getMenu().performIdentifierAction(R.id.navigation_all_videos, 0);
        StartApp.idle();
        assertTrue(activity.findViewById(R.id.recyclerview_videos).isShown());

        // With activity checks off, the market intent is recorded as started even though nothing
        // resolves it.
        drawer.getMenu().performIdentifierAction(R.id.navigation_rateus, 0);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
        // With no store app, the web page opens instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                        + app.getPackageName())), new android.content.pm.ResolveInfo());
        // From here on, an intent that no activity resolves fails to start, and only the http
        // store page resolves, so the app has to fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        drawer.getMenu().performIdentifierAction(R.id.navigation_rateus, 0);
        assertEquals("http", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void backOpensTheMoreAppsCard() throws Exception {
        Activity activity = StartApp.launch();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back starts the more-apps activity and finishes the main one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppMoreMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Activity more = Robolectric.buildActivity(AppMoreMainActivity.class, next).setup().get();
        ScaleCardLayout card = (ScaleCardLayout) more.findViewById(R.id.card_more_apps);
        // In that screen's layout the card keeps a 720 by 480 ratio.
        assertEquals(720, card.mAspectRatioWidth);
        assertEquals(480, card.mAspectRatioHeight);
    }

    @Test
    public void adsLoadOnlineAndTheInterstitialClosesThroughTheListener() throws Exception {
        Activity activity = StartApp.launch();
        // Online, the banner view is visible and shows the text Ad.
        TextView banner = (TextView) activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
        activity.findViewById(R.id.folder).performClick();
        // The ad closed at once and onAdClosed hid the folder icon.
        assertEquals(View.GONE, visibility(activity, R.id.folder));
    }

    @Test
    public void offlineHidesTheBannerAndLoadsNoInterstitial() throws Exception {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity activity = (MainActivity) StartApp.launch();
        assertEquals(View.GONE, visibility(activity, R.id.adView));
        // With no interstitial loaded, the click switches to folders straight away.
        activity.findViewById(R.id.folder).performClick();
        assertTrue(activity.allvideo);
        assertEquals(View.GONE, visibility(activity, R.id.folder));
    }

    @Test
    public void partsKeepRatioSlowFlingsAndReadTheDisplay() {
        ScaleCardLayout card = new ScaleCardLayout(app);
        // At an exact width of 640 px, the default ratio gives 640 * 9 / 16 = 360 px of height.
        card.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(360, card.getMeasuredHeight());
        // Too little height: the height is capped and the width follows the ratio.
        card.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.AT_MOST));
        // With at most 180 px of height, the width becomes 180 * 16 / 9 = 320 px.
        assertEquals(320, card.getMeasuredWidth());

        MyRecyclerView list = new MyRecyclerView(app);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(app));
        final int[] velocity = new int[1];
        list.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Stores the velocity as it reaches the listener, after MyRecyclerView has handled
                // the fling.
                velocity[0] = velocityY;
                return true;
            }
        });
        list.fling(0, 5000);
        // A fling of 5000 arrives as 4500, which is 90 percent of the requested speed.
        assertEquals(4500, velocity[0]);

        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // A delta of 0 means the values must match exactly.
        assertEquals(metrics.widthPixels, ScreenUtil.getDeviceWidth(app, ScreenUtil.PIXEL), 0);
        assertEquals(metrics.heightPixels, ScreenUtil.getDeviceHeight(app, ScreenUtil.PIXEL), 0);
        assertEquals(metrics.xdpi, ScreenUtil.getDeviceWidth(app, ScreenUtil.DPI), 0);
        // The unit "inch" is not handled and yields -1.
        assertEquals(-1, ScreenUtil.getDeviceHeight(app, "inch"), 0);
    }
}
