// Stand-in for Parse's Twitter: no Twitter sign-in in this build, so no instance is ever made.
package com.parse.twitter;

import org.apache.http.client.methods.HttpUriRequest;

public final class Twitter {
    private Twitter() {
    }

    // Nobody is signed in to Twitter here, so there are no credentials to sign with.
    public void signRequest(HttpUriRequest request) {
        throw new IllegalStateException("Nobody is signed in to Twitter in this build");
    }
}
