/*
 * Builds a full-size overlay on an anchor view that drives a player only through
 * MediaPlayerControlListener: buttons, the seek bar and swipes call its methods, and the player's
 * state is polled back to fill the play text, seek bar and times. Auto-hide, progress refresh and
 * the brief info text run as Runnables on one main-looper Handler; show() restarts the refresh and
 * schedules the hide, hide() cancels both, and detaching cancels all of them. Lock, repeat,
 * screen-size mode and the current swipe live in fields shared by the click, seek-bar and gesture
 * handlers. Create it with Builder.build, which attaches and shows it.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.R;

import java.util.Locale;

/**
 * Player controls laid over the video: text buttons, a seek bar and swipe gestures (seek,
 * volume, brightness). Hiding only hides the controls' container, so the view keeps receiving
 * taps, and a tap toggles the controls.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener {

    /**
     * These are the only calls the controller makes into the player; it asks for position,
     * duration and play state afresh on each refresh.
     */
    public interface MediaPlayerControlListener {
        int getCurrentPosition();
        int getDuration();
        boolean isPlaying();
        boolean isComplete();
        int getBufferPercentage();
        void pause();
        void seekTo(int i);
        void start();
        boolean isLandscape();
        void toggleRotateScreen();
        void changeScreenSize(String screenSize);
        void zoomVideo(String zoomMode);
        void exit();
        void loadNextVideo();
        void loadPreviousVideo();
    }

    /**
     * Delays in milliseconds: auto-hide after 3 s, progress refresh every 1 s, and the info text
     * cleared after 1 s.
     */
    private static final int HIDE_DELAY = 3000, PROGRESS_DELAY = 1000, INFO_DELAY = 1000;
    // A swipe across the whole view width seeks this far.
    private static final int SEEK_RANGE = 60000;
    /**
     * Set on the first scroll of a touch and reset to NONE on each down, so one touch never
     * switches from one kind of swipe to another.
     */
    private static final int GESTURE_NONE = 0, GESTURE_SEEK = 1, GESTURE_VOLUME = 2, GESTURE_BRIGHTNESS = 3;
    /**
     * The index starts at 0, but onClick advances before reading it, so the first press selects
     * Crop.
     */
    private static final String[] SCREEN_SIZES = {ResizeSurfaceView.FIT_SCREEN, ResizeSurfaceView.CROP,
            ResizeSurfaceView.STRETCH, ResizeSurfaceView.ORIGINAL};

    private final Activity activity;
    private MediaPlayerControlListener listener; // not final: read by the lambdas below
    private final boolean b_canBrightness, b_canVolume, b_canSeek;
    private final AudioManager audioManager;
    private final GestureDetector gestureDetector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String str_videoTitle;
    private boolean b_shown, b_locked, b_repeat, b_dragging;
    /**
     * The start_* fields hold the position, volume and brightness captured when a swipe's kind is
     * fixed; each move is applied relative to them, not to the previous move.
     */
    private int screen_sizeIndex, gesture_type, start_position, start_volume;
    private float start_brightness;
    private View controller_root, ll_top, ll_bottom;
    private TextView tv_title, tv_playPause, tv_currentTime, tv_totalTime, tv_lock, tv_repeat, tv_screenSize, tv_info;
    private SeekBar seekBar_video;

    /**
     * The check happens when the delay runs, not when it is scheduled: paused playback or a drag
     * in progress keeps the controls up until the next show().
     */
    private final Runnable hideRunnable = () -> {
        if (listener.isPlaying() && !b_dragging)
            hide();
    };
    private final Runnable progressRunnable = this::updateProgress;
    private final Runnable hideInfoRunnable = () -> tv_info.setVisibility(GONE);

    private VideoControllerView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        listener = builder.listener;
        str_videoTitle = builder.str_videoTitle;
        b_canBrightness = builder.b_canBrightness;
        b_canVolume = builder.b_canVolume;
        b_canSeek = builder.b_canSeek;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        gestureDetector = new GestureDetector(activity, new GestureListener());
        initControllerView();
    }

    private void initControllerView() {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout;
        // each id looked up below must exist in that layout, or the calls that follow on it throw.
        LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, true);
        controller_root = findViewById(R.id.controller_root);
        ll_top = findViewById(R.id.ll_top);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_playPause = (TextView) findViewById(R.id.tv_play_pause);
        tv_currentTime = (TextView) findViewById(R.id.tv_current_time);
        tv_totalTime = (TextView) findViewById(R.id.tv_total_time);
        tv_lock = (TextView) findViewById(R.id.tv_lock);
        tv_repeat = (TextView) findViewById(R.id.tv_repeat);
        tv_screenSize = (TextView) findViewById(R.id.tv_screen_size);
        tv_info = (TextView) findViewById(R.id.tv_info);
        seekBar_video = (SeekBar) findViewById(R.id.seekbar_video);
        tv_title.setText(str_videoTitle);
        int[] ids = {R.id.tv_exit, R.id.tv_lock, R.id.tv_prev, R.id.tv_play_pause, R.id.tv_next,
                R.id.tv_repeat, R.id.tv_rotate, R.id.tv_screen_size, R.id.tv_zoom_out, R.id.tv_zoom_in};
        for (int id : ids)
            findViewById(id).setOnClickListener(this);
        seekBar_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress updates arrive with fromUser false, so they never loop back into
                // seekTo; while locked, a user drag moves the bar but doesn't seek.
                if (!fromUser || b_locked)
                    return;
                listener.seekTo(progress);
                tv_currentTime.setText(stringForTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, setProgress leaves the thumb alone and the hide check won't
                // hide; show() on both start and stop restarts the 3 s timer.
                b_dragging = true;
                show();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                b_dragging = false;
                show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While locked, only the lock button responds.
        if (b_locked && id != R.id.tv_lock)
            return;
        if (id == R.id.tv_exit) {
            listener.exit();
            // Exit returns early and skips the show() that every other handled button ends with.
            return;
        }
        if (id == R.id.tv_lock) {
            b_locked = !b_locked;
            tv_lock.setText(b_locked ? "Unlock" : "Lock");
        } else if (id == R.id.tv_prev) {
            listener.loadPreviousVideo();
        } else if (id == R.id.tv_next) {
            listener.loadNextVideo();
        } else if (id == R.id.tv_play_pause) {
            if (listener.isPlaying())
                listener.pause();
            else
                listener.start();
            // isPlaying is read again after the call, so the text follows whatever state the
            // player actually reached.
            togglePausePlay();
        } else if (id == R.id.tv_repeat) {
            b_repeat = !b_repeat;
            tv_repeat.setText(b_repeat ? "Repeat On" : "Repeat Off");
        } else if (id == R.id.tv_rotate) {
            listener.toggleRotateScreen();
        } else if (id == R.id.tv_screen_size) {
            // The index wraps after the last mode: index 3 (100%) plus one, modulo 4, gives 0, Fit
            // Screen.
            screen_sizeIndex = (screen_sizeIndex + 1) % SCREEN_SIZES.length;
            String mode = SCREEN_SIZES[screen_sizeIndex];
            tv_screenSize.setText(mode);
            listener.changeScreenSize(mode);
            showInfo(mode);
        } else if (id == R.id.tv_zoom_in) {
            listener.zoomVideo(ResizeSurfaceView.ZOOM_IN);
        } else if (id == R.id.tv_zoom_out) {
            listener.zoomVideo(ResizeSurfaceView.ZOOM_OUT);
        }
        show();
    }

    public void toggleControllerView() {
        if (b_shown)
            hide();
        else
            show();
    }

    /**
     * Shows the controls (only Lock while locked); the hide check runs 3 s later and hides them
     * if the video is playing by then.
     */
    public void show() {
        b_shown = true;
        controller_root.setVisibility(VISIBLE);
        ll_top.setVisibility(b_locked ? GONE : VISIBLE);
        ll_bottom.setVisibility(b_locked ? GONE : VISIBLE);
        togglePausePlay();
        // Removing before posting keeps a single pending copy of each runnable, however often
        // show() is called.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void hide() {
        b_shown = false;
        // Only the refresh and auto-hide are cancelled; a pending hideInfoRunnable still runs and
        // clears the info text.
        controller_root.setVisibility(GONE);
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(hideRunnable);
    }

    public void doPause() {
        if (listener.isPlaying())
            listener.pause();
        togglePausePlay();
    }

    public boolean isLocked() {
        return b_locked;
    }

    public boolean getRepeat() {
        return b_repeat;
    }

    public void setVideoTitle(String title) {
        str_videoTitle = title;
        tv_title.setText(title);
    }

    /**
     * Sets the play/pause text from the player's state ("Pause" while playing) and, when shown,
     * restarts the progress updates.
     */
    public void togglePausePlay() {
        boolean playing = listener.isPlaying();
        tv_playPause.setText(playing ? "Pause" : "Play");
        // Only a shown controller with a playing video needs the refresh loop; a paused one keeps
        // its last values until show() posts a refresh.
        if (b_shown && playing) {
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, PROGRESS_DELAY);
        }
    }

    public void showInfo(String info) {
        tv_info.setText(info);
        tv_info.setVisibility(VISIBLE);
        handler.removeCallbacks(hideInfoRunnable);
        handler.postDelayed(hideInfoRunnable, INFO_DELAY);
    }

    // Repeats every second only while shown and playing.
    private void updateProgress() {
        setProgress();
        if (b_shown && listener.isPlaying())
            handler.postDelayed(progressRunnable, PROGRESS_DELAY);
    }

    private void setProgress() {
        int duration = listener.getDuration(), position = listener.getCurrentPosition();
        // A zero or negative duration keeps the previous max, while the total time below reads
        // 00:00.
        if (duration > 0)
            seekBar_video.setMax(duration);
        // During a drag the thumb and current time follow the finger, so only the max and the
        // total time refresh.
        if (!b_dragging) {
            seekBar_video.setProgress(position);
            tv_currentTime.setText(stringForTime(position));
        }
        tv_totalTime.setText(stringForTime(duration));
    }

    // "mm:ss", or "h:mm:ss" from one hour on; negative times read as zero.
    private static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        // E.g. 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as "1:02:05";
        // 65000 ms shows "01:05".
        int seconds = totalSeconds % 60, minutes = totalSeconds / 60 % 60, hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each touch first, and because onDown returns true it claims the
        // gesture, so this view keeps getting the move and up events.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Passing null drops every pending hide, progress and info callback, so none of them
        // reaches the listener or views after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * A tap toggles the controls; a swipe, unless locked, is fixed by its first move as a seek
     * (horizontal), a volume change (vertical, right half) or a brightness change (vertical, left
     * half), each measured from where the finger went down.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch forgets the previous swipe's kind, so the next first move decides it
            // afresh.
            gesture_type = GESTURE_NONE;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggleControllerView();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Swipes while locked, and scrolls without a start event, are ignored.
            if (b_locked || e1 == null)
                return false;
            // Offsets are measured from the down point, not the last move (distanceX and distanceY
            // are unused), so each move sets an absolute value from the start_* fields.
            float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
            if (gesture_type == GESTURE_NONE) {
                // A tie goes to vertical: with equal dx and dy, the half of the view where the
                // touch started picks volume or brightness.
                if (Math.abs(dx) > Math.abs(dy)) {
                    gesture_type = GESTURE_SEEK;
                    start_position = listener.getCurrentPosition();
                } else if (e1.getX() > getWidth() / 2f) {
                    gesture_type = GESTURE_VOLUME;
                    start_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                } else {
                    gesture_type = GESTURE_BRIGHTNESS;
                    float b = activity.getWindow().getAttributes().screenBrightness;
                    start_brightness = b < 0 ? 0.5f : b; // negative means the system default
                }
            }
            // Clamped to 1 so a view that hasn't been laid out yet never divides by zero.
            float width = Math.max(1, getWidth()), height = Math.max(1, getHeight());
            // When the Builder disabled this kind of control, the move is still consumed but
            // changes nothing.
            if (gesture_type == GESTURE_SEEK && b_canSeek) {
                int duration = listener.getDuration();
                if (duration <= 0)
                    return true;
                // On a 1080 px wide view, a 540 px swipe right seeks 540/1080 × 60000 = 30000 ms
                // ahead; the result is kept within 0 to duration.
                int target = Math.max(0, Math.min(duration, start_position + (int) (dx / width * SEEK_RANGE)));
                listener.seekTo(target);
                setProgress();
                showInfo(stringForTime(target));
            } else if (gesture_type == GESTURE_VOLUME && b_canVolume) {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Swiping up gives a negative dy and raises the volume: on a 1000 px tall view
                // with max 15, a 500 px upward swipe adds round(0.5 × 15) = 8 steps, clamped to 0
                // to max.
                int volume = Math.max(0, Math.min(max, start_volume + Math.round(-dy / height * max)));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                showInfo("Volume: " + volume);
            } else if (gesture_type == GESTURE_BRIGHTNESS && b_canBrightness) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Brightness changes by the fraction of the height swiped, e.g. from 0.5 a
                // half-height swipe up gives 1.0; the 0.01 floor keeps it above zero.
                lp.screenBrightness = Math.max(0.01f, Math.min(1f, start_brightness - dy / height));
                activity.getWindow().setAttributes(lp);
                showInfo("Brightness: " + Math.round(lp.screenBrightness * 100) + "%");
            }
            return true;
        }
    }

    /**
     * The constructor copies these settings, so changing the builder after build has no effect on
     * a built view.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener listener;
        private String str_videoTitle = "";
        private boolean b_canBrightness = true, b_canVolume = true, b_canSeek = true;

        public Builder(Activity activity, MediaPlayerControlListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder withVideoTitle(String title) {
            str_videoTitle = title;
            return this;
        }

        /**
         * The activity resizes the surface itself; the controller only lays its controls over it.
         */
        public Builder withVideoSurfaceView(ResizeSurfaceView surfaceView) {
            return this;
        }

        public Builder canControlBrightness(boolean b) {
            b_canBrightness = b;
            return this;
        }

        public Builder canControlVolume(boolean b) {
            b_canVolume = b;
            return this;
        }

        public Builder canSeekVideo(boolean b) {
            b_canSeek = b;
            return this;
        }

        /**
         * Adds the controller over the anchor, filling it, and shows the controls.
         */
        public VideoControllerView build(ViewGroup anchor) {
            VideoControllerView view = new VideoControllerView(this);
            // MATCH_PARENT in both directions makes the overlay cover the whole anchor, so swipes
            // anywhere on it reach the detector.
            anchor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The controls show at once, so the 3 s auto-hide starts counting from creation.
            view.show();
            return view;
        }
    }
}
