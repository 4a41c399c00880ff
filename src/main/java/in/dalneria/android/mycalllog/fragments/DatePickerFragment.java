package in.dalneria.android.mycalllog.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Open up a DatePicker Dialog
 * The picked date is delivered to the hosting activity, which must implement
 * DatePickerDialog.OnDateSetListener
 */
public class DatePickerFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before showing, or this line throws NullPointerException.
        Serializable date = getArguments().getSerializable("date");

        // use the date passed in the arguments if it exists
        // if not, default to Calendar.getInstance()
        Calendar c = date instanceof Calendar ? (Calendar) date : null;

        // Use the current date as the default date in the picker
        if (c == null) {
            c = Calendar.getInstance();
        }
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so no adjustment is needed.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
    }
}
