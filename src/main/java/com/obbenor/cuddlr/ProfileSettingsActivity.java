/*
 * Lets the signed-in user edit their profile: genders, who they would cuddle with, display name,
 * self-description, and search preferences. Gender and cuddle choices are kept as bit masks in
 * genderFlags and cuddleFlags, which are loaded in onCreate and updated by the checkbox click
 * handlers. saveSettings writes these fields, plus a summary sentence, to the current ParseUser
 * and saves it in the background. It also stores the radius, unit and sort toggles in the app's
 * private SharedPreferences. saveSettings runs from the save button and again from onDestroy, so
 * leaving the screen also persists the current state.
 */
package com.obbenor.cuddlr;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.getspoonr.spoonr.R;
import com.parse.ParseUser;

import java.util.ArrayList;

public class ProfileSettingsActivity extends BaseActivity {

	private SeekBar radiusSeekBar;
	TextView radiusText;
	ToggleButton miButton;
	ToggleButton kmButton;
	ToggleButton distanceButton;
	ToggleButton dateButton;

	// gender
	private final static int FEMALE = 1<<0;
	private final static int MALE = 1<<1;
	private final static int FLUID = 1<<2;
	private final static int OTHER = 1<<3;

	/**
	 * Starts at 0 (nothing selected) and keeps that value in onCreate when the user has no stored
	 * "gender" value.
	 */
	private int genderFlags;

	// cuddle types - the ones I would like to cuddle with
	private int cuddleFlags;

	/**
	 * Stays null until showProgress runs, which is why dismissProgress checks for null before
	 * dismissing.
	 */
	private ProgressDialog progressDialog = null;

	private int flagDefault = 1;

	/**
	 * Replaces any earlier dialog reference, so only the most recently shown dialog can be
	 * dismissed later.
	 */
	private void showProgress (View view, String newTitle) {
		this.progressDialog = new ProgressDialog(view.getContext());
		this.progressDialog.setTitle(newTitle);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.show();
	}

	/**
	 * Flags the account as deleted and logged out on the server object rather than removing it,
	 * then saves with the same callback type used for ordinary settings saves.
	 */
	final void deleteAccount() {
		ParseUser user = ParseUser.getCurrentUser();

		user.put("deleted", true);
		user.put("userLoggedOut", true);

		user.saveInBackground(new SaveSettingsCallback(this));

	}

	/**
	 * Builds a sentence such as "Ann is Female/Genderfluid, cuddles Everyone" from genderFlags=5
	 * and cuddleFlags=15, using the display name from CuddlrUtils. It returns "" when both masks
	 * select nothing.
	 */
	private String buildGenderString () {
		String result = CuddlrUtils.getDisplayName(ParseUser.getCurrentUser()) + " is ";
		ArrayList<String> genders = new ArrayList<String>();

		if ((genderFlags & FEMALE) != 0)
			genders.add("Female");
		if ((genderFlags & MALE) != 0)
			genders.add("Male");
		if ((genderFlags & FLUID) != 0)
			genders.add("Genderfluid");
		if ((genderFlags & OTHER) != 0)
			genders.add("Other");

		for (int i = 0; i < genders.size(); i++) {
			result += (i == 0) ? "" : "/";
			result += genders.get(i);
		}

		// When no gender is set, the cuddle clause starts the sentence, giving for example "Ann is
		// Cuddles Male" for cuddleFlags=2.
		if (cuddleFlags != 0) {
			if (genders.size() > 0)
				result += ", cuddles ";
			else
				result += "Cuddles ";
		}

		ArrayList<String> cuddleTypes = new ArrayList<String>();
		// Only the exact full mask of all four bits collapses to "Everyone", and any subset is
		// listed bit by bit.
		if (cuddleFlags == (FEMALE|MALE|FLUID|OTHER))
			cuddleTypes.add("Everyone");
		else {
			if ((cuddleFlags & FEMALE) != 0)
				cuddleTypes.add("Female");
			if ((cuddleFlags & MALE) != 0)
				cuddleTypes.add("Male");
			if ((cuddleFlags & FLUID) != 0)
				cuddleTypes.add("Genderfluid");
			if ((cuddleFlags & OTHER) != 0)
				cuddleTypes.add("Other");
		}

		for (int i = 0; i < cuddleTypes.size(); i++) {
			result += (i == 0) ? "" : "/";
			result += cuddleTypes.get(i);
		}

		return (cuddleTypes.size() == 0 && genders.size() == 0) ? "" : result;
	}

	final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Writes profile fields to the current user, then search preferences to local storage, and
	 * dismisses any progress dialog. If nobody is signed in, it closes the activity without saving
	 * anything.
	 */
	public void saveSettings(){
		if (ParseUser.getCurrentUser() != null) {
			ParseUser currentUser = ParseUser.getCurrentUser();
			ParseUser.getCurrentUser().put("gender", genderFlags);
			ParseUser.getCurrentUser().put("cuddleTypes", cuddleFlags);

			EditText aFewWordsView = (EditText) findViewById(R.id.profile_a_few_word_on_cuddling);
			EditText nameView = (EditText) findViewById(R.id.profile_user_name);
			String newName = nameView.getText().toString().trim();

			// The name is stored, and marked as user-chosen, only when the trimmed text differs
			// from the current display name, so an unchanged name leaves first_name alone.
			if (!newName.equals(CuddlrUtils.getDisplayName(ParseUser.getCurrentUser()))) {
				ParseUser.getCurrentUser().put("first_name", newName);
				ParseUser.getCurrentUser().put("customName", true);
			}

			// The summary string is rebuilt from the masks on every save, so it always matches the
			// "gender" and "cuddleTypes" values written just above.
			String genderAndCuddleString = buildGenderString();
			ParseUser.getCurrentUser().put("genderAndCuddleTypesString", genderAndCuddleString);

			if (aFewWordsView != null) {
				String aFewWordsOnCuddling = aFewWordsView.getText().toString();
				ParseUser.getCurrentUser().put("selfDescription", aFewWordsOnCuddling);
			}

			// The save runs in the background, while the preferences below are written straight
			// away, so local settings are stored even if the server save has not finished.
			currentUser.saveInBackground(new SaveSettingsCallback(this));

			SharedPreferences prefs = getSharedPreferences(
				getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// The seek bar progress value is stored as the radius, with no unit conversion; units
			// are recorded separately.
			editor.putInt(getString(R.string.preference_search_radius), this.radiusSeekBar.getProgress());

			// The unit preference is 1 for km and 0 for miles. This is the same encoding onCreate
			// reads, where 0 selects the miles button.
			if (this.kmButton.isChecked()) {
				editor.putInt(getString(R.string.preference_search_mikm), 1);
			} else {
				editor.putInt(getString(R.string.preference_search_mikm), 0);
			}

			// The sort preference is 1 for distance and 0 for date, matching onCreate's default of
			// 1, which means distance.
			if (this.distanceButton.isChecked()){
				editor.putInt(getString(R.string.preference_search_distance), 1);
			} else {
				editor.putInt(getString(R.string.preference_search_distance), 0);
			}


			// commit writes synchronously, so the values are on disk before the activity
			// continues, including when called from onDestroy.
			editor.commit();

			this.dismissProgress();

		} else {
			this.dismissProgress();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_settings);
		setupActionBar();

		// Every view lookup and listener setup below happens only for a signed-in user, so the
		// search fields stay null otherwise.
		if (ParseUser.getCurrentUser() != null ) {

			if (ParseUser.getCurrentUser().has("gender")) {
				genderFlags = ParseUser.getCurrentUser().getInt("gender");
			}

			if (ParseUser.getCurrentUser().has("cuddleTypes")){
				cuddleFlags = ParseUser.getCurrentUser().getInt("cuddleTypes");
			}

			// *****************************************
			// ******* ENABLE RADIUS SEARCH ************
			SharedPreferences prefs = getSharedPreferences(
					getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE);
			// A missing radius preference yields 20.
			Integer lastRadius = prefs.getInt(getString(R.string.preference_search_radius), 20);
			// a stored radius of 0 falls back to 20
			if (lastRadius == 0) lastRadius = 20;

			this.radiusSeekBar = (SeekBar) findViewById(R.id.profile_search_radius);
			this.radiusSeekBar.setProgress(lastRadius);
			this.radiusText = (TextView) findViewById(R.id.profile_search_radius_text);
			this.radiusText.setText("Search radius: " + lastRadius);

			// ************************************************
			// ********** ENABLE TOGGLE BUTTONS (MI KM IN) ****
			this.miButton = (ToggleButton) findViewById(R.id.mi_button);
			this.kmButton = (ToggleButton) findViewById(R.id.km_button);

			// A missing unit preference yields 0, which checks the miles button.
			Integer lastUnitSetting = prefs.getInt(getString(R.string.preference_search_mikm), 0);
			if (lastUnitSetting == 0){
				miButton.setChecked(true);
			} else {
				kmButton.setChecked(true);
			}

			// Listeners are attached after the initial setChecked calls, so restoring the stored
			// state does not fire them.
			this.miButton.setOnCheckedChangeListener(new PrimaryCheckListener(this));
			this.kmButton.setOnCheckedChangeListener(new SecondaryCheckListener(this));


			// *****************************************************
			// ********** ENABLE TOGGLE BUTTONS (DISTANCE AND DATE *
			this.distanceButton = (ToggleButton) findViewById(R.id.search_by_distance);
			this.dateButton = (ToggleButton) findViewById(R.id.search_by_date);


			Integer lastSortSetting = prefs.getInt(getString(R.string.preference_search_distance), 1);
			if (lastSortSetting == 0) {
				dateButton.setChecked(true);
			} else {
				distanceButton.setChecked(true);
			}

			this.distanceButton.setOnCheckedChangeListener(new TertiaryCheckListener(this));
			this.dateButton.setOnCheckedChangeListener(new QuaternaryCheckListener(this));

			// ************************************************
			this.radiusSeekBar.setOnSeekBarChangeListener(new SearchRadiusSeekListener(this));

			((TextView) findViewById(R.id.profile_user_name)).setText(CuddlrUtils.getDisplayName(ParseUser.getCurrentUser()));
			((CheckBox) findViewById(R.id.profile_checkbox_gender_female)).setChecked((genderFlags & FEMALE) != 0);
			((CheckBox) findViewById(R.id.profile_checkbox_gender_male)).setChecked((genderFlags & MALE) != 0);
			((CheckBox) findViewById(R.id.profile_checkbox_gender_fluid)).setChecked((genderFlags & FLUID) != 0);
			((CheckBox) findViewById(R.id.profile_checkbox_gender_other)).setChecked((genderFlags & OTHER) != 0);
			((CheckBox) findViewById(R.id.profile_checkbox_potential_female)).setChecked((cuddleFlags & FEMALE) != 0);
			((CheckBox) findViewById(R.id.profile_checkbox_potential_male)).setChecked((cuddleFlags & MALE) != 0);
			((CheckBox) findViewById(R.id.profile_checkbox_potential_fluid)).setChecked((cuddleFlags & FLUID) != 0);
			((CheckBox) findViewById(R.id.profile_checkbox_potential_other)).setChecked((cuddleFlags & OTHER) != 0);
			((EditText) findViewById(R.id.profile_a_few_word_on_cuddling)).setText(ParseUser.getCurrentUser().getString("selfDescription"));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_profile_settings, menu);
		return true;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		saveSettings();
	}

	public void onIAmButtonClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();

		switch(view.getId()) {
		case R.id.profile_checkbox_gender_female:
			if (checked)
			{
				genderFlags |= FEMALE;
				// female and male exclude each other
				((CheckBox)findViewById(R.id.profile_checkbox_gender_male)).setChecked(false);
				if (genderFlags != (FEMALE|MALE) && genderFlags != FEMALE) {
					genderFlags &= ~MALE;
				} else {
					genderFlags = FEMALE;
				}
			}
			else
				genderFlags ^= FEMALE;
			break;
		case R.id.profile_checkbox_gender_male:
			if (checked)
			{
				genderFlags |= MALE;
				// male and female exclude each other
				((CheckBox)findViewById(R.id.profile_checkbox_gender_female)).setChecked(false);
				if (genderFlags != (FEMALE|MALE) && genderFlags != MALE) {
					genderFlags &= ~FEMALE;
				} else {
					genderFlags = MALE;
				}
			}
			else
				genderFlags ^= MALE;
			break;
		case R.id.profile_checkbox_gender_fluid:
			if (checked)
				genderFlags |= FLUID;
			else
				genderFlags ^= FLUID;
			break;
		case R.id.profile_checkbox_gender_other:
			if (checked)
				genderFlags |= OTHER;
			else
				genderFlags ^= OTHER;
			break;
		}
	}

	public void onIWouldButtonClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();

		switch(view.getId()) {
		case R.id.profile_checkbox_potential_female:
			if (checked)
				cuddleFlags |= FEMALE;
			else
				cuddleFlags ^= FEMALE;
			break;
		case R.id.profile_checkbox_potential_male:
			if (checked)
				cuddleFlags |= MALE;
			else
				cuddleFlags ^= MALE;
			break;
		case R.id.profile_checkbox_potential_fluid:
			if (checked)
				cuddleFlags |= FLUID;
			else
				cuddleFlags ^= FLUID;
			break;
		case R.id.profile_checkbox_potential_other:
			if (checked)
				cuddleFlags |= OTHER;
			else
				cuddleFlags ^= OTHER;
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The progress dialog is shown before the user confirms, and the confirmation answer is
	 * handled by SettingsDialogListener.
	 */
	public void onProfileDelete(View view) {
		this.showProgress(view, getString(R.string.action_deleting));

		if (ParseUser.getCurrentUser() != null) {
			// show dialog asking user to confirm their choice
			DialogInterface.OnClickListener dialogListener = new SettingsDialogListener(this);
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.please_confirm_action))
					.setMessage(getResources().getString(R.string.delete_confirmation))
					.setPositiveButton("Yes", dialogListener).setNegativeButton("No", dialogListener)
					.show();
		}
		else {
			CuddlrUtils.showDialog(this,
					"Information", "Not currently logged in",
				new CancelSettingsDialogListener(this));
		}
	}

	/**
	 * Shows a spinner, then saves. saveSettings dismisses it once the local preferences are
	 * written.
	 */
	public void onSettingsSave(View view) {
		this.showProgress(view, getString(R.string.action_saving));
		this.saveSettings();
	}

}
