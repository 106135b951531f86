package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.VideoPlayers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils.Size;

/**
 * SurfaceView sized by its LayoutParams for a screen-size mode, with a zoom percentage applied on
 * top of the size computed for that mode.
 */
public class ResizeSurfaceView extends SurfaceView {
    public static final String FIT_SCREEN = "Fit Screen";
    public static final String CROP = "Crop";
    public static final String STRETCH = "Stretch";
    public static final String ORIGINAL = "100%";
    public static final String ZOOM_IN = "zoom_in";
    public static final String ZOOM_OUT = "zoom_out";
    // Zoom bounds are half and twice the fitted size; each step is 10 percent.
    private static final int MIN_ZOOM = 50, MAX_ZOOM = 200, ZOOM_STEP = 10;

    private final Size size = new Size();
    private final Size min_size = new Size();
    private final Size max_size = new Size();
    /**
     * This percentage is relative to the size computed for the current mode, not to the video's
     * own size.
     */
    private int zoom_percentage = 100;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes the surface for the mode and resets the zoom to 100; any zero or negative size leaves
     * everything unchanged. An unknown or null mode counts as "Fit Screen".
     */
    public void adjustSize(float deviceWidth, float deviceHeight, int videoWidth, int videoHeight, String screenSize) {
        if (!computeSize(deviceWidth, deviceHeight, videoWidth, videoHeight, screenSize))
            return;
        zoom_percentage = 100;
        applySize(size.width, size.height);
    }

    /**
     * Keeps the sizes at the zoom bounds, half and twice the current computed size (or the video
     * size before any adjustSize); zero sizes are ignored.
     */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        int w = size.width > 0 ? size.width : videoWidth;
        int h = size.height > 0 ? size.height : videoHeight;
        if (w <= 0 || h <= 0)
            return;
        // Integer division truncates, so 1079 * 50 / 100 gives 539.
        min_size.width = w * MIN_ZOOM / 100;
        min_size.height = h * MIN_ZOOM / 100;
        max_size.width = w * MAX_ZOOM / 100;
        max_size.height = h * MAX_ZOOM / 100;
    }

    /**
     * One zoom step from the mode's size, e.g. 100 -> 110 for ZOOM_IN. A step that would leave the
     * bounds kept by saveMinMaxVideoSize is not taken, nor is any before those bounds are known, for
     * an unknown zoomMode or for a zero size.
     */
    public void zoomVideo(float deviceWidth, float deviceHeight, int videoWidth, int videoHeight, String screenSize, String zoomMode) {
        int step = ZOOM_IN.equals(zoomMode) ? ZOOM_STEP : ZOOM_OUT.equals(zoomMode) ? -ZOOM_STEP : 0;
        if (step == 0 || !computeSize(deviceWidth, deviceHeight, videoWidth, videoHeight, screenSize))
            return;
        // Each step is computed from the mode's size, so rounding does not build up. A 1920-wide
        // fit at 110 gives 2112.
        int width = Math.round(size.width * (zoom_percentage + step) / 100f);
        int height = Math.round(size.height * (zoom_percentage + step) / 100f);
        if (width < min_size.width || height < min_size.height || width > max_size.width || height > max_size.height)
            return;
        zoom_percentage += step;
        applySize(width, height);
    }

    public int getZoomPercentage() {
        return zoom_percentage;
    }

    // Fills `size` for the mode; false (size untouched) when a needed dimension is not positive.
    private boolean computeSize(float dw, float dh, int vw, int vh, String mode) {
        if (vw <= 0 || vh <= 0)
            return false;
        // Original ignores the device size, so it works even before the area has been measured.
        if (ORIGINAL.equals(mode)) {
            size.width = vw;
            size.height = vh;
            return true;
        }
        if (dw <= 0 || dh <= 0)
            return false;
        // Aspect ratios are compared as width over height. A 1920x1080 video (1.78) on a 1080x1920
        // area (0.56) is wider, so Fit Screen gives 1080x608.
        boolean wider = (float) vw / vh > dw / dh;
        if (STRETCH.equals(mode)) {
            size.width = Math.round(dw);
            size.height = Math.round(dh);
        } else if (CROP.equals(mode) ? !wider : wider) {
            // width matches the area: the height fits (Fit Screen) or overflows (Crop)
            size.width = Math.round(dw);
            size.height = Math.round(dw * vh / vw);
        } else {
            size.width = Math.round(dh * vw / vh);
            size.height = Math.round(dh);
        }
        return true;
    }

    private void applySize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A view not yet in a layout has no params, so centered FrameLayout params are made for
        // it.
        if (lp == null)
            lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        lp.width = width;
        lp.height = height;
        // setLayoutParams requests a new layout, so the size takes effect on the next layout pass.
        setLayoutParams(lp);
    }
}
