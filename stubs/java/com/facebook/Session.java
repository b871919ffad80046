// Stand-in for the Facebook SDK's Session: no Facebook sign-in in this build, so no session is ever made.
package com.facebook;

public final class Session {
    private Session() {
    }

    // Never opened: nobody signs in to Facebook here.
    public boolean isOpened() {
        return false;
    }
}
