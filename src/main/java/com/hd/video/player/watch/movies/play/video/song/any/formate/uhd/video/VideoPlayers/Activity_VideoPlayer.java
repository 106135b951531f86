/*
 * Plays a local video full screen and serves as the playback back end for VideoControllerView,
 * which calls back into it through MediaPlayerControlListener. The video comes from one of two
 * sources. The first is a serialized list plus an index in the "video_info" bundle, which also
 * allows stepping to the next and previous entries. The second is the intent's plain data URI.
 * Setup is driven by the surface: surfaceCreated builds and prepares a MediaPlayer through
 * MediaPlayerset, which also builds the controller the first time, and onPrepared sets the
 * orientation and starts playback. Screen-off, a ringing call, onPause and onStop all pause
 * through the controller, while onDestroy and back release the player.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.ExtractThumbUtility;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.ScreenUtil;
import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.VideoData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the surface callbacks, the player callbacks and the controller's listener, so one
 * instance receives surface lifecycle events, player events and user actions from the controls.
 */
public class Activity_VideoPlayer extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener,VideoControllerView.MediaPlayerControlListener,
        MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnCompletionListener {

    /**
     * Size of the last prepared video, copied in onPrepared. Both stay 0 until the first video is
     * prepared, and the resize callbacks use that to skip work.
     */
    private int video_width,video_height;
    /**
     * Set when a video ends without repeat and reported by isComplete. Cleared again by start and
     * by onPrepared.
     */
    private boolean b_Complete;
    /**
     * Current scaling mode name, passed to every adjustSize and zoomVideo call. changeScreenSize
     * replaces it.
     */
    private String screen_size = "Fit Screen";
    ResizeSurfaceView resizeSurfaceview_videoSurface;
    MediaPlayer mediaPlayer;
    VideoControllerView videocontrollerView;
    private View view,loading_View;
    /**
     * Source given to setDataSource. loadVideo replaces it before each new player is built.
     */
    private Uri uri_videoUri;
    private String str_videoTitle,str_videoPath;
    BroadcastReceiver mybroadcast;
    TelephonyManager mgr;
    /**
     * List and position from the launching bundle. When the activity is opened with a plain data
     * URI the list stays empty, so next and previous do nothing because both bounds checks fail at
     * index 0.
     */
    private List<VideoData> videos_List = new ArrayList<>();
    PhoneStateListener phoneStateListener;
    private int video_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        init();

    }

    private void init() {
        // There are two launch forms: a bundle holding a serialized VideoData list with the index
        // to play, or the intent's data URI when the bundle is absent. In the bundle case the file
        // path is turned into a content URI before playback.
        Bundle b = getIntent().getBundleExtra("video_info");
        if(b != null){
            videos_List = (List<VideoData>)b.getSerializable("video_list");
            video_index = b.getInt("video_index");
            str_videoPath = videos_List.get(video_index).getData();
            str_videoTitle = videos_List.get(video_index).getTitle();
            // A null or empty path calls finish, which only schedules teardown, so the rest of
            // init still runs.
            if(str_videoPath != null && !str_videoPath.isEmpty())
                uri_videoUri = ExtractThumbUtility.getVideoContentUri(this,new File(str_videoPath));
            else
                finish();
        } else
            uri_videoUri = getIntent().getData();
        resizeSurfaceview_videoSurface = (ResizeSurfaceView)findViewById(R.id.resizevideoSurface);
        view = findViewById(R.id.rl_video_container);
        loading_View = findViewById(R.id.progress_loading);
        // Nothing plays until the surface exists, because surfaceCreated is what builds the
        // player.
        resizeSurfaceview_videoSurface.getHolder().addCallback(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videocontrollerView.toggleControllerView();
            }
        });
        mybroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Turning the screen off pauses playback and leaves the controls visible. The null
                // check covers the time before the first setup has built the controller.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && videocontrollerView != null) {
                    videocontrollerView.doPause();
                    videocontrollerView.show();
                }
            }
        };
        registerReceiver(mybroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state pauses. Answering or ending a call does not resume
                // playback here.
                if(state==TelephonyManager.CALL_STATE_RINGING) {
                    if(videocontrollerView != null) {
                        videocontrollerView.doPause();
                        videocontrollerView.show();
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr!=null)
            mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Both listeners are removed and the player released here, so the listeners must stay
     * registered for the whole life of the activity.
     */
    @Override
    protected void onDestroy() {
        resetPlayer();
        if(mgr != null)
            mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
        if(mybroadcast != null)
            unregisterReceiver(mybroadcast);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the controller is locked the back key is swallowed. Otherwise the player is
        // released and the controller cleared before the default handling finishes the activity,
        // so later surface callbacks take the no-controller path.
        if(videocontrollerView == null || !videocontrollerView.isLocked()) {
            resetPlayer();
            videocontrollerView = null;
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Both onStop and onPause pause and show the controls, so the user comes back to a paused
        // video with the controls visible.
        if(videocontrollerView != null) {
            videocontrollerView.doPause();
            videocontrollerView.show();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        if(videocontrollerView != null) {
            videocontrollerView.doPause();
            videocontrollerView.show();
        }
        super.onPause();
    }

    /**
     * Always starts from a fresh MediaPlayer. The old one is released first, then the new one is
     * given the URI, prepared synchronously on the calling thread and attached to the surface. Any
     * exception is only logged, which leaves the loading indicator visible and nothing playing.
     */
    private void MediaPlayerset() {
        resetPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // The controller is built only on the first successful setup, and later calls from
        // loadVideo or a recreated surface reuse it. If an exception is thrown before build, the
        // controller stays null and the next call takes the other branch again.
        if(videocontrollerView != null) {
            loading_View.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(this, uri_videoUri);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDisplay(resizeSurfaceview_videoSurface.getHolder());
            } catch (IllegalArgumentException | IllegalStateException e){
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            } catch (IOException e){
                e.printStackTrace();
            } catch (SecurityException e){
                e.printStackTrace();
            }
        } else{
            loading_View.setVisibility(View.VISIBLE);
            try {
                mediaPlayer.setDataSource(this, uri_videoUri);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDisplay(resizeSurfaceview_videoSurface.getHolder());
                // Built only after the player is prepared, with brightness, volume and seek
                // gestures enabled, and attached to the frame container.
                videocontrollerView = new VideoControllerView.
                        Builder(this, this)
                        .withVideoTitle(str_videoTitle)
                        .withVideoSurfaceView(resizeSurfaceview_videoSurface)
                        .canControlBrightness(true)
                        .canControlVolume(true)
                        .canSeekVideo(true)
                        .build((ViewGroup) findViewById(R.id.frame_videoSurfaceViewContainer));
            }catch (IllegalArgumentException | IllegalStateException e){
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            } catch (IOException e){
                e.printStackTrace();
            } catch (SecurityException e){
                e.printStackTrace();
            }
        }
    }

    public void loadNextVideo(){
        // The bounds check keeps the index inside the list. With 3 videos at index 2 nothing
        // happens; at index 1 the index becomes 2 and that video loads.
        if(video_index + 1 < videos_List.size()) {
            video_index++;
            loadVideo();
        }
    }

    public void loadPreviousVideo(){
        // At index 0 there is no previous entry, so nothing loads.
        if(video_index - 1 >= 0){
            video_index--;
            loadVideo();
        }
    }

    /**
     * Resolves the entry at video_index, updates the title on the existing controller and rebuilds
     * the player. It dereferences the controller, so one must already exist.
     */
    private void loadVideo(){
        str_videoPath = videos_List.get(video_index).getData();
        str_videoTitle = videos_List.get(video_index).getTitle();
        uri_videoUri = ExtractThumbUtility.getVideoContentUri(this,new File(str_videoPath));
        videocontrollerView.setVideoTitle(str_videoTitle);
        MediaPlayerset();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Gated on the sizes stored by onPrepared rather than on the width and height arguments,
        // so a size report that arrives before the first onPrepared is ignored. The resize itself
        // reads the current player dimensions and the container size.
        if (video_height > 0 && video_width > 0) {
            resizeSurfaceview_videoSurface.adjustSize(view.getWidth(), view.getHeight(),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), screen_size);
            resizeSurfaceview_videoSurface.saveMinMaxVideoSize(mediaPlayer.getVideoWidth(),
                    mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the surface is refitted to the new device pixel size. Here
        // the surface view's current width and height are passed as the content size.
        if(video_width > 0 && video_height > 0){
            resizeSurfaceview_videoSurface.adjustSize(ScreenUtil.getDeviceWidth(this, ScreenUtil.PIXEL),
                    ScreenUtil.getDeviceHeight(this, ScreenUtil.PIXEL),
                    resizeSurfaceview_videoSurface.getWidth(),
                    resizeSurfaceview_videoSurface.getHeight(),
                    screen_size);
        }
    }

    /**
     * Reset then release frees the player's resources. Nulling the field makes the accessors below
     * return defaults and lets surfaceCreated build a new player.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When the surface is recreated, for example after returning from the background, an
        // existing player is only reattached instead of being prepared again.
        if (mediaPlayer == null)
            MediaPlayerset();
        else
            mediaPlayer.setDisplay(resizeSurfaceview_videoSurface.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a controller the player is released. With one it is only paused, so
        // surfaceCreated can reattach it to the new surface.
        if(videocontrollerView == null)
            resetPlayer();
        else
            if (mediaPlayer != null)
                mediaPlayer.pause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        loading_View.setVisibility(View.GONE);
        resizeSurfaceview_videoSurface.setVisibility(View.VISIBLE);
        b_Complete = false;
        video_height = mp.getVideoHeight();
        video_width = mp.getVideoWidth();
        // Orientation follows the video's shape: 1920x1080 locks to landscape, while 720x1280 and
        // square videos such as 480x480 lock to portrait. The sensor variants, which allow either
        // direction of that orientation, are used from Gingerbread on, and older systems get the
        // fixed ones.
        if (video_width > video_height) {
            setRequestedOrientation(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        mediaPlayer.start();
        videocontrollerView.togglePausePlay();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public int getCurrentPosition() {
        // This getter and the two after it report 0 or false when no player exists, for example
        // between a release and the next setup.
        if(mediaPlayer != null)
            return mediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    @Override
    public int getDuration() {
        if(mediaPlayer != null)
            return mediaPlayer.getDuration();
        else
            return 0;
    }

    @Override
    public boolean isPlaying() {
        if(mediaPlayer != null)
            return mediaPlayer.isPlaying();
        else
            return false;
    }

    @Override
    public boolean isComplete() {
        return b_Complete;
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is not tracked, so the controller always receives 0.
        return 0;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            // Pauses only a playing player, so a call while already paused does nothing.
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(i);
    }

    @Override
    public void start() {
        if(mediaPlayer != null) {
            mediaPlayer.start();
            // Starting again clears the completed flag that isComplete reports.
            b_Complete = false;
        }
    }

    @Override
    public boolean isLandscape() {
        // Compares only with the sensor landscape value, so any other requested orientation counts
        // as not landscape.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void toggleRotateScreen() {
        if (isLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void changeScreenSize(String title) {
        // The mode is stored first so that later size changes and configuration changes reuse it.
        // The sizing here uses the video size recorded in onPrepared.
        screen_size = title;
        resizeSurfaceview_videoSurface.adjustSize(ScreenUtil.getDeviceWidth(this, ScreenUtil.PIXEL),
                ScreenUtil.getDeviceHeight(this, ScreenUtil.PIXEL),
                video_width,
                video_height,
                screen_size);
    }

    @Override
    public void zoomVideo(String mode) {
        resizeSurfaceview_videoSurface.zoomVideo(ScreenUtil.getDeviceWidth(this, ScreenUtil.PIXEL),
                ScreenUtil.getDeviceHeight(this, ScreenUtil.PIXEL),
                mediaPlayer.getVideoWidth(),
                mediaPlayer.getVideoHeight(),
                screen_size,
                mode);
        // After zooming, the controller shows the resulting zoom as a number followed by a percent
        // sign.
        videocontrollerView.showInfo(resizeSurfaceview_videoSurface.getZoomPercentage()+"%");
    }

    @Override
    public void exit() {
        // The same release as back, but without the lock check.
        resetPlayer();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With repeat on, a non-looping player is restarted by start(), which plays from the
        // beginning after completion, while a looping one is stopped. Without repeat the video is
        // marked complete and the next entry loaded. On the last entry nothing loads, so the flag
        // stays set and the controls are shown.
        if(videocontrollerView.getRepeat()) {
            if(mp.isLooping())
                mp.stop();
            else
                mp.start();
        } else {
            b_Complete = true;
            loadNextVideo();
            videocontrollerView.show();
        }
    }
}
