/*
 * Shows the rules layout after hiding the action bar, so only the layout content appears on
 * screen.
 */
package com.obbenor.cuddlr;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import com.getspoonr.spoonr.R;

public class RulesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		ActionBar actionBar = getActionBar();		
		actionBar.hide();
	}
}
