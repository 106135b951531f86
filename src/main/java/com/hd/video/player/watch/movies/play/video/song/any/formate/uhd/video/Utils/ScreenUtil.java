/*
 * Reads the default display's metrics and returns one axis as either its size in pixels or its
 * dots per inch, chosen by the PIXEL or DPI string.
 */
package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
    public static final String PIXEL = "pixel";
    public static final String DPI = "dpi";

    public static float getDeviceWidth(Context context, String unit) {
        // Stays -1 when the unit matches neither constant, and a null unit makes the string switch
        // throw NullPointerException.
        float width = -1;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Strings are compared with equals, so any other spelling or letter case falls through to
        // -1.
        switch (unit) {
            case DPI:
                // 水平方向每英寸像素数
                width = dm.xdpi;
                break;
            case PIXEL:
                // 屏幕宽度像素
                width = dm.widthPixels;
                break;
        }
        return width;
    }

    public static float getDeviceHeight(Context context, String unit) {
        // Same -1 fallback and null behaviour as getDeviceWidth, reading the vertical axis
        // instead.
        float height = -1;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        switch (unit) {
            case DPI:
                // 垂直方向每英寸像素数
                height = dm.ydpi;
                break;
            case PIXEL:
                // 屏幕高度像素
                height = dm.heightPixels;
                break;
        }
        return height;
    }
}
