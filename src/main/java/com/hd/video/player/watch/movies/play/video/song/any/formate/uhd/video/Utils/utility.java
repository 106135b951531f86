package com.hd.video.player.watch.movies.play.video.song.any.formate.uhd.video.Utils;

import java.util.Locale;

public class utility {

    /**
     * Bytes as text with one decimal and a unit: 1000-based units (kB, MB, ...) when si, else
     * 1024-based (KiB, MiB, ...). Below one unit the plain byte count is shown, e.g. "999 B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Negative counts also end here and print as plain bytes.
        if (bytes < unit)
            return bytes + " B";
        double value = bytes;
        int exp = 0;
        // A value that would round up to a whole unit moves on to the next one, so 1048575 bytes
        // read "1.0 MiB", not "1024.0 KiB".
        while (value >= unit - 0.05 && exp < 6) {
            value /= unit;
            exp++;
        }
        // exp is at least 1 here, because the loop runs once whenever bytes >= unit. exp 1 picks k
        // or K, and exp 6 picks E.
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", value, prefix);
    }
}
