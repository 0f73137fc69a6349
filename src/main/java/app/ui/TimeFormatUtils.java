/*
 * String helpers that turn millisecond durations into clock-style or word-style text and byte
 * counts into unit-scaled sizes. Others trim paths, check prefixes and label playback speed. The
 * duration and speed formatters fix Locale.US so their digits stay ASCII.
 */
package app.ui;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TimeFormatUtils {
    public final static String LOG_TAG = "VLC/Util/Strings";

    public static String formatTimeShort(long time) {
        return formatTime(time, false);
    }

    public static String formatTimeLong(long time) {
        return formatTime(time, true);
    }


    /**
     * Create time string out of milliseconds
     *
     */
    public static String formatTime(long time, boolean larger) {
        /* Express 'time' in a human readable format */
        boolean sign = time < 0;
        time = Math.abs(time);

        // The sign is split off first so the fields are computed on the magnitude, and hours are
        // not wrapped at 24. Example: -3725000 ms gives 1 h, 2 min, 5 s, so the short form is
        // "-1:02:05" and the long form is "-1h02min".
        int seconds = (int)((time / 1000) % 60);
        int minutes = (int)((time / 1000 / 60) % 60);
        int hours   = (int)(time / 1000 / 60 / 60);

        DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        format.applyPattern("00");

        // The long form keeps at most two units and falls back to seconds below a minute, so 45000
        // ms becomes "45s". The short form pads every field except the first to two digits, so
        // 65000 ms becomes "1:05".
        if (larger) {
            if (hours > 0)
                return (sign ? "-" : "") + hours + "h" + format.format(minutes) + "min";
            else if ( minutes > 0)
                return (sign ? "-" : "") + minutes + "min";
            else
                return (sign ? "-" : "") + seconds + "s";
        }
        else {
            if (hours > 0)
                return (sign ? "-" : "") + hours + ":" + format.format(minutes) + ":" + format.format(seconds);
            else
                return (sign ? "-" : "") + minutes + ":" + format.format(seconds);
        }
    }

    public static boolean equalsNullSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Create a more user friendly file size string.
     */
    public static String formatFileSize(long size) {
        if(size <= 0)
            return "0";
        final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
        // digitGroups counts whole powers of 1024: 1536 gives a log ratio of about 1.06, so it
        // lands in group 1 as "1.5 kB", while 1023 stays in group 0 as "1,023 B".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Get file name from path name
     *
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        } else {
            // "a/b/c.mp4" gives "c.mp4", and a path ending in a slash gives an empty string.
            int slashPosition = path.lastIndexOf('/');
            if (slashPosition > -1) {
                path = path.substring(slashPosition + 1);
            }
        }
        return path;
    }

    public static boolean startsWithAny(final String[] prefixes, final String string) {
        for (final String prefix : prefixes) {
            if (string.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static String formatSpeed(float speed) {
        return String.format(Locale.US, "%.2fx", speed);
    }

    public static String stripTrailingSlash(String s) {
        return s.endsWith("/") && s.length() > 1 ? s.substring(0, s.length() - 1) : s;
    }
}
