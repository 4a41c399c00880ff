package in.dalneria.android.mycalllog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import in.dalneria.android.mycalllog.activity.AboutAppActivity;
import in.dalneria.android.mycalllog.activity.CallDeleteActivity;
import in.dalneria.android.mycalllog.activity.CallDetailActivity;
import in.dalneria.android.mycalllog.activity.CallLogActivity;
import in.dalneria.android.mycalllog.activity.PreferenceActivity;
import in.dalneria.android.mycalllog.beans.CallLogBean;
import in.dalneria.android.mycalllog.fragments.CallLogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MyCallLogTest {

    private static final String CALLS = "100,Ann,2,2026-12-14 18:00,754,1\n"
            + "100,Ann,3,2026-12-14 17:00,0,-1\n"
            + "200,,3,2026-12-13 23:59,0,2\n"
            + "300,Bob,1,2026-12-12 00:00,3725,2\n"
            + "400,Cy,5,2026-12-11 10:00,0,1\n";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        Phone.load(app.getContentResolver(), new StringReader(CALLS));
    }

    private CallLogActivity startMain() throws Exception {
        CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        Phone.waitFor(() -> !activity.listAllCalls.isEmpty());
        return activity;
    }

    private static ListView showTab(CallLogActivity activity, String tag) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        shadowOf(getMainLooper()).idle();
        return ((CallLogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
    }

    private static List<String> numbers(ListView list) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            numbers.add(((CallLogBean) list.getItemAtPosition(i)).getNumber());
        }
        return numbers;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsOneRowPerNumberInEachTab() throws Exception {
        CallLogActivity activity = startMain();

        assertEquals(CallLogConstants.TAB_SPEC_MISSED, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        ListView missed = showTab(activity, CallLogConstants.TAB_SPEC_MISSED);
        assertEquals(Arrays.asList("100", "200"), numbers(missed));
        View reused = missed.getAdapter().getView(1, missed.getAdapter().getView(0, null, missed), missed);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.simId).getVisibility());
        assertEquals(Arrays.asList("100"), numbers(showTab(activity, CallLogConstants.TAB_SPEC_DAILED)));
        assertEquals(Arrays.asList("300"), numbers(showTab(activity, CallLogConstants.TAB_SPEC_RECEIVED)));
        ListView all = showTab(activity, CallLogConstants.TAB_SPEC_ALL);
        assertEquals(Arrays.asList("100", "200", "300", "400"), numbers(all));

        ListAdapter adapter = all.getAdapter();
        View ann = adapter.getView(0, null, all);
        assertEquals("Ann", text(ann, R.id.contactName));
        assertEquals("100", text(ann, R.id.contactNum));
        assertEquals("12m 34s", text(ann, R.id.callDuration));
        assertEquals(R.drawable.ic_call_outgoing, image(ann, R.id.callTypeIcon));
        assertEquals(R.drawable.ic_sim_1, image(ann, R.id.simId));
        View unnamed = adapter.getView(1, null, all);
        assertEquals("200", text(unnamed, R.id.contactName));
        assertEquals("", text(unnamed, R.id.contactNum));
        assertEquals(R.drawable.ic_call_missed, image(unnamed, R.id.callTypeIcon));
        assertEquals(R.drawable.ic_sim_2, image(unnamed, R.id.simId));
        assertEquals("Rejected", text(adapter.getView(3, null, all), R.id.callDuration));
    }

    @Test
    public void tapOpensDetailsAndLongPressCalls() throws Exception {
        CallLogActivity activity = startMain();
        ListView missed = showTab(activity, CallLogConstants.TAB_SPEC_MISSED);

        missed.getChildAt(0).performLongClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:100", call.getDataString());

        missed.performItemClick(missed.getChildAt(0), 0, 0);
        CallDetailActivity detail = follow(activity, CallDetailActivity.class);
        assertEquals("100", text(detail.getWindow().getDecorView(), R.id.callDetailNumber));
    }

    @Test
    public void detailScreenListsTheNumbersCallsAndActsOnIt() throws Exception {
        startMain();
        Intent intent = new Intent(app, CallDetailActivity.class).putExtra("Number", "100").putExtra("Name", "Ann");
        CallDetailActivity activity = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().get();
        ListView calls = activity.findViewById(R.id.list_calls);
        Phone.waitFor(() -> calls.getCount() == 2);

        assertEquals("Ann", text(activity.getWindow().getDecorView(), R.id.callDetailName));
        View newest = calls.getAdapter().getView(0, null, calls);
        assertEquals("12m 34s", text(newest, R.id.callDuration));
        assertEquals(R.drawable.ic_call_outgoing, image(newest, R.id.callTypeIcon));
        View older = calls.getAdapter().getView(1, null, calls);
        assertEquals(R.drawable.ic_call_missed, image(older, R.id.callTypeIcon));
        assertEquals(View.VISIBLE, calls.getAdapter().getView(0, older, calls).findViewById(R.id.simId).getVisibility());

        activity.findViewById(R.id.btnCall).performClick();
        assertEquals("tel:100", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnMessage).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " sms:100", message.getAction() + " " + message.getDataString());
        activity.findViewById(R.id.personPhoto).performClick();
        assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", shadowOf(activity).getNextStartedActivity().getAction());

        intent.removeExtra("Name");
        activity = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().get();
        assertEquals("(Unknown)", text(activity.getWindow().getDecorView(), R.id.callDetailName));
    }

    @Test
    public void contextMenuDeleteRemovesTheRowFromTheMainScreen() throws Exception {
        app.getSharedPreferences("MyCallLog", 0).edit().putString("longPressAction", "Show context menu").commit();
        CallLogActivity activity = startMain();
        ListView missed = showTab(activity, CallLogConstants.TAB_SPEC_MISSED);
        missed.getChildAt(1).performLongClick();

        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals("Call 200", items.getItem(0).toString());
        assertEquals("Add Contact", items.getItem(1).toString());
        menu.getListView().performItemClick(null, 4, 4);
        shadowOf(getMainLooper()).idle();

        CallDeleteActivity delete = follow(activity, CallDeleteActivity.class);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());
        Phone.waitFor(() -> activity.listMisCalls.size() == 1);
        assertEquals(1, missed.getCount());
        assertEquals(3, activity.listAllCalls.size());
    }

    @Test
    public void deleteRemovesThatNumbersCallsOfThatTypeOnOkOnly() throws Exception {
        Intent intent = new Intent(app, CallDeleteActivity.class).setData(android.net.Uri.parse("Type:3;Num:100;Id:2"));
        Robolectric.buildActivity(CallDeleteActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Call log for 100 will be deleted", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5, count(null));

        Robolectric.buildActivity(CallDeleteActivity.class, intent).setup();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, count(null));
        assertEquals(1, count("100"));

        intent.setData(android.net.Uri.parse("Type:3;Num:;Id:9"));
        Robolectric.buildActivity(CallDeleteActivity.class, intent).setup();
        assertEquals("Call log for  will be deleted", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private int count(String number) {
        try (Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                number == null ? null : "number = ?", number == null ? null : new String[]{number}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void settingsAreSavedShownAgainAndApplied() throws Exception {
        CallLogActivity activity = startMain();
        showTab(activity, CallLogConstants.TAB_SPEC_DAILED);
        shadowOf(activity).clickMenuItem(R.id.menuSettings);
        Intent request = shadowOf(activity).peekNextStartedActivity();
        PreferenceActivity settings = follow(activity, PreferenceActivity.class);
        ((Spinner) settings.findViewById(R.id.prefTabSpinner)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.prefLongPressSpinner)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.prefShowSIMCallLog)).setSelection(1);
        settings.findViewById(R.id.btnSave).performClick();

        assertEquals("SIM 1", app.getSharedPreferences("MyCallLog", 0).getString("showCallLogForSIM", null));
        shadowOf(activity).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Phone.waitFor(() -> activity.listAllCalls.size() == 2);
        assertEquals(CallLogConstants.TAB_SPEC_DAILED, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        showTab(activity, CallLogConstants.TAB_SPEC_DAILED).getChildAt(0).performLongClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);

        settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        assertEquals("Dialed", ((Spinner) settings.findViewById(R.id.prefTabSpinner)).getSelectedItem());
        assertEquals("Show context menu", ((Spinner) settings.findViewById(R.id.prefLongPressSpinner)).getSelectedItem());
        assertEquals("SIM 1", ((Spinner) settings.findViewById(R.id.prefShowSIMCallLog)).getSelectedItem());
    }

    @Test
    public void dateRangeKeepsWholeDaysAndResetClearsIt() throws Exception {
        CallLogActivity activity = startMain();
        pickRange(activity, range -> {
            pickDate(range, R.id.fromDate, 2026, 11, 12);
            pickDate(range, R.id.toDate, 2026, 11, 13);
        });
        Phone.waitFor(() -> activity.listAllCalls.size() == 2);
        assertEquals("200", activity.listAllCalls.get(0).getNumber());
        assertEquals("300", activity.listAllCalls.get(1).getNumber());

        pickRange(activity, range -> {
            assertTrue(text(range.getWindow().getDecorView(), R.id.fromDate).contains("2026"));
            range.findViewById(R.id.btnReset).performClick();
            assertEquals(range.getString(R.string.select_from_date), text(range.getWindow().getDecorView(), R.id.fromDate));
        });
        Phone.waitFor(() -> activity.listAllCalls.size() == 4);
    }

    private interface Picking {
        void on(Activity range);
    }

    private static void pickRange(CallLogActivity activity, Picking picking) {
        shadowOf(activity).clickMenuItem(R.id.menuDateRange);
        Intent request = shadowOf(activity).peekNextStartedActivity();
        Activity range = follow(activity, in.dalneria.android.mycalllog.activity.CallLogDateSelectionActivity.class);
        picking.on(range);
        range.findViewById(R.id.btnApply).performClick();
        ShadowActivity shadow = shadowOf(range);
        shadowOf(activity).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void pickDate(Activity range, int button, int year, int month, int day) {
        range.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheVersionAndItsPage() throws Exception {
        CallLogActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menuAbout);
        AboutAppActivity about = follow(activity, AboutAppActivity.class);

        assertEquals("Version 1.0", text(about.getWindow().getDecorView(), R.id.versionNum));
        assertEquals("file:///android_asset/tool_info.html", shadowOf((android.webkit.WebView) about.findViewById(R.id.wvInfo)).getLastLoadedUrl());
        assertTrue(app.getAssets().open("tool_info.html").read() > 0);
    }

    @Test
    public void adBannerShowsOnlyWhenAnAdLoads() throws Exception {
        CallLogActivity activity = startMain();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        AdListener[] listener = new AdListener[1];
        AdView adView = new AdView(app, null) {
            @Override
            public void setAdListener(AdListener adListener) {
                super.setAdListener(adListener);
                listener[0] = adListener;
            }
        };
        CallLogUtils.handleAdView(adView);
        listener[0].onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void refusedPermissionExplainsAsksAgainOrCloses() throws Exception {
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_CALL_LOG);
        CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.listAllCalls.isEmpty());

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void durationsTakeTheLargestUnitThatFits() {
        assertEquals("59 sec(s)", CallLogConstants.getFormatedDuration(59));
        assertEquals("01m 00s", CallLogConstants.getFormatedDuration(60));
        assertEquals("59m 59s", CallLogConstants.getFormatedDuration(3599));
        assertEquals("01h 00m 00s", CallLogConstants.getFormatedDuration(3600));
    }
}
