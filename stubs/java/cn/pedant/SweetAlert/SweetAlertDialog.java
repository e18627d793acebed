// Stand-in for cn.pedant.SweetAlert.SweetAlertDialog (the published AAR needs a progress library
// that no registry serves): a plain dialog built in code with a title, an optional content line, a
// progress bar for PROGRESS_TYPE, and cancel and confirm buttons. A button with a click listener
// calls it with the dialog (and leaves closing to it); one without a listener closes the dialog.
// Views: title android.R.id.title, content android.R.id.message, progress android.R.id.progress,
// confirm android.R.id.button1, cancel android.R.id.button2.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

	public static final int NORMAL_TYPE = 0;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private final TextView mTitleView;
	private final TextView mContentView;
	private final Button mConfirmButton;
	private final Button mCancelButton;
	private final ProgressHelper mProgressHelper;
	private OnSweetClickListener mConfirmClickListener;
	private OnSweetClickListener mCancelClickListener;

	/**
	 * Only PROGRESS_TYPE changes the layout here, so WARNING_TYPE shows no icon, unlike the
	 * library, which draws a warning sign for it.
	 */
	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		mTitleView = new TextView(context);
		mTitleView.setId(android.R.id.title);
		mTitleView.setTextSize(18);
		mTitleView.setGravity(Gravity.CENTER);
		root.addView(mTitleView);

		mContentView = new TextView(context);
		mContentView.setId(android.R.id.message);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setVisibility(View.GONE);
		root.addView(mContentView);

		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setId(android.R.id.progress);
		bar.setMax(100);
		bar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
		root.addView(bar);
		mProgressHelper = new ProgressHelper(bar);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		mCancelButton = new Button(context);
		mCancelButton.setId(android.R.id.button2);
		mCancelButton.setText("取消");
		mCancelButton.setVisibility(View.GONE);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(mCancelClickListener);
			}
		});
		buttons.addView(mCancelButton);
		mConfirmButton = new Button(context);
		mConfirmButton.setId(android.R.id.button1);
		mConfirmButton.setText("确定");
		// A progress dialog has no confirm button.
		mConfirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(mConfirmClickListener);
			}
		});
		buttons.addView(mConfirmButton);
		root.addView(buttons);
		setContentView(root);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleView.setText(text);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentView.setText(text);
		mContentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmButton.setText(text);
		return this;
	}

	/** Setting a cancel text also shows the cancel button. */
	public SweetAlertDialog setCancelText(String text) {
		mCancelButton.setText(text);
		showCancelButton(text != null);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mCancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public ProgressHelper getProgressHelper() {
		return mProgressHelper;
	}

	/** Closes the dialog (no animation here). */
	public void dismissWithAnimation() {
		dismiss();
	}

	private void click(OnSweetClickListener listener) {
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
