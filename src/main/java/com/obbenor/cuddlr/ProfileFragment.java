package com.obbenor.cuddlr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.Request;
import com.getspoonr.spoonr.R;
import com.parse.ParseCloud;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParsePush;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Handles authentication and displaying information about the current user
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    // The uri of the photo being shown
    protected Uri imageUri;
    private ProgressDialog progressDialog = null;
    private TextView nameText;
    private TextView positivesText;
    private TextView negativesText;
    private TextView genderCuddleText;
    private TextView descriptionText;
    private ImageButton editButton;
    private ImageButton logoutButton;
    private ImageButton takePictureButton;
    ImageView profilePicture;
    // Handles getting the devices current location
    private LocationFinder locationFinder;
    boolean pendingSync = false;
    protected Boolean hasProfilePic = false;

    /**
     * Initialize the activity
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);

        View view = inflater.inflate(
                R.layout.fragment_profile_view, container, false);

        // Login to Facebook
        view.findViewById(R.id.profile_imageButtonFBLogin).setOnClickListener(this);
        // Login to Twitter
        view.findViewById(R.id.profile_imageButtonTwitterLogin).setOnClickListener(this);
        // Profile picture view
        this.profilePicture = (ImageView) view
                .findViewById(R.id.profile_userProfilePicture);
        // Name
        this.nameText = (TextView) view.findViewById(R.id.profile_userName);
        this.editButton = (ImageButton) view.findViewById(R.id.profile_edit_profile);
        this.logoutButton = (ImageButton) view.findViewById(R.id.profile_logout);
                
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "FontAwesome.otf");

        // Positives and negatives
        this.positivesText = (TextView) view.findViewById(R.id.profile_positives_up_arrow);
        this.negativesText = (TextView) view.findViewById(R.id.profile_negatives_down_arrow);
        this.positivesText.setTypeface(font);
        this.negativesText.setTypeface(font);
        
        // Description, gender and cuddle types
        this.descriptionText = (TextView) view.findViewById(R.id.profile_description);
        this.genderCuddleText = (TextView) view.findViewById(R.id.profile_gender_and_cuddle_types);
        
        // Take picture button
        this.takePictureButton = (ImageButton) view.findViewById(R.id.profile_take_picture);
        this.takePictureButton.setOnClickListener(new TakePictureClickListener(this));
        
        // Login with email
        View emailButton = view
                .findViewById(R.id.profile_imageButtonEmailLogin);
        emailButton.setOnClickListener(new ProfileClickListener(this));

        this.editButton.setOnClickListener(new RefreshClickListener(this));
        // attach click handler to logout button
        
        this.logoutButton.setOnClickListener(new EditClickListener(this));

        return view;
    }

    private void showProgress(View parent, String title) {
        this.progressDialog = new ProgressDialog(parent.getContext());
        this.progressDialog.setTitle(title);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();

    }

    /**
     * Sync the user with whichever social network they are logged in with
     *
     * @param location Current location of the user
     */
    void syncWithLocation(Location location) {
        if (ParseFacebookUtils.getSession() != null && ParseFacebookUtils.getSession().isOpened()) {
            this.syncFacebook(location);
        } else if (ParseTwitterUtils.getTwitter() != null) {
            this.syncTwitter(location);
        } else {
            this.saveUserLocation(location);
        }
    }

    /**
     * Subscribe the user to their push channel
     */
    void subscribePush(ParseUser user) {
        try {
        	if (user.getUsername() != null) {
        		ParsePush.subscribeInBackground(user.getUsername(), 
        			new ProfileSaveCallback(this, user));
        	}
        } 
        catch (Exception ex) {
            Log.e("com.parse.push", "failed to subscribe for push", ex);
            Crashlytics.log(Log.ERROR, "PROFILE", 
            	user.getUsername() + ":" + ex.getMessage());
        }
    }

    /**
     * Logs the user out.
     */
    void logOut(String message) {
        // show progress bar
        showProgress(getView(), message);

        // Log the user out of Parse
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            // turn off pushes
            try {
                ParsePush.unsubscribeInBackground(
                	user.getUsername(), 
                	new LogOutSaveCallback(this, user));
            }
            catch (IllegalArgumentException ex) {
                Crashlytics.log(ex.getMessage());
                this.dismissProgress();
            }
        }
    }

    /**
     * Rename the user on the cloud side
     *
     * @param newName
     * @param oldName
     */
    void renameCloudUser(String newName, String oldName) {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("newUserName", newName);
            params.put("oldUserName", oldName);
            ParseCloud.callFunctionInBackground("synch_name_1", params, null);
        } catch (IllegalArgumentException ex) {

        }
    }

    /**
     * Wait for a location to be found and then update the user 
     * @param showProgress
     * @param syncWithSocial
     */
    void requestLocationAndSync(boolean showProgress, boolean syncWithSocial) {

        this.pendingSync = syncWithSocial;
        if (showProgress) {
            // Update UI to let the user know we are processing the request
            this.showProgress(getView(), this.getString(R.string.action_logging_in));
        }
        ProfileLocationListener listener = new ProfileLocationListener(this);
        // Get the current location
        this.locationFinder = new LocationFinder();
        if (this.getView() != null) {
            this.locationFinder
                    .start(this.getView().getContext(), listener);
        }
    }

    /**
     * Save the user's last known location
     *
     * @param location
     */
    final void saveUserLocation(Location location) {
        ParseUser user = ParseUser.getCurrentUser();
        try {
            if (location == null) {
                if (getActivity() != null) {
                    getActivity().setProgressBarIndeterminateVisibility(false);
                    this.dismissProgress();
                    // Unable to determine location..don't log the
                    // user in, since
                    // their preferences won't be saved.
                    this.showNoLocationError();
                }
            } else {
                user.put("location", new ParseGeoPoint(location.getLatitude(),
                        location.getLongitude()));
                user.put("lastActive", new Date());
                user.put("deleted", false);
                user.put("userLoggedOut", false);
                user.saveInBackground();
            }
        } catch (Exception ex) {
        }

        this.subscribePush(user);
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new RefreshProfileRunnable(this));
        }
    }

    private void buildPushFilter() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.parse.push.intent.RECEIVE");
    }

    /**
     * Sync user info with Twitter
     *
     * @param location Current location of the user
     */
    private void syncTwitter(Location location) {
        (new TwitterVerifyRequest(this, location)).start();
    }

    final void showSynchCompleted() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        alertDialogBuilder
                .setTitle("Synch completed (it is good)");

        // set dialog message
        alertDialogBuilder
                .setMessage("Please re-login one more time...ok ok and we owe you a cuddle!")
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok, new CancelDialogListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
        this.logOut("Logging out");
    }
    
    /**
     * Sync user information with Facebook
     * 
     * @param location
     *            Current location of the user
     */
    private void syncFacebook(Location location) {
        Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
                new FacebookUserCallback(this, location));
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ExecuteRequestRunnable(this, request));
        }
    }


    final void confirmLogout() {
        if (ParseUser.getCurrentUser() != null) {
            // Confirm the user wishes to log out of the application
            // if not, do nothing
            LogoutDialogListener dialogClickListener = new LogoutDialogListener(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setMessage(this.getResources().getString(R.string.logout_confirmation))
                    .setPositiveButton("Yes", dialogClickListener)
                    .setTitle(R.string.please_confirm_action)
                    .setNegativeButton("No", dialogClickListener)
                    .show();
        }
        else {
            CuddlrUtils.showDialog(this.getActivity(),
                    "Information",
                    "Not currently logged in",
                    new DismissDialogListener(this));
        }
    }

    /**
     * Configure the layout as a logged in view of the user profile
     */
    private void showLoggedInPanel() {
        // show the logged in panel
        Activity activity = this.getActivity();
        if (activity != null) {
            View loggedInPanel = activity
                    .findViewById(R.id.profile_loggedInPanel);
            if (loggedInPanel != null) {
                loggedInPanel.setVisibility(View.VISIBLE);
            }

            // make sure the logged out panel is hidden
            View loggedOutPanel = activity
                    .findViewById(R.id.profile_notLoggedInPanel);
            if (loggedOutPanel != null) {
                loggedOutPanel.setVisibility(View.GONE);
            }

            loggedOutPanel = activity
                    .findViewById(R.id.profile_noLocationPanel);
            if (loggedOutPanel != null) {
                loggedOutPanel.setVisibility(View.GONE);
            }
        }

        // Set the alerts status (there is a little duplication here)
        MatchStateManager manager = MatchStateManager.getInstance();
        MatchStateManager.alertsEnabled = true;
    }

    final void showLoggedOutPanel() {

        Activity activity = this.getActivity();
        if (activity != null) {
            View loggedInPanel = activity
                    .findViewById(R.id.profile_loggedInPanel);
            if (loggedInPanel != null) {
                loggedInPanel.setVisibility(View.GONE);
            }

            // Set the logged out panel to be visible
            View loggedOutPanel = activity
                    .findViewById(R.id.profile_notLoggedInPanel);
            if (loggedOutPanel != null) {
                loggedOutPanel.setVisibility(View.VISIBLE);
            }

            loggedOutPanel = activity
                    .findViewById(R.id.profile_noLocationPanel);
            if (loggedOutPanel != null) {
                loggedOutPanel.setVisibility(View.GONE);
            }
        }

        // Set the alerts status
        MatchStateManager manager = MatchStateManager.getInstance();
        MatchStateManager.alertsEnabled = false;

    }

    /**
     * Show an error message when we don't have a lock on the
     * user's location
     */
    final void showNoLocationError() {
        CuddlrUtils.showDialog(this.getActivity(), this.getString(R.string.action_location),
                this.getString(R.string.no_location),
                new NoLocationDialogListener(this));
    }

    final void openSettings() {
        if (ParseUser.getCurrentUser() != null) {
            Intent myIntent = new Intent(getActivity(),
                    ProfileSettingsActivity.class);
            startActivityForResult(myIntent, 4);
        }
    }

    /**
     * Display user profile information
     */
    final void updateProfileViews() {

        Activity activity = this.getActivity();
        if (activity != null) {

            activity.setProgressBarIndeterminateVisibility(false);

            ParseUser user = ParseUser.getCurrentUser();
            if (user != null) {

                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "FontAwesome.otf");
                String pictureURL = CuddlrUtils.getProfilePictureUrl(
                        user.getUsername(), user.get("profilePicURL"));
                if (!pictureURL.isEmpty()) {
                    this.hasProfilePic = true;
                    ImageLoader.getInstance().displayImage(pictureURL, this.profilePicture);
                }
                this.nameText.setText(CuddlrUtils.getDisplayName(user));
                this.editButton.setVisibility(View.VISIBLE);

                if (user.containsKey("positives")) {
                    this.positivesText.setText("\uf0d8" + user.get("positives").toString());
                }
                else {
                    this.positivesText.setText("\uf0d8 0");
                }
                this.positivesText.setTypeface(font);

                if (user.containsKey("negatives")) {
                    this.negativesText.setText("\uf0d7 " + user.get("negatives").toString());
                }
                else {
                    this.negativesText.setText("\uf0d7 0");
                }
                this.negativesText.setTypeface(font);

                if (user.containsKey("selfDescription")) {
                    String desc = user.get("selfDescription").toString();
                    if (desc.length()>0) {
                        if (desc.length() > 75) {
                            desc = desc.substring(0, 75);
                            desc += "...";
                        }
                        this.descriptionText.setText("\u201c" + desc + "\u201d");
                    }
                    else {
                       this.descriptionText.setText("");
                    }
                }
                else {
                    this.descriptionText.setVisibility(View.GONE);
                }

                if (user.containsKey("genderAndCuddleTypesString")) {

                    String[] split = user.get("genderAndCuddleTypesString").toString().split(" is ");
                    this.genderCuddleText.setText(
                            (split.length == 2) ?
                                split[1] :
                                user.get("genderAndCuddleTypesString").toString());
                }
                else {
                    this.genderCuddleText.setVisibility(View.GONE);
                }

                // Dismiss the progress dialog if it is visible
                this.dismissProgress();

                // Show the logged in panel
                this.showLoggedInPanel();
            }
        }

    }


    /**
     * Show a dialog with the photo choices
     */
    final void showPhotoChoices() {

        if (!ParseUser.getCurrentUser().has("reported")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                this.getActivity());
            builder.setItems(R.array.profile_camera_choices,
                    this.cameraChoiceListener);
            builder.create().show();
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                this.getActivity());
            builder.setTitle(R.string.action_sorry);
            builder.setMessage(R.string.photo_disabled_message);
            builder.create().show();
        }
    }

    // Add the options menu item
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle the menu
        if (item.getItemId() == R.id.action_refresh) {
            refreshProfile();
        } else if (item.getItemId() == R.id.action_settings) {

            this.openSettings();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Cleanup
     */
    @Override
    public void onPause() {
        if (this.locationFinder != null) {
            this.locationFinder.stop();
        }

        super.onPause();
    }

    /**
     * Dynamic menu manipulation
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            menu.removeItem(R.id.action_settings);
            menu.removeItem(R.id.action_refresh);
        }
    }

    /** 
     * Called when the activity resumes from a background state
     * 
     */
    @Override
    public void onResume() {
        // build the push intent filter
        this.buildPushFilter();
        super.onResume();
    }

    /** 
     * Called when the activity becomes visible
     *
     */
    @Override
    public void onStart() {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null && !currentUser.getBoolean("deleted")) {
            // If the user is logged in...refresh the profile
            this.refreshProfile();
        } else {
            // show the user a login button, they aren't logged in
            this.showLoggedOutPanel();
        }
        super.onStart();
    }

    // Dismiss any progress dialogs we may be displaying
    final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Re-fetch the user from the server to see if any changes have been made
     */
    public void refreshProfile() {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new RefreshRunnable(this));

            this.getActivity()
                    .setProgressBarIndeterminateVisibility(true);
            ParseUser.getCurrentUser().fetchInBackground(new UserFetchCallback(this));
        }
    }

    /**
     * Show the login activity
     */
    public void openLogin() {
        Intent myIntent = new Intent(this.getActivity(), loginActivity.class);
        startActivityForResult(myIntent, 0);
    }

    /**
     * Run the activity that got its results
     *
     * @param requestCode Code to determine the activity that was invoked
     * @param resultCode  Results/context from the activity
     * @param data         Intent that has additional data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check to see which activity we've returned from
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    this.requestLocationAndSync(false, false);
                }
                break;
            case 3:
                break;
            case 4:
                // check if the user has been deleted, and if so, log them out
                if (ParseUser.getCurrentUser().getBoolean("deleted")) {
                    this.logOut("Deleting");
                } else {
                    // otherwise, we can refresh the user's information
                    this.requestLocationAndSync(false, false);
                }

                break;
            default:
                break;
        }

        switch (requestCode) {
            case 100:
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        Toast
                                .makeText(this.getActivity(),
                                        this.getString(R.string.error_general),
                                        Toast.LENGTH_LONG).show();

                    } else {
                        this.imageUri = data.getData();
                    }

                    // this gets us the raw image data (the actual file)
                    byte[] image =
                            ImageUtils.readUriBytes(this.getActivity(), this.imageUri);
                    // we do our compression...
                    if (image != null) {
                        byte[] compressedData = ImageUtils
                                .makeThumbnailJpeg(image);
                        String fileName = ImageUtils.getUploadFileName(getActivity(), imageUri, "0");
                        ParseFile avatar = new ParseFile(fileName,
                                compressedData);
                        avatar.saveInBackground(new ProfilePicSaveCallback(this, avatar));
                    }
                }
                else if (resultCode != Activity.RESULT_CANCELED) {
                    Toast.makeText(this.getActivity(),
                            R.string.error_general,
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles touch events for login buttons
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_imageButtonFBLogin:
                ParseFacebookUtils.logIn(
                        Arrays.asList(new String[]{"public_profile"}),
                        this.getActivity(),
                        new FacebookLoginCallback(this));
                break;
            case R.id.profile_imageButtonTwitterLogin:
                ParseTwitterUtils.logIn(this.getActivity(),
                        new TwitterLoginCallback(this));
                break;
            default:
                break;
        }
    }

    protected DialogInterface.OnClickListener cameraChoiceListener = 
        new PhotoChoiceListener(this);
}
