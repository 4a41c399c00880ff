package in.dalneria.android.mycalllog.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import in.dalneria.android.mycalllog.R;
import in.dalneria.android.mycalllog.beans.CallLogBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the system call log through a CursorLoader and splits it into all, missed, incoming and
 * outgoing lists, keeping one entry per number.
 */
public class TestActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    ArrayList<CallLogBean> listAllCalls = null;
    ArrayList<CallLogBean> listInCalls = null;
    ArrayList<CallLogBean> listOutCalls = null;
    ArrayList<CallLogBean> listMisCalls = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        listAllCalls = new ArrayList<CallLogBean>();
        listMisCalls = new ArrayList<CallLogBean>();
        listInCalls = new ArrayList<CallLogBean>();
        listOutCalls = new ArrayList<CallLogBean>();

        // initLoader reuses an existing loader with id 0 across configuration changes, so results
        // can arrive again without a new query.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns every column. DEFAULT_SORT_ORDER is newest first, so the first
        // row seen for a number is its latest call.
        return new CursorLoader(this, CallLog.Calls.CONTENT_URI, null, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        System.out.println("onLoadFinished ----------------------> ");

        HashMap<String, CallLogBean> map = new HashMap<String, CallLogBean>();

        // The lists are cleared because onLoadFinished runs again whenever the loaded data
        // changes.
        listAllCalls.clear();
        listMisCalls.clear();
        listInCalls.clear();
        listOutCalls.clear();

        if (data != null && data.moveToFirst()) {
            CallLogBean row = null;
            do {
                row = new CallLogBean();
                row.setId(data.getInt(data.getColumnIndex(CallLog.Calls._ID)));
                row.setNumber(data.getString(data.getColumnIndex(CallLog.Calls.NUMBER)));
                row.setName(data.getString(data.getColumnIndex(CallLog.Calls.CACHED_NAME)));
                row.setType(data.getInt(data.getColumnIndex(CallLog.Calls.TYPE)));
                row.setTimeStamp(data.getLong(data.getColumnIndex(CallLog.Calls.DATE)));
                row.setDuration(data.getLong(data.getColumnIndex(CallLog.Calls.DURATION)));

                // Older rows for a number already seen are skipped. The map holds both plain
                // numbers and "type-number" keys such as "3-100".
                if(map.containsKey(row.getNumber())){
                    continue;
                }
                listAllCalls.add(row);
                map.put(row.getNumber(), row);

                String category = null;
                // Other call types still go into listAllCalls but into none of the three per-type
                // lists.
                if(row.getType() == CallLog.Calls.MISSED_TYPE
                        || row.getType() == CallLog.Calls.INCOMING_TYPE
                        || row.getType() == CallLog.Calls.OUTGOING_TYPE){
                    category = row.getType()+"-"+row.getNumber();
                    if(map.containsKey(category)){
                        continue;
                    }
                    map.put(category, row);
                    if(row.getType() == CallLog.Calls.MISSED_TYPE){
                        listMisCalls.add(row);
                    }else if(row.getType() == CallLog.Calls.INCOMING_TYPE){
                        listInCalls.add(row);
                    }else if(row.getType() == CallLog.Calls.OUTGOING_TYPE){
                        listOutCalls.add(row);
                    }
                }

            } while (data.moveToNext());
        }


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
