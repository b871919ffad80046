/*
 * Sign-up button handler for signUpActivity. It validates the name, email and password and shows
 * the first error in an alert. Valid input becomes a ParseUser whose username is derived from the
 * email, signed up in the background, and SignUpResultCallback handles the reply.
 */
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
        // The progress dialog and the hidden button are restored either below when input is
        // invalid, or by SignUpResultCallback once the server replies.
        activity.showProgress(view, activity.getString(R.string.action_registering));

        activity.signUpButton.setVisibility(View.INVISIBLE);
        final String name = activity.nameField.getText().toString();
        // The email is lower-cased and trimmed before validation, and the same form is passed to
        // toEmailKey.
        final String email = activity.emailField.getText().toString().toLowerCase().trim();
        final String password = activity.passwordField.getText().toString();
        boolean inputValid = true;
        String errorText = "";
        String trimmedName = name.trim();
        String trimmedPassword = password.trim();

        // Checks run in order, and each later one runs only while input is still valid, so only
        // the first failure's message shows: empty fields, then a name under 3 characters, then
        // password length.
        if (trimmedName.isEmpty() || email.isEmpty() || trimmedPassword.isEmpty()) {
            inputValid = false;
            errorText = activity.getString(R.string.no_data_on_sign_up);
        }
        if (inputValid && trimmedName.length() < 3) {
            inputValid = false;
            errorText = activity.getString(R.string.name_too_short_sign_up);
        }

        // The trimmed password must be 6 to 8 characters long, so "abcdefg" passes and "abc"
        // fails. The trimmed form is also the one stored, so leading and trailing spaces are
        // dropped.
        if (inputValid && (trimmedPassword.length() < 6 || trimmedPassword.length() > 8)) {
            inputValid = false;
            errorText = activity.getString(R.string.password_not_valid);
        }

        if (!inputValid) {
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
            // The username is the email passed through toEmailKey. SignUpResultCallback swaps it
            // back to the email in error messages.
            final String username = CuddlrUtils.toEmailKey(email);
            user.setUsername(username);
            user.setEmail(email);
            user.setPassword(trimmedPassword);

            user.put("first_name", trimmedName);
            // userLoggedOut starts as true, and LoginVerifyCallback sets it to false after a
            // verified login.
            user.put("userLoggedOut", true);
            user.put("eAccount", true);

            user.signUpInBackground(new SignUpResultCallback(this, user, username, email));
        }
    }
}
