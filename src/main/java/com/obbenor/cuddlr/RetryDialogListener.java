/*
 * For any button, closes the dialog, opens ReportUserActivity naming the other party of the cuddle
 * request, and then finishes the post-cuddle screen.
 */
package com.obbenor.cuddlr;

import android.content.DialogInterface;
import android.content.Intent;

// OK on the "reported" dialog: go on to the report screen for the other user
class RetryDialogListener implements DialogInterface.OnClickListener {
    final PostCuddleActivity activity;

    RetryDialogListener(final PostCuddleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        String reportedUserName;
        // If the current user is the recipient, the other party is the creator, and otherwise the
        // recipient. The display name field is tried first; for example, a request with no
        // creator_name reports its creator value instead.
        if (CuddlrUtils.isRecipientCurrentUser(this.activity.cuddleRequest)) {
            reportedUserName = this.activity.cuddleRequest.getString("creator_name");
            if (reportedUserName == null) {
                reportedUserName = this.activity.cuddleRequest.getString("creator");
            }
        } else {
            reportedUserName = this.activity.cuddleRequest.getString("recipient_name");
            if (reportedUserName == null) {
                reportedUserName = this.activity.cuddleRequest.getString("recipient");
            }
        }

        Intent intent = new Intent(this.activity, ReportUserActivity.class);
        intent.putExtra("reportedUserName", reportedUserName);
        this.activity.startActivity(intent);

        // The rating is done
        this.activity.finish();
    }
}
