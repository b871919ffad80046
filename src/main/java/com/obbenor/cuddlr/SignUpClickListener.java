package com.obbenor.cuddlr;

import android.app.AlertDialog;
import android.view.View;

import com.getspoonr.spoonr.R;
import com.parse.ParseUser;

class SignUpClickListener implements View.OnClickListener {
    final signUpActivity activity;

    SignUpClickListener(final signUpActivity activity) {
        this.activity = activity;
    }

    /*
     * Callback method implementation for the Button
     */
    @Override
    public void onClick(final View view) {
        activity.showProgress(view, activity.getString(R.string.action_registering));

        activity.signUpButton.setVisibility(View.INVISIBLE);
        final String tName = activity.nameField.getText().toString();
        final String tEmail = activity.emailField.getText().toString().toLowerCase().trim();
        final String tPassword = activity.passwordField.getText().toString();
        boolean inputStatus = true;
        String errorText = "";
        String trimmedName = tName.trim();
        String trimmedPassword = tPassword.trim();

        if (trimmedName.isEmpty() || tEmail.isEmpty() || trimmedPassword.isEmpty()) {
            inputStatus = false;
            errorText = activity.getString(R.string.no_data_on_sign_up);
        }
        if (inputStatus && trimmedName.length() < 3) {
            inputStatus = false;
            errorText = activity.getString(R.string.name_too_short_sign_up);
        }

        if (inputStatus && (trimmedPassword.length() < 6 || trimmedPassword.length() > 8)) {
            inputStatus = false;
            errorText = activity.getString(R.string.password_not_valid);
        }

        if (!inputStatus) {
            activity.signUpButton.setVisibility(View.VISIBLE);
            activity.dismissProgress();
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.action_sorry);
            builder.setMessage(errorText);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }

        else {
            final ParseUser user = new ParseUser();
            final String username = CuddlrUtils.toEmailKey(tEmail);
            user.setUsername(username);
            user.setEmail(tEmail);
            user.setPassword(trimmedPassword);

            user.put("first_name", trimmedName.toString());
            user.put("userLoggedOut", true);
            user.put("eAccount", true);

            user.signUpInBackground(new SignUpResultCallback(this, user, username, tEmail));
        }
    }
}
