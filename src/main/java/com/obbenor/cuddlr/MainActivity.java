/*
 * Hosts the main tabbed screen: a ViewPager with a title indicator, a custom action bar whose bell
 * turns red while MatchStateManager has alerted users, and a menu for rules, terms and contact.
 * onCreate builds the views, registers the app-wide push receiver and points MatchStateManager at
 * this activity. onStart and onDestroy keep CuddlrApplication.appInForeground current for the push
 * receiver. onResume and onPause register and unregister the local alert receiver as a pair, and
 * onResume also refreshes the bell.
 */
package com.obbenor.cuddlr;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.getspoonr.spoonr.R;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.viewpagerindicator.TitlePageIndicator;

public class MainActivity extends BaseActivity {

    private MainPagerAdapter tabAdapter;
    ViewPager viewPager;
    TitlePageIndicator titleIndicator;
    private IntentFilter alertFilter;
    private BroadcastReceiver alertReceiver = new AlertBroadcastReceiver(this);
    private View actionBarView;
    
    static final String[] tabNames = new String[]{"me","cuddlers","requests","about"};
    
    protected void setupActionBar(){
    	final ActionBar actionBar;
    	
    	actionBar = getActionBar();
    	
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setDisplayUseLogoEnabled(false);
    	
    	// Kept in actionBarView because showAlertBell and showNoAlertBell look the bell up there,
    	// so they only work after this has run.
    	actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
    	
    	actionBar.setCustomView(actionBarView);
    	actionBar.setDisplayShowCustomEnabled(true);
    	
    	
    	ImageView alertBell = (ImageView) actionBarView.findViewById(R.id.alert);
        if(!MatchStateManager.getInstance().alertedUsers.isEmpty()) {
            alertBell.setImageResource(R.mipmap.ic_bell_red);
        }
        alertBell.setOnClickListener(new MainTabClickListener(this));
    }
    
    private void openTermsAndConditions(){
        Intent tacViewIntent = new Intent(this, TermsAndConditionsActivity.class);
        startActivity(tacViewIntent);
    }
    
    /**
     * Moves the pager and the indicator together so both show the same tab.
     */
    public void setCurrentTab(Integer tabNumber){
        viewPager.setCurrentItem(tabNumber);
        titleIndicator.setCurrentItem(tabNumber);
    }
    
    protected void showAlertBell(){
    	ImageView alertBell = (ImageView)actionBarView.findViewById(R.id.alert);
    	alertBell.setImageResource(R.mipmap.ic_bell_red);
    }
    
    protected void showNoAlertBell(){
    	ImageView alertBell = (ImageView)actionBarView.findViewById(R.id.alert);
    	alertBell.setImageResource(R.mipmap.ic_bell_white);
    }
    
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // No active network gives null and so false. A connection that is still being set up
	    // counts as available.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		try{
	        // A NullPointerException here is logged with the request and result codes instead of
	        // crashing, and the result still reaches the superclass.
	        ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
		} catch (NullPointerException ne){
			Crashlytics.log(Log.ERROR, "ACTIVITY", "Request code:"+requestCode+", resultCode:"+resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppForegroundTracker.init(getApplication());
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.activity_main);
		setupActionBar();

		tabAdapter = new MainPagerAdapter(this, getFragmentManager());
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(tabAdapter);
		
		titleIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
		titleIndicator.setViewPager(viewPager);
		titleIndicator.setVisibility(View.VISIBLE);
		Intent cameFrom = getIntent();
		// Without an fra extra, tab 1 is shown.
		if (cameFrom.hasExtra("fra")) {
			viewPager.setCurrentItem(cameFrom.getIntExtra("fra", 1));
			titleIndicator.setCurrentItem(cameFrom.getIntExtra("fra", 1));
		}else{
			viewPager.setCurrentItem(1);
			titleIndicator.setCurrentItem(1);
		}
		
		CuddlrApplication app = (CuddlrApplication) getApplicationContext();
		// The push receiver is re-registered on each create. The application unregisters it first,
		// so only one registration remains.
		app.registerPushReceiver();
		
		MatchStateManager.getInstance().context = this;
		MatchStateManager.getInstance().fetchUserHistory();
		
        // Built here but used only by onResume, which registers alertReceiver for the alert on and
        // off actions.
        alertFilter = new IntentFilter();
        alertFilter.addAction("com.getspoonr.spoonr.alerton");
        alertFilter.addAction("com.getspoonr.spoonr.alertoff");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the foreground flag makes the push receiver alert for later pushes.
		CuddlrApplication.appInForeground = false;
		super.onDestroy();
		CuddlrApplication app = (CuddlrApplication) getApplicationContext();
		app.unregisterPushReceiver();
		// The manager's context is cleared only if it still points here, so a context set by
		// another screen is kept.
		if (MatchStateManager.getInstance().context == this) {
			MatchStateManager.getInstance().context = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int id = item.getItemId();

		if (id == R.id.action_fux) {
			Intent intent = new Intent(this, RulesActivity.class);
			startActivity(intent);
			handled = true;
		} else if(id == R.id.action_tandc) {
			openTermsAndConditions();
			handled = true;
		} else if (id == R.id.action_contact) {	
			String uri;
			if (ParseUser.getCurrentUser() != null) {
				// With a current user, the subject reads Hello from <first name> | <username> once
				// each %20 is read as a space.
				uri = "mailto:hello@app.example?subject=Hello%20from%20" + ParseUser.getCurrentUser().get("first_name") + "%20|%20" + ParseUser.getCurrentUser().getUsername();
			} else {
				uri = "mailto:hello@app.example?subject=Hello";
			}
			Intent openMail = new Intent(Intent.ACTION_VIEW);
			openMail.setData(Uri.parse(uri));
			startActivity(openMail);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		unregisterReceiver(alertReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(alertReceiver, alertFilter);
		// The bell is refreshed on each resume, because alerted users can change while the
		// activity is paused.
		if(MatchStateManager.getInstance().alertedUsers.isEmpty()) {
			showNoAlertBell();
		}else{
			showAlertBell();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		CuddlrApplication.appInForeground = true;
		
        SharedPreferences prefs = getSharedPreferences(
                getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE);
        
        
        final String termsKey = getString(R.string.preference_t_and_c_accepted);
        final boolean termsAccepted = prefs.getBoolean(termsKey, false);
        
        // Checked on every start, so the terms screen opens again until the preference is stored
        // as true.
        if(!termsAccepted){
        	openTermsAndConditions();
        }

		// Only shows a dialog; the activity carries on without a network.
		if (!isNetworkAvailable()) {
			CuddlrUtils.showDialog(this, "Error", getString(R.string.need_network_connection), new NoOpDialogListener(this));
		}
	}
}
