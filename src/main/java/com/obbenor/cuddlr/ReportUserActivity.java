/*
 * Shows the report screen and, when the launching intent carries "reportedUserName", puts that
 * name in the name view.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.getspoonr.spoonr.R;

public class ReportUserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_user);
		
		TextView userName = (TextView) findViewById(R.id.report_user_name);
		
		Intent data = getIntent();
		
		// Without the extra, the name view keeps whatever text the layout gives it.
		if (data.hasExtra("reportedUserName"))
			userName.setText(data.getStringExtra("reportedUserName"));
	}
}
