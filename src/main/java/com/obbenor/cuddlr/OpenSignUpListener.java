/*
 * Switches from the login screen to sign-up. Finishing the login activity removes it from the back
 * stack, so Back from sign-up does not return to it.
 */
package com.obbenor.cuddlr;

import android.content.Intent;
import android.view.View;

class OpenSignUpListener implements View.OnClickListener {
    final loginActivity activity;

    OpenSignUpListener(loginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent signUpIntent = new Intent(this.activity, signUpActivity.class);
        activity.startActivity(signUpIntent);
        activity.finish();
    }
}
