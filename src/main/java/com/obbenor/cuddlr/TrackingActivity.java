/*
 * Runs the live meeting screen for one cuddle request: a map with both users' markers, a chat
 * panel and an arrival panel. The request is fetched from Parse by an id taken from the launch
 * intent or from push data. Push payloads handled by handlePushData append chat messages, update
 * the partner's position or mark completion. Location updates from the LocationClient, connected
 * in onStart and disconnected in onStop, are sent through the "locationPing" cloud function,
 * redraw the markers and trigger a proximity check. While this screen exists its own push receiver
 * replaces the application's, and onDestroy puts the application's back.
 */
package com.obbenor.cuddlr;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.getspoonr.spoonr.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseCloud;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingActivity extends Activity implements View.OnClickListener,
	GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener
{
	// Private
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	// Map
	private LocationClient locationClient;
	/**
	 * Set true in onCreate and false once the cuddle completes. It is read only when the client
	 * connects, and onPause saves it to preferences.
	 */
	private boolean updatesRequested;
	private LocationRequest locationRequest;
	GoogleMap map;
	/**
	 * Comes from intent extras or from a push "id". Chat, profile and finishToPostCuddle use this
	 * field, while goToPostCuddle uses the loaded object's id.
	 */
	private String cuddleRequestId;

	//Views
	List<HashMap<String, String>> messages;
	private ListView messageListView;
	ImageButton shareLocationButton, messageToggleButton;
	LinearLayout messagePanel;
	Button newMessageButton;
	private Button arrivedDoneButton;
	EditText messageInput;
	ChatMessageAdapter messageAdapter;
	ImageView arrivedRecipientImage, arrivedCreatorImage;
	private ScrollView arrivedPanel;
	private LinearLayout mapPanel;
	AwesomeTextView cuddleHintView;
	private TextView cuddlesCountView;

	// CuddleRequest, location and sharing info
	ParseObject cuddleRequest;
	/**
	 * myLocation is seeded from the user's saved "location" geo point when the map exists, then
	 * replaced on every location update; partnerLocation is set only from push data.
	 */
	private LatLng myLocation = null, partnerLocation = null;
	/**
	 * Guards markCuddleCompleted so the cloud call and panel swap happen once.
	 */
	boolean cuddleCompleted = false;
	/**
	 * sharingLocation is flipped by the share button and drives the own marker and the ping's
	 * "stop" flag; partnerSharing comes from the push "z" value.
	 */
	private boolean sharingLocation = false, partnerSharing = false;

   final String logTag = "TrackingActivity";

	/**
	 * Push-launched intents carry "com.parse.Data". When they also carry "createCuddleObj", the
	 * request named in the extras is fetched before the payload is handled. Other launches only
	 * need a "cuddleRequestId" extra.
	 */
	void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras.containsKey("com.parse.Data")) {  //comes via push notification
			if (extras.containsKey("createCuddleObj")) {
				fetchCuddleRequest(extras.getString("cuddleRequestId"));
				cuddleRequestId = extras.getString("cuddleRequestId");
			}

			handlePushData(extras.getString("com.parse.Data"));
		} else if (extras.containsKey("cuddleRequestId")) {
			fetchCuddleRequest(extras.getString("cuddleRequestId"));
			cuddleRequestId = extras.getString("cuddleRequestId");
		}
	}
	
	// Opens the partner's profile for this cuddle request
	void showPartnerProfile(View view)
	{
		// Each field is taken from the creator side when the current user is the recipient, and
		// from the recipient side otherwise, so the map always describes the other person.
		HashMap<String, Object> partner = new HashMap<String, Object>();
		partner.put("getfromremote", true);
		partner.put("username", CuddlrUtils.isRecipientCurrentUser(cuddleRequest) ? cuddleRequest.get("creator") : cuddleRequest.get("recipient"));
		partner.put("profilePicURL", CuddlrUtils.isRecipientCurrentUser(cuddleRequest) ? cuddleRequest.get("creatorProfilePicURL") : cuddleRequest.get("recipientProfilePicURL"));
		partner.put("first_name", CuddlrUtils.isRecipientCurrentUser(cuddleRequest) ? cuddleRequest.get("creator_name") : cuddleRequest.get("recipient_name"));
		partner.put("cuddleRequestID", cuddleRequestId);
		
		Intent intent = new Intent(this, RequestCuddleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("RequestedCuddler", partner);
		intent.putExtra("showChatButton", true);
		intent.putExtras(bundle);
		// Request code 0; onActivityResult does not act on the result.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Dereferences cuddleRequest, so it can run only after the request has been loaded.
	 */
	final void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.custom_actionbar_chat, null);
		actionBar.setCustomView(v);
		
		TextView userName = (TextView) v.findViewById(R.id.custom_action_bar_title);
		RoundedImageView userPicture = (RoundedImageView) v.findViewById(R.id.custom_action_bar_icon);

		String imageUrl;
		if (CuddlrUtils.isRecipientCurrentUser(cuddleRequest)) {
			imageUrl = cuddleRequest.getString("creatorProfilePicURL");
		} else {
			imageUrl = cuddleRequest.getString("recipientProfilePicURL");
		}
		
      ImageLoader.getInstance().displayImage(imageUrl, userPicture);

		if (CuddlrUtils.isRecipientCurrentUser(cuddleRequest)) {
			userName.setText(cuddleRequest.getString("creator_name"));		
		} else {
			userName.setText(cuddleRequest.getString("recipient_name"));
		}
		
		actionBar.setDisplayShowCustomEnabled(true);
		
		// Tapping the partner's name in the bar is handled by a ChatButtonClickListener.
		userName.setOnClickListener(new ChatButtonClickListener(this));
	}
	
	// Returns to the MainActivity
	final void goToMain()
	{
		Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fra", 2);
		startActivity(intent);
		// Finishing removes this screen so back from the main screen does not return here.
		finish();
	}
	
	// Marks the cuddle completed once both locations are close enough
	private void checkProximity()
	{
		// Runs from onCreate, each own location update and each partner location push. For
		// example, a distanceMeters result of 30 marks completion, while 80 is only logged.
		if (myLocation != null && partnerLocation != null) {
			if (CuddlrUtils.distanceMeters(myLocation, partnerLocation) < 50) {
				markCuddleCompleted();
			}
			
			Log.d("Tracking", "" + CuddlrUtils.distanceMeters(myLocation, partnerLocation));
		}
	}
	
	private void markCuddleCompleted()
	{
		// The parameter map is sent empty. The flag makes repeated proximity hits or completion
		// pushes harmless.
		if (!cuddleCompleted) {
			cuddleCompleted = true;
			updatesRequested = false;
			HashMap<String, Object> params = new HashMap<String, Object>();
			ParseCloud.callFunctionInBackground("cuddleCompleted", params, new TrackingQuietCallback(this));
			
			// Swapping panels hides the map and shows the arrival view that holds the done button.
			arrivedPanel.setVisibility(View.VISIBLE);
			mapPanel.setVisibility(View.GONE);	
		}
	}
	
	// Launch the post-cuddle activity with the current cuddleRequestId
	final void goToPostCuddle()
	{
		Intent intent = new Intent(this, PostCuddleActivity.class);
		// Uses the loaded object's id, so cuddleRequest must already be fetched.
		intent.putExtra("cuddleRequestId", cuddleRequest.getObjectId());
		startActivity(intent);
		finish();
	}
	
	// Builds the walking directions URL between both locations
	private String buildDirectionsUrl()
	{
		String myLocationString = "origin=" +
				myLocation.latitude + "," + myLocation.longitude;
		String partnerLocationString = "&destination=" +
				partnerLocation.latitude + "," + partnerLocation.longitude;
		String wayPointsString = myLocationString + partnerLocationString;

		String travelModeString = "mode=walking";
		String paramsString = wayPointsString + "&" + travelModeString;

		String outputFormat = "json";
		// For example, me at 1.5,2.5 and partner at 3.0,4.0 gives the directions_server_url string
		// followed by "json?origin=1.5,2.5&destination=3.0,4.0&mode=walking". Both locations must
		// be non-null.
		return (getString(R.string.directions_server_url) +
				outputFormat + "?" + paramsString);
	}

	private void updateMapMarkers()
	{
		if (map != null) {
			// Markers are rebuilt from scratch each time, so stale positions never linger. Own
			// marker is azure and drawn only while sharing; the partner marker needs
			// partnerSharing.
			map.clear();
			
			String myName = null, partnerName = null;
			
			if (CuddlrUtils.isRecipientCurrentUser(cuddleRequest)) {
				myName = cuddleRequest.getString("recipient_name");
				partnerName = cuddleRequest.getString("creator_name");
			} else {
				myName = cuddleRequest.getString("creator_name");
				partnerName = cuddleRequest.getString("recipient_name");
			}
			
			if (sharingLocation && myLocation != null) {
				map.addMarker(new MarkerOptions().
			            position(myLocation).title(myName).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
			}
					
			if (partnerSharing && partnerLocation != null) {
				map.addMarker(new MarkerOptions().
			            position(partnerLocation).title(partnerName));
			}
		}
	}
	
	/**
	 * Returns true only on SUCCESS. Otherwise, when Play services offers an error dialog, a dialog
	 * with a TrackingFinishListener is shown, and onStart skips connecting.
	 */
	private boolean checkPlayServices()
	{
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		
		if (result == ConnectionResult.SUCCESS) {
			Log.d("Location Updates", "Google Play services is available.");
			return true;
		} else {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, this, 9000);
			if (errorDialog != null) {
				CustomDialogFragment errorFragment = new CustomDialogFragment();
				errorFragment.setDialog(errorDialog);
				CuddlrUtils.showDialog(this, "Error", "Google Play services are not available.", new TrackingFinishListener(this));
			}
		}
		return false;
	}
	
	/**
	 * The send button is greyed and disabled before the call. It is re-enabled here only when the
	 * message is blank or no request is loaded; after a real send it stays disabled here.
	 */
	private void sendMessage()
	{
		Map<String,Object> params = new HashMap<String,Object>();
		
		if (cuddleRequest != null) {
			newMessageButton.setTextColor(Color.parseColor("#eeeeee"));
			newMessageButton.setClickable(false);
			// The sender and recipient are chosen by comparing the current username with the
			// "creator" field, so each side sends to the other.
			String senderUsername = ParseUser.getCurrentUser().getUsername().equals(cuddleRequest.getString("creator")) ? cuddleRequest.getString("creator") : cuddleRequest.getString("recipient");
			String recipientUsername = ParseUser.getCurrentUser().getUsername().equals(cuddleRequest.getString("creator")) ? cuddleRequest.getString("recipient") : cuddleRequest.getString("creator");
			params.put("from", senderUsername);
			params.put("to", recipientUsername);
			params.put("fromName", CuddlrUtils.getCurrentUserName(cuddleRequest));
			params.put("message", messageInput.getText().toString());
			params.put("requestId", cuddleRequestId);
			String message = messageInput.getText().toString();
			
			if (!CuddlrUtils.isBlank(message)) { //Checks the message isn't null or empty
				ParseCloud.callFunctionInBackground("approachChat20", params, new SendMessageCallback(this));
			} else {
				newMessageButton.setTextColor(getResources().getColor(R.color.secondary));
				newMessageButton.setClickable(true);
			}
		} else {
			CuddlrUtils.showDialog(this, "Error", "Failed to send your message", new TrackingDismissListener(this));
			newMessageButton.setTextColor(getResources().getColor(R.color.secondary));
			newMessageButton.setClickable(true);
		}
	}
	
	private void refreshCuddleRequest()
	{
		// Reloads only a loaded request that has expired; onResume calls this on every return to
		// the screen.
		if (cuddleRequest != null && CuddlrUtils.isExpired(cuddleRequest)) {
			ParseQuery.getQuery("CuddleRequest").getInBackground(cuddleRequest.getObjectId(), new CuddleRequestLoadCallback2(this));
		}
	}
	
	private TrackingPushReceiver pushReceiver;
	
	private void registerPushReceiver()
	{
		// Listens for Parse push broadcasts while this screen is alive; onCreate pairs this with
		// removing the application-level receiver.
		pushReceiver = new TrackingPushReceiver(this);
		IntentFilter pushFilter = new IntentFilter();
		pushFilter.addAction("com.parse.push.intent.RECEIVE");

		registerReceiver(pushReceiver, pushFilter);
	}

	//updates the cuddleRequest objects with all the data from the Parse backend
	private void fetchCuddleRequest(String cuddleRequestId)
	{
		// The query is asynchronous, so cuddleRequest keeps its previous value, possibly null,
		// until CuddleRequestCallback2 runs.
		ParseQuery.getQuery("CuddleRequest").getInBackground(cuddleRequestId, new CuddleRequestCallback2(this));
	}
	
	final void finishToPostCuddle()
	{
		Intent intent = new Intent(this, PostCuddleActivity.class);
    	intent.putExtra("cuddleRequestId", cuddleRequestId);
		// Uses the stored id field; finish follows right away, so this screen leaves the back
		// stack.
		startActivityForResult(intent, 0);
        
        finish();
	}
	
	void loadChats(String partnerUsername)
	{
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("username", partnerUsername);
		// Fetches the chat history with the given partner through the "getChats" cloud function;
		// ChatHistoryCallback handles the reply.
		ParseCloud.callFunctionInBackground("getChats", params, new ChatHistoryCallback(this));
	}
	
	//updates the messageAdapter and sets the notification button img if needed
	private void handlePushData(String pushData)
	{
		try {
			JSONObject dataObject = new JSONObject(pushData);
			// Keys are tested in a fixed order: "yn", then "rid", then "z" with "l", then a true
			// "c". A payload matching several keys takes only the first branch.
			if (dataObject.has("yn")) {
				cuddleRequestId = dataObject.getString("id");
				fetchCuddleRequest(cuddleRequestId); //updates the cuddleRequest objects
			} else if (dataObject.has("rid")) {
				//the messages that come during the track phase
				if (cuddleRequest != null && (cuddleRequest.getString("creator").equals(dataObject.getString("rid")) || cuddleRequest.getString("recipient").equals(dataObject.getString("rid")))) {
					HashMap<String,String> chatMessage = new HashMap<String,String>();
					chatMessage.put("message", dataObject.getJSONObject("aps").getString("alert"));
					chatMessage.put("source", "self");
					chatMessage.put("imageURL", CuddlrUtils.isRecipientCurrentUser(cuddleRequest) ? cuddleRequest.getString("creatorProfilePicURL") : cuddleRequest.getString("recipientProfilePicURL"));
					messages.add(chatMessage);
					messageAdapter.notifyDataSetChanged(); //updates the messages listView
					
					//updates the messageToggleButton if the message panel is hidden
					if (messagePanel.getVisibility() == View.GONE || messagePanel.getVisibility() == View.INVISIBLE) {
						messageToggleButton.setImageResource(R.drawable.speechbubble_new);
					}
					MatchStateManager.getInstance().flagUserForAlert(dataObject.getString("rid"));
				}  else {
					//alert if it's for a different user
					try {
	                    String otherPerson = dataObject.get("rid").toString();
	                    MatchStateManager.getInstance().flagUserForAlert(otherPerson);
	                    JSONObject alert = dataObject.getJSONObject("aps");
	                    // The toast joins "fn" and the alert and cuts long text, so a 60-character
	                    // message becomes its first 50 characters plus "...".
	                    String message = dataObject.getString("fn") + " : " + alert.getString("alert");
	                    if (message.length() > 50) {
	                        message = message.substring(0, 50) + "...";
	                    }
	                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					} catch (IllegalArgumentException e) {
					}
                }
			} else if (dataObject.has("z") && dataObject.has("l")) {
				JSONObject locationObject = dataObject.getJSONObject("l");
				// The values under "a" and "o" become the latitude and longitude.
				partnerLocation = new LatLng(locationObject.getDouble("a"), locationObject.getDouble("o"));
				// Any non-zero value counts as sharing; 0 stops the partner's marker being drawn.
				partnerSharing = dataObject.getInt("z") != 0;
				checkProximity();
			} else if (dataObject.has("c") && dataObject.getBoolean("c")) {
					markCuddleCompleted();
			}
			
		} catch (JSONException e) {
			// A missing key or wrong type in any branch stops that payload at the failing step,
			// and the error is logged.
			Log.e("LOG_TAG", "Error parsing json data", e);
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracking);
		
		messageInput = (EditText) findViewById(R.id.tracking_edit_message);

		// Get a handle to the Map Fragment
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.tracking_map)).getMap();

		cuddleHintView = (AwesomeTextView) findViewById(R.id.tracking_cuddle_hint);
		cuddleHintView.setVisibility(View.INVISIBLE);
	
		// When the map exists, the camera centres on the user's saved geo point at zoom 13, and
		// that point also seeds myLocation for proximity checks.
		if (map != null) {
			ParseGeoPoint savedLocation = ParseUser.getCurrentUser().getParseGeoPoint("location");
			myLocation = new LatLng(savedLocation.getLatitude(), savedLocation.getLongitude());
			
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 13.0F));
			map.getUiSettings().a(false);
		}

		shareLocationButton = (ImageButton) findViewById(R.id.tracking_share_location);
		shareLocationButton.setOnClickListener(this);
		
		messageToggleButton = (ImageButton) findViewById(R.id.tracking_messaging_show_hide);
		messageToggleButton.setOnClickListener(this);

		messagePanel = (LinearLayout) findViewById(R.id.tracking_message_panel);
		
		newMessageButton = (Button) findViewById(R.id.tracking_new_message);
		newMessageButton.setOnClickListener(this);
		newMessageButton.setVisibility(View.VISIBLE);
		
		messages = new ArrayList<HashMap<String,String>>();
		messageListView = (ListView) findViewById(R.id.tracking_message_listview);
	
		//creates and assigns a new adapter
		messageAdapter = new ChatMessageAdapter(this, messages);
		messageListView.setAdapter(messageAdapter);
		
		arrivedPanel = (ScrollView) findViewById(R.id.arrived_panel);
		mapPanel = (LinearLayout) findViewById(R.id.map_panel);
		arrivedRecipientImage = (ImageView) findViewById(R.id.arrived_recipient);
		arrivedCreatorImage = (ImageView) findViewById(R.id.arrived_creator);
		arrivedDoneButton = (Button) findViewById(R.id.arrived_done);
		arrivedDoneButton.setOnClickListener( new LocationButtonClickListener(this));

		// Asks for high-accuracy fixes with a 10 ms interval and fastest interval.
		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(10L);
		locationRequest.setFastestInterval(10L);
		
		prefs = getSharedPreferences("SharedPreferences", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// This activity serves as both the connection and the failure callbacks.
		locationClient = new LocationClient(this, this, this);

		updatesRequested = true;
		
		// Must come after the message list, adapter and panel are set up, because push data
		// handled here writes into them.
		handleIntent(getIntent());
		
		cuddlesCountView = (TextView) findViewById(R.id.textViewCuddlesCount);
		
		// Swaps receivers so pushes reach this screen; onDestroy reverses both steps.
		registerPushReceiver();		
		((CuddlrApplication) getApplicationContext()).unregisterPushReceiver();
		
		// A partner position carried in launch push data can already trigger completion here.
		checkProximity();
	}

	@Override
	public void onLocationChanged(Location location) {
		// myLocation is updated even before the request loads; pinging, markers, directions and
		// proximity all need the request.
		myLocation = new LatLng(location.getLatitude(), location.getLongitude());

		if (cuddleRequest != null) {
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
			params.put("to", CuddlrUtils.isRecipientCurrentUser(cuddleRequest) ? cuddleRequest.getString("creator") : cuddleRequest.getString("recipient"));
			params.put("from", ParseUser.getCurrentUser().getUsername());
			// Pings continue while not sharing, with "stop" set to true.
			params.put("stop", !sharingLocation);
			ParseCloud.callFunctionInBackground("locationPing", params, new TrackingSilentCallback(this));
			updateMapMarkers();
			
			// Directions are fetched only when both users share and the partner's position is
			// known.
			if (sharingLocation && partnerSharing && partnerLocation != null) {
				String directionsUrl = buildDirectionsUrl();
				new DirectionsFetchTask(this).execute(directionsUrl);
			}
			
			checkProximity();
		}
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// Updates start only when still requested, so a completed cuddle does not restart them
		// after a reconnect.
		if (updatesRequested) {
			locationClient.requestLocationUpdates(locationRequest, this);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.hasResolution()) {
			try {
				// Uses the same request code 9000 as the Play services error dialog.
				result.startResolutionForResult(this, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDisconnected() {

	}

	public void markMessagesRead()
	{
		String partnerUsername = CuddlrUtils.getOtherUsername(cuddleRequest);
		// Nothing happens unless the partner is flagged in alertedUsers. Otherwise the alert is
		// cleared, with the application context given to the manager first, and the server is told
		// through "updateNewMessages".
		if (MatchStateManager.getInstance().alertedUsers.containsKey(partnerUsername)) {
			MatchStateManager.getInstance().context = getApplicationContext();
			MatchStateManager.getInstance().removeAlert(CuddlrUtils.getOtherUsername(cuddleRequest));
			
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("username", partnerUsername);
			ParseCloud.callFunctionInBackground("updateNewMessages", params, new TrackingIgnoreCallback(this));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch(requestCode)
		{
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.tracking_new_message:
			sendMessage();
			break;
			
		case R.id.tracking_share_location:
			// Flips sharing and its compass icon; the new value applies from the next location
			// ping.
			if (sharingLocation) {
				shareLocationButton.setImageResource(R.drawable.compass_not_sharing);
				sharingLocation = false;
			} else {
				shareLocationButton.setImageResource(R.drawable.compass_sharing);
				sharingLocation = true;
			}
			
			// The choice is saved on the request in the field for the current user's role, in the
			// background.
			if (cuddleRequest != null) {
				if (CuddlrUtils.isRecipientCurrentUser(cuddleRequest)) {
					cuddleRequest.put("recipientSharedLocation", sharingLocation);
				} else {
					cuddleRequest.put("creatorSharedLocation", sharingLocation);
				}
				cuddleRequest.saveInBackground();
			}
			break;
			
		case R.id.tracking_messaging_show_hide:
			// Opening the panel hides the toggle and share buttons and resets the icon. The back
			// key in onKeyDown is what closes the panel and restores them.
			if (messagePanel.getVisibility() == View.GONE) {
				messageToggleButton.setImageResource(R.drawable.speechbubble_empty);
				messageToggleButton.setVisibility(View.GONE);
				shareLocationButton.setVisibility(View.GONE);
				messagePanel.setVisibility(View.VISIBLE);
				cuddleHintView.setVisibility(View.INVISIBLE);
			} else {
				messagePanel.setVisibility(View.GONE);
			}
			
			markMessagesRead();
			
			break;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Leaving with the panel open counts as reading the messages.
		if (messagePanel.getVisibility() == View.VISIBLE) {
			markMessagesRead();
		}
		unregisterReceiver(pushReceiver);
		((CuddlrApplication) getApplicationContext()).registerPushReceiver();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back first closes an open message panel, restores both buttons and marks messages read,
	    // without passing the key to super. With no panel open, the default back handling runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (messagePanel.getVisibility() == View.VISIBLE) {
	    		messagePanel.setVisibility(View.GONE);
	    		messageToggleButton.setVisibility(View.VISIBLE);
	    		shareLocationButton.setVisibility(View.VISIBLE);
	    		
	    		markMessagesRead();
	    		
	    		return false;
			}
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Reuses handleIntent so pushes or ids arriving while the screen is open are handled the
		// same way.
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		if (messagePanel.getVisibility() == View.VISIBLE) {
			markMessagesRead();
		}
		
		// Stores updatesRequested under "KEY_UPDATES_ON"; commit writes synchronously.
		prefsEditor.putBoolean("KEY_UPDATES_ON", updatesRequested);
		prefsEditor.commit();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		refreshCuddleRequest();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// The client connects only when Play services are available.
		if (checkPlayServices()) {
			locationClient.connect();
		}
	}

	@Override
	protected void onStop() {
		// Updates are removed only on a connected client before the disconnect.
		if (locationClient.isConnected()) {
			locationClient.removeLocationUpdates(this);
		}
		locationClient.disconnect();

		super.onStop();
	}
}
