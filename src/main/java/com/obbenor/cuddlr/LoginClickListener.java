/*
 * Handles a login tap by reading the activity's email and password fields and showing an alert if
 * either is blank. Otherwise it shows a progress indicator and starts an asynchronous Parse login,
 * whose result goes to LoginVerifyCallback.
 */
package com.obbenor.cuddlr;

import android.view.View;

import com.getspoonr.spoonr.R;
import com.parse.ParseUser;

class LoginClickListener implements View.OnClickListener {
    final loginActivity activity;

    LoginClickListener(loginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String email = this.activity.emailField.getText().toString().toLowerCase().trim();
        String password = this.activity.passwordField.getText().toString().trim();

        boolean everythingValid = true;
        String msg = "";

        if (email.isEmpty() || password.isEmpty()) {
            msg = this.activity.getString(R.string.no_data_on_login_up);
            everythingValid = false;
        }

        if (!everythingValid) {
            this.activity.showAlert(R.string.action_sorry, msg);
            return;
        }

        this.activity.showProgress(view, this.activity.getString(R.string.action_logging_in));
        String emailkey = CuddlrUtils.toEmailKey(email);
        // The derived key, not the typed email, is the username.
        ParseUser.logInInBackground(emailkey, password, new LoginVerifyCallback(this, emailkey, email));
    }
}
