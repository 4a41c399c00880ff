/*
 * Stand-in for the phone's call log content provider (authority "call_log"): one SQLite table with
 * the columns that the app reads. Queries, inserts and deletes are real, and each change is
 * notified so that an open list reloads.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CallLogProvider extends ContentProvider {

    private static final String TABLE = "calls";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name keeps the table in memory, so the calls last only while the process runs,
        // unlike the real call log, which is kept on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER,"
                        + " subscription_id INTEGER, ring_times INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is never matched, so an id appended to it does not narrow the query as it would
        // in the real provider.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app never updates the call log");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
