/*
 * Shows one tab of the call log as a list drawn from the hosting CallLogActivity, which must be
 * that activity since it is cast to it. newInstance stores the tab id in the arguments, and
 * onCreateView reads them back to pick the matching call list and register the adapter with the
 * activity. onActivityCreated then uses the activity's long-press setting, read in onCreateView,
 * to choose between a context menu and calling the number directly. A tap opens CallDetailActivity
 * for the entry.
 */
package in.dalneria.android.mycalllog.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.dalneria.android.mycalllog.CallLogUtils;
import in.dalneria.android.mycalllog.R;
import in.dalneria.android.mycalllog.activity.CallDetailActivity;
import in.dalneria.android.mycalllog.activity.CallLogActivity;
import in.dalneria.android.mycalllog.adapter.CallLogArrayAdapter;
import in.dalneria.android.mycalllog.beans.CallLogBean;

/**
 * Fragment for CallLogs
 * <p>
 * Use the {@link CallLogFragment#newInstance} factory method to construct this fragment.
 */
public class CallLogFragment extends ListFragment implements AdapterView.OnItemLongClickListener {

    // tab opened is represented by a tab id mapped to R.string ids
    public int tabId = 0;
    /**
     * Stays null when there are no arguments; null or any value other than "Show context menu"
     * makes a long press place a call.
     */
    private String sLongPressAction = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run here, before onActivityCreated reads sLongPressAction; without arguments tabId
        // stays 0.
        readBundle(getArguments());

        // Throws ClassCastException if the fragment is hosted by any other activity.
        CallLogActivity callLogActivity = (CallLogActivity) getActivity();
        CallLogArrayAdapter arrayAdapter;
        if (tabId == R.string.tab_missed) {
            arrayAdapter = new CallLogArrayAdapter(getActivity(), R.layout.calllog_row, R.id.contactName, callLogActivity.listMisCalls);
        } else if (tabId == R.string.tab_dialed) {
            arrayAdapter = new CallLogArrayAdapter(getActivity(), R.layout.calllog_row, R.id.contactName, callLogActivity.listOutCalls);
        } else if (tabId == R.string.tab_received) {
            arrayAdapter = new CallLogArrayAdapter(getActivity(), R.layout.calllog_row, R.id.contactName, callLogActivity.listInCalls);
        } else {
            // Any unmatched tabId, including the default 0, shows every call using the all-calls
            // row layout.
            arrayAdapter = new CallLogArrayAdapter(getActivity(), R.layout.calllog_all_row, R.id.contactName, callLogActivity.listAllCalls);
        }
        setListAdapter(arrayAdapter);

        // the adapter is also registered with the activity
        callLogActivity.listAdapters.add(arrayAdapter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only one long-press mode is set up, either the context menu or the item listener, so the
        // two never compete.
        if (sLongPressAction != null && "Show context menu".equalsIgnoreCase(sLongPressAction)) {
            registerForContextMenu(getListView());
        } else {
            getListView().setOnItemLongClickListener(this);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        //Opens the call details
        CallLogBean item = (CallLogBean)l.getItemAtPosition(position);

        Intent intent = new Intent(getActivity(), CallDetailActivity.class);
        // The extras carry the tapped entry's number and name under the keys "Number" and "Name".
        intent.putExtra("Number", item.getNumber());
        intent.putExtra("Name", item.getName());
        getActivity().startActivity(intent);
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);
        // The menu is inflated first so the helper can work on its items with the pressed row's
        // menuInfo.
        CallLogUtils.onListViewCreateContextMenu(menu, v, menuInfo, 0);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //Long Press to call number
        CallLogBean item = (CallLogBean)parent.getItemAtPosition(position);
        String number = item.getNumber();
        // For example, number 12345 becomes the URI tel:12345; ACTION_CALL dials at once and needs
        // the CALL_PHONE permission, whose lint check is suppressed above.
        Uri number_uri = Uri.parse("tel:" + number);
        Intent callIntent = new Intent(Intent.ACTION_CALL, number_uri);

        getActivity().startActivity(callIntent);
        // Returning true consumes the long press so it is not handled further.
        return true;
    }

    // read the fragment arguments and the long press setting of the activity
    private void readBundle(Bundle bundle) {

        if (bundle != null) {
            // getInt gives 0 when the key is missing.
            tabId = bundle.getInt("tabId");
            sLongPressAction = ((CallLogActivity)getActivity()).getLongPressAction();
        }
    }

    /**
     * Keeping the tab id in the arguments lets it be read again when the system recreates the
     * fragment.
     */
    public static CallLogFragment newInstance(int tabId) {
        Bundle args = new Bundle();
        args.putInt("tabId", tabId);
        CallLogFragment fragment = new CallLogFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
