/*
 * Shows a prospective cuddler's profile, passed in the launching intent, and lets the current user
 * either send them a cuddle request or, in chat mode, open tracking for an existing request.
 * onCreate reads the "RequestedCuddler" map from the extras. When the map carries "getfromremote",
 * details come from the "getRemoteUser" cloud function and the local details layout stays hidden;
 * otherwise the layout is filled from the map. Sending shows a spinner, builds a "CuddleRequest"
 * ParseObject from the current ParseUser and the map, and saves it in the background;
 * onRequestSuccess and onRequestFailed close the spinner. An interstitial ad is loaded only when
 * MatchStateManager reports an odd conversation count.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.InterstitialAd;
import com.getspoonr.spoonr.R;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class RequestCuddleActivity extends BaseActivity {

	/**
	 * Hidden at the start of onCreate and made visible only after local details fill it, so on the
	 * remote path it stays invisible here.
	 */
	protected RelativeLayout prospectiveLayout;
	/**
	 * Map read from the "RequestedCuddler" extra; it stays null when the intent has no extras, and
	 * later menu and request handlers read keys from it.
	 */
	HashMap requestedCuddler;
	private ProgressDialog progressDialog = null;
	/**
	 * Passed to formatDistance; true when the stored search preference is 0 or unset.
	 */
	boolean useMiles;
	/**
	 * Set only in chat mode, from the map's "cuddleRequestID", and handed to TrackingActivity by
	 * openTracking.
	 */
	private String cuddleRequestId;
	private boolean showChatButton;
	Button requestButton = null;
	private InterstitialAd interstitialAd;
	/**
	 * Starts false and is reset to false when no ad is loaded; onRequestSuccess shows the ad only
	 * when this is true.
	 */
	protected Boolean showInterstitial = false;

	/**
	 * The glyph prefix renders as an icon only because both labels use FontAwesome; counts are
	 * appended as decimal text, so 3 and 1 give the up glyph plus "3" and the down glyph plus "1".
	 */
	final void showKarma(int positives, int negatives) {
		// arrow icon followed by the current count
		AwesomeTextView prospectivePosLabel = (AwesomeTextView) findViewById(R.id.prospective_positives);
		AwesomeTextView prospectiveNegLabel = (AwesomeTextView) findViewById(R.id.prospective_negatives);

		Typeface font = Typeface.createFromAsset(getAssets(), "FontAwesome.otf");
		prospectivePosLabel.setTypeface(font);
		prospectiveNegLabel.setTypeface(font);

		prospectivePosLabel.setText("\uf0d8" + positives);
		prospectiveNegLabel.setText("\uf0d7" + negatives);
	}

	/**
	 * Uses request code 0; cuddleRequestId is null unless onCreate ran in chat mode.
	 */
	void openTracking(View v) {
		Intent tracking = new Intent(this, TrackingActivity.class);
		tracking.putExtra("cuddleRequestId", this.cuddleRequestId);
		this.startActivityForResult(tracking, 0);
	}

	/**
	 * Replaces the field on each call, so dismissProgress can close only the most recent dialog.
	 */
	private void showProgress(View v) {
		progressDialog = new ProgressDialog(v.getContext());
		progressDialog.setTitle("Requesting");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	/**
	 * The null check covers back and cancel presses made before any request started.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void loadInterstitialAd() {
		// An even count leaves interstitialAd null, which is why onDestroy checks it.
		if (MatchStateManager.getInstance().hasOddConversationCount()) {
			interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
	        // set the ad listener
			interstitialAd.setAdListener(new RequestInterstitialAdListener(this));
	        // load a new interstitial
			interstitialAd.loadAd();
		} else {
			showInterstitial = false;
		}
	}
	
	/**
	 * Retrieves the user's details from the cloud
	 */
	public void fetchRemoteUser(String userID) {

		// "userID" receives the map's username when onCreate takes the remote path; the callback
		// gets this activity.
		Map params = new HashMap<>();
		params.put("userID", userID);
		ParseCloud.callFunctionInBackground("getRemoteUser", params, new CuddleDetailsCallback(this));
	}
	
	/**
	 * Order matters: toast, optional ad, then an empty RESULT_OK intent before finish closes the
	 * screen.
	 */
	public void onRequestSuccess() {
		dismissProgress();
		Toast.makeText(this, "Cuddle request sent", Toast.LENGTH_LONG).show();
		
		if (showInterstitial) {
			interstitialAd.show();
		}

		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	/**
	 * The activity stays open, so the user can press request again.
	 */
	public void onRequestFailed() {
		dismissProgress();
		Toast.makeText(this, "Cuddle request failed to be sent", Toast.LENGTH_LONG).show();
	}

	public void getTryster(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A market: URI opens the store listing, and startActivity throws
		// ActivityNotFoundException if no app handles it.
		intent.setData(Uri.parse("market://details?id=com.gettryster.android"));
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Closes any open spinner so it does not outlive the activity window.
		dismissProgress();
		finish();
	}

	public void onBlockClicked(MenuItem menuItem) {
		DialogInterface.OnClickListener userDialogClickListener = new RequestBlockDialogListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Needs requestedCuddler with a "first_name" value; both buttons share one listener.
		builder.setMessage(getText(R.string.block_user_message) + " " + requestedCuddler.get("first_name").toString() + "?").setPositiveButton("Yes", userDialogClickListener).setNegativeButton("No", userDialogClickListener).show();
	}

	public void onCancelClicked(View v) {
		dismissProgress();
		// An empty RESULT_CANCELED intent lets the caller tell cancel from a sent request.
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		loadInterstitialAd();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_cuddle);

		setupActionBar();

		TextView requestText = (TextView) findViewById(R.id.request_description);

		prospectiveLayout = (RelativeLayout) findViewById(R.id.prospective_layout);
		prospectiveLayout.setVisibility(View.INVISIBLE);

		SharedPreferences pref = getSharedPreferences(getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE);

		// A value of 0 or a missing key selects miles; any other stored value turns miles off.
		if (pref.getInt(getString(R.string.preference_search_mikm), 0) == 0) {
			useMiles = true;
		} else {
			useMiles = false;
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			requestedCuddler = (HashMap) bundle.getSerializable("RequestedCuddler");
			if (requestedCuddler.containsKey("getfromremote")) {
				fetchRemoteUser(requestedCuddler.get("username").toString());
			} else {
				// The map's distance is scaled by 1000 before formatting, so "2.5" becomes 2500.0.
				double distance = 1000 * (Double.parseDouble(requestedCuddler.get("distance").toString()));
				TextView distanceText = (TextView) findViewById(R.id.user_distance);
				distanceText.setText(CuddlrUtils.formatDistance(distance, useMiles));

				TextView lastActiveView = (TextView) findViewById(R.id.user_last_active);
				lastActiveView.setText(CuddlrUtils.checkLastActive(requestedCuddler));

				String description = CuddlrUtils.getSelfDescription(requestedCuddler);

				// An empty description hides the view; otherwise the text is wrapped in two pairs
				// of single quotes.
				if (description.length() > 0) {
					requestText.setText("''" + description + "''");
				} else {
					requestText.setVisibility(View.GONE);
				}

				// Counts default to 0 when their keys are absent; present values are parsed from
				// their string form, so non-integer text throws NumberFormatException.
				int positives = 0;
				int negatives = 0;
				if (requestedCuddler.containsKey("positives")) {
					positives = Integer.parseInt(requestedCuddler.get("positives").toString());
				}

				if (requestedCuddler.containsKey("negatives")) {
					negatives = Integer.parseInt(requestedCuddler.get("negatives").toString());
				}

				showKarma(positives, negatives);

				prospectiveLayout.setVisibility(View.VISIBLE);
			}

			// Runs on both paths, so name, photo and gender always come from the map as passed in.
			TextView nameView = (TextView) findViewById(R.id.profile_userName);
			nameView.setText(CuddlrUtils.getFirstName(requestedCuddler));

			ImageView profilePhoto = (ImageView) findViewById(R.id.request_userWebPicture);

			String pictureUrl = CuddlrUtils.getProfilePictureUrl(requestedCuddler.get("username"), requestedCuddler.get("profilePicURL"));
			ImageLoader.getInstance().displayImage(pictureUrl, profilePhoto);
			
			TextView gender = (TextView) findViewById(R.id.request_gender);
			gender.setText(CuddlrUtils.getGenderDescription(requestedCuddler));

			// The default is the field's current value, which is false on a new activity.
			showChatButton = getIntent().getBooleanExtra("showChatButton", showChatButton);

			requestButton = (Button) findViewById(R.id.request_button);

			// In chat mode the button gets a listener for the existing request; otherwise it
			// submits a new one.
			if (showChatButton) {
				cuddleRequestId = requestedCuddler.get("cuddleRequestID").toString();
				requestButton.setOnClickListener(new RequestCuddleClickListener(this));
			} else {
				requestButton.setOnClickListener(new RequestSubmitClickListener(this));
			}
			// Only chat mode forces the button visible and relabels it; otherwise the layout's own
			// settings apply.
			if (showChatButton) {
				requestButton.setVisibility(View.VISIBLE);
				requestButton.setText("Chat");
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_profile, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroy();
	}

	public void onPcitureBlockClicked(MenuItem menuItem) {
		DialogInterface.OnClickListener userDialogClickListener = new RequestReportDialogListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The report message is appended straight after the first name with no separator.
		builder.setMessage(requestedCuddler.get("first_name").toString() + getText(R.string.report_photo_message)).setPositiveButton("Yes", userDialogClickListener).setNegativeButton("No", userDialogClickListener).show();
	}

	public void onRequestClicked(View view) {
		// log data to Parse
		showProgress(view);

		final ParseUser user = ParseUser.getCurrentUser();

		if (user != null) {
			final ParseObject cuddleRequest = new ParseObject("CuddleRequest");

			try {

				cuddleRequest.put("creator", user.getUsername());
				cuddleRequest.put("creator_location", user.get("location"));
				cuddleRequest.put("creator_name", CuddlrUtils.getDisplayName(user));
				// Missing karma fields on either side are stored as 0.
				cuddleRequest.put("creator_negatives", user.has("negatives") ? user.get("negatives") : 0);
				cuddleRequest.put("creator_positives", user.has("positives") ? user.get("positives") : 0);
				cuddleRequest.put("creator_deleted", false);
				cuddleRequest.put("creatorSharedLocation", false);

				cuddleRequest.put("recipient", requestedCuddler.get("username"));
				cuddleRequest.put("recipient_name", CuddlrUtils.getFirstName(requestedCuddler));
				cuddleRequest.put("recipient_negatives", requestedCuddler.containsKey("negatives") ? requestedCuddler.get("negatives") : 0);
				cuddleRequest.put("recipient_positives", requestedCuddler.containsKey("positives") ? requestedCuddler.get("positives") : 0);
				cuddleRequest.put("recipient_deleted", false);
				cuddleRequest.put("deleted", false);
				cuddleRequest.put("recipientSharedLocation", false);
				cuddleRequest.put("status", 1);

				// recipient_location is written only when the map has a location.
				if (requestedCuddler.containsKey("location")) {
					cuddleRequest.put("recipient_location", requestedCuddler.get("location"));
				}

				cuddleRequest.put("message", "");

				// A no-argument ParseACL grants no user read or write access to the saved object.
				ParseACL parseACL = new ParseACL();
				cuddleRequest.setACL(parseACL);

				// The save result is reported through RequestSaveCallback, which is given this
				// activity.
				cuddleRequest.saveInBackground(new RequestSaveCallback(this));

			} catch (IllegalArgumentException e) {
				Crashlytics.logException(e);
				onRequestFailed();
			}
		}
	}
}
