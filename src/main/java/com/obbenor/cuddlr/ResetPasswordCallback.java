/*
 * Finishes a password reset request. It always hides the progress indicator, then shows the
 * check-your-inbox message on success and the no-user message for any error, whatever its cause.
 */
package com.obbenor.cuddlr;

import com.getspoonr.spoonr.R;
import com.parse.FunctionCallback;
import com.parse.ParseException;

class ResetPasswordCallback implements FunctionCallback<Object> {
    final ResetPasswordClickListener parent;

    ResetPasswordCallback(ResetPasswordClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void done(Object result, ParseException e) {
        this.parent.parentListener.activity.hideProgress();
        if (e == null) {
            this.parent.parentListener.activity.showAlert(R.string.action_success, this.parent.parentListener.activity.getString(R.string.please_check_your_inbox));
            return;
        }
        this.parent.parentListener.activity.showAlert(R.string.action_sorry, this.parent.parentListener.activity.getString(R.string.no_user));
    }
}
