/*
 * Displays a list of CallLogBean objects, filling each row field by field. getView inflates the
 * row layout only when no recycled view is supplied. It then walks the ids in mTo and, for each
 * one present in the row, derives a string from the bean. The string is a formatted date, a
 * duration or status word, the name with the number as fallback, or a drawable id for the
 * call-type and SIM icons. Text views receive the string directly, and image views receive it
 * through setViewImage. The SIM icon depends on the shared CallLogActivity.hmSIMInfo map.
 */
package in.dalneria.android.mycalllog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.SubscriptionInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.dalneria.android.mycalllog.CallLogConstants;
import in.dalneria.android.mycalllog.R;
import in.dalneria.android.mycalllog.activity.CallLogActivity;
import in.dalneria.android.mycalllog.beans.CallLogBean;

import java.util.ArrayList;

public class CallLogArrayAdapter extends ArrayAdapter<CallLogBean> {

    /**
     * These are the row view ids filled in getView. Ids absent from the layout are skipped, so a
     * layout showing fewer fields still works.
     */
    protected static final int[] mTo = new int[] {
            R.id.contactName, R.id.contactNum, R.id.callDate, R.id.callDuration, R.id.callTypeIcon,
            R.id.simId
    };

    /**
     * This layout is inflated for new rows. getView never calls super.getView, so the
     * textViewResourceId given to the superclass plays no part in binding.
     */
    private int mResource = -1;

    public CallLogArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, ArrayList<CallLogBean> list) {
        super(context, resource, textViewResourceId, list);
        this.mResource = resource;
    }

    @SuppressLint("NewApi")
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row keeps its old content until each field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }

        CallLogBean bean = getItem(position);
        final int count = mTo.length;

        for (int i = 0; i < count; i++) {
            final View v = convertView.findViewById(mTo[i]);
            if (v != null) {

                String text = null;

                if(R.id.callDate == mTo[i]){
                    text = CallLogConstants.getFormatedDate(getContext(), bean.getTimeStamp());
                }else if(R.id.callDuration == mTo[i]){
                    // A zero duration is labelled by call type. For example, an outgoing call with
                    // duration 0 shows "Cancelled", while a missed call with duration 0 shows an
                    // empty field. The long duration is narrowed to int for formatting.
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
                }else if(R.id.contactName == mTo[i]){
                    // With no name, the number fills the name field. The contactNum branch below
                    // then blanks that field, so the number is not shown twice.
                    text = bean.getName();
                    if(text == null || text.trim().length() == 0){
                        text = bean.getNumber();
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
                        // Unrecognised call types reuse the rejected icon.
                        text = String.valueOf(R.drawable.ic_call_rejected);
                    }
                }else if(R.id.simId == mTo[i]){
                    // A SIM id of -1 means none was recorded, and the icon is hidden. An id that
                    // is missing from hmSIMInfo leaves the text null.
                    if(bean.getSimId() != -1){
                        if(CallLogActivity.hmSIMInfo != null && CallLogActivity.hmSIMInfo.containsKey(bean.getSimId())) {
                            SubscriptionInfo subscriptionInfo = CallLogActivity.hmSIMInfo.get(bean.getSimId());
                            if (subscriptionInfo != null) {
                                v.setVisibility(View.VISIBLE);
                                // Slot index 0 gets the first SIM icon, and any other slot gets
                                // the second.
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
                }else if(R.id.contactNum == mTo[i]){
                    if(bean.getName() == null || bean.getName().trim().length() <= 0){
                        text = "";
                    }else {
                        text = bean.getNumber();
                    }
                }else {
                    // The branches above cover every id in mTo, so this fallback is reached only
                    // if mTo gains an id without its own branch.
                    text = bean.getNumber();
                }

                // Branches that set no text, such as a hidden SIM icon, leave null, which becomes
                // an empty string here.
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

        return convertView;
    }

    /**
     * A numeric string is taken as a drawable resource id, and anything else is tried as a URI.
     * For example, String.valueOf(R.drawable.ic_call_missed) parses back to the same int.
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
