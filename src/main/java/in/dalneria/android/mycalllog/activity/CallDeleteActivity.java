/*
 * Confirmation screen launched by the list context menu's delete item. It decodes the Type, Num
 * and Id fields from its intent data and shows a dialog that cannot be dismissed any other way. On
 * OK it deletes matching rows from the system call log through the content resolver, and either
 * button finishes the activity.
 */
package in.dalneria.android.mycalllog.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import in.dalneria.android.mycalllog.CallLogUtils;
import in.dalneria.android.mycalllog.R;

import java.util.HashMap;

public class CallDeleteActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_delete);
        CallLogUtils.handleAdView(findViewById(R.id.adView));

        final HashMap<String, Object> hmData = CallLogUtils.parseIntentData(getIntent());

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Delete").setIcon(android.R.drawable.ic_delete)
                .setMessage("Call log for " + hmData.get("Num") + " will be deleted")
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });

        // Both branches match on the number. When a call type is given, every log entry with that
        // number and type is removed; when the type is -1, only the row with the given id is
        // removed.
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @SuppressLint("MissingPermission")
            public void onClick(DialogInterface dialog, int whichButton) {
                String sType = (String) hmData.get("Type");
                String sNum = (String) hmData.get("Num");
                String sId = (String) hmData.get("Id");
                String cond = CallLog.Calls.NUMBER + " = ?";
                String[] condArgs;
                // A type of -1 means a single entry is deleted by its id
                if (!"-1".equalsIgnoreCase(sType)) {
                    cond += " AND " + CallLog.Calls.TYPE + " = ?";
                    // String.valueOf turns a missing key into the text "null", so the query then
                    // compares against that text instead of throwing.
                    condArgs = new String[]{String.valueOf(sNum), String.valueOf(sType)};
                } else {
                    cond += " AND " + CallLog.Calls._ID + " = ?";
                    condArgs = new String[]{String.valueOf(sNum), String.valueOf(sId)};
                }
                getContentResolver().delete(CallLog.Calls.CONTENT_URI, cond, condArgs);
                finish();
            }
        });

        // Making the dialog non-cancellable means Back or an outside touch cannot leave this
        // activity open with no dialog; only OK or Cancel close it.
        alert.setCancelable(false).create().show();
    }
}
