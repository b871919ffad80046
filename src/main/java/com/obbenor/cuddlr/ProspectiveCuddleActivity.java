/*
 * Shows one cuddle request and lets the receiving user accept it, defer it or decline it. The
 * request id comes either from a push payload's JSON "id" field or from a "cuddleRequestId" extra.
 * It is fetched in the background with CuddleRequestCallback. Accepting and declining add a flag
 * to the request's integer "status" through CuddleStatus.addFlag and save the object; deferring
 * calls the "niceDefer" cloud function instead. In read-only mode the action buttons stay hidden
 * and the recipient's name and scores are shown instead of the creator's. refreshDetails needs
 * cuddleRequest to be loaded first.
 */
package com.obbenor.cuddlr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProspectiveCuddleActivity extends BaseActivity {

	private Button nowButton = null;
	private ImageButton laterButton = null;
	private ImageButton declineButton = null;
	/**
	 * Stays null until a loaded request is assigned; accept, decline and defer do nothing while it
	 * is null.
	 */
	ParseObject cuddleRequest;
	/**
	 * Set from the "isReadOnly" intent extra, defaulting to false, and fixed for the life of the
	 * activity.
	 */
	boolean readOnly = false;
	/**
	 * True when the stored unit preference is 0, the same encoding the settings screen writes for
	 * miles.
	 */
	boolean useMiles;
	private TextView timerInfoLabel;
	private RelativeLayout userDetailLayout;

	private ProgressDialog progressDialog = null;

	/**
	 * Draws each count after a glyph from the bundled FontAwesome asset; the font is loaded from
	 * assets on every call.
	 */
	void showScores (int positives, int negatives) {
		AwesomeTextView posText = (AwesomeTextView) findViewById(R.id.prospective_positives);
		AwesomeTextView negText = (AwesomeTextView) findViewById(R.id.prospective_negatives);

		Typeface font = Typeface.createFromAsset(this.getAssets(), "FontAwesome.otf");

		posText.setTypeface(font);
		negText.setTypeface(font);

		posText.setText('\uf0d8' + Integer.toString(positives));
		negText.setText('\uf0d7' + Integer.toString(negatives));
	}

	/**
	 * A payload that is not valid JSON, or has no "id" field, is ignored, so nothing loads and the
	 * view stays in its "loading..." state.
	 */
	private void handleIntentData(Intent intent) {
		String jsonData = intent.getStringExtra("com.parse.Data");

		if (jsonData != null) {
			try {
				JSONObject json = new JSONObject(jsonData);

				if (json.has("id")) {
					this.loadCuddleRequest(json.getString("id"));
				}
			} catch (JSONException e) {
				// ignore
			}
		}
	}

	/**
	 * Marks the request accepted and adds flag 4 to its current status, then saves through
	 * AcceptCuddleCallback with the progress dialog showing.
	 */
	void acceptCuddle(View view) {
		if (cuddleRequest != null) {
			this.showProgress(view, getString(R.string.action_accepting));
			cuddleRequest.put("accepted", true);
			int newState = CuddleStatus.addFlag(4,
					cuddleRequest.getInt("status"));
			cuddleRequest.put("status", newState);

			cuddleRequest.saveInBackground(new AcceptCuddleCallback(this));

		}
	}

	private void showProgress(View view, String newTitle) {
		this.progressDialog = new ProgressDialog(view.getContext());
		this.progressDialog.setTitle(newTitle);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.show();
	}

	private void loadCuddleRequest(String cuddleRequestId) {

		ParseQuery.getQuery("CuddleRequest").getInBackground(cuddleRequestId, new CuddleRequestCallback(this));
	}

	/**
	 * Adds flag 8 to the status without touching "accepted", and saves through
	 * DeclineCuddleCallback.
	 */
	void declineCuddle(View view) {
		if (cuddleRequest != null) {
			this.showProgress(view, getString(R.string.action_processing));
			int newState = CuddleStatus.addFlag(8,
					cuddleRequest.getInt("status"));
			cuddleRequest.put("status", newState);
			cuddleRequest.saveInBackground(new DeclineCuddleCallback(this));
		}
	}

	/**
	 * The first defer or decline shows an explanatory dialog, and every later one acts at once.
	 * Each path has its own preference file and key. The flag is set to 1 before the dialog is
	 * shown, so the prompt appears once even if the user answers "No". Any deferType other than
	 * "later" takes the decline path.
	 */
	final void handleDeferClick(View view, String deferType) {

		if (deferType == "later") {

			// get the preferences for first time
			SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_first_time_next_time),Context.MODE_PRIVATE);
			int firstTime = prefs.getInt(getString(R.string.preference_first_time_next_time), 0);
			// if the value is 0, this is the first time we've checked - set it to 1, here
			if (firstTime == 0){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(getString(R.string.preference_first_time_next_time), 1);
				editor.commit();

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				DialogInterface.OnClickListener dialogClickListener = new ConfirmAcceptListener(this , view);

				builder.setMessage(R.string.first_time_later).setPositiveButton("Proceed", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
			} else {
				this.deferCuddle(view);
			}

		} else {
			SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_first_time_decline),Context.MODE_PRIVATE);
			// 0 default indicates this is the first time!
			int firstTime = prefs.getInt(getString(R.string.preference_first_time_decline), 0);


			if (firstTime == 0){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(getString(R.string.preference_first_time_decline), 1);
				editor.commit();

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				DialogInterface.OnClickListener dialogClickListener = new ConfirmDeclineListener(this , view);

				builder.setMessage(R.string.first_time_decline).setPositiveButton("Proceed", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
			} else {
				declineCuddle(view);
			}
		}
	}

	/**
	 * Asks the "getRemoteUser" cloud function for the user with this id; the result goes to
	 * CuddlerDetailsCallback.
	 */
	void fetchRemoteUser(String userID){

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userID", userID);

		ParseCloud.callFunctionInBackground("getRemoteUser", params, new CuddlerDetailsCallback(this));
	}

	/**
	 * Swaps the action panel for the expired panel, and does nothing if either panel is missing
	 * from the layout.
	 */
	final void showExpiredPanel() {
		LinearLayout cuddlePanel = (LinearLayout) findViewById(R.id.prospective_cuddlePanel);
		LinearLayout expiredPanel = (LinearLayout) findViewById(R.id.prospective_expiredPanel);

		if (cuddlePanel != null && expiredPanel != null) {
			cuddlePanel.setVisibility(View.GONE);
			expiredPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends only the creator and recipient strings to "niceDefer"; the request object itself is
	 * not modified or saved here.
	 */
	final void deferCuddle(View view) {
		if (cuddleRequest != null) {
			this.showProgress(view, getString(R.string.action_processing));
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("creator", cuddleRequest.getString("creator"));
			params.put("recipient", cuddleRequest.getString("recipient"));
			ParseCloud.callFunctionInBackground("niceDefer", params, new MaybeLaterCallback(this));
		}
	}

	/**
	 * Reveals the details layout and fills it from cuddleRequest, whose missing name or score
	 * fields leave the name unchanged and the scores at 0. The creator's data is shown when the
	 * user can act, and the recipient's data in read-only mode, where the creation time is shown
	 * as "Requested …" instead.
	 */
	final void refreshDetails() {
		userDetailLayout.setVisibility(View.VISIBLE);
		AwesomeTextView userNameField = (AwesomeTextView)findViewById(R.id.profile_userName);
		int creatorPos = 0;
		int creatorNeg = 0;

		if (!readOnly) {
			findViewById(R.id.timer_info).setVisibility(View.GONE);
			declineButton.setVisibility(View.VISIBLE);
			nowButton.setVisibility(View.VISIBLE);
			laterButton.setVisibility(View.VISIBLE);
			if (cuddleRequest.has("creator_name")) {
				userNameField.setText(cuddleRequest.getString("creator_name"));
			}
			if (cuddleRequest.has("creator_positives")) {
				creatorPos = cuddleRequest.getInt("creator_positives");

			}

			if (cuddleRequest.has("creator_negatives")) {
				creatorNeg = cuddleRequest.getInt("creator_negatives");
			}
			findViewById(R.id.prospective_cuddle_now).setEnabled(true);
			findViewById(R.id.prospective_cuddle_later).setEnabled(true);
		} else {

			declineButton.setVisibility(View.GONE);
			laterButton.setVisibility(View.GONE);
			nowButton.setVisibility(View.GONE);
			if (cuddleRequest.has("recipient_name")) {
				userNameField.setText(cuddleRequest.getString("recipient_name"));
			}
			if (cuddleRequest.has("recipient_positives")) {
				creatorPos = cuddleRequest.getInt("recipient_positives");
			}
			if (cuddleRequest.has("recipient_negatives")) {
				creatorNeg = cuddleRequest.getInt("recipient_negatives");

			}
			timerInfoLabel.setText("Requested " + CuddlrUtils.timeAgo(cuddleRequest.getCreatedAt()));
		}
		showScores(creatorPos, creatorNeg);

	}

	final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Opens tracking for this request and finishes this activity, so Back from tracking does not
	 * return here.
	 */
	final void openTracking(){
		Intent intent = new Intent(this, TrackingActivity.class);
		intent.putExtra("cuddleRequestId", cuddleRequest.getObjectId());
		startActivity(intent);
		finish();
	}

	/**
	 * The prompt names the request's creator; the answer is handled by BlockUserDialogListener.
	 */
	public void onBlockClicked(MenuItem item) {
		DialogInterface.OnClickListener dialogClickListener = new BlockUserDialogListener(this);

		new AlertDialog.Builder(this).setMessage(getText(R.string.block_user_message) + " " + cuddleRequest.getString("creator_name") + "?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prospective_cuddle);
		setupActionBar();

		Intent intent = getIntent();

		// Defaults to false when the extra is absent, since readOnly starts false.
		readOnly = intent.getBooleanExtra("isReadOnly", readOnly);

		this.nowButton = (Button) findViewById(R.id.prospective_cuddle_now);
		this.nowButton.setOnClickListener(new ProspectiveCuddleClickListener(this));
		this.laterButton = (ImageButton) findViewById(R.id.prospective_cuddle_later);
		this.laterButton.setOnClickListener(new LaterClickListener(this));
		this.declineButton = (ImageButton) findViewById(R.id.prospective_cuddle_decline);
		this.declineButton.setOnClickListener(new DeclineClickListener(this));
		this.userDetailLayout = (RelativeLayout) findViewById(R.id.user_detailed_info);


		// Details and all action buttons start hidden, and refreshDetails shows the right ones
		// once the request is available.
		this.userDetailLayout.setVisibility(View.INVISIBLE);
		this.timerInfoLabel = (TextView)findViewById(R.id.timer_info_label);
		this.timerInfoLabel.setText("loading...");
		this.declineButton.setVisibility(View.GONE);
		this.nowButton.setVisibility(View.GONE);
		this.laterButton.setVisibility(View.GONE);

		// A push payload takes priority over a direct request id when both extras are present.
		if (intent.hasExtra("com.parse.Data")) {
			this.handleIntentData(intent);
		} else if (intent.hasExtra("cuddleRequestId")) {
			this.loadCuddleRequest(intent.getStringExtra("cuddleRequestId"));
		}

		SharedPreferences prefs = getSharedPreferences(getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE);
		// Check preferences to see if we are searching miles or km - DEFAULT of PREF is 0
		int mikm = prefs.getInt(getString(R.string.preference_search_mikm), 0);
		//if it's zero, it's MI, which should be true
		useMiles = mikm == 0;

	}

	// menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is skipped in read-only mode, so the block and report actions are only offered
		// to the recipient.
		if (!readOnly) {
			getMenuInflater().inflate(R.menu.prospective_cuddle, menu);
		}

		return true;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.

		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The prompt puts the creator's name before the report message; the answer goes to
	 * ReportPhotoDialogListener.
	 */
	public void onPcitureBlockClicked(MenuItem item) {

		DialogInterface.OnClickListener dialogClickListener = new ReportPhotoDialogListener(this);

		new AlertDialog.Builder(this).setMessage(cuddleRequest.getString("creator_name") + getText(R.string.report_photo_message)).setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

	}


}
