/*
 * Handles Reset Password from the account help dialog. The typed email is lowercased and trimmed,
 * and an empty value shows an alert and stops. Otherwise a progress indicator appears and the
 * "resetPassword" cloud function runs in the background with the plain email, not the email key.
 * ResetPasswordCallback hides the progress and reports the outcome.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.getspoonr.spoonr.R;
import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

class ResetPasswordClickListener implements DialogInterface.OnClickListener {
    final ForgotPasswordClickListener parentListener;
    final EditText emailInput;
    final View anchorView;

    ResetPasswordClickListener(ForgotPasswordClickListener listener, EditText input, View anchor) {
        this.parentListener = listener;
        this.emailInput = input;
        this.anchorView = anchor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String email = emailInput.getText().toString().toLowerCase().trim();
        if (email.isEmpty()) {
            this.parentListener.activity.showAlert(R.string.action_sorry, this.parentListener.activity.getString(R.string.email_is_required));
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        this.parentListener.activity.showProgress(this.anchorView, this.parentListener.activity.getString(R.string.action_processing));
        ParseCloud.callFunctionInBackground("resetPassword", params, new ResetPasswordCallback(this));
    }
}
