/*
 * Starts a prepared Facebook Request asynchronously when run, so a caller can schedule it as a
 * Runnable. The response goes to the request's own callback.
 */
package com.obbenor.cuddlr;

import com.facebook.Request;

class ExecuteRequestRunnable implements Runnable {
    final Request request;
    final ProfileFragment owner;

    ExecuteRequestRunnable(final ProfileFragment owner, final Request request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        this.request.executeAsync();
    }
}
