/*
 * Shows the call history for one phone number, passed in through the "Number" and "Name" extras. A
 * CursorLoader queries the system call log for rows with that number, newest first, and hands the
 * cursor to a list adapter, which clears it again on reset. Buttons call, message or open the
 * contact for the number, and the activity finishes itself whenever it is paused.
 */
package in.dalneria.android.mycalllog.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import in.dalneria.android.mycalllog.CallLogUtils;
import in.dalneria.android.mycalllog.R;
import in.dalneria.android.mycalllog.adapter.CallLogCursorAdapter;

public class CallDetailActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private String sNumber = null;

    private String sName = null;

    private CallLogCursorAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_detail);
        sNumber = getIntent().getStringExtra("Number");
        sName = getIntent().getStringExtra("Name");
        ImageButton btnPerson = findViewById(R.id.personPhoto);
        // The number is kept in the view's tag, so the click handler reads it from the view rather
        // than from the field.
        btnPerson.setTag(sNumber);
        btnPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.android.contacts.action.SHOW_OR_CREATE_CONTACT");
                intent.setData(Uri.fromParts("tel", (String) v.getTag(), null));
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.callDetailNumber)).setText(sNumber);
        ((TextView) findViewById(R.id.callDetailName)).setText(sName != null ? sName : "(Unknown)");
        // Tints the call button green by multiplying the colour into its background drawable.
        findViewById(R.id.btnCall).getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        ListView lvCalls = findViewById(R.id.list_calls);
        // The adapter starts with no cursor; rows appear once the loader delivers one to
        // onLoadFinished.
        mAdapter = new CallLogCursorAdapter(this, R.layout.calllog_details_row, null, 0);
        lvCalls.setAdapter(mAdapter);
        // Must run after sNumber is read, because onCreateLoader builds its query from it;
        // onCreateLoader ignores the loader id and args.
        getSupportLoaderManager().initLoader(0, null, this);
        CallLogUtils.handleAdView(findViewById(R.id.adView));
    }

    /**
     * Finishing on pause means that moving to a call, message or contact screen closes this view,
     * so returning needs a fresh launch.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

    /**
     * ACTION_CALL places the call immediately instead of opening the dialer, so the call
     * permission must already be granted; the lint check is suppressed here, not handled.
     */
    @SuppressLint("MissingPermission")
    public void callPhone(View view) {
        Uri uri = Uri.parse("tel:" + sNumber);
        startActivity(new Intent(Intent.ACTION_CALL, uri));
    }

    public void sendMessage(View view) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", sNumber, null)));
    }

    /****** - Interface  LoaderManager.LoaderCallbacks<Cursor>- ******/

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Matches the stored number exactly, so the same number saved in a different format is not
        // listed; a null projection returns all columns.
        return new CursorLoader(this, android.provider.CallLog.Calls.CONTENT_URI,
                null, android.provider.CallLog.Calls.NUMBER + " = ?", new String[]{String.valueOf(sNumber)}, android.provider.CallLog.Calls.DATE + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor hands over the new cursor without closing the old one, and the loader closes
        // the old one itself.
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes its cursor.
        mAdapter.swapCursor(null);
    }

}
