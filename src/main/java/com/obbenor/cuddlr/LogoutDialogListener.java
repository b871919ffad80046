/*
 * Logout confirmation handler. The positive button logs out through the owning fragment's logOut,
 * and any other button is ignored.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final ProfileFragment owner;

    LogoutDialogListener(final ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:
                this.owner.logOut("Logging  out");
                break;

            default:break;
        }
    }
}
