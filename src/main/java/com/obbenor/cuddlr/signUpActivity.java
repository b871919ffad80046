/*
 * Sign-up screen that hides the action bar, binds the name, email and password fields and the
 * sign-up button, and passes click handling to SignUpClickListener. showProgress and
 * dismissProgress let that work show and hide a spinner dialog.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.getspoonr.spoonr.R;

public class signUpActivity extends Activity {
  // UI references.
  protected TextView nameField;
  protected TextView emailField;
  protected TextView passwordField;
  protected Button signUpButton;
  protected ProgressDialog progressDialog = null;

  final void dismissProgress() {
    // Does nothing when no dialog has been shown yet.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  final void showProgress(View layout, String msg) {
    // Each call creates a new dialog and replaces the reference, so only the latest dialog can be
    // closed through dismissProgress.
    progressDialog = new ProgressDialog(layout.getContext());
    progressDialog.setTitle(msg);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);

    getActionBar().hide();

    nameField = (TextView) findViewById(R.id.nameField);
    emailField = (TextView) findViewById(R.id.emailField);
    passwordField = (TextView) findViewById(R.id.passwordField);
    signUpButton = (Button) findViewById(R.id.signUpButton);

    signUpButton.setOnClickListener(new SignUpClickListener(this));
  }


}
