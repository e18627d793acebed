// Stand-in for the chart library (lecho.lib.hellocharts fork): a plain line chart. It keeps the data
// it is given and draws, within the current viewport, the axis marks (grid lines and labels), the
// lines through the points and the points' labels. A horizontal drag scrolls and a horizontal pinch
// zooms the viewport (as far as the computator allows); a tap tells the listener about the nearest
// point. setIsVisible(false) (the fork's) hides the lines and points but keeps the axes.
package lecho.lib.hellocharts.view;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

public class LineChartView extends View {
	private final ChartComputator computator = new ChartComputator();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private final float density;
	private LineChartData data;
	private LineChartOnValueSelectListener listener;
	private boolean viewportCalculationEnabled = true;
	private boolean interactive = true;
	private boolean containerScrollEnabled;
	private ZoomType zoomType;
	private boolean isVisible = true;
	private float downX;
	private float lastX;
	private boolean moved;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		linePaint.setStrokeWidth(2 * density);
		gridPaint.setColor(Color.LTGRAY);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				Viewport cur = computator.getCurrentViewport();
				Rect content = computator.getContentRect();
				// Only ZoomType.HORIZONTAL zooms in this stub; the library's LineChartView also
				// zooms for VERTICAL and HORIZONTAL_AND_VERTICAL, and those types are ignored
				// here.
				if (zoomType != ZoomType.HORIZONTAL || content.width() <= 0 || detector.getScaleFactor() <= 0) {
					return false;
				}
				float focus = cur.left + (detector.getFocusX() - content.left) * cur.width() / content.width();
				float width = cur.width() / detector.getScaleFactor();
				float left = focus - (focus - cur.left) * width / Math.max(cur.width(), 1e-6f);
				computator.setCurrentViewport(new Viewport(left, cur.top, left + width, cur.bottom));
				moved = true;
				invalidate();
				return true;
			}
		});
	}

	public ChartComputator getChartComputator() {
		return computator;
	}

	public void setLineChartData(LineChartData data) {
		this.data = data;
		if (viewportCalculationEnabled) {
			calculateViewport();
		}
		invalidate();
	}

	private void calculateViewport() {
		Viewport v = null;
		for (Line line : data.getLines()) {
			for (PointValue p : line.getValues()) {
				if (v == null) {
					v = new Viewport(p.getX(), p.getY(), p.getX(), p.getY());
				}
				v.left = Math.min(v.left, p.getX());
				v.right = Math.max(v.right, p.getX());
				v.bottom = Math.min(v.bottom, p.getY());
				v.top = Math.max(v.top, p.getY());
			}
		}
		if (v != null) {
			computator.setMaxViewport(v);
			computator.setCurrentViewport(v);
		}
	}

	public void setViewportCalculationEnabled(boolean enabled) {
		this.viewportCalculationEnabled = enabled;
	}

	public void setMaximumViewport(Viewport viewport) {
		computator.setMaxViewport(viewport);
		invalidate();
	}

	public void setCurrentViewport(Viewport viewport) {
		computator.setCurrentViewport(viewport);
		invalidate();
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setContainerScrollEnabled(boolean enabled, ContainerScrollType type) {
		// A vertical container scroll type is dropped here, while the library's view also handles
		// ContainerScrollType.VERTICAL.
		this.containerScrollEnabled = enabled && type == ContainerScrollType.HORIZONTAL;
	}

	public void setZoomType(ZoomType zoomType) {
		this.zoomType = zoomType;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
		invalidate();
	}

	/** No animation in the stand-in: the data is simply drawn again. */
	public void startDataAnimation(long duration) {
		invalidate();
	}

	public void setOnValueTouchListener(LineChartOnValueSelectListener listener) {
		this.listener = listener;
	}

	private void updateContentRect() {
		Axis axisY = data != null ? data.getAxisYLeft() : null;
		Axis axisX = data != null ? data.getAxisXBottom() : null;
		int left = getPaddingLeft();
		int bottom = getHeight() - getPaddingBottom();
		if (axisY != null) {
			left += (int) (textPaint.measureText("0") * axisY.getMaxLabelChars() + 4 * density);
		}
		if (axisX != null) {
			bottom -= (int) (textPaint.getTextSize() * 1.5f);
		}
		int top = getPaddingTop() + (int) (textPaint.getTextSize() / 2);
		int right = getWidth() - getPaddingRight() - (int) (4 * density);
		computator.getContentRect().set(left, top, Math.max(left, right), Math.max(top, bottom));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null) {
			return;
		}
		updateContentRect();
		Rect content = computator.getContentRect();
		Viewport cur = computator.getCurrentViewport();
		Axis axisX = data.getAxisXBottom();
		if (axisX != null) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			for (AxisValue value : axisMarks(axisX, cur.left, cur.right)) {
				if (!computator.isVisibleX(value.getValue())) {
					continue;
				}
				float x = computator.computeRawX(value.getValue());
				if (axisX.hasLines()) {
					canvas.drawLine(x, content.top, x, content.bottom, gridPaint);
				}
				canvas.drawText(axisX.getFormatter().format(value), x, content.bottom + textPaint.getTextSize() * 1.2f, textPaint);
			}
			if (axisX.hasSeparationLine()) {
				canvas.drawLine(content.left, content.bottom, content.right, content.bottom, gridPaint);
			}
		}
		Axis axisY = data.getAxisYLeft();
		if (axisY != null) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			for (AxisValue value : axisMarks(axisY, cur.bottom, cur.top)) {
				if (!computator.isVisibleY(value.getValue())) {
					continue;
				}
				float y = computator.computeRawY(value.getValue());
				if (axisY.hasLines()) {
					canvas.drawLine(content.left, y, content.right, y, gridPaint);
				}
				canvas.drawText(axisY.getFormatter().format(value), content.left - 2 * density, y + textPaint.getTextSize() / 3, textPaint);
			}
			if (axisY.hasSeparationLine()) {
				canvas.drawLine(content.left, content.top, content.left, content.bottom, gridPaint);
			}
		}
		if (!isVisible) {
			return;
		}
		canvas.save();
		canvas.clipRect(content.left - 4 * density, content.top - textPaint.getTextSize() * 3, content.right + 4 * density, content.bottom + 4 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (Line line : data.getLines()) {
			linePaint.setColor(line.getColor());
			linePaint.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			float prevX = 0, prevY = 0;
			List<PointValue> points = line.getValues();
			for (int i = 0; i < points.size(); i++) {
				float x = computator.computeRawX(points.get(i).getX());
				float y = computator.computeRawY(points.get(i).getY());
				if (i == 0) {
					path.moveTo(x, y);
				} else if (line.isCubic()) {
					float midX = (prevX + x) / 2;
					path.cubicTo(midX, prevY, midX, y, x, y);
				} else {
					path.lineTo(x, y);
				}
				prevX = x;
				prevY = y;
			}
			canvas.drawPath(path, linePaint);
			linePaint.setStyle(Paint.Style.FILL);
			for (PointValue point : points) {
				if (!computator.isVisibleX(point.getX())) {
					continue;
				}
				float x = computator.computeRawX(point.getX());
				float y = computator.computeRawY(point.getY());
				canvas.drawCircle(x, y, 3 * density, linePaint);
				if (point.hasLabel() && point.getLabel() != null) {
					String[] rows = point.getLabel().split("\n");
					for (int r = 0; r < rows.length; r++) {
						float rowY = y - 5 * density - (rows.length - 1 - r) * textPaint.getTextSize() * 1.1f;
						canvas.drawText(rows[r], x, rowY, textPaint);
					}
				}
			}
		}
		canvas.restore();
	}

	/** The axis' own marks; with none and auto generation on, one mark per whole number in [from, to]. */
	private List<AxisValue> axisMarks(Axis axis, float from, float to) {
		List<AxisValue> marks = axis.getValues();
		if (marks.isEmpty() && axis.isAutoGenerated() && to - from < 1000) {
			marks = new java.util.ArrayList<AxisValue>();
			for (float v = (float) Math.ceil(from); v <= to; v++) {
				marks.add(new AxisValue(v, null));
			}
		}
		return marks;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!interactive) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX;
			lastX = event.getX();
			if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
			}
			Rect content = computator.getContentRect();
			if (moved && !scaleDetector.isInProgress() && event.getPointerCount() == 1 && content.width() > 0) {
				Viewport cur = computator.getCurrentViewport();
				float shift = -dx * cur.width() / content.width();
				float oldLeft = cur.left;
				computator.setCurrentViewport(new Viewport(cur.left + shift, cur.top, cur.right + shift, cur.bottom));
				if (computator.getCurrentViewport().left != oldLeft) {
					if (containerScrollEnabled && getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					invalidate();
				}
			}
			return true;
		// Lifting the finger only selects a point after a tap; the library's view also flings
		// after a drag and zooms on a double tap, and this stub does neither.
		case MotionEvent.ACTION_UP:
			if (!moved) {
				selectValue(event.getX(), event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	/** Tells the listener about the point nearest to (x, y), if one lies within touch reach. */
	private void selectValue(float x, float y) {
		if (listener == null) {
			return;
		}
		int lineIndex = -1, pointIndex = -1;
		float best = 24 * density * 24 * density;
		if (data != null && isVisible) {
			List<Line> lines = data.getLines();
			for (int l = 0; l < lines.size(); l++) {
				List<PointValue> points = lines.get(l).getValues();
				for (int p = 0; p < points.size(); p++) {
					if (!computator.isVisibleX(points.get(p).getX())) {
						continue;
					}
					float dx = computator.computeRawX(points.get(p).getX()) - x;
					float dy = computator.computeRawY(points.get(p).getY()) - y;
					if (dx * dx + dy * dy <= best) {
						best = dx * dx + dy * dy;
						lineIndex = l;
						pointIndex = p;
					}
				}
			}
		}
		if (lineIndex < 0) {
			listener.onValueDeselected();
		} else {
			listener.onValueSelected(lineIndex, pointIndex, data.getLines().get(lineIndex).getValues().get(pointIndex));
		}
	}
}
