// Stand-in for cn.pedant.SweetAlert.ProgressHelper (the published AAR needs a progress library that
// no registry serves): sets the progress bar of a SweetAlertDialog of PROGRESS_TYPE.
package cn.pedant.SweetAlert;

import android.widget.ProgressBar;

public class ProgressHelper {

	private final ProgressBar mProgressBar;

	ProgressHelper(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	/** progress runs from 0 to 1. */
	public void setInstantProgress(float progress) {
		mProgressBar.setProgress((int) (progress * 100));
	}
}
