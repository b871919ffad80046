/*
 * Opens the account help dialog with an email input and two actions: Reset Password goes to
 * ResetPasswordClickListener and Resend Verification to ResendVerificationClickListener. Both
 * button listeners get the same EditText and the tapped view, and they reach the login activity
 * through this listener's activity field.
 */
package com.obbenor.cuddlr;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.getspoonr.spoonr.R;

class ForgotPasswordClickListener implements View.OnClickListener {
    final loginActivity activity;

    ForgotPasswordClickListener(loginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.account_help_popup_title);
        dialog.setMessage(R.string.account_help_message);
        EditText editText = new EditText(activity);
        // Input is plain email text, with suggestions turned off.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        dialog.setView(editText);
        dialog.setPositiveButton("Reset Password", new ResetPasswordClickListener(this, editText, view));
        dialog.setNeutralButton("Resend Verification", new ResendVerificationClickListener(this, editText, view));
        dialog.show();
    }
}
