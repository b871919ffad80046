/*
 * Login screen that wires its fields and links to click listeners in onCreate. It also offers
 * progress, alert and cloud-function helpers that those listeners and their callbacks call back
 * into. showProgress opens a dialog, and callbacks such as ResetPasswordCallback2 and
 * LoginVerifyCallback close it through hideProgress.
 */
package com.obbenor.cuddlr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.getspoonr.spoonr.R;
import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

public class loginActivity extends Activity {
    /**
     * Holds only the latest dialog. Each showProgress call replaces the reference, and
     * hideProgress dismisses whatever is stored.
     */
    protected ProgressDialog progressDialog = null;
    protected Button loginButton;
    protected TextView emailField;
    protected TextView passwordField;
    protected TextView signUpLink;
    protected TextView accountHelpLink;

    /**
     * Does nothing when no dialog has been shown. After dismissal the dialog object stays in the
     * field.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showProgress(final View view, final String message) {
        // The dialog is built on the clicked view's context.
        progressDialog = new ProgressDialog(view.getContext());
        progressDialog.setTitle(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Sends email and username as parameters to the named cloud function and shows a progress
     * dialog. ResetPasswordCallback2 hides the dialog and reports the result, and hideMessage
     * suppresses its success alert.
     */
    final void callCloudFunction(final View view, final String username, final String email, final String functionName, final Boolean hideMessage) {
        final Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("username", username);
        showProgress(view, getString(R.string.action_processing));
        ParseCloud.callFunctionInBackground(functionName, params, new ResetPasswordCallback2(this, hideMessage));
    }

    void showAlert(final Integer titleStringID, final String message) {
        // titleStringID is a string resource id, while the message is plain text. The OK button
        // only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity.this);

        builder.setTitle(titleStringID);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Hide ActionBar
        getActionBar().hide();
        emailField = (TextView) findViewById(R.id.emailField);
        passwordField = (TextView) findViewById(R.id.passwordField);
        signUpLink = (TextView) findViewById(R.id.signUpLink);
        // Each listener receives this activity so it can read the fields and call the helpers
        // above.
        signUpLink.setOnClickListener(new OpenSignUpListener(this));
        accountHelpLink = (TextView) findViewById(R.id.account_help);
        accountHelpLink.setOnClickListener(new ForgotPasswordClickListener(this));
        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new LoginClickListener(this));
    }
}
