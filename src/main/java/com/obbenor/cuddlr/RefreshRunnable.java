/*
 * Runs the owning fragment's updateProfileViews, so a profile redraw can be scheduled as a
 * Runnable.
 */
package com.obbenor.cuddlr;

class RefreshRunnable implements Runnable {
    final ProfileFragment owner;

    RefreshRunnable(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.updateProfileViews();
    }
}
