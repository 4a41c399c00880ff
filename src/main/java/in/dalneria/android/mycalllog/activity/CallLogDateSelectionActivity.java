/*
 * Lets the user choose an optional from date and to date, then returns them to the calling screen.
 * onCreate reads any dates passed in the starting intent and shows them on the two date buttons.
 * Pressing a button runs datePicker, which records that button and opens a DatePickerFragment with
 * its current date. The dialog's onDateSet callback writes the chosen date back to the recorded
 * button and field, so datePicker must run first. onApply returns both Calendars, either of which
 * may be null, with RESULT_OK, and onReset clears them.
 */
package in.dalneria.android.mycalllog.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import in.dalneria.android.mycalllog.CallLogUtils;
import in.dalneria.android.mycalllog.R;
import in.dalneria.android.mycalllog.fragments.DatePickerFragment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CallLogDateSelectionActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener {

    /**
     * The date button pressed last, set in datePicker. onDateSet reads it to decide which field
     * the picked date updates, so it stays null until a button has been pressed.
     */
    Button viewFocused = null;
    Calendar calFrom = null;
    Calendar calTo = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log_date_selection);

        // Both extras are optional. A missing one leaves its field null, and the button keeps its
        // layout text.
        calFrom = (Calendar) getIntent().getSerializableExtra(getString(R.string.select_from_date));
        calTo = (Calendar) getIntent().getSerializableExtra(getString(R.string.select_to_date));

        if(calFrom != null){
            Button fromDate = findViewById(R.id.fromDate);
            fromDate.setText(formatDate(calFrom));
        }
        if(calTo != null){
            Button toDate = findViewById(R.id.toDate);
            toDate.setText(formatDate(calTo));
        }

        CallLogUtils.handleAdView(findViewById(R.id.adView));
    }

    @Override
    public void onDateSet(DatePicker viewPicker, int year, int month,
                          int dayOfMonth) {
        // DatePicker reports a zero-based month, which is what GregorianCalendar expects, so no
        // adjustment is needed. The time of day is midnight.
        GregorianCalendar cal = new GregorianCalendar(year, month, dayOfMonth);
        viewFocused.setText(formatDate(cal));
        // Any button other than fromDate is treated as the to-date button.
        if(viewFocused.getId() == R.id.fromDate) {
            calFrom = cal;
        }else {
            calTo = cal;
        }
    }

    private String formatDate(Calendar cal) {
        // Uses the medium date style of the device's default locale.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(cal.getTime());
    }

    public void datePicker(View view){
        viewFocused = (Button) view;
        Calendar cal = null;
        if(viewFocused.getId() == R.id.fromDate){
            cal = calFrom;
        }else {
            cal = calTo;
        }

        Bundle bundle = new Bundle();
        // This is null when the field has no date yet. The fragment receives it under the key
        // "date".
        bundle.putSerializable("date", cal);
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setArguments(bundle);
        newFragment.show(getSupportFragmentManager(), "date");
    }

    public void onApply(View v){
        Intent intent = new Intent();
        // Uses the same string-resource keys that onCreate reads. A field with no chosen date is
        // sent as null.
        intent.putExtra(getString(R.string.select_from_date), calFrom);
        intent.putExtra(getString(R.string.select_to_date), calTo);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onReset(View v){
        Button fromDate = findViewById(R.id.fromDate);
        // Restores the placeholder labels. The same string resources also serve as the intent
        // extra keys.
        fromDate.setText(R.string.select_from_date);
        Button toDate = findViewById(R.id.toDate);
        toDate.setText(R.string.select_to_date);
        calFrom = null;
        calTo = null;
    }

}
