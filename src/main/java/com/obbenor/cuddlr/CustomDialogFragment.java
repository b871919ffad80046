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
		return dialog;
	}
	
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}
}
