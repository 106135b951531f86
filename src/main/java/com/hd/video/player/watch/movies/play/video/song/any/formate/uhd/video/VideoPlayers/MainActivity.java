/*
 * Hosts the main screen. On API 23 and above it first asks for storage permissions, and once they
 * are granted it sets up the toolbar and navigation drawer, binds two switch icons, loads ads and
 * starts a background scan. AsyncLoadVideosAndFolder fills the static videos_List and folders_List
 * that the fragments read, sorts folders by name, and on the first load puts VideosList_Frag into
 * the frame. The screen changes through the two icons or the drawer. When an interstitial is
 * loaded it is shown on a switch, and an icon's visibility change is put off until onAdClosed,
 * which reads the id field to know which icon was pressed. Back opens AppMoreMainActivity in a
 * fresh task and finishes this activity.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Splashscreen.Utils;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Splashscreen.moreapps.AppMoreMainActivity;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.Constants;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.FolderData;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.VideoData;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.videosandFoldersUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Constants {

    private static final String TAG = "MainActivity";

    /**
     * Replaced wholesale by the loader rather than changed in place, so a reader holding an older
     * reference keeps the older data.
     */
    public static List<FolderData> folders_List = new ArrayList<>();
    public static List<VideoData> videos_List = new ArrayList<>();
    private ProgressBar progressBar;
    private NavigationView navigationView;
    /**
     * Each icon switches to the screen that is not showing, and the click handlers swap which one
     * is visible.
     */
    ImageView img_allvideos, img_folder;
    Boolean allvideo = false;

    String fragmentTag = "";
    private InterstitialAd interstitial;
    /**
     * Records the last icon or drawer item used so that onAdClosed can apply the matching icon
     * change; the drawer ids match neither of its cases.
     */
    private int id;
    SharedPreferences sharedPreferences;


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permissions exist only from API 23 on; below that they are granted at install
        // time, so setup runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
            if (!hasPermissions(this, PERMISSIONS)) {
                // Setup waits for onRequestPermissionsResult, which matches this request code 1.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            } else {
                loadOnCreate();
            }
        } else {
            loadOnCreate();
        }
    }

    /**
     * Returns true below API 23 or when context or permissions is null; otherwise it returns false
     * at the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                for (int i = 0; i < grantResults.length; i++) {


                    // The first denied permission stops the loop and closes the activity; with
                    // write granted and read denied, this happens at i = 1.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.e("permission", "" + permissions[i]);
                        Log.e("permission Denied", "yuupp");
                        Toast.makeText(this, "Sorry We cant process ahed due to denied pemission", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    } else {
                        Log.e("permission", "" + permissions[i]);
                        Log.e("permission granted", "yuupp");
                    }
                }
                // An empty result array, as on a cancelled request, grants nothing and closes the
                // activity too.
                if (grantResults.length > 0)
                    loadOnCreate();
                else
                    finish();

                break;
            default:
        }
    }

    /**
     * The toolbar must be set as the support action bar before any fragment appears, because
     * Folder_Frag.onResume calls setActionBarTitle; Bindview starts the scan that later shows a
     * fragment.
     */
    private void loadOnCreate() {
        setupActionBarAndNavigationDrawer();
        Bindview();
        loadAd();
    }


    private void Bindview() {
        progressBar = (ProgressBar) findViewById(R.id.progress_loading);

        img_allvideos = (ImageView) findViewById(R.id.allvideos);
        img_folder = (ImageView) findViewById(R.id.folder);

        // Hidden until the loader's onPreExecute shows it.
        progressBar.setVisibility(View.INVISIBLE);


        // false makes the loader put the video list fragment in place when the scan ends.
        loadVideosAndFoldersList(false);
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);


        img_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Replaces the frame with a new Folder_Frag without adding it to the back stack.
                getFragmentManager().beginTransaction()
                        .replace(R.id.framelayout_show_fragment, Folder_Frag.newInstance(), "folders")
                        .commit();
                img_allvideos.setVisibility(View.VISIBLE);
                id = R.id.folder;
                // With an ad ready, the ad is shown and the icon change waits for onAdClosed;
                // otherwise the change is applied at once.
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    allvideo = true;
                    img_folder.setVisibility(View.GONE);
                }

            }
        });


        img_allvideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.framelayout_show_fragment, VideosList_Frag.newInstance(), "videos")
                        .commit();


                id = R.id.allvideos;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    img_allvideos.setVisibility(View.GONE);
                    img_folder.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Each call starts a new task; execute queues tasks on AsyncTask's serial executor, so
     * overlapping calls run one after another.
     */
    public void loadVideosAndFoldersList(boolean isRefresh) {

        new AsyncLoadVideosAndFolder().execute(isRefresh);

    }


    public class AsyncLoadVideosAndFolder extends AsyncTask<Boolean, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute, which runs after it.
         */
        boolean isRefresh;

        @Override
        protected void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Boolean... params) {

            isRefresh = params[0];

            videosandFoldersUtility videosandFoldersUtility = new videosandFoldersUtility(MainActivity.this);


            // Assigned from the background thread; screens see the new lists only when they read
            // the static fields again.
            videos_List = videosandFoldersUtility.fetchAllVideos();


            folders_List = videosandFoldersUtility.fetchAllFolders();
            // String.compareTo is case-sensitive, so "Zoo" sorts before "apps" because uppercase
            // letters have lower code points.
            Collections.sort(folders_List, new Comparator<FolderData>() {
                @Override
                public int compare(FolderData o1, FolderData o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            progressBar.setVisibility(View.INVISIBLE);
            // On a refresh the current fragment stays; commitAllowingStateLoss lets the first
            // commit go through even if the activity saved its state while the scan ran.
            if (!isRefresh) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.framelayout_show_fragment, VideosList_Frag.newInstance(), "videos")
                        .commitAllowingStateLoss();
            }
        }

    }


    private void setupActionBarAndNavigationDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Matches the drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
    }


    public void setActionBarTitle(String title) {

        // Valid only after setupActionBarAndNavigationDrawer has called setSupportActionBar;
        // before that, getSupportActionBar has no toolbar to return.
        getSupportActionBar().setTitle(title);
    }


    /**
     * Maps "folders" to menu position 1 and "videos" to position 2; "home" and unknown keys leave
     * the checked item as it is.
     */
    public void checkNavigationDrawerItem(String key) {
        switch (key) {

            case "folders":

                navigationView.setCheckedItem(navigationView.getMenu().getItem(1).getItemId());
                break;

            case "videos":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(2).getItemId());
                break;
            case "home":
                break;

        }
    }


    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TASK starts the other activity in a cleared task, so back never pops
        // fragments here.
        startActivity(new Intent(this, AppMoreMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Fragment fragment_to_show = null;


        switch (item.getItemId()) {

            case R.id.navigation_all_videos:

                img_allvideos.setVisibility(View.GONE);
                img_folder.setVisibility(View.VISIBLE);

                try {
                    fragment_to_show = VideosList_Frag.class.newInstance();
                    id = R.id.navigation_all_videos;
                    fragmentTag = "videos";
                    // Unlike the icon clicks, the icons change immediately here, and this id
                    // matches no onAdClosed case, so closing the ad only loads a new one.
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    }

                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, 0)
                            .replace(R.id.framelayout_show_fragment, fragment_to_show, fragmentTag)
                            .commit();
                } catch (InstantiationException | IllegalAccessException e) {
                }

                break;

            case R.id.navigation_folders:

                img_allvideos.setVisibility(View.VISIBLE);
                img_folder.setVisibility(View.GONE);

                try {

                    fragment_to_show = Folder_Frag.class.newInstance();
                    id = R.id.navigation_folders;
                    fragmentTag = "folders";
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    }
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.animator.fade_in, 0)
                            .replace(R.id.framelayout_show_fragment, fragment_to_show, fragmentTag)
                            .commit();

                } catch (InstantiationException | IllegalAccessException e) {

                }

                break;
            case R.id.navigation_rateus:


                // The market: URI targets the store app; if nothing can handle it, the catch opens
                // the web store page.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + getPackageName())));
                }


                break;

        }

        // The drawer closes after every item, including ids the switch does not handle.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    private void loadAd() {
        // The banner is requested only when a network is available and is hidden otherwise; the
        // interstitial is created and loaded in both cases.
        if (Utils.isNetworkAvailable(this)) {
            AdView mAdView = (AdView) findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        } else {
            ((AdView) findViewById(R.id.adView)).setVisibility(View.GONE);
        }
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // The pending icon change from the click that showed the ad is applied here.
                switch (id) {

                    case R.id.allvideos:

                        img_allvideos.setVisibility(View.GONE);
                        img_folder.setVisibility(View.VISIBLE);

                        break;

                    case R.id.folder:
                        allvideo = true;
                        img_folder.setVisibility(View.GONE);

                        break;
                }


                // An interstitial can be shown only once, so a new one is loaded after each close
                // to be ready for the next switch.
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}
