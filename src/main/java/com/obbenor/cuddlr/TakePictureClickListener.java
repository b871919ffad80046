package com.obbenor.cuddlr;

import android.view.View;

/**
 *
 * Listener for launching new activity to change ProfileActivity picture
 */
class TakePictureClickListener implements View.OnClickListener {
    final ProfileFragment profileFragment;

    TakePictureClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View view) {
        this.profileFragment.showPhotoChoices();
    }
}
