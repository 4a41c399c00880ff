/*
 * Edits three settings stored in the "MyCallLog" shared preferences: the default tab, the
 * long-press action and which SIM's call log to show. onCreate loads the saved values, falling
 * back to defaults, and selects the matching spinner entries. The SIM spinner is filled at runtime
 * only when CallLogActivity.hmSIMInfo holds more than one entry. onSave reads the current
 * selections, writes all three keys and finishes with RESULT_OK.
 */
package in.dalneria.android.mycalllog.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import in.dalneria.android.mycalllog.CallLogUtils;
import in.dalneria.android.mycalllog.R;

public class PreferenceActivity extends AppCompatActivity {

    private String defaultTab = null;
    private String longPressAction = null;
    private String showCallLogForSIM = null;
    /**
     * This is the value stored when no single SIM is chosen, and it is also the first entry of the
     * SIM spinner.
     */
    private String sShowAllLogs = "All Logs";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);

        SharedPreferences sp = getSharedPreferences("MyCallLog", MODE_PRIVATE);
        defaultTab = sp.getString("defaultTab", getResources().getString(R.string.tab_missed));
        longPressAction = sp.getString("longPressAction", "Call contact");
        showCallLogForSIM = sp.getString("showCallLogForSIM", sShowAllLogs);

        Spinner tabSpinner = findViewById(R.id.prefTabSpinner);
        // The selection is matched by string, so a saved value must equal an entry's text exactly
        // to be reselected.
        tabSpinner.setSelection(((ArrayAdapter)tabSpinner.getAdapter()).getPosition(defaultTab));

        Spinner options = findViewById(R.id.prefLongPressSpinner);
        options.setSelection(((ArrayAdapter)options.getAdapter()).getPosition(longPressAction));

        // With no SIM map, or only one SIM, the SIM spinner is left with whatever the layout gives
        // it.
        if(CallLogActivity.hmSIMInfo != null && CallLogActivity.hmSIMInfo.size() > 1){
            Spinner spinnerShowCallLog = findViewById(R.id.prefShowSIMCallLog);
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, android.R.id.text1);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerShowCallLog.setAdapter(spinnerAdapter);
            spinnerAdapter.add(sShowAllLogs);

            // Entries are numbered from 1 up to the map size; for example, two SIMs give "All
            // Logs", "SIM 1", "SIM 2". The numbers come from the count, not from the map's keys.
            for(int simId = 1; simId <= CallLogActivity.hmSIMInfo.size(); simId++){
                spinnerAdapter.add("SIM " + simId);
            }
            spinnerAdapter.notifyDataSetChanged();
            spinnerShowCallLog.setSelection(spinnerAdapter.getPosition(showCallLogForSIM));
        }

        CallLogUtils.handleAdView(findViewById(R.id.adView));
    }

    public void onSave(View v){
        // The toast appears before the values are written.
        Toast.makeText(this, getString(R.string.pref_alert), Toast.LENGTH_SHORT).show();

        Spinner tabSpinner = findViewById(R.id.prefTabSpinner);
        defaultTab = (String) tabSpinner.getSelectedItem();

        Spinner options = findViewById(R.id.prefLongPressSpinner);
        longPressAction = (String) options.getSelectedItem();

        Spinner spinnerShowCallLog = findViewById(R.id.prefShowSIMCallLog);
        // If the SIM spinner was never filled, its selection can be null or blank, so "All Logs"
        // is stored instead.
        showCallLogForSIM = (String) spinnerShowCallLog.getSelectedItem();
        if(showCallLogForSIM == null || showCallLogForSIM.trim().length() == 0){
            showCallLogForSIM = sShowAllLogs;
        }

        SharedPreferences sp = getSharedPreferences("MyCallLog", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("defaultTab", defaultTab);
        editor.putString("longPressAction", longPressAction);
        editor.putString("showCallLogForSIM", showCallLogForSIM);
        // commit writes synchronously before finish, so the values are stored by the time the
        // caller gets the result.
        editor.commit();

        // No data intent is attached; the result code alone signals that the settings were saved.
        setResult(RESULT_OK, null);
        finish();
    }

}
