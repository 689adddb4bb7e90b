package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Milliseconds as text. Style 1 gives minutes and seconds ("75:05"), style 2 hours, minutes and
 * seconds ("01:15:05").
 */
public class TimeFormatter {

    public static String format(long millis, int style) {
        long totalSeconds = millis / 1000;
        if (style == 1) {
            return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, totalSeconds / 60 % 60, totalSeconds % 60);
    }

    public static String format(long millis) {
        return format(millis, 2);
    }

    public static String formatTime(long millis, int style) {
        return format(millis, style);
    }

    public static String formatDuration(long millis) {
        return format(millis);
    }

    /**
     * A point in time (epoch milliseconds) as date and time, e.g. "2024-05-01 14:30".
     */
    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
