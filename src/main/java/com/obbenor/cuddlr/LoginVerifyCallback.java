/*
 * Login callback that lets only users with a verified email into MainActivity and logs out
 * everyone else. Login errors are shown with one piece of text replaced.
 */
package com.obbenor.cuddlr;

import android.content.Intent;

import com.getspoonr.spoonr.R;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

class LoginVerifyCallback implements LogInCallback {
    final LoginClickListener owner;
    final String toText;
    final String fromText;

    LoginVerifyCallback(final LoginClickListener owner, final String fromText, final String toText) {
        this.owner = owner;
        this.fromText = fromText;
        this.toText = toText;
    }

    @Override
    public void done(final ParseUser user, final ParseException e) {
        // The progress dialog is hidden first, whatever the outcome.
        owner.activity.hideProgress();

        if (e == null) {
            // Only users with a verified e-mail address may enter the app
            if (user.getBoolean("emailVerified")) {
                // These flags are saved in the background, and MainActivity starts without waiting
                // for the save to finish.
                user.put("synch", true);
                user.put("deleted", false);
                user.put("userLoggedOut", false);

                user.saveInBackground();

                final Intent intent = new Intent(owner.activity, MainActivity.class);
                intent.putExtra("fra", 0);
                owner.activity.startActivity(intent);
                // finish removes the login screen, so back does not return to it.
                owner.activity.finish();

            } else {
                ParseUser.logOut();
                owner.activity.showAlert(R.string.action_required_title, owner.activity.getString(R.string.sign_up_confirmation_require));
            }

        } else {
            // Every occurrence of fromText in the error message is replaced by toText before the
            // alert is shown.
            final String message = e.getMessage().replace(fromText, toText);
            owner.activity.showAlert(R.string.action_sorry, message);
        }
    }
}
