/*
 * Asks the onboarding activity to rebuild its options menu each time the pager settles on a new
 * page.
 */
package com.obbenor.cuddlr;

class FuxPageListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {

    final FUXActivity activity;

    FuxPageListener(final FUXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.invalidateOptionsMenu();
    }
}
