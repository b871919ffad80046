/*
 * Fragment that shows the current user's cuddle requests as a sectioned list backed by
 * HistoryAdapter, and opens the matching screen for a tapped request. Data comes either from the
 * "userHistory20" cloud function through FeedCallback or from MatchStateManager's cached
 * historyData. displayRequests rebuilds the shared items list into four sections. onStart loads
 * with the cache allowed, while the refresh menu item and results from child activities force a
 * fetch. A receiver for the refresh action lives between onResume and onPause, and a native ad
 * requested in onCreateView is passed to the adapter once it loads.
 */
package com.obbenor.cuddlr;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.getspoonr.spoonr.R;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the user's cuddle requests grouped by state.
 */
public class CuddleRequestsFragment extends Fragment implements AdListener {
    private ListView listView;
    private HistoryAdapter adapter;
    private NativeAd nativeAd;
    /**
     * Created in onCreateView and shared with the adapter. displayRequests clears and refills this
     * same list instead of replacing it, so the adapter keeps seeing the current contents.
     */
    List<ListItem> items;
    private ProgressDialog progressDialog = null;

    /**
     * Registered in onResume and unregistered in onPause. The two calls must stay paired, because
     * Android throws IllegalArgumentException when it is asked to unregister a receiver that is
     * not registered.
     */
    private BroadcastReceiver refreshReceiver = new RequestsRefreshReceiver(this);

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.getspoonr.spoonr.refresh");
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Routes by the request's status. Prospective requests open ProspectiveCuddleActivity,
     * editable only when the current user is the recipient. Trackable ones hide the row's new
     * indicator and open TrackingActivity. A status that is neither opens nothing. Request codes 2
     * and 3 come back through onActivityResult.
     */
    void openCuddleRequest(final View view, final ParseObject parseObject) {
        final int status = parseObject.getInt("status");

        if (CuddleStatus.isProspective(status)) {
            if (CuddlrUtils.isRecipientCurrentUser(parseObject)) {
                final Intent intent = new Intent(getActivity(), ProspectiveCuddleActivity.class);
                intent.putExtra("cuddleRequestId", parseObject.getObjectId());
                intent.putExtra("isReadOnly", false);
                startActivityForResult(intent, 2);

            } else {
                Log.d("ProfileViewFragment", "not the recipient");
                final Intent intent = new Intent(getActivity(), ProspectiveCuddleActivity.class);
                intent.putExtra("cuddleRequestId", parseObject.getObjectId());
                intent.putExtra("isReadOnly", true);
                startActivityForResult(intent, 2);

            }

        } else if (CuddleStatus.isTrackable(status)) {
            // The unread marker is cleared on the tapped row's view itself, before the tracking
            // screen opens.
            final ImageView notificationIcon = (ImageView) view.findViewById(R.id.new_image_indicator);
            notificationIcon.setVisibility(View.INVISIBLE);
            final Intent intent = new Intent(getActivity(), TrackingActivity.class);
            intent.putExtra("cuddleRequestId", parseObject.getObjectId());
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Fills the profile map for RequestCuddleActivity from the other party of the request. When
     * the current user is the recipient, the creator's username, picture and name are used;
     * otherwise the recipient's are used. The map also carries "getfromremote" set to true.
     */
    void openRequestCuddle(final ParseObject parseObject) {
        final HashMap<String, Object> requestedCuddler = new HashMap<>();
        requestedCuddler.put("getfromremote", true);
        requestedCuddler.put("username", CuddlrUtils.isRecipientCurrentUser(parseObject) ? parseObject.get("creator") : parseObject.get("recipient"));
        requestedCuddler.put("profilePicURL", CuddlrUtils.isRecipientCurrentUser(parseObject) ? parseObject.get("creatorProfilePicURL") : parseObject.get("recipientProfilePicURL"));
        requestedCuddler.put("first_name", CuddlrUtils.isRecipientCurrentUser(parseObject) ? parseObject.get("creator_name") : parseObject.get("recipient_name"));
        final Intent intent = new Intent(getActivity(), RequestCuddleActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("RequestedCuddler", requestedCuddler);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /*
     * Activity and menu related methods
     */


    void loadRequests(final ParseUser currentUser, final Boolean forceRefresh) {
        setLoading(true);

        if (currentUser != null) {
            // User is logged in, start fetching the requests
            final MatchStateManager stateManager = MatchStateManager.getInstance();
            // Cache rule: call the cloud function when historyData is empty or forceRefresh is
            // true, and FeedCallback gets the reply. Otherwise the cached map is displayed at
            // once, without a network call.
            if (stateManager.historyData.isEmpty() || forceRefresh) {
                // Call Cloud Function
                ParseCloud.callFunctionInBackground("userHistory20", new HashMap<String, Object>(), new FeedCallback(this));
            } else {
                // The requests are already loaded, use the previously loaded data instead
                displayRequests(stateManager.historyData);
            }
        }
    }

    void setLoading(final Boolean loading) {
        // getActivity returns null once the fragment is detached, for example when a background
        // reply arrives late. The spinner call is skipped in that case.
        if (getActivity() != null) {
            // Manage the loading spinner in the ActionBar
            getActivity().setProgressBarIndeterminateVisibility(loading);
        }
    }

    /**
     * Sections are added in a fixed display order: Active, Completed, Received, Sent, with section
     * codes 1, 4, 2 and 3 passed to their items. A key that is missing from data produces no
     * header for that section.
     */
    void displayRequests(final HashMap<String, Object> data) {
        items.clear();

        addSection(data, "active", "Active", 1);
        addSection(data, "completed", "Completed", 4);
        addSection(data, "received", "Received", 2);
        addSection(data, "sent", "Sent", 3);
        adapter.notifyDataSetChanged();
        setLoading(false);
    }

    /**
     * Adds a header with the count, so three sent requests give "Sent (3)", followed by one
     * CuddleRequestItem per request. When the list is present but empty, a single EmptyListItem is
     * added instead. The value under dataIdentifier is cast to ArrayList<ParseObject>.
     */
    private void addSection(HashMap<String, Object> data, String dataIdentifier, String title, int section) {
        if (data.containsKey(dataIdentifier)) {
            final ArrayList<ParseObject> requests = (ArrayList<ParseObject>) data.get(dataIdentifier);
            items.add(new SectionHistoryItem(title + " (" + requests.size() + ")", requests.size()));
            if (requests.size() > 0) {
                for (final ParseObject parseObject : requests) {
                    items.add(new CuddleRequestItem(parseObject, section));
                }
            }
            else
            {
                items.add(new EmptyListItem());
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final ParseUser currentUser = ParseUser.getCurrentUser();

        // Code 1 comes from openRequestCuddle, 2 from the prospective screen and 3 from tracking,
        // and each of them reloads with the cache bypassed. Any other code does nothing.
        switch (requestCode) {
            case 1:
            case 2:
                // Ignoring the cache
                loadRequests(currentUser, true);
                break;
            case 3:
                // Ignoring the cache
                loadRequests(currentUser, true);
                break;
        }
    }

    @Override
    public void onAdClicked(final Ad ad) {

    }

    @Override
    public void onAdLoaded(final Ad ad) {
        // When the ad loads, the adapter gets it. onError leaves the adapter without an ad.
        adapter.setNativeAd((NativeAd)ad);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.activity_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Without this call the framework would not call onCreateOptionsMenu or
        // onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        final View fragmentView = inflater.inflate(R.layout.fragment_cuddle_requests, container, false);
        listView = (ListView) fragmentView.findViewById(R.id.profile_cuddleRequestsListView);
        // items and adapter only exist after this point, so loadRequests and displayRequests
        // depend on onCreateView having run. onStart follows it in the fragment lifecycle.
        items = new ArrayList<>();
        adapter = new HistoryAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FeedItemClickListener(this));

        // Facebook ads
        nativeAd = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        // Because the fragment is the listener, onAdLoaded or onError fires after the loadAd call
        // below.
        nativeAd.setAdListener(this);

        // Request an ad
        nativeAd.loadAd();

        return fragmentView;
    }

    @Override
    public void onError(final Ad ad, final AdError adError) {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_refresh)
        {
            // The refresh item reloads with the cache bypassed. The settings item has no action
            // here.
            loadRequests(ParseUser.getCurrentUser(), true);
        }
        else if (item.getItemId() == R.id.action_settings)
        {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // With no logged-in user both items are removed, so refresh can only be chosen while a
        // user is logged in.
        if (ParseUser.getCurrentUser() == null) {
            // Not logged in, so we can't fetch match lists
            menu.removeItem(R.id.action_settings);
            menu.removeItem(R.id.action_refresh);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerRefreshReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();

        final ParseUser currentUser = ParseUser.getCurrentUser();
        // The not-logged-in layout is looked up in the activity's view hierarchy, not in the
        // fragment's own view.
        final RelativeLayout notLoggedIn = (RelativeLayout) getActivity().findViewById(R.id.not_logged_in);

        if (currentUser == null) {
            notLoggedIn.setVisibility(View.VISIBLE);

        } else {
            notLoggedIn.setVisibility(View.GONE);

            // The user is already logged in
            loadRequests(currentUser, false);
        }
    }
}
