/*
 * Binds rows of a call-log cursor to a row layout that ResourceCursorAdapter inflates. bindView
 * copies the type, date and duration into a fresh CallLogBean, plus the ring time and subscription
 * id when those columns exist. It then fills the date, duration, call-type icon and SIM icon views
 * by the same rules CallLogArrayAdapter applies to beans. Name and number views are not bound
 * here.
 */
package in.dalneria.android.mycalllog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.widget.ResourceCursorAdapter;
import android.telephony.SubscriptionInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.dalneria.android.mycalllog.CallLogConstants;
import in.dalneria.android.mycalllog.R;
import in.dalneria.android.mycalllog.activity.CallLogActivity;
import in.dalneria.android.mycalllog.beans.CallLogBean;

public class CallLogCursorAdapter extends ResourceCursorAdapter {

    /**
     * Only these four fields are bound; unlike the array adapter's list, contact name and number
     * are absent.
     */
    protected static final int[] mTo = new int[] {
            R.id.callDate, R.id.callDuration, R.id.callTypeIcon, R.id.simId
    };

    public CallLogCursorAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A new bean is built on every bind. It only carries values from the cursor to the view
        // code below and is not kept.
        CallLogBean bean = new CallLogBean();

        // getColumnIndex returns -1 for a missing column, so TYPE, DATE and DURATION must be in
        // the query's projection.
        bean.setType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
        bean.setTimeStamp(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
        bean.setDuration(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION)));

        // For missed calls, duration is replaced by the ring-time column's value when the cursor
        // has that column. The duration field then shows that value whenever it is above 0.
        if(bean.getType() == CallLog.Calls.MISSED_TYPE && cursor.getColumnIndex(CallLogConstants.COL_RING_TIMES) != -1){
            bean.setDuration(cursor.getLong(cursor.getColumnIndex(CallLogConstants.COL_RING_TIMES)));
        }

        // The subscription id column is optional. Without it, the bean keeps the SIM id a new
        // CallLogBean starts with, and the SIM branch below treats -1 as none.
        if(cursor.getColumnIndex("subscription_id") != -1){
            bean.setSimId(cursor.getInt(cursor.getColumnIndex("subscription_id")));
        }

        final int count = mTo.length;

        for (int i = 0; i < count; i++) {

            final View v = view.findViewById(mTo[i]);
            if (v != null) {

                String text = null;

                if(R.id.callDate == mTo[i]){
                    text = CallLogConstants.getFormatedDate(context, bean.getTimeStamp());
                }else if(R.id.callDuration == mTo[i]){
                    // A zero or negative value is labelled by call type, so an outgoing call of 0
                    // seconds reads "Cancelled".
                    if(bean.getDuration() > 0){
                        text = CallLogConstants.getFormatedDuration((int) bean.getDuration());
                    }else if(bean.getType() == CallLog.Calls.OUTGOING_TYPE){
                        text = "Cancelled";
                    }else if(bean.getType() == CallLog.Calls.REJECTED_TYPE){
                        text = "Rejected";
                    }else if(bean.getType() == CallLog.Calls.BLOCKED_TYPE){
                        text = "Blocked";
                    }else {
                        text = "";
                    }
                }else if(R.id.callTypeIcon == mTo[i]){
                    // drawable resource ids, resolved in setViewImage
                    if(bean.getType() == CallLog.Calls.MISSED_TYPE){
                        text = String.valueOf(R.drawable.ic_call_missed);
                    }else if(bean.getType() == CallLog.Calls.OUTGOING_TYPE){
                        text = String.valueOf(R.drawable.ic_call_outgoing);
                    }else if(bean.getType() == CallLog.Calls.INCOMING_TYPE){
                        text = String.valueOf(R.drawable.ic_call_incoming);
                    }else if(bean.getType() == CallLog.Calls.REJECTED_TYPE){
                        text = String.valueOf(R.drawable.ic_call_rejected);
                    }else if(bean.getType() == CallLog.Calls.BLOCKED_TYPE){
                        text = String.valueOf(R.drawable.ic_call_blocked);
                    }else {
                        text = String.valueOf(R.drawable.ic_call_rejected);
                    }
                }else if(R.id.simId == mTo[i]){
                    // Uses the same rule as the array adapter: -1 hides the icon, and a known
                    // subscription picks the icon by slot index, where 0 gives the first SIM icon
                    // and any other slot the second.
                    if(bean.getSimId() != -1){
                        if(CallLogActivity.hmSIMInfo != null && CallLogActivity.hmSIMInfo.containsKey(bean.getSimId())) {
                            SubscriptionInfo subscriptionInfo = CallLogActivity.hmSIMInfo.get(bean.getSimId());
                            if (subscriptionInfo != null) {
                                v.setVisibility(View.VISIBLE);
                                if (subscriptionInfo.getSimSlotIndex() == 0) {
                                    text = String.valueOf(R.drawable.ic_sim_1);
                                } else {
                                    text = String.valueOf(R.drawable.ic_sim_2);
                                }
                            }else{
                                v.setVisibility(View.GONE);
                            }
                        }

                    }else{
                        v.setVisibility(View.GONE);
                    }
                }else {
                    // Every id in mTo has its own branch, so only an id added later without one
                    // would get empty text here.
                    text = "";
                }

                if (text == null) {
                    text = "";
                }

                if (v instanceof TextView) {
                    ((TextView) v).setText(text);
                } else if (v instanceof ImageView) {
                    setViewImage((ImageView) v, text);
                } else {
                    // Only TextView and ImageView are supported for these ids, and any other view
                    // type stops binding with an exception.
                    throw new IllegalStateException(v.getClass().getName() + " is not a view that can be bounds by this CallLogCursorAdapter");
                }
            }
        }
    }

    /**
     * Uses the same conversion as the array adapter: a numeric string becomes a drawable resource
     * id, and anything else is parsed as a URI.
     */
    public void setViewImage(ImageView v, String value) {
        try{
            v.setImageResource(Integer.parseInt(value));

        }catch (java.lang.NumberFormatException nfe)
        {
            v.setImageURI(Uri.parse(value));
        }
    }
}
