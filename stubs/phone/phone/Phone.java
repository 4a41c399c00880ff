/*
 * Stand-in for the phone around the app under Robolectric: its call log, two SIMs (subscription 1
 * in slot 0, subscription 2 in slot 1) and the user's answer at the permission prompt.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.SubscriptionManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Phone {

    private Phone() {
    }

    /**
     * Registers the call log and the SIMs, and grants the app's permissions as the user would.
     */
    public static void setUp(Application app) {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // The two SIMs are fixed here, whatever the device; a real phone reports the SIMs it
        // actually holds.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(java.util.Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo()));
        // Grants the permissions at once, where a real phone would ask the user at runtime and
        // might be refused.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALL_LOG,
                android.Manifest.permission.WRITE_CALL_LOG, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Adds a call for each line "number,name,type,yyyy-MM-dd HH:mm,duration,subscription id"; a
     * line that starts with "number" is a header.
     */
    public static void load(ContentResolver resolver, Reader csv) throws IOException, ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        BufferedReader lines = new BufferedReader(csv);
        for (String line = lines.readLine(); line != null; line = lines.readLine()) {
            if (line.trim().isEmpty() || line.startsWith("number")) {
                continue;
            }
            String[] field = line.split(",", -1);
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, field[0].trim());
            values.put(CallLog.Calls.CACHED_NAME, field[1].trim().isEmpty() ? null : field[1].trim());
            values.put(CallLog.Calls.TYPE, Integer.parseInt(field[2].trim()));
            // The time is read in the JVM's default time zone, so the same CSV gives other stored
            // dates under another zone.
            values.put(CallLog.Calls.DATE, format.parse(field[3].trim()).getTime());
            values.put(CallLog.Calls.DURATION, Long.parseLong(field[4].trim()));
            values.put(CallLog.Calls.PHONE_ACCOUNT_ID, Integer.parseInt(field[5].trim()));
            resolver.insert(CallLog.Calls.CONTENT_URI, values);
        }
    }

    /**
     * Runs the main looper until done holds: loaders deliver from a background thread.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("the screen did not get there in time");
        }
    }
}
