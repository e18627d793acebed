package com.android.ddweb.fits.fragment.custom;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/** A spinning progress dialog with a message, shown while a request runs. */
public class ProgressDialogFragment extends DialogFragment {

	/**
	 * The values go into the arguments Bundle rather than fields, so they survive when the system
	 * recreates the fragment.
	 */
	public static ProgressDialogFragment getInstance(String style, String message) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString("style", style);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString("message"));
		// Indeterminate, so the dialog shows a spinner and no progress value.
		dialog.setIndeterminate(true);
		return dialog;
	}
}
