package com.obbenor.cuddlr;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment that shows a dialog supplied from outside.
 *
 */
public class CustomDialogFragment extends DialogFragment {
	private Dialog dialog = null;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (dialog == null) {
			// Recreated by the system without its dialog: nothing to show, so go away
			dismiss();
			return super.onCreateDialog(savedInstanceState);
		}
		return dialog;
	}
	
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
