/*
 * Callback for the cloud functions started by loginActivity.callCloudFunction. It hides the
 * progress dialog, then reports success or a no-user error.
 */
package com.obbenor.cuddlr;

import com.getspoonr.spoonr.R;
import com.parse.FunctionCallback;
import com.parse.ParseException;

class ResetPasswordCallback2 implements FunctionCallback<Object> {
    final loginActivity activity;
    final Boolean hideInboxMessage;

    ResetPasswordCallback2(loginActivity activity, Boolean hideInboxMessage) {
        this.activity = activity;
        this.hideInboxMessage = hideInboxMessage;
    }

    @Override
    public void done(Object object, ParseException e) {
        activity.hideProgress();

        if (e == null)
        {
            // hideInboxMessage suppresses only the success alert. Any error shows the no_user
            // text, whatever the actual cause.
            if (!hideInboxMessage)
                activity.showAlert(R.string.action_success, activity.getString(R.string.please_check_your_inbox));

        } else {
            activity.showAlert(R.string.action_sorry, activity.getString(R.string.no_user));
        }
    }
}
