/*
 * Handles the sign-up reply. On success it logs the new user out and shows a confirmation dialog
 * whose OK leads to login. On failure it shows the server message and brings the button back.
 */
package com.obbenor.cuddlr;

import android.app.AlertDialog;
import android.view.View;

import com.getspoonr.spoonr.R;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

class SignUpResultCallback implements SignUpCallback {
    final SignUpClickListener listener;
    final ParseUser user;
    final String username;
    final String email;

    SignUpResultCallback(final SignUpClickListener listener, final ParseUser user, final String username, final String email)
    {
        this.listener = listener;
        this.user = user;
        this.username = username;
        this.email = email;
    }

    @Override
    public void done(final ParseException e) {
        listener.activity.dismissProgress();
        if (e == null) {
            // Make sure they are logged out until the e-mail address is confirmed
            ParseUser.logOut();
            final AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
            builder.setTitle(R.string.action_success);
            builder.setMessage(R.string.sign_up_confirmation_require);
            // The dialog listener reaches the activity through this callback's listener field.
            builder.setPositiveButton(android.R.string.ok, new SignUpDialogClickListener(this));
            builder.create().show();
        } else {
            // Sign up didn't succeed, show the e-mail instead of the generated username
            final String message = e.getMessage().replace(username, email);
            final AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
            builder.setTitle(R.string.action_sorry);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
            // The button returns only on failure. On success the activity is finished through the
            // dialog instead.
            listener.activity.signUpButton.setVisibility(View.VISIBLE);
        }
    }
}
