/*
 * Stand-in for the phone's launcher: fills the call log stand-in from a CSV (stubs/calllog.csv, or
 * the file named as the argument), starts CallLogActivity under Robolectric as a launcher would,
 * prints what the screen shows and writes target/screenshot.png.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import in.dalneria.android.mycalllog.CallLogConstants;
import in.dalneria.android.mycalllog.R;
import in.dalneria.android.mycalllog.activity.CallLogActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Reader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("calllog.csv", args[0]);
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The loaders' worker threads never end by themselves.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        try (Reader csv = new FileReader(System.getProperty("calllog.csv", "stubs/calllog.csv"))) {
            Phone.load(app.getContentResolver(), csv);
        }
        // The activity gets no MAIN/LAUNCHER intent here, unlike a start from a real launcher.
        final CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        // With an empty CSV the list never fills, so waitFor throws and the run exits with 1.
        Phone.waitFor(() -> !activity.listAllCalls.isEmpty());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }

        // Robolectric draws no tab labels, so each tab is printed under its tag.
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        System.out.println("Tab shown first: " + tabs.getCurrentTabTag());
        for (String tag : new String[]{CallLogConstants.TAB_SPEC_ALL, CallLogConstants.TAB_SPEC_DAILED,
                CallLogConstants.TAB_SPEC_MISSED, CallLogConstants.TAB_SPEC_RECEIVED}) {
            tabs.setCurrentTabByTag(tag);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StringBuilder shown = new StringBuilder("== " + tag + "\n");
            print(activity.findViewById(R.id.realtabcontent), shown);
            System.out.println(shown);
        }
        System.out.println("screenshot of the first tab: target/screenshot.png");
    }

    // Each visible text on a line, a list row's texts on one line.
    private static void print(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(((TextView) view).getText()).append(view.getParent() instanceof ListView ? "\n" : "  ");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), shown);
            }
            if (group.getParent() instanceof ListView || group instanceof ListView) {
                shown.append("\n");
            }
        }
    }
}
