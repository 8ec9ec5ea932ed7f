package gallery.res.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates and durations of the gallery: the day key that groups the timeline, the 15-day recycle-bin
 * cut-off, and video times as m:ss or h:mm:ss.
 */
public final class DateFormatUtils {
    private DateFormatUtils() {
    }

    /** The moment the given number of days ago, in milliseconds. */
    public static long daysAgo(int days) {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    /** Whole days in a span of milliseconds. */
    public static int toDays(long ms) {
        return (int) TimeUnit.MILLISECONDS.toDays(ms);
    }

    /** The day of a time, the key of its timeline group. */
    public static String formatDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ms));
    }

    /** A video time in milliseconds as m:ss, or h:mm:ss from an hour on; a negative time is 0:00. */
    public static String formatDuration(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String formatTime(long ms) {
        return formatDuration(ms);
    }
}
