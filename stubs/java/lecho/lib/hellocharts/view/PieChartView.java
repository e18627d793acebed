// Stand-in for the chart library (lecho.lib.hellocharts fork): a plain pie chart. It keeps the data
// it is given and draws one slice of a circle per value (clockwise from the top, each moved out by
// its slice spacing), with the slices' labels when the data has labels. With a listener set, a tap
// tells it which slice was touched.
package lecho.lib.hellocharts.view;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;

public class PieChartView extends View {
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private PieChartData data;
	private PieChartOnValueSelectListener listener;

	public PieChartView(Context context) {
		this(context, null);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setPieChartData(PieChartData data) {
		this.data = data;
		invalidate();
	}

	public void setOnValueTouchListener(PieChartOnValueSelectListener listener) {
		this.listener = listener;
	}

	private float total() {
		float sum = 0;
		for (SliceValue value : data.getValues()) {
			sum += Math.max(value.getValue(), 0);
		}
		return sum;
	}

	private void updateOval() {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = Math.max(Math.min(width, height) / 2, 0);
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || total() <= 0) {
			return;
		}
		updateOval();
		float total = total();
		float start = -90;
		float radius = oval.width() / 2;
		for (SliceValue value : data.getValues()) {
			float sweep = Math.max(value.getValue(), 0) * 360 / total;
			double mid = Math.toRadians(start + sweep / 2);
			float shift = value.getSliceSpacing() / 2f;
			float dx = (float) Math.cos(mid) * shift;
			float dy = (float) Math.sin(mid) * shift;
			slicePaint.setColor(value.getColor());
			canvas.drawArc(new RectF(oval.left + dx, oval.top + dy, oval.right + dx, oval.bottom + dy), start, sweep, true, slicePaint);
			if (data.hasLabels() && value.getLabel() != null && sweep > 0) {
				String label = new String(value.getLabel());
				float lx = oval.centerX() + (float) Math.cos(mid) * radius * 0.6f;
				float ly = oval.centerY() + (float) Math.sin(mid) * radius * 0.6f;
				if (data.isValueLabelBackgroundEnabled()) {
					Paint background = new Paint();
					background.setColor(data.isValueLabelBackgroundAuto() ? darker(value.getColor()) : data.getValueLabelBackgroundColor());
					float halfWidth = textPaint.measureText(label) / 2 + 4;
					canvas.drawRect(lx - halfWidth, ly - textPaint.getTextSize(), lx + halfWidth, ly + textPaint.getTextSize() / 3, background);
				}
				canvas.drawText(label, lx, ly, textPaint);
			}
			start += sweep;
		}
	}

	private static int darker(int color) {
		return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
	}

	/**
	 * Touches do nothing here without a listener, and a drag never turns the pie; the library's
	 * PieChartView can rotate the chart by touch when chart rotation is enabled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			selectValue(event.getX(), event.getY());
		}
		return true;
	}

	/** Tells the listener about the slice under (x, y), or that none is. */
	private void selectValue(float x, float y) {
		if (data != null && total() > 0) {
			updateOval();
			float dx = x - oval.centerX();
			float dy = y - oval.centerY();
			if (Math.sqrt(dx * dx + dy * dy) <= oval.width() / 2) {
				// angle clockwise from the top, 0..360
				float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360);
				float start = 0;
				List<SliceValue> values = data.getValues();
				for (int i = 0; i < values.size(); i++) {
					float sweep = Math.max(values.get(i).getValue(), 0) * 360 / total();
					if (sweep > 0 && angle >= start && angle < start + sweep) {
						listener.onValueSelected(i, values.get(i));
						return;
					}
					start += sweep;
				}
			}
		}
		listener.onValueDeselected();
	}
}
