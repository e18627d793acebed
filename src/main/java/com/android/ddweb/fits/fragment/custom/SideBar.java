/*
 * Draws the 27 entries of LETTERS in equal-height cells spanning the view, and maps a touch's y
 * position onto the same cells. A touch event other than lift or cancel reports the letter under
 * the finger to the listener and shows it in the TextView. Lift or cancel hides the TextView. Both
 * the TextView and the listener are optional.
 */
package com.android.ddweb.fits.fragment.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the letters A to Z and #. Touching a letter tells the listener and shows the letter
 * in the given TextView until the finger is lifted.
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each cell is the view height divided by 27, and the text is 80% of the smaller of the
		// cell height and the width. For example, a view 540 pixels tall and 30 wide gives
		// 20-pixel cells and 16-pixel text.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(Math.min(cell, getWidth()) * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// Each letter is centred across the width, with its baseline 80% of the way down its
			// cell.
			canvas.drawText(LETTERS[i], x, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same cells as the drawing: y 45 in a 540-pixel view gives 45 / 540 × 27 = 2.25,
		// so index 2, which is "C". The cast truncates toward zero, so a y up to one cell above
		// the top still gives index 0. Positions further outside give indexes beyond 0 to 26,
		// which the check below skips.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index >= 0 && index < LETTERS.length) {
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				// The listener is called on every down and move event, even when the letter has
				// not changed.
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Returning true claims the whole gesture, so move and lift events keep arriving here.
		return true;
	}
}
