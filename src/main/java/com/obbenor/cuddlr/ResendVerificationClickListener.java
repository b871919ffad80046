/*
 * Handles Resend Verification from the account help dialog. After checking that the email is not
 * empty, it calls the login activity's cloud helper with "resetVerificationToNull". After 2.5
 * seconds, ResendVerificationRunnable calls the helper again with "resetVerification". Both calls
 * pass the key from CuddlrUtils.toEmailKey together with the typed email.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.getspoonr.spoonr.R;

class ResendVerificationClickListener implements DialogInterface.OnClickListener {
    final ForgotPasswordClickListener parentListener;
    final EditText emailInput;
    final View anchorView;

    ResendVerificationClickListener(ForgotPasswordClickListener listener, EditText input, View anchor) {
        this.parentListener = listener;
        this.emailInput = input;
        this.anchorView = anchor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String email = emailInput.getText().toString();
        if (email.isEmpty()) {
            this.parentListener.activity.showAlert(R.string.action_sorry, this.parentListener.activity.getString(R.string.email_is_required));
            return;
        }

        String emailkey = CuddlrUtils.toEmailKey(email);
        this.parentListener.activity.callCloudFunction(this.anchorView, emailkey, email, "resetVerificationToNull", true);

        Handler handler = new Handler();
        // The delay only spaces out the two calls; nothing here waits for the first call to
        // finish. The Handler posts back to the thread that ran this click.
        handler.postDelayed(new ResendVerificationRunnable(this, emailkey, email), 2500);
    }
}
