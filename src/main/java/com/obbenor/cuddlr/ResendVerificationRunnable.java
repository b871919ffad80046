/*
 * Second step of the verification resend, run after the delay. It calls the login activity's cloud
 * helper with "resetVerification", reusing the listener's anchor view and the key and email
 * captured at construction.
 */
package com.obbenor.cuddlr;

class ResendVerificationRunnable implements Runnable {
    final ResendVerificationClickListener parent;
    final String emailKey;
    final String email;

    ResendVerificationRunnable(ResendVerificationClickListener listener, String emailKey, String email) {
        this.parent = listener;
        this.emailKey = emailKey;
        this.email = email;
    }

    @Override
    public void run() {
        this.parent.parentListener.activity.callCloudFunction(this.parent.anchorView, this.emailKey, this.email, "resetVerification", false);
    }
}
