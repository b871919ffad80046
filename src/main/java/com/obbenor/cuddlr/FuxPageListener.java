package com.obbenor.cuddlr;

class FuxPageListener extends android.support.v4.view.aq {

    final FUXActivity activity;

    FuxPageListener(final FUXActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
        activity.invalidateOptionsMenu();
    }
}
