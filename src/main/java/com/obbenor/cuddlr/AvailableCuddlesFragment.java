/*
 * Shows nearby users in a list that holds one native ad slot, based on the device location.
 * onCreateView builds the list with an advert placeholder entry, starts the ad load and calls
 * refreshCuddlers, which starts a LocationFinder with a LocationUpdateCallback bound to this
 * fragment; the results end in showCuddlers or showNoLocation. cuddlers is the same list object
 * given to CuddlerGridAdapter, so changes to it reach the view once showCuddlers notifies the
 * adapter. Choosing a user opens the request, prospective or tracking screen, and a result for
 * request code 1, 2, 3 or 5 starts a fresh location lookup.
 */
package com.obbenor.cuddlr;

import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.getspoonr.spoonr.R;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class AvailableCuddlesFragment extends Fragment implements AdListener {

    /**
     * Holds the most recently started location lookup. It is replaced on each refresh and stopped
     * in onPause.
     */
    private LocationFinder locator;
    private ListView cuddlersList;
    private TextView noCuddlesText;
    private TextView noLocationText;
    private CuddlerGridAdapter adapter;

    /**
     * Backing list shared with the adapter. It holds HashMap entries, and the first entry is
     * created as an advert placeholder keyed ADVERT_INDEX.
     */
    ArrayList cuddlers;
    private NativeAd nativeAd;
    /**
     * Set once the ad fails to load, after its slot has been removed from the adapter.
     */
    boolean adFailed = false;
    boolean isPaused = false;

    /**
     * getActivity() is null while the fragment is detached, so the spinner is only touched when it
     * is attached.
     */
    final void showNoLocation() {
        if (this.getActivity() != null) {
            this.getActivity().setProgressBarIndeterminateVisibility(false);
        }
        this.cuddlersList.setVisibility(ListView.GONE);
        this.noLocationText.setVisibility(TextView.VISIBLE);
    }

    /**
     * cuddlerCount comes from the caller and is not recomputed after the current user is removed.
     * A NullPointerException from the views or adapter, for example one thrown before onCreateView
     * has set them, is logged to Crashlytics instead of crashing.
     */
    void showCuddlers(final int cuddlerCount) {
        if (this.getActivity() != null) {
            this.getActivity().setProgressBarIndeterminateVisibility(false);
        }
        // The current user is removed before the adapter is notified, so that entry is never
        // drawn.
        this.removeCurrentUser();
        try {
            if ((this.cuddlers != null) && (cuddlerCount > 0)) {
                this.cuddlersList.setVisibility(ListView.VISIBLE);
                this.noCuddlesText.setVisibility(TextView.INVISIBLE);
                this.noLocationText.setVisibility(TextView.INVISIBLE);
                this.adapter.notifyDataSetChanged();
                // The click listener is attached again on each non-empty load.
                this.cuddlersList.setOnItemClickListener(new CuddlerItemClickListener(this));
            } else {
                this.cuddlersList.setVisibility(ListView.GONE);
                this.noCuddlesText.setVisibility(TextView.VISIBLE);
            }
        } catch (NullPointerException npe) {
            Crashlytics.logException(npe);
        }
    }

    /**
     * getActivity() must be non-null here, because the fetch is posted to the activity's UI thread
     * without a check.
     */
    void loadCuddlersAt(final Location location) {
        this.getActivity().runOnUiThread(new FetchCuddlesRunnable(this, location));
    }

    /**
     * Does nothing without a view or an attached activity. Each call creates a new LocationFinder
     * and overwrites locator, so onPause stops only the latest one.
     */
    private void refreshCuddlers(final View view) {
        if ((view == null) || (this.getActivity() == null)) {
            return;
        }
        final LocationUpdateCallback callback = new LocationUpdateCallback(this);
        this.locator = new LocationFinder();
        this.locator.start(view.getContext(), callback);
    }

    /**
     * Picks the screen from the request's status. A prospective request opens
     * ProspectiveCuddleActivity with request code 2: it is editable (isReadOnly false) when the
     * current user is the recipient and read-only when they sent it. An accepted request opens
     * TrackingActivity with code 3, and any other status opens nothing.
     */
    void openCuddleRequest(final ParseObject object) {
        final int status = object.getInt("status");
        if (CuddleStatus.isProspective(status)) {
            // Cuddle request not answered yet
            if (CuddlrUtils.isRecipientCurrentUser(object)) {
                // Current user has received the cuddle request, open accept/decline dialog
                final Intent intent = new Intent(this.getActivity(), ProspectiveCuddleActivity.class);
                intent.putExtra("isReadOnly", false);
                intent.putExtra("cuddleRequestId", object.getObjectId());
                this.startActivityForResult(intent, 2);
            } else {
                // Current user sent the cuddle request, the cuddle is still pending acceptance by the other person
                final Intent intent = new Intent(this.getActivity(), ProspectiveCuddleActivity.class);
                intent.putExtra("isReadOnly", true);
                intent.putExtra("cuddleRequestId", object.getObjectId());
                this.startActivityForResult(intent, 2);
            }
        } else if (CuddleStatus.isAccepted(status)) {
            // Accepted cuddle, needs to be tracked
            final Intent intent = new Intent(this.getActivity(), TrackingActivity.class);
            intent.putExtra("cuddleRequestId", object.getObjectId());
            this.startActivityForResult(intent, 3);
        }
    }

    /**
     * Passes the chosen user's detail map as a Serializable extra under RequestedCuddler. Request
     * code 1 makes onActivityResult refresh the list when that screen returns.
     */
    void openRequestCuddle(final HashMap details) {
        // Launch the request activity
        final Intent intent = new Intent(this.getActivity(), RequestCuddleActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putSerializable("RequestedCuddler", details);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 1);
    }

    /**
     * Builds a fixed list of user maps with the keys the list entries use: name, username,
     * positives, negatives, distance and lastActive, plus profilePicURL and profile text for some
     * entries. Every lastActive is set to the current time.
     */
    final Collection createSampleCuddlers() {
        final ArrayList list = new ArrayList();

        final HashMap<String, Object> emma = new HashMap<String, Object>();
        emma.put("name", "Emma");
        emma.put("username", "fb100000000000001");
        emma.put("positives", 11);
        emma.put("negatives", 0);
        emma.put("distance", 0.11);
        emma.put("lastActive", new Date());
        list.add(emma);

        final HashMap<String, Object> charlie = new HashMap<String, Object>();
        charlie.put("name", "Charlie");
        charlie.put("username", "fb100000000000002");
        charlie.put("positives", 8);
        charlie.put("negatives", 3);
        charlie.put("distance", 0);
        charlie.put("lastActive", new Date());
        list.add(charlie);

        final HashMap<String, Object> sophia = new HashMap<String, Object>();
        sophia.put("name", "Sophia");
        sophia.put("username", "robin");
        sophia.put("positives", 2);
        sophia.put("negatives", 0);
        sophia.put("distance", 0.05);
        sophia.put("lastActive", new Date());
        sophia.put("profilePicURL", "http://images.example/img/robin.jpg");
        sophia.put("genderString", "Female, cuddles Everyone");
        sophia.put("selfDescription", "I love a quick cuddle on my lunch break, to help me relax. Cuddling is a great way to meet new people.");
        list.add(sophia);

        final HashMap<String, Object> alex = new HashMap<String, Object>();
        alex.put("name", "Alex");
        alex.put("username", "Alex");
        alex.put("profilePicURL", "http://images.example/img/alex.png");
        alex.put("positives", 7);
        alex.put("negatives", 0);
        alex.put("distance", 0.16);
        alex.put("lastActive", new Date());
        list.add(alex);

        final HashMap<String, Object> sam = new HashMap<String, Object>();
        sam.put("name", "Sam");
        sam.put("username", "fb100000000000003");
        sam.put("profilePicURL", "http://images.example/img/sam.png");
        sam.put("positives", 1);
        sam.put("negatives", 0);
        sam.put("distance", 0.2);
        sam.put("lastActive", new Date());
        list.add(sam);

        return list;
    }

    /**
     * Removes at most the first entry whose username equals the signed-in user's. The break right
     * after remove also stops the loop from skipping the element that shifts into index i. Entries
     * without a username key, such as the advert placeholder, are passed over. It returns early on
     * a null or empty list or when nobody is signed in.
     */
    private void removeCurrentUser() {
        try {
            // First remove the current user from the list as this isn't very useful
            if ((this.cuddlers == null) || (this.cuddlers.size() <= 0) || (ParseUser.getCurrentUser() == null)) {
                return;
            }
            for (int i = 0; i < this.cuddlers.size(); i++) {
                final HashMap<String, Object> item = (HashMap<String, Object>) this.cuddlers.get(i);
                if (item.containsKey("username") && item.get("username").equals(ParseUser.getCurrentUser().getUsername())) {
                    this.cuddlers.remove(i);
                    break;
                }
            }
        } catch (NullPointerException npe) {
            Crashlytics.logException(npe);
        }
    }

    /**
     * Codes 1, 2 and 3 match the request, prospective and tracking screens opened here, and code 5
     * is handled the same way. The result code and data are ignored, so even a cancelled screen
     * triggers a reload.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
            case 5:
                // We need to refresh the list
                this.refreshCuddlers(this.getView());
                break;

            default:
                break;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The cast holds because this fragment is set as the listener only on its own NativeAd.
        this.adapter.setNativeAd((NativeAd) ad);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.activity_available_cuddles, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Without this call the fragment's menu, which holds the refresh action, is not shown.
        this.setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_available_cuddles, container, false);
        // Reference to the cuddlers list
        this.cuddlersList = (ListView) rootView.findViewById(R.id.cuddlersGridView);
        this.noCuddlesText = (TextView) rootView.findViewById(R.id.noCuddlesFoundTextView);
        this.noLocationText = (TextView) rootView.findViewById(R.id.noLocationTextView);
        // A fresh list is made each time the view is created, and the adapter below receives this
        // same object.
        this.cuddlers = new ArrayList<Object>();
        final HashMap<String, Object> advert = new HashMap<String, Object>();
        // The placeholder reserves the ad's position at the head of the list. onError removes it
        // through the adapter if no ad loads.
        advert.put("ADVERT_INDEX", true);
        // Add place for the advert
        this.cuddlers.add(advert);
        this.adapter = new CuddlerGridAdapter(getActivity(), cuddlers);
        this.cuddlersList.setAdapter(this.adapter);
        // Add Facebook ADs
        this.nativeAd = new NativeAd(this.getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        this.nativeAd.setAdListener(this);
        // Loading is asynchronous, and onAdLoaded or onError is called on this fragment later.
        this.nativeAd.loadAd();
        // Update the loactions
        this.refreshCuddlers(rootView);
        return rootView;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Remove the advert cell from the adapter
        this.adapter.removeAdvert();
        this.adFailed = true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_refresh) {
            // getView() can be null at this point, and refreshCuddlers then does nothing.
            this.refreshCuddlers(this.getView());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stop the active loactor
        if (this.locator != null) {
            // Stops the latest lookup started by refreshCuddlers. A new one only begins on the
            // next refresh.
            this.locator.stop();
        }
        super.onPause();
    }

    /**
     * Overrides without calling super, leaving the menu as it was inflated.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
    }
}
