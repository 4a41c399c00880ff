/*
 * Shared string keys plus two display formatters for call-log screens: one turns an
 * epoch-millisecond timestamp into a numeric date with time and year, the other renders a call
 * length given in seconds.
 */
package in.dalneria.android.mycalllog;

import android.content.Context;
import android.text.format.DateUtils;

public class CallLogConstants {

    public static final String TAG = "MyCallLog";
    public static final String COL_RING_TIMES = "ring_times";

    public static final String TAB_SPEC_ALL = "All";
    public static final String TAB_SPEC_DAILED = "Dialed";
    public static final String TAB_SPEC_MISSED = "Missed";
    public static final String TAB_SPEC_RECEIVED = "Received";

    public static String getFormatedDate(Context context, Long timeInMS) {
        return DateUtils.formatDateTime(context, timeInMS, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Picks the widest unit that applies: 3725 gives "01h 02m 05s", 125 gives "02m 05s", and 45
     * gives "45 sec(s)"; zero and negative input fall through to the last branch.
     */
    public static String getFormatedDuration(int seconds) {
        if (seconds >= 3600)
            return String.format("%02dh %02dm %02ds", (seconds) / 3600, (seconds % 3600) / 60, (seconds % 60));
        if (seconds >= 60)
            return String.format("%02dm %02ds", (seconds % 3600) / 60, (seconds % 60));
        return String.format("%02d sec(s)", (seconds % 60));
    }
}
