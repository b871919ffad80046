/*
 * Posted through runOnUiThread so that updateProfileViews changes the fragment's views on the UI
 * thread.
 */
package com.obbenor.cuddlr;

class RefreshProfileRunnable implements Runnable {
    final ProfileFragment fragment;

    RefreshProfileRunnable(ProfileFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void run() {
        this.fragment.updateProfileViews();
		
	}

}
