/*
 * Loads the terms page from a URL string resource into a WebView and offers an accept action in
 * the action bar. Accepting stores a true flag in the app's private preferences file, then
 * navigates up to MainActivity.
 */
package com.obbenor.cuddlr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.getspoonr.spoonr.R;

public class TermsAndConditionsActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_terms_and_conditions);
		
		setupActionBar();

		this.webView = (WebView) findViewById(R.id.webViewTermsAndConditions);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser.
		this.webView.setWebViewClient(new WebViewClient());
		this.webView.loadUrl(this.getString(R.string.url_t_and_c));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_tandc, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.action_accept:
				SharedPreferences pref = getSharedPreferences(this.getString(R.string.preference_file_cuddlr), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean(getString(R.string.preference_t_and_c_accepted), true);
				// commit writes synchronously, so the flag is saved before the screen navigates
				// away.
				editor.commit();
				
				// Return to main activity upon accepting T & C
				Intent mainIntent = new Intent(TermsAndConditionsActivity.this, MainActivity.class);
				// navigateUpTo returns to MainActivity and finishes this screen.
				android.support.v4.app.NavUtils.navigateUpTo(TermsAndConditionsActivity.this, mainIntent);
				return true;
	
			default:
				return super.onOptionsItemSelected(item);
	
		}
	}
}
