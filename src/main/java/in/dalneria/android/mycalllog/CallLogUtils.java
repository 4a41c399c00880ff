/*
 * Static helpers shared by the call-log activities. The context-menu builder attaches an Intent to
 * each menu item for the long-pressed entry, and the item handler later just starts whatever
 * Intent the item carries, so the two work as a pair. The delete item encodes its target as a
 * "Type:..;Num:..;Id:.." data string, which parseIntentData splits back into a map inside
 * CallDeleteActivity. Ad views begin loading with a listener that shows them on success and hides
 * them on failure.
 */
package in.dalneria.android.mycalllog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.dalneria.android.mycalllog.activity.CallDeleteActivity;
import in.dalneria.android.mycalllog.beans.CallLogBean;

import java.util.HashMap;

public class CallLogUtils {

    /**
     * A callType of 0 means the caller fixed no type, so the entry's own type is used; the delete
     * activity treats -1 as a request to delete by id.
     */
    public static void onListViewCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo, int callType) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ListView listView = (ListView) view;
        CallLogBean logBean = (CallLogBean) listView.getItemAtPosition(info.position);
        String id = logBean.getId() + "";
        String contactName = logBean.getName();
        String contactNumber = logBean.getNumber();
        if (callType == 0)
            callType = logBean.getType();
        // Entries with no contact name are titled by number, and the view item is relabelled so
        // that it offers to create a contact instead.
        if (contactName == null || contactName.trim().length() <= 0) {
            menu.setHeaderTitle(contactNumber);
            menu.findItem(R.id.menuContextView).setTitle("Add Contact");
        } else {
            menu.setHeaderTitle(contactName);
        }
        MenuItem menuItem = menu.findItem(R.id.menuContextCall);
        // Appends the number after a space to the call item's existing title.
        menuItem.setTitle(menuItem.getTitle() + " " + contactNumber);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.menuContextDelete: {
                    Intent intent = new Intent(view.getContext(), CallDeleteActivity.class);
                    // Example: a missed-call entry with id 42 and number 555 gives
                    // "Type:3;Num:555;Id:42"; parseIntentData splits on ";" and then ":", so the
                    // values must contain neither character to come back intact.
                    String data = "Type:" + callType + ";Num:" + contactNumber + ";Id:" + id;
                    intent.setData(Uri.parse(data));
                    item.setIntent(intent);
                }
                break;
                case R.id.menuContextView: {
                    item.setIntent(new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT")
                            .setData(Uri.fromParts("tel", contactNumber, null)));
                }
                break;
                case R.id.menuContextCall: {
                    Uri uri = Uri.parse("tel:" + contactNumber);
                    item.setIntent(new Intent(Intent.ACTION_CALL, uri));
                }
                break;
                case R.id.menuContextEditNum: {
                    item.setIntent(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + contactNumber)));
                }
                break;
                case R.id.menuContextMsg: {
                    item.setIntent(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", contactNumber, null)));
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true for every item, so the selection always counts as handled; an item without an
     * Intent does nothing.
     */
    public static boolean onListViewContextItemSelected(MenuItem item, Context context) {
        Intent intent = item.getIntent();
        if (intent != null) {
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void showMessageOKCancel(Context context, String message,
                                           DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener)
                .create().show();
    }

    /**
     * A null view is ignored, so layouts without an ad view can still call this.
     */
    public static void handleAdView(AdView adView) {
        if (adView != null) {
            adView.setAdListener(new CallLogAdListener(adView));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Returns an empty map when the intent has no data string. Each ";"-separated part needs a
     * ":", because a part without one makes split[1] throw ArrayIndexOutOfBoundsException; a
     * repeated key keeps its last value, and every value is stored as a String.
     */
    public static HashMap<String, Object> parseIntentData(Intent intent) {
        HashMap<String, Object> hmData = new HashMap<>();
        String dataStr = intent.getDataString();
        if (dataStr != null && dataStr.trim().length() > 0) {
            String[] arrData = dataStr.split("\\;");
            if (arrData != null && arrData.length > 0) {
                for (int i = 0; i < arrData.length; i++) {
                    // The -1 limit keeps trailing empty strings, so "Num:" maps Num to "" instead
                    // of failing.
                    String[] split = arrData[i].split(":", -1);
                    hmData.put(split[0].trim(), split[1].trim());
                }
            }
        }
        return hmData;
    }

    /**
     * Shows the ad view only once an ad has loaded and removes it from the layout when loading
     * fails.
     */
    private static class CallLogAdListener extends AdListener {
        private AdView adView = null;

        public CallLogAdListener(AdView adView) {
            this.adView = adView;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            adView.setVisibility(View.GONE);
        }
    }
}
