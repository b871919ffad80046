/*
 * OK handler for the sign-up success dialog. It opens loginActivity and finishes the sign-up
 * activity, reaching that activity through the callback's listener.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;
import android.content.Intent;

class SignUpDialogClickListener implements DialogInterface.OnClickListener {
    final SignUpResultCallback callback;

    SignUpDialogClickListener(final SignUpResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        final Intent intent = new Intent(callback.listener.activity, loginActivity.class);
        callback.listener.activity.startActivity(intent);
        // Finishing keeps back from returning to the completed sign-up form.
        callback.listener.activity.finish();
    }
}
